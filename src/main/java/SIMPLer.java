/*
 * Runs a process-flow editor either as an applet or, through main, as a standalone program inside
 * an AppletFrame, beginning on a screen where the user picks a process. Pressing Start either
 * builds a new step vector for a custom process or deserializes one from a named file, and only on
 * success swaps the startup screen for the editing components. The input panel and mask canvas are
 * built from that single step vector, and savevector writes it back out after the input panel
 * pushes its edits into it. When run as an applet main never runs, so the static application flag
 * stays false and frame stays null.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SIMPLer extends Applet implements ActionListener {
  
  private InputPanel inputpanel;
  private MaskCanvas maskcanvas;
  private DisplayCanvas displaycanvas;
  private SVector stepvector;
  private PolyData polydata;
  private Label message;
  private Choice filechoice;
  
  public void init() {
    startupscreen();
  }
  
  public static void main(String argv[]) {
    frame = new AppletFrame(new SIMPLer(), 620, 400);
    application = true;
  }
  
  public void startprog() {
    
    // A null layout lets setsize place the three components at fixed pixel bounds.
    setLayout(null);
    
    maskcanvas = new MaskCanvas(stepvector);
    displaycanvas = new DisplayCanvas();
    inputpanel = new InputPanel(stepvector, maskcanvas, this, displaycanvas);
    
    // started must be true before setsize runs, because setsize skips all placement while it is
    // false.
    started = true;
    
    // Applies a pattern-drawing choice made before the display canvas existed, when setpatterndraw
    // could only store it.
    setpatterndraw(patternstored);
    
    setsize();
    
    add(inputpanel);
    add(maskcanvas);
    add(displaycanvas);
    
    // Saving is offered only once a vector exists; startupscreen turns it back off.
    if (application) { frame.setsaveable(true); }
    
    validate();
    
  }
  
  private void startupscreen() {
    
    if (application) { frame.setsaveable(false); }

    // Five rows: the four labels and the file panel.
    setLayout(new GridLayout(5,1));
    setBackground(Color.lightGray);
    Label welcome = new Label("Welcome to", Label.CENTER);
    welcome.setFont(new Font("Serif", Font.PLAIN, 32));
    Label name = new Label("SIMPL-er", Label.CENTER);
    name.setFont(new Font("Serif", Font.PLAIN, 60));
    Label version = new Label("version 1.1", Label.CENTER);
    version.setFont(new Font("Serif", Font.PLAIN, 24));
    Label credits = new Label("Program by Alex Sample, Example University, 1999", 
			      Label.CENTER);
    credits.setFont(new Font("Serif", Font.PLAIN, 18));
    Panel filepanel = new Panel();
    filepanel.setLayout(new FlowLayout());
    filechoice = new Choice();
    filechoice.addItem("Custom Process on P-substrate");
    filechoice.addItem("Custom Process on N-substrate");
    filechoice.addItem("Simple ion-implanted resistor");
    filechoice.addItem("Folded ion-implanted resistor");
    filechoice.addItem("NMOS transistor");
    filechoice.addItem("CMOS inverter");
    Button start = new Button("Start");
    start.addActionListener(this);
    Label choose = new Label("Choose a process:");
    message = new Label("");
    filepanel.add(choose);
    filepanel.add(filechoice);
    filepanel.add(start);
    filepanel.add(message);
    add(welcome);
    add(name);
    add(version);
    add(credits);
    add(filepanel);
    
  }
  
  public void actionPerformed(ActionEvent evt) {
    
    boolean error = false;
    
    if (evt.getActionCommand().equals("Start")) {
      
      String arg = filechoice.getSelectedItem();
      if (arg.equals("Custom Process on P-substrate")) {
	// The two custom processes differ only in the sign of the SVector argument, 6 or -6; each
	// starts with one Step built from color 0 and a cut line of 1020.
	stepvector = new SVector(6);
	stepvector.add(new Step(0));
	stepvector.setcutline(1020);
      }
      else if (arg.equals("Custom Process on N-substrate")) {
	stepvector = new SVector(-6);
	stepvector.add(new Step(0));
	stepvector.setcutline(1020);
      }
      else if (arg.equals("Simple ion-implanted resistor")) {
	error = loadvector("resist1.SPF");
      }
      else if (arg.equals("Folded ion-implanted resistor")) {
	error = loadvector("resist2.SPF");
      }
      else if (arg.equals("NMOS transistor")) {
	error = loadvector("nmos.SPF");
      }
      else if (arg.equals("CMOS inverter")) {
	error = loadvector("cmos.SPF");
      }
      
      // On failure the startup screen stays, and validate lays out the error text that loadvector
      // put in the message label.
      if (!error) {   
	removeAll();
	startprog();
      }
      
      else validate();
      
    }
    
  }
  
  /**
   * Returns true on failure, not success. An applet reads the file relative to its code base URL,
   * while the application reads it from a local path; if reading fails, stepvector keeps its
   * earlier value.
   */
  public boolean loadvector(String name) {
    
    boolean error = false;
    
    if (!application) {
      try {
	URL loc = new URL(getCodeBase(), name);
	try {
	  ObjectInputStream s 
	    = new ObjectInputStream(loc.openStream());
	  stepvector = (SVector) s.readObject();
	}
	catch (IOException e) {
	  error = true;
	  message.setText("Load Error: " + e.getMessage());
	  message.invalidate();
	  System.out.println("File Read Error");
	  System.out.println(e.getMessage());
	  System.out.println(e.getClass().getName());
	}
	catch (ClassNotFoundException e) {
	  error = true;
	  message.setText("Load Error: " + e.getMessage());
	  message.invalidate();
	  System.out.println("Class Not Found Error");
	  System.out.println(e.getMessage());
	  System.out.println(e.getClass().getName());
	}
      }
      catch (MalformedURLException e) {
	error = true;
	message.setText("URL Load Error: " + e.getMessage());
      }
    }
    
    else {
      try {
	FileInputStream in = new FileInputStream(name);
	ObjectInputStream s = new ObjectInputStream(in);
	stepvector = (SVector) s.readObject();
      }
      catch (IOException e) {
	error = true;
	message.setText("Load Error: " + e.getMessage());
	message.invalidate();
	System.out.println("File Read Error");
	System.out.println(e.getMessage());
	System.out.println(e.getClass().getName());
      }
      catch (ClassNotFoundException e) {
	error = true;
	message.setText("Load Error: " + e.getMessage());
	message.invalidate();
	System.out.println("Class Not Found Error");
	System.out.println(e.getMessage());
	System.out.println(e.getClass().getName());
      }
    }
    
    return error;
    
  }
  
  /**
   * updatevector runs first so the panel's pending edits reach the vector before it is trimmed and
   * written. Write errors go only to the console and are not reported to the caller.
   */
  public void savevector(String name) {
    
    inputpanel.updatevector();
    stepvector.trimtosize();
    
    try {
      FileOutputStream out = new FileOutputStream(name);
      ObjectOutputStream s = new ObjectOutputStream(out);
      s.writeObject(stepvector);
      s.flush();
    }
    catch (IOException e) {
      System.out.println("File Write Error");
      System.out.println(e.getMessage());
      System.out.println(e.getClass().getName());
    }
    
  }
  
  /**
   * Dropping every reference and clearing started means setsize will not touch the discarded
   * components and a later Start builds fresh ones.
   */
  public void restart() {
    
    removeAll();
    stepvector = null;
    inputpanel = null;
    maskcanvas = null;
    displaycanvas = null;
    polydata = null;
    started = false;
    startupscreen();
    validate();
    
  }
  
  /**
   * Prints the display canvas below the mask canvas, then the mask canvas at the origin, then the
   * input panel below both. In the smallest layout, mask height 240 and display height 160, the
   * display is drawn at y=240, the mask at 0 and the input panel at 400; g is left translated by
   * 400.
   */
  public void requestprint(Graphics g) {
    
    g.translate(0, maskcanvas.getSize().height);
    displaycanvas.requestprint(g);
    g.translate(0, -maskcanvas.getSize().height);
    maskcanvas.requestprint(g);
    g.translate(0, maskcanvas.getSize().height + displaycanvas.getSize().height);
    inputpanel.requestprint(g);
    
  }

  /**
   * Picks the largest of three fixed layouts that fits: a 900x600 area fails 975x650 but passes
   * 795x510, so the mask canvas sits at x=385 with width 410. Anything smaller gets the 620x400
   * layout, the same size main gives the frame.
   */
  public void setsize() {
    
    if (started) {

      int width = getSize().width;
      int height = getSize().height;
      
      if (width >= 975 && height >= 650) {
	maskcanvas.setBounds(465, 0, 510, 420);
	displaycanvas.setBounds(0, 420, 975, 230);
	inputpanel.setBounds(0, 0, 465, 420);
      }
      
      else if (width >= 795 && height >= 510) {
	maskcanvas.setBounds(385, 0, 410, 330);
	displaycanvas.setBounds(0, 330, 795, 180);
	inputpanel.setBounds(0, 0, 385, 330);
      }
      
      else {
	maskcanvas.setBounds(310, 0, 310, 240);
	displaycanvas.setBounds(0, 240, 620, 160);
	inputpanel.setBounds(0, 0, 310, 240);
      }
      
      // The canvases recompute their drawing sizes only after their bounds change.
      maskcanvas.setboxsize();
      displaycanvas.setsizes();

    }
    
    validate();
    
  }
  
  public void setpatterndraw(boolean state) {
    
    patternstored = state;
    
    // Before startprog there is no canvas, so the state is only stored.
    if (displaycanvas != null) {
      displaycanvas.setpatterning(state);
    }
    
  }
  
  public String getAppletInfo() {
    
    return "SIMPL-er, IC process flow teaching aide, program by Alex Sample, Example University, 1999";
    
  }
  
  private boolean started = false;
  /**
   * Unlike the components, this choice is not reset by restart.
   */
  private boolean patternstored = false;
  private static boolean application;
  private static AppletFrame frame;
  
}
