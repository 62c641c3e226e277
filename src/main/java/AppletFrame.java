/*
 * Hosts the SIMPLer applet in a standalone window, serving as its stub and applet context and
 * giving it File and Options menus. The constructor builds the menus and registers this frame as
 * listener on every item. It then adds, initializes, shows, sizes and starts the applet, in that
 * order. Menu actions are routed back into the applet: loading restarts it and starts the program
 * again only when the file loads, saving and printing hand it a path or page graphics, and the
 * size and pattern items resize the window or pass the new setting on.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletFrame extends CloseableFrame implements AppletStub, AppletContext, ActionListener, ItemListener {
	/**
	 * The hosted applet is cast once so menu actions can call its own methods; passing any other
	 * applet type makes the constructor throw ClassCastException.
	 */
	private SIMPLer app;
	private MenuItem save;
	private MenuItem print;

	private CheckboxMenuItem small;
	private CheckboxMenuItem medium;
	private CheckboxMenuItem large;
	private CheckboxMenuItem patterned;
	AppletFrame(Applet applet, int x, int y) {
		setTitle(applet.getClass().getName());
		app=(SIMPLer) applet;
		MenuBar mb = new MenuBar();
		Menu fileMenu = new Menu("File");
		MenuItem load = new MenuItem("Load File");
		load.addActionListener(this);
		save = new MenuItem("Save File");
		save.setEnabled(false);
		save.addActionListener(this);
		print = new MenuItem("Print");
		print.setEnabled(false);
		print.addActionListener(this);
		MenuItem quit = new MenuItem("Quit");
		quit.addActionListener(this);
		fileMenu.add(load);
		fileMenu.add(save);
		fileMenu.addSeparator();
		fileMenu.add(print);
		fileMenu.addSeparator();
		fileMenu.add(quit);
		Menu optionsMenu = new Menu("Options");
		Menu sizeMenu = new Menu("Size: ");
		// Small starts checked. The three size items act as a radio group only because
		// itemStateChanged sets all three states by hand.
		small = new CheckboxMenuItem("Small",true);
		small.addItemListener(this);
		medium = new CheckboxMenuItem("Medium");
		medium.addItemListener(this);
		large = new CheckboxMenuItem("Large");
		large.addItemListener(this);
		sizeMenu.add(small);
		sizeMenu.add(medium);
		sizeMenu.add(large);
		patterned = new CheckboxMenuItem("Show Pattern in Cross-Section");
		patterned.addItemListener(this);
		optionsMenu.add(sizeMenu);
		optionsMenu.addSeparator();
		optionsMenu.add(patterned);
		mb.add(fileMenu);
		mb.add(optionsMenu);
		setMenuBar(mb);
		add(applet,BorderLayout.CENTER);
		validate();
		// The stub is set before init so the applet can already use getParameter and
		// getAppletContext while initializing.
		applet.setStub(this);
		applet.init();
		// The frame is shown before sizing because AWT insets are generally zero until the window
		// is displayed, which would leave changesize making the frame too small.
		show();
		changesize(x,y);
		applet.start();
	};
	public void changesize(int x, int y) {
		Insets ins = getInsets();
		// Grows the frame by its border insets so the inner area holding the applet is x by y; for
		// example 620 by 400 with 4-pixel side borders and a 30-pixel top becomes 628 by 434.
		setSize(x + ins.left + ins.right, y + ins.top + ins.bottom);
		validate();
	}
	public void actionPerformed(ActionEvent evt) {
		boolean error;
		String command = evt.getActionCommand();
		if (command.equals("Quit"))
			System.exit(0);
		else if (command.equals("Load File")) {
			// The applet is restarted before the dialog opens, so it is reset even if the user
			// cancels.
			app.restart();
			error = fileload();
			// fileload returns true for an error or a cancelled dialog. Only a successful load
			// clears the applet's components and starts the program; otherwise the applet is just
			// laid out again.
			if (!error) {
				app.removeAll();
				app.startprog();
			} else {
				app.validate();
			}
		} else if (command.equals("Save File")) {
			filesave();
		} else if (command.equals("Print")) {
			print();
		}
	}
	public boolean fileload() {
		String filename;
		FileDialog dialog;
		dialog = new FileDialog (this,"Select SPF file to load", FileDialog.LOAD);
		dialog.setDirectory(".");
		dialog.show();
		filename=dialog.getFile();
		// getFile is null when the dialog is cancelled, and that case is reported as an error.
		if (filename != null) {
			int end = filename.length();
			// Appends .SPF unless the name already ends in .SPF or .spf; names under four
			// characters are too short to hold the suffix. So plan becomes plan.SPF, while
			// chip.Spf becomes chip.Spf.SPF because mixed case is not matched.
			if (end < 4) {
				filename = filename + ".SPF";
			} else if (!filename.substring(end-4,end).equals(".SPF") && !filename.substring(end-4,end).equals(".spf")) {
				filename = filename + ".SPF";
			}
			// The name is joined with the directory the user browsed to, since getFile holds no
			// path.
			filename = new File(dialog.getDirectory(), filename).getPath();
			return (app.loadvector(filename));
		} else {
			return true;
		}
	}
	public void filesave() {
		String filename;
		FileDialog dialog;
		dialog = new FileDialog (this,"Select SPF file to save", FileDialog.SAVE);
		dialog.setDirectory(".");
		dialog.show();
		filename=dialog.getFile();
		// Cancelling saves nothing; a chosen name gets the same suffix rule as in fileload.
		if (filename != null) {
			int end = filename.length();
			if (end < 4) {
				filename = filename + ".SPF";
			} else if (!filename.substring(end-4,end).equals(".SPF") && !filename.substring(end-4,end).equals(".spf")) {
				filename = filename + ".SPF";
			}
			filename = new File(dialog.getDirectory(), filename).getPath();
			app.savevector(filename);
		}
	}
	public void itemStateChanged(ItemEvent evt) {
		// For a CheckboxMenuItem the event item is its label, so items are told apart by label
		// text.
		String command=(String) evt.getItem();
		if (command.equals("Small")) {
				// All three states are set, the chosen one included, so clicking an already
				// checked size leaves it checked instead of unchecking it.
				small.setState(true);
				medium.setState(false);
				large.setState(false);
				// The applet is told about the new size only after the frame's inner area has been
				// set.
				changesize(620,400);
				app.setsize();
		} else if (command.equals("Medium")) {
				small.setState(false);
				medium.setState(true);
				large.setState(false);
				changesize(795,510);
				app.setsize();
		} else if (command.equals("Large")) {
				small.setState(false);
				medium.setState(false);
				large.setState(true);
				changesize(975,650);
				app.setsize();
		} else if (command.equals("Show Pattern in Cross-Section")) {
			// Passes the checkbox's current state, so the option flips on each click.
			app.setpatterndraw(patterned.getState());
		}
	}
	public void setsaveable(boolean state) {
		save.setEnabled(state);
		print.setEnabled(state);
	}
	public void print() {
		PrintJob pjob;
		Graphics pg;
		// getPrintJob returns null when the print dialog is cancelled, and then nothing is
		// printed.
		pjob = getToolkit().getPrintJob(this,"SIMPLer Print Project",null);
		if (pjob != null) {
			pg=pjob.getGraphics();
			pg.setXORMode(Color.black);
			app.requestprint(pg);
			// Disposing the page graphics before end sends the page before the job is closed.
			pg.dispose();
			pjob.end();
		}
	}
	/**
	 * The AppletStub and AppletContext methods from here on are minimal. The applet always counts
	 * as active, getParameter gives an empty string for any name, getAppletContext returns this
	 * frame, and the others return null or do nothing.
	 */
	public boolean isActive() {
		return true;
	}
	public URL getDocumentBase() {
		return null;
	}
	public URL getCodeBase() {
		return null;
	}
	public String getParameter(String name) {
		return "";
	}
	public AppletContext getAppletContext() {
		return this;
	}
	public void appletResize(int width, int height) {
	}
	public void showDocument(URL url) {
	}
	public void showDocument(URL url, String target) {
	}
	public void showStatus(String status) {
	}
	public AudioClip getAudioClip(URL url) {
		return null;
	}
	public Image getImage(URL url) {
		return null;
	}
	public Applet getApplet (String name) {
		return null;
	}
	public Enumeration getApplets() {
		return null;
	}
	public void setStream(String key, InputStream stream) {
	}
	public InputStream getStream(String key) {
		return null;
	}
	public Iterator getStreamKeys() {
		return null;
	}
}
