package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A widget that displays a line of text. To change the text, call
 * {@link #setText(String, boolean)} or {@link #setTextIndex(int, boolean)}.
 */
public final class TextLabel extends Widget {

	/** The text shown, or null. */
	private String text;
	/** The text font. */
	public BitmapFont font;
	private int alignMode;
	private int textIndex;
	private int fontImageIndex;
	private int fontImageGroup;
	private int fontExtra2;
	private int fontExtra1;
	public int fontTableIndex;
	public int fontTableGroup;
	private int textWidth;
	private int textHeight;
	private boolean sizeToText;
	private int savedIndex;

	public TextLabel(GameCanvas canvas) {
		super(canvas);
		textIndex = -1;
		sizeToText = true;
		kind = 1;
	}

	/**
	 * def[3] is the alignment and def[4] the string index. def[5..10] are the font's numbers,
	 * later passed to loadFont. A nonzero def[11] sets sizeToText.
	 */
	public TextLabel(GameCanvas canvas, int[] def) {
		super(canvas);
		alignMode = def[3];
		textIndex = def[4];
		savedIndex = textIndex;
		sizeToText = def[11] != 0;
		fontImageIndex = def[5];
		fontImageGroup = def[6];
		fontTableIndex = def[7];
		fontTableGroup = def[8];
		fontExtra2 = def[9];
		fontExtra1 = def[10];
		text = null;
		kind = 1;
	}

	public final void setText(String string, boolean sizeToText) throws IOException {
		if (string == null) {
			return;
		}
		// Compares references, so passing the same String object skips the copy and the version
		// expansion but still remeasures.
		if (string != text) {
			text = new String(string);

			// Replace "%version" with the MIDlet version.
			// "%version" is 8 characters long, so substring(versionIndex + 8) keeps the rest. For
			// "Ver %version" the rest starts at 12. Only the first occurrence is replaced.
			int versionIndex = string.indexOf("%version");
			if (versionIndex >= 0) {
				text = string.substring(0, versionIndex)
						+ host.midlet.getAppProperty("MIDlet-Version")
						+ string.substring(versionIndex + 8);
			}
			// Explicit text takes over from any string index.
			textIndex = -1;
		}
		if (sizeToText && font != null) {
			// The +2 leaves one pixel on each side, since paint draws at x = 1. Centered labels
			// get one more pixel.
			textWidth = font.measure(text) + 2;
			if (alignMode == 1) {
				textWidth++;
			}
			textHeight = font.lineHeight;
			setContentSize(textWidth, textHeight);
		}
	}

	public final void setTextIndex(int index, boolean sizeToText)
			throws IOException {
		textIndex = index;
		if (index == -1) {
			setText("", sizeToText);
			return;
		}
		setText(GameCanvas.getString(index), sizeToText);
	}

	public final void paint(ClipPainter clip) {
		int width;

		super.paint(clip);
		// Both translations are undone in reverse order at the end. The painter's offset is
		// shared, so they must stay balanced.
		clip.translate(bounds.x, bounds.y);
		clip.translate(innerBounds.x, innerBounds.y);
		String text = this.text;
		// With only an index set, the string is fetched and measured on every paint.
		if (text == null && textIndex >= 0) {
			text = GameCanvas.getString(textIndex);
			width = font.measure(text);
		} else {
			width = textWidth - 2;
		}

		if (text != null) {
			int x = 1;
			switch (alignMode) {
			case 1:
				// Align centered.
				x = textWidth - width + 1 >> 1;
				break;

			case 2:
				// Align right.
				x = textWidth - width;
				break;
			}
			font.drawText(clip, text, x, 1);
		}
		clip.translate(-innerBounds.x, -innerBounds.y);
		clip.translate(-bounds.x, -bounds.y);
	}

	/**
	 * Skips three ints, then reads eight shorts and a boolean in this order. savedIndex keeps the
	 * loaded index for onDeactivate.
	 */
	public final void readState(DataInputStream nis) throws IOException {
		nis.readInt();
		nis.readInt();
		nis.readInt();
		alignMode = nis.readShort();
		textIndex = nis.readShort();
		fontImageIndex = nis.readShort();
		fontImageGroup = nis.readShort();
		fontTableIndex = nis.readShort();
		fontTableGroup = nis.readShort();
		fontExtra2 = nis.readShort();
		fontExtra1 = nis.readShort();
		sizeToText = nis.readBoolean();
		savedIndex = textIndex;
	}

	public final void onActivate() throws IOException {
		// The font must be loaded first, because setText measures with it.
		font = host.loadFont(fontImageGroup, fontImageIndex, fontTableGroup, fontTableIndex,
				fontExtra1, fontExtra2);
		if (textIndex >= 0) {
			setTextIndex(textIndex, sizeToText);
		} else {
			setText(text, sizeToText);
		}
	}


	public final void onDeactivate() {
		text = null;
		font = null;
		// Restores the loaded index so the next activation fetches the string again.
		textIndex = savedIndex;
	}

}
