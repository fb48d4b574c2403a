package unnamed;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet in the MIDP host inside the test JVM and hands it keys as the host does.
 */
final class Host {
	static final String MOBILE = "MILEVIO.EASports.Mobile";
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;
	static final int FIRE = -5;
	static final int SOFT_RIGHT = -7;

	static GameMidlet start(String midletClass) {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"--propertiesjad", "src/main/jad/MANIFEST.MF", midletClass});
		return (GameMidlet) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts Mobile and closes its start message once its 150 ms are over. */
	static GameMidlet startMain() throws InterruptedException {
		GameMidlet midlet = start(MOBILE);
		Thread.sleep(200);
		tap(midlet, FIRE);
		return midlet;
	}

	static void tap(GameMidlet midlet, int keyCode) throws InterruptedException {
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
		settle(midlet);
	}

	/** Waits until the host has handled the events sent before, or the MIDlet is gone. */
	static void settle(GameMidlet midlet) throws InterruptedException {
		final boolean[] done = new boolean[1];
		midlet.display.callSerially(new Runnable() {
			public void run() {
				done[0] = true;
			}
		});
		for (int i = 0; i < 500 && !done[0] && !destroyed(midlet); i++) {
			Thread.sleep(10);
		}
	}

	static boolean destroyed(GameMidlet midlet) {
		return MIDletBridge.getMIDletContext(midlet) == null;
	}

	static LayoutContainer top(GameCanvas canvas) {
		return (LayoutContainer) canvas.screens.lastElement();
	}

	/** The colour the canvas paints at x, y. */
	static int pixel(GameCanvas canvas, int x, int y) {
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
