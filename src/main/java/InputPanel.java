/*
 * Builds the step-editing panel: a step-number label on top, a StepPanel in the centre and a
 * scrollbar with four buttons below, all driven by one current index, stepnumber, into the shared
 * SVector. Adding, deleting or scrolling changes that index and then pushes it to the label, the
 * StepPanel, the MaskCanvas and the scrollbar so they stay in step. Calculating first saves the
 * StepPanel's edits into the vector, then has the MaskCanvas show the cut line and the
 * DisplayCanvas compute a cross-section up to the current step. requestprint writes the steps up
 * to the current one as text.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class InputPanel extends Panel implements ActionListener, AdjustmentListener {

	public InputPanel(SVector sv, MaskCanvas mc, SIMPLer top, DisplayCanvas dc) {
		setLayout(new BorderLayout());

		stepvector=sv;
		maskcanvas=mc;
		toppanel=top;
		displaycanvas=dc;

		// Starts on the last step in the vector; the label shows it one-based, so five steps give
		// index 4 and "Step Number 5".
		stepnumber=stepvector.getsize()-1;
		stepnumlabel = new Label(new StringBuffer("Step Number ").append(stepnumber+1).toString(),Label.CENTER);
		stepnumlabel.setFont(new Font("Serif",Font.PLAIN,18));
		// The maximum is one past the last index, so the scrollbar's value is the step index
		// itself.
		stepbar = new Scrollbar(Scrollbar.HORIZONTAL,stepnumber,0,0,stepnumber+1);
		stepbar.setBlockIncrement(1);
		stepbar.addAdjustmentListener(this);
		addstep = new Button("Add Step");
		addstep.addActionListener(this);
		deletestep = new Button("Delete Step");
		deletestep.addActionListener(this);
		// With a single step, deleting is disabled so the vector is not emptied from this panel.
		if (stepnumber==0) deletestep.setEnabled(false);
		restart = new Button("Restart");
		restart.addActionListener(this);
		calculate = new Button("Calculate Cross-Section");
		calculate.addActionListener(this);

		add(stepnumlabel, "North");
		steppanel=new StepPanel(stepvector,stepnumber,maskcanvas);
		buttonpanel = new Panel();
		buttonpanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc= new GridBagConstraints();
		gbc.fill=GridBagConstraints.BOTH;
		gbc.weightx=100;
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.gridwidth=2;
		gbc.gridheight=1;
		buttonpanel.add(stepbar,gbc);
		gbc.gridwidth=1;
		gbc.gridy=1;
		buttonpanel.add(deletestep,gbc);
		gbc.gridx=1;
		buttonpanel.add(addstep,gbc);
		gbc.gridy=2;
		gbc.gridx=0;
		buttonpanel.add(restart,gbc);
		gbc.gridx=1;
		buttonpanel.add(calculate,gbc);

		add(buttonpanel, "South");
		add(steppanel, "Center");
		setBackground(Color.lightGray);
	}

	public void adjustmentValueChanged(AdjustmentEvent evt) {
		gotostep(stepbar.getValue());
	}

	public void actionPerformed(ActionEvent evt) {
		String arg=evt.getActionCommand();
		// Buttons have no action commands set, so these strings must match the button labels
		// exactly.
		if (arg.equals("Add Step"))
			addStep();
		else if (arg.equals("Delete Step"))
			deleteStep();
		else if (arg.equals("Restart"))
			toppanel.restart();
		else if (arg.equals("Calculate Cross-Section")) {
			calculate.setLabel("Calculating. . . .");
			// The StepPanel's edits are written back first so the cross-section uses them.
			steppanel.savestep();
			maskcanvas.showcompletecutline();
			displaycanvas.getcrosssection(stepvector,stepnumber);
			calculate.setLabel("Calculate Cross-Section");
		}
	}

	/**
	 * Inserts a new step just after the current one and moves to it: at index 2 of five steps, the
	 * index becomes 3, a Step is inserted at 3, and the scrollbar maximum becomes 6.
	 */
	private void addStep() {
		stepnumber++;
		stepnumlabel.setText(new StringBuffer("Step Number ").append(stepnumber+1).toString());
		stepvector.insertAt(new Step(stepnumber),stepnumber);
		if (stepvector.getsize() > 1)
			deletestep.setEnabled(true);
		steppanel.notifystepchange(stepnumber);
		maskcanvas.notifystepchange(stepnumber);
		stepbar.setMaximum(stepvector.getsize());
		stepbar.setValue(stepnumber);
		buttonpanel.validate();
	}

	/**
	 * Removes the current step; if it was the last one the index steps back, so with three steps
	 * at index 2 the size drops to 2 and the index becomes 1.
	 */
	private void deleteStep() {
		stepvector.removeAt(stepnumber);
		if (stepnumber+1 > stepvector.getsize())
			stepnumber--;
		stepnumlabel.setText(new StringBuffer("Step Number ").append(stepnumber+1).toString());
		if (stepvector.getsize() == 1)
			deletestep.setEnabled(false);
		steppanel.gotostep(stepnumber);
		maskcanvas.notifystepchange(stepnumber);
		stepbar.setMaximum(stepvector.getsize());
		stepbar.setValue(stepnumber);
		buttonpanel.validate();
	}

	/**
	 * Called from the scrollbar; the value is capped at the vector size before it becomes the
	 * current index.
	 */
	private void gotostep(int step) {
		if (step>stepvector.getsize())
			step=stepvector.getsize();
		stepnumber=step;
		stepnumlabel.setText(new StringBuffer("Step Number ").append(stepnumber+1).toString());
		steppanel.notifystepchange(stepnumber);
		maskcanvas.notifystepchange(stepnumber);
	}

	public void updatevector() {
		steppanel.savestep();
	}

	public void requestprint(Graphics g) {
		g.setFont(new Font("SansSerif",Font.BOLD,12));
		g.setColor(Color.darkGray);
		String tempstring=new String();
		// Lines are spaced by the font ascent plus 4 pixels, starting 10 pixels from the top.
		for (int i=0; i<=stepnumber;i++) {
			tempstring=new StringBuffer("Step ").append(i+1).append(": ").append(stepvector.get(i)).toString();
			g.drawString(tempstring,10,10+i*(g.getFontMetrics().getAscent()+4));
		}
	}

	private StepPanel steppanel;
	private Label stepnumlabel;
	private Scrollbar stepbar;
	private Button addstep, deletestep, restart, calculate;
	private Panel buttonpanel;

	private SVector stepvector;
	private int stepnumber;
	/**
	 * Not read or written anywhere in this class.
	 */
	private Step currentstep;
	private MaskCanvas maskcanvas;
	private SIMPLer toppanel;
	private DisplayCanvas displaycanvas;
}
