/*
 * Checks Vec3's 16.16 arithmetic and the offsets ViewConfig hands out against plain integer and
 * double arithmetic.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class FixedPointTest {
	private static final int ONE = 65536;

	@Test
	public void vectorArithmeticIsInSixteenDotSixteen() throws Exception {
		Vec3 v = new Vec3(2 * ONE, -3 * ONE, ONE / 2);
		// Scaling by 1.5 (3 * ONE / 2) takes x 2.0 to 3.0, y -3.0 to -4.5 and z 0.5 to 0.75.
		v.scale(3 * ONE / 2);
		assertEquals(3 * ONE, v.x);
		assertEquals(-9 * ONE / 2, v.y);
		assertEquals(3 * ONE / 4, v.z);
		Vec3 a = new Vec3(ONE, 2 * ONE, 3 * ONE);
		Vec3 b = new Vec3(4 * ONE, -5 * ONE, 6 * ONE);
		// The dot product is 1*4 + 2*(-5) + 3*6 = 12; dotXY leaves out z, giving 4 - 10 = -6.
		assertEquals(12 * ONE, Vec3.dot(a, b));
		assertEquals(-6 * ONE, Vec3.dotXY(a, b));
		Vec3 c = new Vec3(3 * ONE, 4 * ONE, 0);
		assertEquals(25 * ONE, c.lengthSquared());
		assertEquals(5 * ONE, c.length());
		assertEquals(5 * ONE, c.normalize());
		// normalize divides by 5.0, so x and y come out as 0.6 and 0.8, each allowed one unit off
		// in the last place.
		assertEquals(3 * ONE / 5, c.x, 1);
		assertEquals(4 * ONE / 5, c.y, 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		a.writeTo(new DataOutputStream(bytes));
		Vec3 read = new Vec3();
		read.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(3 * ONE, read.z);
		assertEquals(2 * ONE, read.y);
	}

	@Test
	public void viewConfigOffsetsGiveTheirTrueLengthAndUnitVector() {
		assertEquals(10, ViewConfig.getOffsetCount());
		Vec3 v = new Vec3(1, 1, 1);
		for (int i = 0; i < ViewConfig.getOffsetCount(); i++) {
			ViewConfig.applyOffset(i, v);
			assertEquals(0, v.y);
			int x = v.x;
			int z = v.z;
			// The true length is taken in double from the raw x and z, so Vec3.length may differ
			// from it by one.
			int length = (int) Math.sqrt((double) x * x + (double) z * z);
			assertEquals(length, v.length(), 1);
			assertEquals(v.length(), v.normalize());
			assertEquals(ONE, v.length(), 2);
			// Each unit x must match x * ONE / length to within one.
			assertTrue(Math.abs(v.x - (long) x * ONE / length) <= 1);
		}
		ViewConfig.applyOffset(1, v);
		assertEquals(379453, v.x);
		assertEquals(-339476, v.z);
		int[] levels = {0, 1, 3, 8, 7};
		for (int i = 0; i < levels.length; i++) {
			assertEquals(levels[i], ViewConfig.getLevel(i));
		}
	}
}
