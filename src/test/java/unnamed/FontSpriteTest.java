/*
 * Tests BitmapFont widths from the glyph table resource, SpriteData parsing in both byte orders,
 * and AnimatedSprite timing and flips, all fed from resources read into memory.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import org.junit.Test;

public class FontSpriteTest {
	/**
	 * Copies the whole resource into bytes, so a test can change some of them before parsing.
	 */
	private static byte[] bytes(String name) throws Exception {
		InputStream in = FontSpriteTest.class.getResourceAsStream(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1; b = in.read()) {
			out.write(b);
		}
		return out.toByteArray();
	}

	private static SpriteData sprite(byte[] data) throws Exception {
		return new SpriteData(new DataInputStream(new ByteArrayInputStream(data)));
	}

	@Test
	public void fontMeasuresGlyphsSpacesAndSkipsMissingGlyphs() throws Exception {
		// No atlas image is given; measuring goes by the glyph table alone.
		BitmapFont font = new BitmapFont(null);
		font.load(GameCanvas.openResource(0, 1));
		// Advance 5 plus spacing 1 a glyph, 4 a space, nothing for a glyph the table lacks.
		assertEquals(12, font.measure("AB"));
		assertEquals(16, font.measure("A B"));
		assertEquals(12, font.measure("A\u00e9B"));
		assertEquals(9, font.lineHeight);
	}

	@Test
	public void spriteDataReadsBothByteOrders() throws Exception {
		byte[] data = bytes("/1_1.bin");
		SpriteData plain = sprite(data);
		// Flag byte 0: every short of the frame and part blocks is stored byte-swapped.
		byte[] swapped = (byte[]) data.clone();
		swapped[3] = 0;
		// The shorts start at offset 6, ten a frame and four a part; with two frames the frame
		// block alone runs from 6 to 46.
		int end = 6 + 2 * (10 * plain.frameCount + 4 * plain.partCount);
		// Swaps each byte pair in that span, so that under flag 0 the same values should come
		// back.
		for (int i = 6; i < end; i += 2) {
			swapped[i] = data[i + 1];
			swapped[i + 1] = data[i];
		}
		SpriteData other = sprite(swapped);
		assertEquals(2, plain.frameCount);
		assertArrayEquals(plain.frameSrcX, other.frameSrcX);
		assertArrayEquals(plain.cropX, other.cropX);
		assertArrayEquals(plain.cropHeight, other.cropHeight);
		assertArrayEquals(plain.partX, other.partX);
		assertArrayEquals(plain.partHeight, other.partHeight);
		assertArrayEquals(plain.pointSprites[0], other.pointSprites[0]);
		assertEquals(16, plain.frameSrcX[1]);
		assertEquals(16, plain.frameWidth[0]);
	}

	@Test
	public void animationStepsByTimeLoopsClampsAndReverses() throws Exception {
		SpriteData data = sprite(bytes("/1_1.bin"));
		AnimatedSprite sprite = new AnimatedSprite(null, data);
		sprite.setSequence(0, 1000);
		// Two frames a second, looping.
		assertFalse(sprite.updateTime(1499));
		assertEquals(0, sprite.frame);
		// With the sequence given 1000, time 1500 is one frame's 500 ms later, so the frame moves
		// to 1 and the call reports a change; 1499 is one short.
		assertTrue(sprite.updateTime(1500));
		assertEquals(1, sprite.frame);
		assertEquals(1, sprite.spriteIndex);
		sprite.updateTime(2000);
		assertEquals(0, sprite.frame);
		// Flag 4 runs the sequence backwards, so the same time 2000 lands on frame 1 instead of 0.
		sprite.flags = 4;
		sprite.updateTime(2000);
		assertEquals(1, sprite.frame);
		sprite.flags = 0;
		// Part flag 2 stops the looping: 9000, far past the end, holds the last frame, and 0 holds
		// the first.
		data.partFlags[0] = 2;
		sprite.updateTime(9000);
		assertEquals(1, sprite.frame);
		sprite.updateTime(0);
		assertEquals(0, sprite.frame);
	}

	@Test
	public void flipsMirrorTheBoxAndCombineWithFrameFlips() throws Exception {
		SpriteData data = sprite(bytes("/1_1.bin"));
		data.cropWidth[0] = 5;
		AnimatedSprite sprite = new AnimatedSprite(null, data);
		sprite.setPosition(100, 50);
		// The box starts the crop offset of 5 left of x: 100 - 5 = 95.
		assertEquals(95, sprite.bounds.x);
		sprite.flags = 2;
		sprite.setFrame(0);
		sprite.setPosition(100, 50);
		// Width 16 and offset 5 mirror to offset 10.
		assertEquals(90, sprite.bounds.x);
		// Sprite flag 2 gives transform bit 0x80000000, and flag 1 gives 0x40000000.
		assertEquals(0x80000000, sprite.transformFlags);
		sprite.flags = 1;
		sprite.setFrame(0);
		assertEquals(0x40000000, sprite.transformFlags);
		sprite.flags = 2;
		// A point flip of 2 together with the sprite's flag 2 cancels out, leaving no transform.
		data.pointFlips[0][0] = 2;
		sprite.setSequence(0, 0);
		assertEquals(0, sprite.transformFlags);
	}
}
