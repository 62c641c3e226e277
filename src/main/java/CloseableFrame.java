/*
 * AWT frame that ends the whole Java process, with exit status zero, when its window closes.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CloseableFrame extends Frame {
	public CloseableFrame() {
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				System.exit(0);
			}
		});
	}
}
