package unnamed;

import java.io.IOException;

/**
 * The screen under the others, read from its layout. UP and DOWN scroll its wrapped text, FIRE
 * opens the table screen and the right soft key asks whether to quit.
 */
public final class MainScreen extends LayoutContainer {
	/** Id of the wrapped text in the layout. */
	public static final int TEXT_ID = 3;

	public MainScreen(GameCanvas host) {
		super(host, 0);
	}

	public final boolean onKeyDown(int keyCode, int keyMask) throws IOException {
		WrappedTextView text = (WrappedTextView) findChildById(TEXT_ID);
		switch (keyMask) {
		case GameCanvas.KEY_UP:
			text.scrollUp();
			break;
		case GameCanvas.KEY_DOWN:
			text.scrollDown();
			break;
		}
		return true;
	}

	/**
	 * Opens on key up, so the release of the same key does not reach what was opened.
	 */
	public final boolean onKeyUp(int keyCode, int keyMask) throws IOException {
		switch (keyMask) {
		case GameCanvas.KEY_FIRE:
			host.showScreen(new TableScreen(host));
			break;
		case GameCanvas.KEY_SOFT_RIGHT:
			OptionMenu menu = new OptionMenu(host);
			menu.setTitleKeys(GameScreen.STR_QUIT, -1);
			// A fill and an outline, so the box stands out over the screen.
			menu.flags = 3;
			menu.fillColor = 0x202040;
			menu.outlineColor = 0xFFFFFF;
			host.showDialog(menu);
			menu.setOwner(this);
			break;
		}
		return true;
	}

	/**
	 * The first item of the quit dialog ends the MIDlet; the second and cancel change nothing.
	 */
	public final boolean onCommand(int id, int trigger) throws IOException {
		if (id == 0) {
			host.midlet.exitApp();
		}
		return true;
	}
}
