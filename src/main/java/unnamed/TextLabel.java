package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;

/**
 * A widget that displays a line of text. To change the text, call
 * {@link #setText(String, boolean)} or {@link #setTextIndex(int, boolean)}.
 */
public final class TextLabel extends Widget {

	/** The text shown, or null. */
	private String text;
	/** The text font. */
	public BitmapFont textStyle;
	private int alignMode;
	private int textIndex;
	private int boxX;
	private int boxY;
	private int padLeft;
	private int padTop;
	public int boxWidth;
	public int boxHeight;
	private int textWidth;
	private int textHeight;
	private boolean visible2;
	private int savedIndex;

	public TextLabel(GameCanvas canvas) {
		super(canvas);
		textIndex = -1;
		visible2 = true;
		kind = 1;
	}

	/**
	 * def[3] is the alignment and def[4] the string index. def[5..10] are the box and padding
	 * values, later passed to loadFont. A nonzero def[11] sets visible2.
	 */
	public TextLabel(GameCanvas canvas, int[] def) {
		super(canvas);
		alignMode = def[3];
		textIndex = def[4];
		savedIndex = textIndex;
		visible2 = def[11] != 0;
		boxX = def[5];
		boxY = def[6];
		boxWidth = def[7];
		boxHeight = def[8];
		padLeft = def[9];
		padTop = def[10];
		text = null;
		kind = 1;
	}

	public final void setText(String string, boolean useFlag) throws IOException {
		if (string == null) {
			return;
		}
		// Compares references, so passing the same String object skips the copy and the version
		// expansion but still remeasures.
		if (string != text) {
			text = new String(string);

			// Replace "%version" with the MIDlet version.
			int versionIndex;
			// "%version" is 8 characters long, so substring(versionIndex + 8) keeps the rest. For
			// "Ver %version" the rest starts at 12. Only the first occurrence is replaced.
			if ((versionIndex = string.indexOf("%version")) >= 0) {
				text = new StringBuffer().append(string.substring(0,
						versionIndex)).append(
						((MIDlet) super.host.midlet).getAppProperty("MIDlet-Version")).append(
						string.substring(versionIndex + 8)).toString();
			}
			text.length();
			// Explicit text takes over from any string index.
			textIndex = -1;
		}
		if (useFlag && textStyle != null) {
			// The +2 leaves one pixel on each side, since paint draws at x = 1. Centered labels
			// get one more pixel.
			textWidth = textStyle.measure(text) + 2;
			if (alignMode == 1) {
				textWidth++;
			}
			textHeight = textStyle.lineHeight;
			setContentSize(textWidth, textHeight);
		}
	}

	public final void setTextIndex(int index, boolean visible)
			throws IOException {
		textIndex = index;
		if (index == -1) {
			setText("", visible);
			return;
		}
		setText(GameCanvas.getString(index), visible);
	}

	public final void paint(ClipPainter clip) {
		int width;

		super.paint(clip);
		// Both translations are undone in reverse order at the end. The painter's offset is
		// shared, so they must stay balanced.
		clip.translate(super.bounds.x, super.bounds.y);
		clip.translate(innerBounds.x, innerBounds.y);
		String text = this.text;
		// With only an index set, the string is fetched and measured on every paint.
		if (text == null && textIndex >= 0) {
			text = GameCanvas.getString(textIndex);
			text.length();
			width = textStyle.measure(text);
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
			textStyle.drawText(clip, text, x, 1);
		}
		clip.translate(-innerBounds.x, -innerBounds.y);
		clip.translate(-super.bounds.x, -super.bounds.y);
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
		boxX = nis.readShort();
		boxY = nis.readShort();
		boxWidth = nis.readShort();
		boxHeight = nis.readShort();
		padLeft = nis.readShort();
		padTop = nis.readShort();
		visible2 = nis.readBoolean();
		savedIndex = textIndex;
	}

	public final void onActivate() throws IOException {
		// The font must be loaded first, because setText needs textStyle to measure.
		textStyle = super.host.loadFont(boxY, boxX, boxHeight, boxWidth, padTop, padLeft);
		if (textIndex >= 0) {
			setTextIndex(textIndex, visible2);
		} else {
			setText(text, visible2);
		}
	}


	public final void onDeactivate() {
		text = null;
		textStyle = null;
		// Restores the loaded index so the next activation fetches the string again.
		textIndex = savedIndex;
	}

}
