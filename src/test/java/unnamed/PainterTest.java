/*
 * Tests a clip-tracking painter that draws into an image, and the line breaking of a wrapped text
 * view. The painter test checks four things: saved clips narrow and restore, drawing stays inside
 * the clip, a dirty region (read by reflection) grows to cover what is drawn, and a translation
 * offsets both drawing and that region. The text test writes a view's state as a byte stream, lets
 * the view read it and lay out a string, then turns the resulting inner height into a line count.
 * One canvas, started once before all tests, is shared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class PainterTest {
	private static GameCanvas canvas;

	@BeforeClass
	public static void startHost() {
		// The started midlet's screen is kept only so lines() can hand it to each new
		// WrappedTextView.
		canvas = Host.start(Host.MOBILE).screen;
	}

	private static Rect rect(int x, int y, int width, int height) {
		Rect rect = new Rect();
		rect.set(x, y, width, height);
		return rect;
	}

	private static void assertRect(Rect expected, Rect actual) {
		// Comparing one joined string makes a failure show all four fields of both rectangles at
		// once.
		assertEquals(expected.x + "," + expected.y + "," + expected.width + "," + expected.height,
				actual.x + "," + actual.y + "," + actual.width + "," + actual.height);
	}

	private static Rect dirty(ClipPainter painter) throws Exception {
		// The field is looked up by name at run time, so renaming dirtyRegion fails here with
		// NoSuchFieldException rather than at compile time.
		Field field = ClipPainter.class.getDeclaredField("dirtyRegion");
		field.setAccessible(true);
		return (Rect) field.get(painter);
	}

	private static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Masking drops the alpha byte so pixels compare as plain 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void clipStackNarrowsAndRestoresAndDirtyRegionGrows() throws Exception {
		Image image = Image.createImage(40, 40);
		ClipPainter painter = new ClipPainter(image.getGraphics(), 40, 40);
		painter.setClipBounds(10, 10, 20, 20);
		painter.saveClip();
		// The clip 10,10,20,20 intersected with 0,0,15,15 leaves 10,10,5,5, and a non-empty result
		// returns true.
		assertTrue(painter.clipIntersect(rect(0, 0, 15, 15)));
		Rect clip = new Rect();
		painter.copyClipTo(clip);
		assertRect(rect(10, 10, 5, 5), clip);
		// With a null rectangle the fill covers the current clip, so red reaches 14,14 but not
		// 15,14.
		painter.fillRect(null, 0xFF0000);
		assertEquals(0xFF0000, pixel(image, 14, 14));
		assertEquals(0xFFFFFF, pixel(image, 15, 14));
		assertRect(rect(10, 10, 5, 5), dirty(painter));
		painter.saveClip();
		// 30,30,5,5 lies wholly outside the narrowed clip 10,10,5,5, so the intersection is empty
		// and false comes back.
		assertFalse(painter.clipIntersect(rect(30, 30, 5, 5)));
		painter.restoreClip();
		// Two restores match the two saves and bring back the clip set first.
		painter.restoreClip();
		painter.copyClipTo(clip);
		assertRect(rect(10, 10, 20, 20), clip);
		// Drawing goes through the offset; the dirty region takes in the line's box.
		painter.translate(5, 5);
		painter.drawLine(15, 15, 17, 20, 0x00FF00);
		// Offset by 5 the line spans 20,20 to 22,25, a box ending at 23,26; joined with 10,10,5,5
		// that gives 10,10,13,16.
		assertRect(rect(10, 10, 13, 16), dirty(painter));
		painter.resetDirty();
		painter.drawPoint(20, 20, 0x0000FF);
		// After the reset the region holds only the point, which the offset moves from 20,20 to
		// 25,25.
		assertRect(rect(25, 25, 1, 1), dirty(painter));
		assertEquals(0x0000FF, pixel(image, 25, 25));
	}

	/** The number of lines the text wraps to in a box whose wrap width is the given one. */
	private static int lines(String text, int wrapWidth) throws Exception {
		// The values must be written in the order readState reads them; the box style written
		// further down is the one that makes the height follow the lines.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0);
		out.writeShort(0);
		out.writeBoolean(false);
		short[] font = {6, 0, 1, 0, 0, 0};
		for (int i = 0; i < font.length; i++) {
			out.writeShort(font[i]);
		}
		out.writeInt(0);
		// Style 2: the box shrinks to its lines.
		out.writeInt(2);
		out.writeShort(0);
		for (int i = 0; i < 4; i++) {
			out.writeInt(0);
		}
		out.writeShort(-1);
		out.writeShort(0);
		WrappedTextView view = new WrappedTextView(canvas);
		view.readState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		view.setText(text);
		// Six is added to the wrap width here and taken off the height at the end, so each wrapped
		// line counts as 9 of inner height.
		view.innerBounds.width = wrapWidth + 6;
		view.innerBounds.height = 170;
		view.activate();
		// For example, an inner height of 33 gives (33 - 6) / 9 = 3 lines.
		return (view.getInnerHeight() - 6) / 9;
	}

	@Test
	public void wrappedTextBreaksAtSpacesAndDollarSigns() throws Exception {
		// Each word of four glyphs is 24 wide and a space 4.
		assertEquals(1, lines("aaaa bbbb", 60));
		// Two words and a space take 24 + 4 + 24 = 52 of the 60; a third needs 28 more, so it
		// starts line two.
		assertEquals(2, lines("aaaa bbbb cccc", 60));
		assertEquals(3, lines("aaaa bbbb cccc dddd eeee", 60));
		// A dollar sign ends the line as a space cannot, and two in a row leave an empty line
		// between the words.
		assertEquals(2, lines("aaaa$bbbb", 60));
		assertEquals(3, lines("aaaa$$bbbb", 60));
		// A word wider than the line has it to itself; the words after it wrap on.
		assertEquals(2, lines("aaaaaaaaaaaa bbbb cccc", 60));
	}
}
