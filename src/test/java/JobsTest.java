/*
 * Runs each user job through a freshly opened SIMPLer window and checks what it leaves behind:
 * widgets found by their labels, the process as File > Save File writes it, and colours counted in
 * the drawn cross-section or printed page. The editor and canvases exist only after a process is
 * started. Settings are picked by position in choices named by their first item, so the numbers
 * passed to set are indexes, not values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* The jobs, each through the window that SIMPLer.main opens. */
public class JobsTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private Gui gui;

  @Before public void start() throws Exception { gui = new Gui(); }

  /**
   * Gui() takes the last displayable AppletFrame, so disposing this window keeps it from being
   * picked up again.
   */
  @After public void close() throws Exception { Gui.run(gui.frame::dispose); }

  private Step step(SVector v, int i) { return (Step) v.get(i); }

  @Test public void startShowsTheWelcomeScreen() {
    assertEquals("SIMPLer", gui.frame.getTitle());
    assertEquals("File", gui.frame.getMenuBar().getMenu(0).getLabel());
    assertEquals("Options", gui.frame.getMenuBar().getMenu(1).getLabel());
    assertNotNull(gui.find(Label.class, "Choose a process:"));
    assertNotNull(gui.find(Button.class, "Start"));
    // The six items are the two custom processes and the four samples opened below.
    assertEquals(6, gui.find(Choice.class, "Custom Process on P-substrate").getItemCount());
  }

  @Test public void customProcessOpensTheEditorOnEitherSubstrate() throws Exception {
    int[] substrate = {6, -6};
    String[] process = {"Custom Process on P-substrate", "Custom Process on N-substrate"};
    for (int i = 0; i < 2; i++) {
      gui.open(process[i]);
      assertNotNull(gui.find(InputPanel.class, null));
      assertNotNull(gui.find(MaskCanvas.class, null));
      assertNotNull(gui.find(DisplayCanvas.class, null));
      assertEquals("none", gui.find(Choice.class, "none").getSelectedItem());
      SVector v = gui.saved();
      assertEquals(1, v.getsize());
      // A new process holds one step and cut 1020, which is 1000 + row, the same form that the row
      // ruler gives in cutLineMovesFromEitherRuler.
      assertEquals(1020, v.getcutline());
      assertEquals(substrate[i], v.getsubstrate());
      gui.press("Restart");
    }
  }

  @Test public void sampleProcessesOpenAndShowTheirDevice() throws Exception {
    String[] process = {"Simple ion-implanted resistor", "Folded ion-implanted resistor", "NMOS transistor", "CMOS inverter"};
    for (String p : process) {
      gui.open(p);
      assertNotNull(p, gui.find(InputPanel.class, null));
      gui.press("Calculate Cross-Section");
      BufferedImage img = gui.crosssection();
      assertTrue(p, Gui.count(img, Gui.NTYPE) > 0);
      assertTrue(p, Gui.count(img, Gui.METAL) > 0);
      // Comparing booleans checks absence as well as presence: polysilicon only in the two
      // transistor samples, p-type implant only in CMOS.
      assertEquals(p, p.startsWith("NMOS") || p.startsWith("CMOS"), Gui.count(img, Gui.POLY) > 0);
      assertEquals(p, p.startsWith("CMOS"), Gui.count(img, Gui.PIMPLANT) > 0);
      gui.press("Restart");
    }
  }

  @Test public void stepsAreAddedDeletedAndKeepTheirSettings() throws Exception {
    gui.open("Custom Process on P-substrate");
    // Delete Step stays disabled while the process has only its single step.
    assertEquals(13, gui.find(Choice.class, "none").getItemCount());
    assertFalse(gui.find(Button.class, "Delete Step").isEnabled());
    gui.step("grow oxide");
    gui.set("10", 3);
    gui.press("Add Step");
    assertTrue(gui.find(Button.class, "Delete Step").isEnabled());
    gui.step("implant donors");
    gui.set("10^1", 12);
    gui.set("250", 4);
    // Going back to step 1 keeps the implant's settings. The next Add Step inserts a blank step
    // after step 1, so the implant moves to index 2 with concentration 12 and depth 4 intact.
    gui.scroll(0);
    assertNotNull(gui.find(Label.class, "Step Number 1"));
    assertEquals("grow oxide", gui.find(Choice.class, "none").getSelectedItem());
    assertEquals(3, gui.find(Choice.class, "10").getSelectedIndex());
    gui.press("Add Step");
    assertNotNull(gui.find(Label.class, "Step Number 2"));
    SVector v = gui.saved();
    assertEquals(3, v.getsize());
    assertEquals(0, step(v, 1).getstepcode());
    assertEquals(6, step(v, 2).getstepcode());
    assertEquals(12, step(v, 2).getconcentration());
    assertEquals(4, step(v, 2).getdepth());
    // This removes the current blank Step Number 2, leaving grow oxide (code 1, depth index 3) and
    // the implant (code 6).
    gui.press("Delete Step");
    v = gui.saved();
    assertEquals(2, v.getsize());
    assertEquals(1, step(v, 0).getstepcode());
    assertEquals(3, step(v, 0).getdepth());
    assertEquals(6, step(v, 1).getstepcode());
  }

  @Test public void masksAreDrawnAndErasedByClickAndDrag() throws Exception {
    gui.open("Custom Process on P-substrate");
    gui.step("pattern oxide");
    gui.click(Gui.x(3), Gui.y(4));
    // The drag fills columns 10 to 12 and rows 10 to 11, leaving out the end square, as the checks
    // on (12, 11), (13, 10) and (10, 12) show.
    gui.drag(Gui.x(10), Gui.y(10), Gui.x(13), Gui.y(12));
    gui.click(Gui.x(3), 239);  // the canvas's last line, under the grid
    Mask m = step(gui.saved(), 0).getmask();
    assertTrue(m.getbit(3, 4));
    assertTrue(m.getbit(10, 10) && m.getbit(12, 11));
    assertFalse(m.getbit(13, 10) || m.getbit(10, 12) || m.getbit(4, 4) || m.getbit(4, 0));
    gui.check("erase");
    gui.click(Gui.x(3), Gui.y(4));
    // Erasing to (12, 12) clears only columns 10 and 11, so (12, 10) survives.
    gui.drag(Gui.x(10), Gui.y(10), Gui.x(12), Gui.y(12));
    m = step(gui.saved(), 0).getmask();
    assertFalse(m.getbit(3, 4) || m.getbit(10, 10) || m.getbit(11, 11));
    assertTrue(m.getbit(12, 10));
  }

  @Test public void cutLineMovesFromEitherRuler() throws Exception {
    gui.open("Custom Process on P-substrate");
    // y 9 lies above the grid top at 14 and gives the column itself. Later, x 75 lies left of the
    // grid at 80 and gives 1000 + 30.
    gui.click(Gui.x(7), 9);
    assertEquals(7, gui.saved().getcutline());
    gui.click(75, Gui.y(30));
    assertEquals(1030, gui.saved().getcutline());
  }

  @Test public void crossSectionShowsTheImplantUnderTheWindow() throws Exception {
    gui.open("Custom Process on P-substrate");
    gui.step("grow oxide");
    gui.set("10", 10);
    gui.press("Add Step");
    gui.step("pattern oxide");
    gui.choose("clear", "dark");
    // The dark-field mask covers columns 20 to 24 and rows 18 to 22, which include the default cut
    // row 20.
    gui.drag(Gui.x(20), Gui.y(18), Gui.x(25), Gui.y(23));
    gui.press("Add Step");
    gui.step("implant donors");
    gui.set("10^1", 13);
    gui.press("Calculate Cross-Section");
    BufferedImage img = gui.crosssection();
    // With the section starting at x 74 and 12 pixels a square, the window lies at 314 to 374.
    // n-type must appear there and nowhere beyond half a square outside it.
    int column = 12;
    int window = 74 + 20 * column;
    assertTrue(Gui.count(img, window, window + 5 * column, Gui.NTYPE) > 0);
    assertEquals(0, Gui.count(img, 74, window - column / 2, Gui.NTYPE));
    assertEquals(0, Gui.count(img, window + 5 * column + column / 2, img.getWidth(), Gui.NTYPE));
    assertEquals(0, Gui.count(img, window + column, window + 4 * column, Gui.OXIDE));
    assertTrue(Gui.count(img, 74, window - column, Gui.OXIDE) > 0);
    assertTrue(Gui.count(img, c -> c == 0xffbd00) > 0);
  }

  @Test public void savedProcessLoadsBack() throws Exception {
    gui.open("Custom Process on P-substrate");
    gui.step("deposit metal");
    gui.set("125", 5);
    gui.press("Add Step");
    String path = new File(tmp.getRoot(), "metal.SPF").getPath();
    // loadvector returns false when the file loads, the opposite of the missing-file case below.
    Gui.run(() -> gui.app.savevector(path));
    assertTrue(new File(path).length() > 0);
    Gui.run(() -> {
      gui.app.restart();
      assertFalse(gui.app.loadvector(path));
      gui.app.removeAll();
      gui.app.startprog();
    });
    assertNotNull(gui.find(Label.class, "Step Number 2"));
    gui.scroll(0);
    assertEquals("deposit metal", gui.find(Choice.class, "none").getSelectedItem());
    assertEquals(5, gui.find(Choice.class, "125").getSelectedIndex());
  }

  @Test public void printDrawsCrossSectionMasksAndSteps() throws Exception {
    gui.open("NMOS transistor");
    gui.press("Calculate Cross-Section");
    BufferedImage page = new BufferedImage(620, 600, BufferedImage.TYPE_INT_RGB);
    Graphics g = page.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 620, 600);
    // The page starts white. The five-argument count starts at column 0, because the shorter form
    // skips the first 74 columns.
    Gui.run(() -> gui.app.requestprint(g));
    assertTrue(Gui.count(page.getSubimage(0, 240, 620, 160), Gui.METAL) > 0);
    assertTrue(Gui.count(page.getSubimage(0, 0, 620, 240), c -> c == 0x00ff00) > 0);
    assertTrue(Gui.count(page.getSubimage(0, 400, 620, 200), 0, 620, c -> c == 0x404040) > 0);
  }

  @Test public void sizesLayOutThePanels() throws Exception {
    gui.open("Custom Process on P-substrate");
    String[] size = {"Medium", "Large", "Small"};
    // Each row is applet width, applet height, input panel width and top band height. For Medium
    // the mask canvas is at (385, 0), 410 by 330, and the display canvas at (0, 330), 795 by 180.
    int[][] bounds = {{795, 510, 385, 330}, {975, 650, 465, 420}, {620, 400, 310, 240}};
    for (int i = 0; i < 3; i++) {
      gui.option(size[i], true);
      int[] b = bounds[i];
      assertEquals(size[i], b[0], gui.app.getWidth());
      assertEquals(size[i], b[1], gui.app.getHeight());
      assertEquals(size[i], new Rectangle(b[2], 0, b[0] - b[2], b[3]), gui.find(MaskCanvas.class, null).getBounds());
      assertEquals(size[i], new Rectangle(0, b[3], b[0], b[1] - b[3]), gui.find(DisplayCanvas.class, null).getBounds());
      assertEquals(size[i], new Rectangle(0, 0, b[2], b[3]), gui.find(InputPanel.class, null).getBounds());
    }
  }

  @Test public void patternHatchesMetalAndPolysilicon() throws Exception {
    gui.open("Custom Process on P-substrate");
    gui.step("deposit polysilicon");
    gui.set("125", 7);
    gui.press("Add Step");
    gui.step("deposit metal");
    gui.press("Calculate Cross-Section");
    BufferedImage plain = gui.crosssection();
    assertEquals(0, Gui.count(plain, c -> c == 0x0099bb || c == 0xbbeebb));
    // Setting the option redraws the section, so only then do the two hatch colours appear.
    gui.option("Show Pattern in Cross-Section", true);
    BufferedImage hatched = gui.crosssection();
    assertTrue(Gui.count(hatched, c -> c == 0x0099bb) > 0);
    assertTrue(Gui.count(hatched, c -> c == 0xbbeebb) > 0);
  }

  @Test public void restartReturnsToTheWelcomeScreen() throws Exception {
    gui.open("Custom Process on P-substrate");
    gui.press("Restart");
    assertNotNull(gui.find(Button.class, "Start"));
    assertNull(gui.find(InputPanel.class, null));
    // On the welcome screen the second File item is disabled, and a size change keeps that screen.
    assertFalse(gui.frame.getMenuBar().getMenu(0).getItem(1).isEnabled());
    gui.option("Medium", true);
    assertNotNull(gui.find(Button.class, "Start"));
  }

  @Test public void missingFileShowsLoadErrorOnTheWelcomeScreen() throws Exception {
    Gui.run(() -> assertTrue(gui.app.loadvector("missing.SPF")));
    assertNotNull(gui.find(Label.class, "Load Error: missing.SPF (No such file or directory)"));
    assertNotNull(gui.find(Button.class, "Start"));
  }
}
