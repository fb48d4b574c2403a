package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows a stack of screens with at most one dialog above them; the top one gets the keys. Also
 * loads the string table, images, fonts and sprites from the jar, and holds the fixed-point
 * arithmetic.
 */
public class GameCanvas extends Canvas {
	/** Key masks handed to onKeyDown and onKeyUp. */
	public static final int KEY_UP = 0x20000;
	public static final int KEY_DOWN = 0x40000;
	public static final int KEY_FIRE = 0x80000;
	public static final int KEY_LEFT = 0x100000;
	public static final int KEY_RIGHT = 0x200000;
	public static final int KEY_SOFT_LEFT = 0x8000000;
	public static final int KEY_SOFT_RIGHT = 0x10000000;

	private static final long startTime = System.currentTimeMillis();
	/** The string table: Integer index to String. */
	private static Hashtable strings = new Hashtable();

	public GameMidlet midlet;
	public Display display;
	/** The screens shown, bottom first. */
	public Vector screens = new Vector();
	/** The dialog above the screens, or null. */
	public LayoutContainer dialog;
	/** Fonts already loaded, by their six numbers. */
	private Hashtable fonts = new Hashtable();

	public GameCanvas(GameMidlet midlet, Display display) {
		this.midlet = midlet;
		this.display = display;
	}

	/**
	 * Loads the string table, one "index=text" entry a line in UTF-8.
	 */
	public void initialize() throws IOException {
		InputStreamReader in = new InputStreamReader(
				GameCanvas.class.getResourceAsStream("/strings.txt"), "UTF-8");
		StringBuffer line = new StringBuffer();
		for (int c = in.read(); c != -1 || line.length() > 0; c = in.read()) {
			if (c == '\n' || c == -1) {
				String entry = line.toString();
				int split = entry.indexOf('=');
				if (split > 0) {
					strings.put(new Integer(Integer.parseInt(entry.substring(0, split))),
							entry.substring(split + 1));
				}
				line.setLength(0);
			} else if (c != '\r') {
				line.append((char) c);
			}
		}
		in.close();
	}

	/**
	 * Shows the current screens again.
	 */
	public void resume() {
		display.setCurrent(this);
		repaint();
	}

	/**
	 * Nothing runs between key events and repaints, so there is nothing to hold.
	 */
	public void pause() {
	}

	/**
	 * Nothing runs between key events and repaints, so there is nothing to end.
	 */
	public void stop() {
	}

	/**
	 * Closes the dialog and every screen, top first.
	 */
	public void close() throws IOException {
		if (dialog != null) {
			LayoutContainer shown = dialog;
			closeDialog(shown);
			shown.close();
		}
		while (!screens.isEmpty()) {
			LayoutContainer shown = (LayoutContainer) screens.lastElement();
			closeScreen(shown);
			shown.close();
		}
	}

	/**
	 * Shows the alert at once, with this canvas after it.
	 */
	public void showAlert(AlertType type, String title, String text, int timeout) {
		Alert alert = new Alert(title, text, null, type);
		alert.setTimeout(timeout);
		display.setCurrent(alert, this);
	}

	public static int getTime() {
		return (int) (System.currentTimeMillis() - startTime);
	}

	public static String getString(int index) {
		return (String) strings.get(new Integer(index));
	}

	public static Image loadImage(int group, int index) throws IOException {
		return Image.createImage("/" + group + "_" + index + ".png");
	}

	public static DataInputStream openResource(int group, int index) {
		return new DataInputStream(
				GameCanvas.class.getResourceAsStream("/" + group + "_" + index + ".bin"));
	}

	/**
	 * Reads a root widget, and so its whole tree, from its layout resource.
	 */
	public final void loadLayout(Widget root, int group, int index) throws IOException {
		DataInputStream in = openResource(group, index);
		root.readFrom(in);
		in.close();
	}

	/**
	 * The widget kinds a layout stream names: 0 container, 1 label, 2 sprite, 4 wrapped text.
	 */
	public final Widget createWidget(int type) throws IOException {
		switch (type) {
		case 0:
			return new LayoutContainer(this, 0);
		case 1:
			return new TextLabel(this);
		case 2:
			return new SpriteEntity(this);
		case 4:
			return new WrappedTextView(this);
		default:
			throw new IOException("Unknown widget type " + type);
		}
	}

	/**
	 * The atlas is image (imageGroup, imageIndex) and the glyph table resource (tableGroup,
	 * tableIndex). The last two numbers only tell fonts apart; the same six give the same font.
	 */
	public final BitmapFont loadFont(int imageGroup, int imageIndex, int tableGroup,
			int tableIndex, int extra1, int extra2) throws IOException {
		String key = imageGroup + "," + imageIndex + "," + tableGroup + "," + tableIndex + ","
				+ extra1 + "," + extra2;
		BitmapFont font = (BitmapFont) fonts.get(key);
		if (font == null) {
			font = new BitmapFont(loadImage(imageGroup, imageIndex));
			DataInputStream in = openResource(tableGroup, tableIndex);
			font.load(in);
			in.close();
			fonts.put(key, font);
		}
		return font;
	}

	/**
	 * The sheet is image (imageGroup, imageIndex) and the frames the SpriteData resource
	 * (dataGroup, dataIndex). The last two numbers are not used.
	 */
	public final AnimatedSprite createAnimation(int imageGroup, int imageIndex, int dataGroup,
			int dataIndex, int extra1, int extra2) throws IOException {
		DataInputStream in = openResource(dataGroup, dataIndex);
		SpriteData data = new SpriteData(in);
		in.close();
		return new AnimatedSprite(loadImage(imageGroup, imageIndex), data);
	}

	public final int getScreenWidth() {
		return getWidth();
	}

	public final int getScreenHeight() {
		return getHeight();
	}

	public final void showScreen(LayoutContainer screen) throws IOException {
		screens.addElement(screen);
		open(screen);
	}

	public final void showDialog(LayoutContainer shown) throws IOException {
		dialog = shown;
		open(shown);
	}

	private void open(LayoutContainer root) throws IOException {
		root.activate();
		root.dirty = true;
		repaint();
	}

	/**
	 * Takes the screen off the stack; the caller deactivates it.
	 */
	public final void closeScreen(LayoutContainer screen) {
		screens.removeElement(screen);
		screen.dirty = false;
		repaint();
	}

	public final void closeDialog(LayoutContainer shown) {
		if (dialog == shown) {
			dialog = null;
		}
		shown.dirty = false;
		repaint();
	}

	public final void repaintContainer(LayoutContainer root) {
		repaint(root.getX(), root.getY(), root.getWidth(), root.getHeight());
	}

	/**
	 * The region is in the root's coordinates.
	 */
	public final void repaintRegion(LayoutContainer root, Rect rect) {
		repaint(root.getX() + rect.x, root.getY() + rect.y, rect.width, rect.height);
	}

	public final void showRegion(LayoutContainer root, Rect rect) {
		repaintRegion(root, rect);
	}

	/**
	 * Paints the screens bottom to top, then the dialog, inside the clip of the repaint.
	 */
	protected void paint(Graphics g) {
		ClipPainter painter = new ClipPainter(g, getWidth(), getHeight());
		painter.setClipBounds(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		painter.fillRect(null, 0);
		for (int i = 0; i < screens.size(); i++) {
			((LayoutContainer) screens.elementAt(i)).paint(painter);
		}
		if (dialog != null) {
			dialog.paint(painter);
		}
	}

	protected void keyPressed(int keyCode) {
		dispatchKey(keyCode, true);
	}

	protected void keyReleased(int keyCode) {
		dispatchKey(keyCode, false);
	}

	/**
	 * Hands the key to the dialog, or to the top screen when there is none.
	 */
	private void dispatchKey(int keyCode, boolean down) {
		LayoutContainer top = dialog;
		if (top == null && !screens.isEmpty()) {
			top = (LayoutContainer) screens.lastElement();
		}
		if (top == null) {
			return;
		}
		try {
			if (down) {
				top.onKeyDown(keyCode, getKeyMask(keyCode));
			} else {
				top.onKeyUp(keyCode, getKeyMask(keyCode));
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * -6 and -7 are the left and right soft keys; the others go by their game action.
	 */
	private int getKeyMask(int keyCode) {
		if (keyCode == -6) {
			return KEY_SOFT_LEFT;
		}
		if (keyCode == -7) {
			return KEY_SOFT_RIGHT;
		}
		switch (getGameAction(keyCode)) {
		case UP:
			return KEY_UP;
		case DOWN:
			return KEY_DOWN;
		case FIRE:
			return KEY_FIRE;
		case LEFT:
			return KEY_LEFT;
		case RIGHT:
			return KEY_RIGHT;
		default:
			return 0;
		}
	}

	public static short swapBytes(short value) {
		return (short) ((value & 0xFF) << 8 | (value >> 8) & 0xFF);
	}

	public static int clamp(int value, int min, int max) {
		return value < min ? min : value > max ? max : value;
	}

	/**
	 * Fixed-point numbers here are 16.16: 65536 is 1.0. The product is taken in a long, so it does
	 * not overflow before the shift.
	 */
	public static int fixedMul(int a, int b) {
		return (int) ((long) a * b >> 16);
	}

	public static int squaredMagnitude(int x, int y, int z) {
		return (int) (sumOfSquares(x, y, z) >> 16);
	}

	public static long magnitude(int x, int y, int z) {
		// The sum is in 32.32, so its integer square root is in 16.16.
		long n = sumOfSquares(x, y, z);
		long root = 0;
		long bit = 1L << 62;
		while (bit > n) {
			bit >>= 2;
		}
		while (bit != 0) {
			if (n >= root + bit) {
				n -= root + bit;
				root = (root >> 1) + bit;
			} else {
				root >>= 1;
			}
			bit >>= 2;
		}
		return root;
	}

	/**
	 * Writes the unit vector into out and returns the length. A zero vector gives zeros.
	 */
	public static int normalizeInto(int x, int y, int z, int[] out) {
		int length = (int) magnitude(x, y, z);
		long divisor = Math.max(length, 1);
		out[0] = (int) (((long) x << 16) / divisor);
		out[1] = (int) (((long) y << 16) / divisor);
		out[2] = (int) (((long) z << 16) / divisor);
		return length;
	}

	private static long sumOfSquares(int x, int y, int z) {
		return (long) x * x + (long) y * y + (long) z * z;
	}
}
