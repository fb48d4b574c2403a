package MILEVIO.EASports;

import unnamed.GameCanvas;
import unnamed.GameMidlet;
import unnamed.GameScreen;

public class Mobile extends GameMidlet {

	/**
	 * Creates the game screen shown by this MIDlet.
	 */
	public final GameCanvas createScreen() {
		return new GameScreen(this, display);
	}

	@Override
	public void startApp() {
		super.startApp();
	}

	@Override
	public void destroyApp(boolean unconditional) {
		super.destroyApp(unconditional);
	}

	@Override
	public void pauseApp() {
		super.pauseApp();
	}

	/**
	 * Asks the platform to open the URL and then ends the MIDlet. Any exception is printed and
	 * swallowed, so the caller gets no failure signal.
	 */
	public final void launchUrl(String url) {
		try {
			// Make the system launch the given URL. When it answers true, the MIDlet has to exit
			// before the request is handled; it ends either way.
			platformRequest(url);
			destroyApp(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
