/*
 * Mutable three-component integer vector whose products go through GameCanvas.fixedMul and whose
 * length and normalization are delegated to GameCanvas. Most methods change the receiver in place,
 * so callers can reuse instances instead of allocating. It also writes its components to, and
 * reads them from, data streams.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Vec3 {
    public int x, y, z;
    /**
     * Shared by every instance; normalize copies the values out right after each call.
     */
    private static int[] scratch = new int[3];

    public Vec3() {
        z = 0;
    }

    public Vec3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void copyFrom(Vec3 vec) {
        this.x = vec.x;
        this.y = vec.y;
        this.z = vec.z;
    }

    public final void setZero() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }

    public final void add(Vec3 vec) {
        this.x += vec.x;
        this.y += vec.y;
        this.z += vec.z;
    }

    /**
     * Each component is computed only from the same component of a and b, so a or b may be this
     * vector itself.
     */
    public final void setSum(Vec3 a, Vec3 b) {
        this.x = a.x + b.x;
        this.y = a.y + b.y;
        this.z = a.z + b.z;
    }

    public final void subtract(Vec3 vec) {
        this.x -= vec.x;
        this.y -= vec.y;
        this.z -= vec.z;
    }

    public final void setDifference(Vec3 a, Vec3 b) {
        this.x = a.x - b.x;
        this.y = a.y - b.y;
        this.z = a.z - b.z;
    }

    public final void scale(int factor) {
        this.x = GameCanvas.fixedMul(this.x, factor);
        this.y = GameCanvas.fixedMul(this.y, factor);
        this.z = GameCanvas.fixedMul(this.z, factor);
    }

    public final void setScaled(Vec3 vec, int factor) {
        this.x = GameCanvas.fixedMul(vec.x, factor);
        this.y = GameCanvas.fixedMul(vec.y, factor);
        this.z = GameCanvas.fixedMul(vec.z, factor);
    }

    public final void addScaled(Vec3 vec, int factor) {
        this.x += GameCanvas.fixedMul(vec.x, factor);
        this.y += GameCanvas.fixedMul(vec.y, factor);
        this.z += GameCanvas.fixedMul(vec.z, factor);
    }

    /**
     * Sums the fixedMul products of matching components. dotXY below does the same without z.
     */
    public static int dot(Vec3 a, Vec3 b) {
        return GameCanvas.fixedMul(a.x, b.x) + GameCanvas.fixedMul(a.y, b.y) + GameCanvas.fixedMul(a.z, b.z);
    }

    public static int dotXY(Vec3 a, Vec3 b) {
        return GameCanvas.fixedMul(a.x, b.x) + GameCanvas.fixedMul(a.y, b.y);
    }

    public final int lengthSquared() {
        return GameCanvas.squaredMagnitude(this.x, this.y, this.z);
    }

    /**
     * Narrows the result of GameCanvas.magnitude to int.
     */
    public final int length() {
        return (int)GameCanvas.magnitude(this.x, this.y, this.z);
    }

    /**
     * Returns the value normalizeInto reports, after overwriting the components with its output.
     */
    public final int normalize() {
        int len = GameCanvas.normalizeInto(this.x, this.y, this.z, scratch);
        this.x = scratch[0];
        this.y = scratch[1];
        this.z = scratch[2];
        return len;
    }

    /**
     * Any index other than 0 or 1 selects z, and setComponent follows the same rule.
     */
    public final int getComponent(int index) {
        if (index == 0) return this.x;
        if (index == 1) return this.y;
        return this.z;
    }

    public final void setComponent(int index, int value) {
        if (index == 0) {
            this.x = value;
        } else if (index == 1) {
            this.y = value;
        } else {
            this.z = value;
        }
    }

    /**
     * Reads three big-endian ints in x, y, z order, which is the layout writeTo produces: 12 bytes
     * in all.
     */
    public final void readFrom(DataInputStream in) throws IOException {
        this.x = in.readInt();
        this.y = in.readInt();
        this.z = in.readInt();
    }

    public final void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(this.x);
        out.writeInt(this.y);
        out.writeInt(this.z);
    }
}
