package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Base MIDlet that creates and drives the game screen.
 */
public class GameMidlet extends MIDlet {

	/**
	 * The display of this MIDlet.
	 */
	public Display display;
	/**
	 * The screen we're currently displaying, if any.
	 */
	public GameCanvas screen;
	/** Set after a failed start: 2 for out of memory, 1 for any other error. */
	public int errorState = 0;

	public GameCanvas createScreen() {
		return null;
	}

	public void startApp() {
		// startApp() may be called more than once, so the setup is only
		// done the first time.
		if (display == null) {
			display = Display.getDisplay(this);
			screen = createScreen();

			display.setCurrent(screen);

			try {
				screen.initialize();
			} catch (OutOfMemoryError ex) {
				errorState = 2;
				exitApp();
			} catch (Throwable ex) {
				errorState = 1;
				exitApp();
			}
		}
		// After a failed start, destroyApp has already set screen to null, so resume is skipped.
		if (screen != null) {
			screen.resume();
		}
	}

	public void pauseApp() {
		if (screen != null) {
			screen.pause();
		}
	}

	public void destroyApp(boolean unconditional) {
		if (screen != null) {
			screen.stop();
			try {
				screen.close();
				// The alert is shown only after a failed start, titled "Error 1" or "Error 2".
				if (errorState != 0) {
					screen.showAlert(AlertType.ERROR, "Error " + errorState,
											"You must recycle the power on your phone before continuing to play this game.  Please turn the power off, then on, then restart the game.",
											5000);
				}
			}
			catch (IOException ex) {
			} finally {
				// screen is cleared even if close throws. An IOException from close is dropped.
				screen = null;
			}
		}
		notifyDestroyed();
	}

	/**
	 * Quits this MIDlet.
	 */
	public final void exitApp() {
		destroyApp(false);

		if (screen != null) {
			screen.stop();
		}
	}
}
