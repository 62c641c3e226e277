/*
 * Starts SIMPLer through an AppletStub whose document and code base are a chosen folder, then
 * opens sample processes from it. From the working directory the NMOS sample opens its editor.
 * From an empty temporary folder the CMOS sample fails: the error label gives the full path of
 * cmos.SPF under that folder, and the Start button stays.
 */
import static org.junit.Assert.assertNotNull;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Label;
import java.io.File;
import java.net.URL;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* SIMPLer as a page's applet host starts it: in a JVM of its own, where main never ran. */
public class AppletTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private Gui applet(File base) throws Exception {
    URL url = base.toURI().toURL();
    SIMPLer app = new SIMPLer();
    app.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return url; }
      public URL getCodeBase() { return url; }
      public String getParameter(String name) { return null; }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    // init and start run on the event thread, as a host would call them, before Gui wraps the
    // applet without a frame.
    Gui.run(() -> { app.init(); app.start(); });
    return new Gui(app);
  }

  @Test public void samplesAreReadFromTheCodeBase() throws Exception {
    Gui gui = applet(new File("").getAbsoluteFile());
    gui.open("NMOS transistor");
    assertNotNull(gui.find(InputPanel.class, null));

    gui = applet(tmp.getRoot());
    gui.open("CMOS inverter");
    String missing = new File(tmp.getRoot(), "cmos.SPF").getPath();
    assertNotNull(gui.find(Label.class, "Load Error: " + missing + " (No such file or directory)"));
    assertNotNull(gui.find(Button.class, "Start"));
  }
}
