import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

/* Test helper: drives SIMPL-er's components as a user's clicks would, on the event thread. */
class Gui {

  final AppletFrame frame;
  final SIMPLer app;

  /* The window that SIMPLer.main opens. */
  Gui() throws Exception {
    // main runs on the event thread, and the frames are searched only after it returns.
    run(() -> SIMPLer.main(new String[0]));
    // getFrames also lists frames of earlier tests; those were disposed, so isDisplayable skips
    // them and the last displayable AppletFrame is taken.
    AppletFrame last = null;
    for (Frame f : Frame.getFrames()) {
      if (f instanceof AppletFrame && f.isDisplayable()) last = (AppletFrame) f;
    }
    frame = last;
    // The applet is the frame's first component.
    app = (SIMPLer) frame.getComponent(0);
  }

  /* An applet that a host started, without a frame. */
  Gui(SIMPLer applet) {
    frame = null;
    app = applet;
  }

  static void run(Runnable r) throws Exception { EventQueue.invokeAndWait(r); }

  static List<Component> all(Container top) {
    List<Component> list = new ArrayList<>();
    for (Component c : top.getComponents()) {
      list.add(c);
      if (c instanceof Container) list.addAll(all((Container) c));
    }
    return list;
  }

  /* A component by its label, or a Choice by its first item; text null takes the first of the type. */
  <T extends Component> T find(Class<T> type, String text) {
    // all walks nested containers depth first, so the first match in that order wins.
    for (Component c : all(app)) {
      String t = c instanceof Button ? ((Button) c).getLabel()
        : c instanceof Label ? ((Label) c).getText()
        : c instanceof Checkbox ? ((Checkbox) c).getLabel()
        : c instanceof Choice ? ((Choice) c).getItem(0) : null;
      if (type.isInstance(c) && (text == null || text.equals(t))) return type.cast(c);
    }
    return null;
  }

  void press(String label) throws Exception {
    Button b = find(Button.class, label);
    // dispatchEvent hands the event to the component's listeners as a real click would.
    run(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
  }

  void choose(String first, String item) throws Exception {
    Choice c = find(Choice.class, first);
    run(() -> {
      // select alone fires no ItemEvent, so the listeners get one dispatched by hand.
      c.select(item);
      c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
    });
  }

  void check(String label) throws Exception {
    Checkbox c = find(Checkbox.class, label);
    run(() -> {
      // setState fires no ItemEvent either.
      c.setState(true);
      c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, label, ItemEvent.SELECTED));
    });
  }

  void open(String process) throws Exception {
    choose("Custom Process on P-substrate", process);
    press("Start");
  }

  /* The step choice, whose first item is "none". */
  void step(String kind) throws Exception { choose("none", kind); }

  /* A setting's choice, read when the step is saved. */
  void set(String first, int index) { find(Choice.class, first).select(index); }

  void scroll(int value) throws Exception {
    Scrollbar s = find(Scrollbar.class, null);
    run(() -> {
      // setValue fires no AdjustmentEvent, so one is dispatched with the same value.
      s.setValue(value);
      s.dispatchEvent(new AdjustmentEvent(s, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
    });
  }

  /* Pixel at the centre of a grid square at the small size: boxes of 5, the grid at (80, 14). */
  static int x(int column) { return 80 + 5 * column + 2; }
  /**
   * Row 4 gives 14 + 20 + 2 = 36, and column 3 gives 97; the + 2 puts the point inside the 5-pixel
   * box.
   */
  static int y(int row) { return 14 + 5 * row + 2; }

  void mouse(int id, int x, int y) throws Exception {
    MaskCanvas m = find(MaskCanvas.class, null);
    // No modifiers, one click, button 1, not a popup trigger.
    run(() -> m.dispatchEvent(new MouseEvent(m, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
  }

  /**
   * Press, release and click, in the order AWT sends them.
   */
  void click(int x, int y) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    mouse(MouseEvent.MOUSE_RELEASED, x, y);
    mouse(MouseEvent.MOUSE_CLICKED, x, y);
  }

  void drag(int x0, int y0, int x1, int y1) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
    // A single DRAGGED event jumps straight to the end point.
    mouse(MouseEvent.MOUSE_DRAGGED, x1, y1);
    mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
  }

  /* An item of the Options menu, as the menu sets and reports it. */
  void option(String label, boolean state) throws Exception {
    // Options is menu 1; item also searches submenus.
    CheckboxMenuItem item = item(frame.getMenuBar().getMenu(1), label);
    run(() -> {
      item.setState(state);
      // The frame's listener is called directly, because setState fires no event.
      frame.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, label,
                                           state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    });
  }

  static CheckboxMenuItem item(Menu menu, String label) {
    for (int i = 0; i < menu.getItemCount(); i++) {
      MenuItem it = menu.getItem(i);
      CheckboxMenuItem found = it instanceof Menu ? item((Menu) it, label)
        : label.equals(it.getLabel()) ? (CheckboxMenuItem) it : null;
      if (found != null) return found;
    }
    return null;
  }

  /* The process as File > Save File writes it. */
  SVector saved() throws Exception {
    File f = File.createTempFile("simpler", ".SPF");
    f.deleteOnExit();
    // The save finishes on the event thread before the file is read back as one serialized
    // SVector.
    run(() -> app.savevector(f.getPath()));
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
      return (SVector) in.readObject();
    }
  }

  /* The cross-section area as it is drawn on screen. */
  BufferedImage crosssection() throws Exception {
    DisplayCanvas d = find(DisplayCanvas.class, null);
    // TYPE_INT_RGB starts all black, so only what update draws can match a colour.
    BufferedImage img = new BufferedImage(d.getWidth(), d.getHeight(), BufferedImage.TYPE_INT_RGB);
    run(() -> d.update(img.getGraphics()));
    return img;
  }

  /* Pixels in columns x0 to x1, above the ruler, whose colour passes. */
  static int count(BufferedImage img, int x0, int x1, IntPredicate rgb) {
    int n = 0;
    for (int x = x0; x < x1; x++) {
      // The bottom 10 rows hold the ruler and are left out.
      for (int y = 0; y < img.getHeight() - 10; y++) {
        // The mask drops alpha, so the predicates see 0xRRGGBB.
        if (rgb.test(img.getRGB(x, y) & 0xffffff)) n++;
      }
    }
    return n;
  }

  /**
   * Columns from 74 on, where the cross-section starts.
   */
  static int count(BufferedImage img, IntPredicate rgb) { return count(img, 74, img.getWidth(), rgb); }

  static final IntPredicate METAL = c -> c == 0x00ffff;
  static final IntPredicate POLY = c -> c == 0xdd00dd;
  /**
   * Green ff, blue 00, red below ff: 0x80ff00 passes and 0xffff00 does not.
   */
  static final IntPredicate NTYPE = c -> (c & 0xffff) == 0xff00 && c >> 16 < 255;
  /**
   * Red ff, blue 00, green below 189: 0xff8000 passes and 0xffbd00 does not.
   */
  static final IntPredicate PIMPLANT = c -> c >> 16 == 255 && (c & 0xff) == 0 && (c >> 8 & 0xff) < 189;
  /**
   * Grey brighter than 100 in each channel: 0xc0c0c0 passes.
   */
  static final IntPredicate OXIDE = c -> c >> 16 == (c & 0xff) && c >> 16 == (c >> 8 & 0xff) && (c & 0xff) > 100;
}
