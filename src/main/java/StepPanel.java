/*
 * Edits one process step at a time: a step-type menu on top, and below it a card chosen by step
 * type that holds the depth, implant or mask controls. loadstep copies a Step from the SVector
 * into the widgets. Each later change except draw or erase runs savestep to write the widgets back
 * and then tells the MaskCanvas which step changed. The widgets store list indices, and Step turns
 * them into nanometres and concentrations, so menu order must match Step's codes and conversions.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class StepPanel extends Panel implements ItemListener {
  
  public StepPanel(SVector sv, int stepnumber, MaskCanvas mc) {
    
    setFont(new Font("SansSerif", Font.PLAIN, 11));
    
    // Item order matches Step's stepcode 0 to 12, so the selected index is the stepcode.
    stepchoice = new Choice();
    stepchoice.addItem("none");
    stepchoice.addItem("grow oxide");
    stepchoice.addItem("deposit oxide");
    stepchoice.addItem("deposit polysilicon");
    stepchoice.addItem("deposit metal");
    stepchoice.addItem("deposit photoresist");
    stepchoice.addItem("implant donors");
    stepchoice.addItem("implant acceptors");
    stepchoice.addItem("pattern oxide");
    stepchoice.addItem("pattern polysilicon");
    stepchoice.addItem("pattern metal");
    stepchoice.addItem("pattern photoresist");
    stepchoice.addItem("strip all photoresist");
    stepchoice.addItemListener(this);
    
    // Index i is stored as the depth, and Step reports 125 + 125*i nm; for example, index 3 gives
    // 500.
    depthchoice = new Choice();
    depthchoice.addItem("125");
    depthchoice.addItem("250");
    depthchoice.addItem("375");
    depthchoice.addItem("500");
    depthchoice.addItem("625");
    depthchoice.addItem("750");
    depthchoice.addItem("875");
    depthchoice.addItem("1000");
    
    // Index i becomes 250 + 250*i nm in Step; for example, index 1 gives 500.
    annealdepthchoice = new Choice();
    annealdepthchoice.addItem("250");
    annealdepthchoice.addItem("500");
    annealdepthchoice.addItem("750");
    annealdepthchoice.addItem("1000");
    annealdepthchoice.addItem("1250");
    annealdepthchoice.addItem("1500");
    annealdepthchoice.addItem("1750");
    annealdepthchoice.addItem("2000");
    annealdepthchoice.addItem("2250");
    annealdepthchoice.addItem("2500");
    
    // Step decodes this index piecewise: indices 0 to 4 give 10*i + 10, index 5 gives 75, and
    // index 6 upward gives (i - 5)*100, so index 7 gives 200.
    depthchoiceg = new Choice();
    depthchoiceg.addItem("10");
    depthchoiceg.addItem("20");
    depthchoiceg.addItem("30");
    depthchoiceg.addItem("40");
    depthchoiceg.addItem("50");
    depthchoiceg.addItem("75");
    depthchoiceg.addItem("100");
    depthchoiceg.addItem("200");
    depthchoiceg.addItem("300");
    depthchoiceg.addItem("400");
    depthchoiceg.addItem("500");
    depthchoiceg.addItem("600");
    depthchoiceg.addItem("700");
    depthchoiceg.addItem("800");
    depthchoiceg.addItem("900");
    depthchoiceg.addItem("1000");
    
    // Index i is stored as the concentration, and Step reports 10^(i+1); for example, index 13
    // gives 10^14.
    concentrationchoice = new Choice();
    concentrationchoice.addItem("10^1");
    concentrationchoice.addItem("10^2");
    concentrationchoice.addItem("10^3");
    concentrationchoice.addItem("10^4");
    concentrationchoice.addItem("10^5");
    concentrationchoice.addItem("10^6");
    concentrationchoice.addItem("10^7");
    concentrationchoice.addItem("10^8");
    concentrationchoice.addItem("10^9");
    concentrationchoice.addItem("10^10");
    concentrationchoice.addItem("10^11");
    concentrationchoice.addItem("10^12");
    concentrationchoice.addItem("10^13");
    concentrationchoice.addItem("10^14");
    
    fieldchoice = new Choice();
    fieldchoice.addItem("clear");
    fieldchoice.addItem("dark");
    fieldchoice.addItemListener(this);
    
    colorchoice = new Choice();
    colorchoice.addItem("green");
    colorchoice.addItem("red");
    colorchoice.addItem("blue");
    colorchoice.addItem("gray");
    colorchoice.addItem("pink");
    colorchoice.addItem("white");
    colorchoice.addItem("orange");
    colorchoice.addItem("cyan");
    colorchoice.addItem("magenta");
    colorchoice.addItem("yellow");
    colorchoice.addItemListener(this);
    
    patternchoice = new Choice();
    patternchoice.addItem("solid");
    patternchoice.addItem("diagonal lines");
    patternchoice.addItem("vertical lines");
    patternchoice.addItem("horizontal lines");
    patternchoice.addItem("cross-hatch");
    patternchoice.addItem("X's");
    patternchoice.addItem("dots");
    patternchoice.addItemListener(this);
    
    // The shared group keeps one of the two selected, and their labels reach updatepanel to switch
    // the canvas mode.
    drawerase = new CheckboxGroup();
    draw = new Checkbox("draw", drawerase, true);
    draw.addItemListener(this);
    erase = new Checkbox("erase", drawerase, false);
    erase.addItemListener(this);
    
    setLayout(new BorderLayout());
    
    add(stepchoice, "North");
    
    cardspanel = new Panel();
    layout = new CardLayout();
    cardspanel.setLayout(layout);
    // These card names are what updatepanel passes to layout.show. Several step types share one
    // card, and photoresist deposit and strip show the blank none card.
    cardspanel.add(new Label(" "), "none");
    Panel growpanel = new Panel();
    growpanel.add(new Label("to a thickness of"));
    growpanel.add(depthchoiceg);
    growpanel.add(new Label("nanometers."));
    cardspanel.add(growpanel, "grow");
    Panel depopanel = new Panel();
    depopanel.add(new Label("to a thickness of"));
    depopanel.add(depthchoice);
    depopanel.add(new Label("nanometers."));
    cardspanel.add(depopanel, "deposit");
    Panel implantpanel = new Panel();
    implantpanel.add(new Label("with a concentration of"));
    implantpanel.add(concentrationchoice);
    implantpanel.add(new Label("ions per cm\u00b2 "));
    implantpanel.add(new Label("and anneal to a depth of"));
    implantpanel.add(annealdepthchoice);
    implantpanel.add(new Label("nanometers."));
    cardspanel.add(implantpanel, "implant");
    Panel patternpanel = new Panel();
    patternpanel.add(new Label("with a"));
    patternpanel.add(fieldchoice);
    patternpanel.add(new Label("field mask."));
    patternpanel.add(new Label("Use the color"));
    patternpanel.add(colorchoice); 
    patternpanel.add(new Label("and the pattern"));
    patternpanel.add(patternchoice);
    patternpanel.add(new Label("to display this mask."));
    patternpanel.add(new Label("The current draw mode is:"));
    patternpanel.add(draw);
    patternpanel.add(erase);
    cardspanel.add(patternpanel, "pattern");
    
    // These must be set before loadstep, because loadstep ends in updatepanel, which saves into
    // stepvector and notifies maskcanvas.
    stepvector = sv;
    maskcanvas = mc;
    currentstepnumber = stepnumber;
    loadstep(currentstepnumber);
    
    add(cardspanel, "Center");
    
    setBackground(Color.gray);
    
    validate();
    
  }
  
  public void itemStateChanged(ItemEvent evt) {
    
    // For a Choice the item is the selected string, and for a Checkbox it is the label. So arg may
    // be a step name, a field, color or pattern name, or draw or erase.
    String arg = (String) evt.getItem();
    
    updatepanel(arg);
    
  }
  
  private void updatepanel(String arg) {
    
    if (arg.equals("none")) layout.show(cardspanel, "none");
    else if (arg.equals("grow oxide")) layout.show(cardspanel, "grow");
    else if (arg.equals("deposit oxide")) layout.show(cardspanel, "deposit");
    else if (arg.equals("deposit polysilicon")) layout.show(cardspanel, "deposit");
    else if (arg.equals("deposit metal")) layout.show(cardspanel, "deposit");
    else if (arg.equals("deposit photoresist")) layout.show(cardspanel, "none");
    else if (arg.equals("implant donors")) layout.show(cardspanel, "implant");
    else if (arg.equals("implant acceptors")) layout.show(cardspanel, "implant");
    else if (arg.equals("pattern oxide")) layout.show(cardspanel, "pattern");
    else if (arg.equals("pattern polysilicon")) layout.show(cardspanel, "pattern");
    else if (arg.equals("pattern metal")) layout.show(cardspanel, "pattern");
    else if (arg.equals("pattern photoresist")) layout.show(cardspanel, "pattern");
    else if (arg.equals("strip all photoresist")) layout.show(cardspanel, "none");
    else if (arg.equals("draw")) maskcanvas.setdrawmode(true);
    else if (arg.equals("erase")) maskcanvas.setdrawmode(false);
    // Only draw and erase skip this. Any other string, including color or pattern names that
    // matched no card, saves the widgets and notifies the canvas, also when reached from loadstep.
    if (!(arg.equals("draw") || arg.equals("erase"))) {
      savestep();
      maskcanvas.notifystepchange(currentstepnumber);
    }
    
  }
  
  /**
   * The widgets still show the old step, so they are saved into it before the new step is loaded.
   */
  public void notifystepchange(int stepnumber) {
    
    savestep();
    loadstep(stepnumber);
    
  }
  
  /**
   * Loads without first saving the widgets into the current step.
   */
  public void gotostep(int stepnumber) {
    
    loadstep(stepnumber);
    
  }
  
  private void loadstep(int stepnumber) {
    
    currentstepnumber = stepnumber;
    // The slot must hold a Step; an index outside the vector makes elementAt throw.
    currentstep = (Step) stepvector.get(currentstepnumber);
    currentmask = currentstep.getmask();
    
    int stepcode = currentstep.getstepcode();
    stepchoice.select(stepcode);
    // Code 0 also takes this branch and selects into the deposit list. Each stored index must lie
    // within its list, since Choice.select(int) rejects one outside it.
    if (stepcode <= 4) {
      if (stepcode == 1) depthchoiceg.select(currentstep.getdepth());
      else depthchoice.select(currentstep.getdepth());
    }
    else if (stepcode == 6 || stepcode == 7) {
      concentrationchoice.select(currentstep.getconcentration());
      annealdepthchoice.select(currentstep.getdepth());
    }
    // Field, color and pattern are loaded for every step type, even while the pattern card is
    // hidden.
    if (currentstep.getclearfield()) fieldchoice.select("clear");
    else fieldchoice.select("dark");
    colorchoice.select(currentmask.getcolorindex());
    patternchoice.select(currentmask.getpatternindex());
    draw.setState(true);
    
    // Selecting items in code raises no item events, so the card is switched here. This call also
    // saves the step back and notifies the canvas.
    updatepanel(stepchoice.getSelectedItem());
    
  }
  
  public void savestep() {
    
    int stepcode = stepchoice.getSelectedIndex();
    currentstep.setstepcode(stepcode);
    // Codes 0, 2, 3 and 4 store the deposit-list index. Photoresist (code 5) has no thickness
    // control and is stored as depth 7, which Step reports as 7*125 + 125 = 1000 nm.
    if (stepcode <= 4) {
      if (stepcode == 1) currentstep.setdepth(depthchoiceg.getSelectedIndex());
      else currentstep.setdepth(depthchoice.getSelectedIndex());
    }
    else if (stepcode == 5) { currentstep.setdepth(7); }
    else if (stepcode == 6 || stepcode == 7) {
      currentstep.setconcentration(concentrationchoice.getSelectedIndex());
      currentstep.setdepth(annealdepthchoice.getSelectedIndex());
    }
    else if (stepcode >= 8 && stepcode < 12) {
      // Pattern steps (8 to 11) also store the field choice and the mask's display color and
      // pattern; other codes leave these unchanged.
      currentstep.setclearfield(fieldchoice.getSelectedItem().equals("clear"));
      currentmask.setcolorindex(colorchoice.getSelectedIndex());
      currentmask.setpatternindex(patternchoice.getSelectedIndex());
    }
    // Writes the step back into the slot it was loaded from.
    stepvector.set(currentstep, currentstepnumber);
    
  }
  
  private Choice stepchoice;
  private Choice depthchoice;
  /**
   * Kept apart from depthchoice because its index follows a different nanometre rule in Step.
   */
  private Choice depthchoiceg;
  private Choice annealdepthchoice;
  private Choice concentrationchoice;
  private Choice fieldchoice;
  private Choice colorchoice;
  private Choice patternchoice;
  
  private Checkbox draw;
  private Checkbox erase;
  private CheckboxGroup drawerase;
  
  /**
   * Switches cardspanel between the none, grow, deposit, implant and pattern cards.
   */
  private CardLayout layout;
  private Panel cardspanel;
  
  private SVector stepvector;
  /**
   * Set only by loadstep; savestep writes into this Step and its mask.
   */
  private Step currentstep;
  private int currentstepnumber;
  private Mask currentmask;
  
  /**
   * Receives draw-mode changes and step-change notices.
   */
  private MaskCanvas maskcanvas;
  
}
