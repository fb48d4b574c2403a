/*
 * Parses a sprite resource from a DataInputStream in one constructor pass and keeps the result in
 * public parallel arrays. After a header of four bytes, a frame count and a part count, each frame
 * field is stored for all frames before the next field begins, then the part fields likewise, then
 * each part's points. Shorts are read big-endian and byte-swapped afterwards when the fourth
 * header byte is zero.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Contains the parsed binary sprite resource data.
 */
public final class SpriteData {
    /**
     * Frame arrays: entry i of each describes frame i, and each has frameCount entries.
     */
    public short[] frameSrcX;
    public short[] frameSrcY;
    public short[] frameWidth;
    public short[] frameHeight;
    public short[] anchorX;
    public short[] anchorY;
    public short[] cropX;
    public short[] cropY;
    public short[] cropWidth;
    public short[] cropHeight;

    /**
     * Part arrays: partCount entries each, left null when partCount is zero.
     */
    public short[] partX;
    public short[] partY;
    public short[] partWidth;
    public short[] partHeight;
    /**
     * Signed counts: each must lie in 0 to 127, since it sizes its part's point arrays directly.
     */
    public byte[] pointCounts;
    public byte[] partFlags;

    /**
     * Indexed [part][point]; row i has pointCounts[i] entries, and the offsets are signed, -128 to
     * 127.
     */
    public byte[][] pointSprites;
    public byte[][] pointFlips;
    public byte[][] pointOffsetXs;
    public byte[][] pointOffsetYs;

    public int frameCount;
    public int partCount;

    public SpriteData(DataInputStream in) throws IOException {
        // The first three header bytes are skipped without being checked.
        in.readByte();
        in.readByte();
        in.readByte();

        // A zero here makes every short below be byte-swapped after reading.
        boolean littleEndian = in.readByte() == 0;
        // Both counts are read as signed bytes; adding 256 below maps them to 0 to 255, so a
        // stored -56 becomes 200.
        this.frameCount = in.readByte();
        this.partCount = in.readByte();

        if (this.frameCount < 0) {
            this.frameCount += 256;
        }

        if (this.partCount < 0) {
            this.partCount += 256;
        }

        this.frameSrcX = new short[this.frameCount];
        this.frameSrcY = new short[this.frameCount];
        this.frameWidth = new short[this.frameCount];
        this.frameHeight = new short[this.frameCount];
        this.anchorX = new short[this.frameCount];
        this.anchorY = new short[this.frameCount];
        this.cropX = new short[this.frameCount];
        this.cropY = new short[this.frameCount];
        this.cropWidth = new short[this.frameCount];
        this.cropHeight = new short[this.frameCount];

        // Each loop reads one field for every frame, so the stream holds all frameSrcX values,
        // then all frameSrcY values, and so on; changing the loop order would misread the data.
        for (int i = 0; i < this.frameCount; i++) {
            this.frameSrcX[i] = in.readShort();
        }

        for (int i = 0; i < this.frameCount; i++) {
            this.frameSrcY[i] = in.readShort();
        }

        for (int i = 0; i < this.frameCount; i++) {
            this.frameWidth[i] = in.readShort();
        }

        for (int i = 0; i < this.frameCount; i++) {
            this.frameHeight[i] = in.readShort();
        }

        for (int i = 0; i < this.frameCount; i++) {
            this.anchorX[i] = in.readShort();
        }

        for (int i = 0; i < this.frameCount; i++) {
            this.anchorY[i] = in.readShort();
        }

        for (int i = 0; i < this.frameCount; i++) {
            this.cropX[i] = in.readShort();
        }

        for (int i = 0; i < this.frameCount; i++) {
            this.cropY[i] = in.readShort();
        }

        for (int i = 0; i < this.frameCount; i++) {
            this.cropWidth[i] = in.readShort();
        }

        for (int i = 0; i < this.frameCount; i++) {
            this.cropHeight[i] = in.readShort();
        }

        // Swap the byte order when the flag byte was zero
        if (littleEndian) {
            for (int i = 0; i < this.frameCount; i++) {
                this.frameSrcX[i] = GameCanvas.swapBytes(this.frameSrcX[i]);
                this.frameSrcY[i] = GameCanvas.swapBytes(this.frameSrcY[i]);
                this.frameWidth[i] = GameCanvas.swapBytes(this.frameWidth[i]);
                this.frameHeight[i] = GameCanvas.swapBytes(this.frameHeight[i]);
                this.anchorX[i] = GameCanvas.swapBytes(this.anchorX[i]);
                this.anchorY[i] = GameCanvas.swapBytes(this.anchorY[i]);
                this.cropX[i] = GameCanvas.swapBytes(this.cropX[i]);
                this.cropY[i] = GameCanvas.swapBytes(this.cropY[i]);
                this.cropWidth[i] = GameCanvas.swapBytes(this.cropWidth[i]);
                this.cropHeight[i] = GameCanvas.swapBytes(this.cropHeight[i]);
            }
        }

        // Parts data is only present if there are parts
        if (this.partCount > 0) {
            // Without parts nothing further is read, so the stream may end after the frame data.
            this.partX = new short[this.partCount];
            this.partY = new short[this.partCount];
            this.partWidth = new short[this.partCount];
            this.partHeight = new short[this.partCount];
            this.pointCounts = new byte[this.partCount];
            this.partFlags = new byte[this.partCount];

            // Part fields follow the same field-by-field layout as the frames.
            for (int i = 0; i < this.partCount; i++) {
                this.partX[i] = in.readShort();
            }

            for (int i = 0; i < this.partCount; i++) {
                this.partY[i] = in.readShort();
            }

            for (int i = 0; i < this.partCount; i++) {
                this.partWidth[i] = in.readShort();
            }

            for (int i = 0; i < this.partCount; i++) {
                this.partHeight[i] = in.readShort();
            }

            for (int i = 0; i < this.partCount; i++) {
                this.pointCounts[i] = in.readByte();
            }

            for (int i = 0; i < this.partCount; i++) {
                this.partFlags[i] = in.readByte();
            }

            // Swap the byte order when the flag byte was zero
            if (littleEndian) {
                // Only the four short arrays are swapped; pointCounts and partFlags are single
                // bytes.
                for (int i = 0; i < this.partCount; i++) {
                    this.partX[i] = GameCanvas.swapBytes(this.partX[i]);
                    this.partY[i] = GameCanvas.swapBytes(this.partY[i]);
                    this.partWidth[i] = GameCanvas.swapBytes(this.partWidth[i]);
                    this.partHeight[i] = GameCanvas.swapBytes(this.partHeight[i]);
                }
            }

            this.pointSprites = new byte[this.partCount][];
            this.pointFlips = new byte[this.partCount][];
            this.pointOffsetXs = new byte[this.partCount][];
            this.pointOffsetYs = new byte[this.partCount][];

            for (int i = 0; i < this.partCount; i++) {
                // A count of zero gives empty arrays, not null, for that part.
                int pointCount = this.pointCounts[i];
                this.pointSprites[i] = new byte[pointCount];
                this.pointFlips[i] = new byte[pointCount];
                this.pointOffsetXs[i] = new byte[pointCount];
                this.pointOffsetYs[i] = new byte[pointCount];

                // Each part's points are four consecutive blocks of pointCount bytes (sprite, flip
                // bits, x offset, y offset) before the next part begins.
                for (int j = 0; j < pointCount; j++) {
                    this.pointSprites[i][j] = in.readByte();
                }

                for (int j = 0; j < pointCount; j++) {
                    this.pointFlips[i][j] = in.readByte();
                }

                for (int j = 0; j < pointCount; j++) {
                    this.pointOffsetXs[i][j] = in.readByte();
                }

                for (int j = 0; j < pointCount; j++) {
                    this.pointOffsetYs[i][j] = in.readByte();
                }
            }
        }
    }
}
