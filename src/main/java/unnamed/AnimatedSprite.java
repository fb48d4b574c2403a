/*
 * Positions and draws one frame of a sprite sheet image. The frame is either a fixed sprite chosen
 * by spriteIndex or a timed sequence of frames described by SpriteData. Every state change
 * (position, sequence, frame, time) runs the same refresh chain: spriteIndex is looked up, then
 * bounds, baseBox and transformFlags are recomputed, so drawing only reads cached values. bounds
 * comes from the crop or part tables, while baseBox comes from the frame tables and anchors and is
 * what drawAt hands to the ClipPainter. With no SpriteData the whole image is treated as one
 * sprite placed by its top-left corner.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AnimatedSprite {
    public Image image;
    public SpriteData spriteData;
    /**
     * Bit 2 mirrors horizontally, bit 1 vertically, bit 4 plays sequences backwards and bit 8
     * hides the sprite. Writing this field directly leaves bounds, baseBox and transformFlags
     * stale until a setter or updateTime recomputes them.
     */
    public int flags;
    public int transformFlags;
    public int x;
    public int y;
    /**
     * -1 means no sequence: spriteIndex selects a sprite directly and frame mirrors it.
     */
    public int sequence;
    public int frame;
    public int time;
    public int startTime;
    public int spriteIndex;
    /**
     * Scratch rectangle reused by drawAt so that drawing allocates nothing.
     */
    public Rect workBox;
    public Rect bounds;
    public Rect baseBox;

    public AnimatedSprite(Image image, SpriteData spriteData) {
        workBox = new Rect();
        bounds = new Rect();
        baseBox = new Rect();
        this.image = image;
        this.spriteData = spriteData;
        // Set before the first refresh so the boxes are taken from the crop and frame tables at
        // spriteIndex 0 rather than from a sequence.
        sequence = -1;
        updateBounds();
        updateBaseBox();
        updateTransformFlags();
    }

    public final void release() {
        image = null;
        spriteData = null;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        updateBounds();
        updateBaseBox();
    }

    public final int getWidth() {
        return bounds.width;
    }

    public final int getHeight() {
        return bounds.height;
    }

    /**
     * Builds the box from the crop tables when there is no sequence, or from the part tables when
     * one is set. sx and sy are the box size, and w and h are the offset back from the position. A
     * mirror reflects the offset across the size: sx 20 and w 5 with bit 2 give w = 14, so the box
     * starts at x - 14.
     */
    private void computeBox(Rect out, int x, int y) {
        if (spriteData == null) {
            out.set(x, y, image.getWidth(), image.getHeight());
            return;
        }
        int w, h;
        short sx, sy;
        if (sequence == -1) {
            w = spriteData.cropWidth[spriteIndex];
            h = spriteData.cropHeight[spriteIndex];
            sx = spriteData.cropX[spriteIndex];
            sy = spriteData.cropY[spriteIndex];
        } else {
            w = spriteData.partWidth[sequence];
            h = spriteData.partHeight[sequence];
            sx = spriteData.partX[sequence];
            sy = spriteData.partY[sequence];
        }
        if ((flags & 2) != 0) {
            w = sx - w - 1;
        }
        if ((flags & 1) != 0) {
            h = sy - h - 1;
        }
        out.set(x - w, y - h, sx, sy);
    }

    /**
     * Places the current frame so its anchor sits at (x, y). The offset is crop size minus anchor,
     * mirrored first by the frame's own flip bits, then shifted by the frame's point offset, then
     * mirrored again by the sprite flags. For example, frameWidth 16 and offset 3 with bit 2 give
     * 16 - 3 - 1 = 12.
     */
    private void computeFlippedBox(Rect out, int x, int y) {
        if (spriteData == null) {
            out.set(x, y, image.getWidth(), image.getHeight());
            return;
        }
        int w = spriteData.cropWidth[spriteIndex] - spriteData.anchorX[spriteIndex];
        int h = spriteData.cropHeight[spriteIndex] - spriteData.anchorY[spriteIndex];
        short width = spriteData.frameWidth[spriteIndex];
        short height = spriteData.frameHeight[spriteIndex];
        if (sequence != -1) {
            if ((spriteData.pointFlips[sequence][frame] & 2) != 0) {
                w = width - w - 1;
            }
            if ((spriteData.pointFlips[sequence][frame] & 1) != 0) {
                h = height - h - 1;
            }
            w -= spriteData.pointOffsetXs[sequence][frame];
            h -= spriteData.pointOffsetYs[sequence][frame];
        }
        if ((flags & 2) != 0) {
            w = width - w - 1;
        }
        if ((flags & 1) != 0) {
            h = height - h - 1;
        }
        out.set(x - w, y - h, width, height);
    }

    public final void setSequence(int seq, int time) {
        if (seq == -1) {
            sequence = seq;
            // Dropping back to no sequence keeps the sprite last shown, since frame takes the
            // current spriteIndex.
            frame = spriteIndex;
            startTime = time;
            updateBounds();
            updateBaseBox();
            updateTransformFlags();
        } else {
            frame = 0;
            startTime = time;
            sequence = seq;
            // updateTime refreshes only when the frame changes, and frame is already 0 here, so
            // the refresh calls below are needed to pick up the new sequence.
            updateTime(time);
            updateSpriteIndex();
            updateBounds();
            updateBaseBox();
            updateTransformFlags();
        }
    }

    /**
     * Ignored without SpriteData. With no sequence the index is used as the sprite index itself.
     */
    public final void setFrame(int frameIndex) {
        if (spriteData != null) {
            frame = frameIndex;
            updateSpriteIndex();
            updateBounds();
            updateBaseBox();
            updateTransformFlags();
        }
    }

    /**
     * Returns true only when the displayed frame changed, after refreshing the cached state.
     * Without a sequence it does nothing.
     */
    public final boolean updateTime(int time) {
        if (sequence == -1) {
            return false;
        }
        int oldFrame = frame;
        this.time = time;
        // low 6 bits of the sequence flags give the frame rate per second
        int delta = (this.time - startTime) * (spriteData.partFlags[sequence] & 0x3F) / 1000;
        // Example: 10 frames per second and 350 ms elapsed give delta 3. Reversed with 5 frames,
        // that becomes 5 - 3 - 1 = 1.
        if ((flags & 4) != 0) {
            delta = spriteData.pointCounts[sequence] - delta - 1;
        }
        // bit 0x40 marks a looping sequence, otherwise the frame is clamped
        if ((spriteData.partFlags[sequence] & 0x40) != 0) {
            int count = spriteData.pointCounts[sequence];
            // Java's remainder keeps the sign, so negative deltas count back from the last frame:
            // with 5 frames, -1 gives 4 and -2 gives 3.
            if (delta < 0) {
                frame = (count - 1) + (delta + 1) % count;
            } else {
                frame = delta % count;
            }
        } else if (delta < 0) {
            frame = 0;
        } else if (delta >= spriteData.pointCounts[sequence]) {
            frame = spriteData.pointCounts[sequence] - 1;
        } else {
            frame = delta;
        }
        if (oldFrame != frame) {
            updateSpriteIndex();
            updateBounds();
            updateBaseBox();
            updateTransformFlags();
            return true;
        }
        return false;
    }

    public final boolean draw(ClipPainter painter) {
        return drawAt(painter, x, y);
    }

    public final boolean drawAt(ClipPainter painter, int px, int py) {
        if ((flags & 8) != 0) {
            return false;
        }
        boolean result = false;
        workBox.copyFrom(baseBox);
        // baseBox already holds the box for the stored position, so it is recomputed only when
        // drawing somewhere else.
        if (px != x || py != y) {
            computeFlippedBox(workBox, px, py);
        }
        // Without SpriteData the whole image is drawn. Otherwise the frame's source region starts
        // at frameSrcX and frameSrcY.
        if (spriteData == null) {
            if (transformFlags == 0) {
                result = painter.drawImage(image, workBox.x, workBox.y);
            } else {
                result = painter.drawImageTransformed(image, workBox.x, workBox.y, transformFlags);
            }
        } else if (transformFlags == 0) {
            result = painter.drawImageAnchored(image, workBox.x, workBox.y, workBox.width, workBox.height, 
                    spriteData.frameSrcX[spriteIndex], spriteData.frameSrcY[spriteIndex]);
        } else {
            result = painter.drawImageRegion(image, workBox.x, workBox.y, workBox.width, workBox.height, 
                    spriteData.frameSrcX[spriteIndex], spriteData.frameSrcY[spriteIndex], transformFlags);
        }
        return result;
    }

    /**
     * Draws any sprite index anchored at (px, py), ignoring the sequence, the flip flags and the
     * hide bit. SpriteData must be present.
     */
    public final boolean drawSprite(ClipPainter painter, int px, int py, int index) {
        return painter.drawImageAnchored(image, 
                px - (spriteData.cropWidth[index] - spriteData.anchorX[index]), 
                py - (spriteData.cropHeight[index] - spriteData.anchorY[index]), 
                spriteData.frameWidth[index], spriteData.frameHeight[index], 
                spriteData.frameSrcX[index], spriteData.frameSrcY[index]);
    }

    private void updateBounds() {
        computeBox(bounds, x, y);
    }

    private void updateBaseBox() {
        computeFlippedBox(baseBox, x, y);
    }

    private void updateSpriteIndex() {
        if (sequence == -1) {
            spriteIndex = frame;
        } else {
            spriteIndex = spriteData.pointSprites[sequence][frame];
        }
    }

    // bit 31 requests a horizontal mirror, bit 30 a vertical one
    private void updateTransformFlags() {
        transformFlags = 0;
        // A frame stored mirrored and a mirrored sprite cancel out, so each axis bit is set only
        // when exactly one of the two flip bits is on.
        if (spriteData != null && sequence != -1) {
            byte pointFlags = spriteData.pointFlips[sequence][frame];
            if (((flags & 2) != 0) != ((pointFlags & 2) != 0)) {
                transformFlags |= 0x80000000;
            }
            if (((flags & 1) != 0) != ((pointFlags & 1) != 0)) {
                transformFlags |= 0x40000000;
            }
        } else {
            if ((flags & 2) != 0) {
                transformFlags |= 0x80000000;
            }
            if ((flags & 1) != 0) {
                transformFlags |= 0x40000000;
            }
        }
    }

    /**
     * Returns the cropX entry, which computeBox uses as the box width when no sequence is set.
     */
    public final int getSpriteWidth(int idx) {
        return spriteData.cropX[idx];
    }

    /**
     * Likewise returns cropY, the box height when no sequence is set.
     */
    public final int getSpriteHeight(int idx) {
        return spriteData.cropY[idx];
    }
}
