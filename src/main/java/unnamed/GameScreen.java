package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;

/**
 * The program's canvas: opens the main screen with the start message over it, and paints the
 * soft-key labels of dialogs.
 */
public final class GameScreen extends GameCanvas {
	/** String table entries of the start message, the quit dialog and the soft keys. */
	public static final int STR_MENU_TITLE = 1;
	public static final int STR_MENU_VERSION = 2;
	public static final int STR_MENU_HINT = 3;
	public static final int STR_QUIT = 5;
	public static final int STR_SELECT = 6;
	public static final int STR_BACK = 7;

	/** The font of dialogs and soft-key labels. */
	private BitmapFont font;

	public GameScreen(GameMidlet midlet, Display display) {
		super(midlet, display);
	}

	public final void initialize() throws IOException {
		super.initialize();
		font = getFont(0, 6, 1);
		MainScreen main = new MainScreen(this);
		loadLayout(main, 2, 0);
		showScreen(main);
		MenuScreen menu = new MenuScreen(this);
		loadLayout(menu, 2, 1);
		showScreen(menu);
		menu.setLabels(getString(STR_MENU_TITLE), getString(STR_MENU_VERSION),
				getString(STR_MENU_HINT));
	}

	/**
	 * The font with atlas image (group, imageIndex) and glyph table (group, tableIndex).
	 */
	public final BitmapFont getFont(int group, int imageIndex, int tableIndex) throws IOException {
		return loadFont(group, imageIndex, group, tableIndex, 0, 0);
	}

	/**
	 * Paints the soft-key labels along the bottom: select on the left, back on the right.
	 */
	public final void paintOverlay(ClipPainter painter, boolean select, boolean back) {
		int y = getScreenHeight() - font.lineHeight - 2;
		if (select) {
			font.drawText(painter, getString(STR_SELECT), 2, y);
		}
		if (back) {
			String text = getString(STR_BACK);
			font.drawText(painter, text, getScreenWidth() - font.measure(text) - 2, y);
		}
	}
}
