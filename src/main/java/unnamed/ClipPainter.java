/*
 * Draws images, rectangles, lines and points onto a MIDP Graphics while keeping three things in
 * step: a translation offset added to drawing coordinates, an active clip rectangle mirrored into
 * the Graphics clip, and a dirty rectangle grown to cover what was drawn. Most draw calls shift
 * their coordinates, test them against the clip, draw, then pass the tested rectangle to addDirty.
 * Callers such as TextLabel.paint shift the offset with translate around child drawing and shift
 * it back afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ClipPainter {
	/** the drawing canvas. */
	private Graphics graphics;
	/** the active clip rectangle. */
	private Rect viewClip = new Rect();
	/** saved clip rectangles. */
	private Rect[] clipStack = new Rect[16];
	/** rectangle currently dirty. */
	private Rect dirtyRegion = new Rect();
	/** the width in pixels of the canvas. */
	private int width;
	/** the height in pixels of the canvas. */
	public int height;
	/** the drawing offset on the x axis. */
	public int offsetX;
	/** the drawing offset on the y axis. */
	public int offsetY;
	private Rect tempRect = new Rect();
	/**
	 * Index of the next free clipStack slot; saveClip and restoreClip must come in pairs, with at
	 * most 16 clips saved at once.
	 */
	private int clipDepth;

	/**
	 * Starts with the whole canvas as the active clip; the Graphics clip itself is not set here.
	 */
	public ClipPainter(Graphics graphics, int width, int height) {
		this.graphics = graphics;
		this.width = width;
		this.height = height;
		this.viewClip.set(0, 0, width, height);
		for (int i = 0; i < clipStack.length; i++)
			this.clipStack[i] = new Rect();
	}

	public final boolean drawImage(Image image, int x, int y) {
		x += this.offsetX;
		y += this.offsetY;
		this.tempRect.set(x, y, image.getWidth(), image
				.getHeight());
		// A false result means nothing was drawn and nothing was marked dirty.
		if (!this.tempRect.intersect(this.viewClip))
			return false;
		this.graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		addDirty(this.tempRect);
		return true;
	}

	public final boolean drawImageTransformed(Image image, int x,
			int y, int transform) {
		x += this.offsetX;
		y += this.offsetY;
		this.tempRect.set(x, y, image.getWidth(), image
				.getHeight());
		if (!this.tempRect.intersect(this.viewClip))
			return false;
		if (transform != 0) {
			int spriteTransform;
			// Both top bits set rotate by 180, bit 31 alone mirrors, and any other nonzero value
			// flips vertically.
			if ((transform & 0xC0000000) == 0xC0000000)
				spriteTransform = Sprite.TRANS_ROT180;
			else if ((transform & 0x80000000) != 0)
				spriteTransform = Sprite.TRANS_MIRROR;
			else
				spriteTransform = Sprite.TRANS_MIRROR_ROT180;
			this.graphics.drawRegion(image, 0, 0, image.getWidth(),
					image.getHeight(), spriteTransform, x, y, Graphics.TOP | Graphics.LEFT);
		} else {
			this.graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		}
		addDirty(this.tempRect);
		return true;
	}

	/**
	 * Shows a clipWidth by clipHeight window of the image, taken from (srcX, srcY), at (x, y): the
	 * clip is narrowed to the window and the whole image is drawn shifted back by the source
	 * corner. With x 10 and srcX 32 the image goes to -22, so its column 32 lands at column 10.
	 */
	public final boolean drawImageAnchored(Image image, int x,
			int y, int clipWidth, int clipHeight, int srcX,
			int srcY) {
		x += this.offsetX;
		y += this.offsetY;
		this.tempRect.set(x, y, clipWidth, clipHeight);
		// clipIntersect rewrites the active clip and the Graphics clip, so the old clip is saved
		// here and put back by restoreClip, even when nothing shows.
		saveClip();
		if (clipIntersect(this.tempRect)) {
			addDirty(this.tempRect);
			this.graphics.drawImage(image, x - srcX, y
					- srcY, Graphics.TOP | Graphics.LEFT);
		}
		restoreClip();
		return true;
	}

	public final boolean drawImageRegion(Image image, int x,
			int y, int regionWidth, int regionHeight, int srcX,
			int srcY, int transform) {
		x += this.offsetX;
		y += this.offsetY;
		this.tempRect.set(x, y, regionWidth, regionHeight);
		saveClip();
		if (clipIntersect(this.tempRect)) {
			addDirty(this.tempRect);
			if (transform != 0) {
				int spriteTransform;
				// Same flag mapping as drawImageTransformed.
				if ((transform & 0xC0000000) == 0xC0000000)
					spriteTransform = Sprite.TRANS_ROT180;
				else if ((transform & 0x80000000) != 0)
					spriteTransform = Sprite.TRANS_MIRROR;
				else
					spriteTransform = Sprite.TRANS_MIRROR_ROT180;
				this.graphics.drawRegion(image, srcX, srcY, regionWidth,
						regionHeight, spriteTransform, x, y, Graphics.TOP | Graphics.LEFT);
			} else {
				this.graphics.drawImage(image, x - srcX, y
						- srcY, Graphics.TOP | Graphics.LEFT);
			}
		}
		restoreClip();
		return true;
	}

	/**
	 * The outline is drawn before visibility is tested, so false only means no dirty area was
	 * recorded. A null rect outlines the clipped canvas without the offset.
	 */
	public final boolean drawRectOutline(Rect rect, int color) {
		if (rect != null)
			this.tempRect
					.set(rect.x + this.offsetX, rect.y + this.offsetY,
							rect.width, rect.height);
		else {
			this.tempRect.set(0, 0, this.width, this.height);
			this.tempRect.intersect(this.viewClip);
			this.tempRect.height -= 1;
		}
		int oldColor = this.graphics.getColor();
		this.graphics.setColor(color);
		// drawRect covers width + 1 by height + 1 pixels, so passing one less keeps the outline
		// inside tempRect; width 20 spans columns x to x + 19.
		this.graphics.drawRect(this.tempRect.x, this.tempRect.y, this.tempRect.width - 1,
				this.tempRect.height - 1);
		this.graphics.setColor(oldColor);
		if (!this.tempRect.intersect(this.viewClip))
			return false;
		addDirty(this.tempRect);
		return true;
	}

	public final boolean fillRect(Rect rect, int color) {
		if (rect == null) {
			// A null rect means the whole canvas, with no offset applied.
			this.tempRect.set(0, 0, this.width, this.height);
		} else {
			this.tempRect.set(rect.x + this.offsetX, rect.y
					+ this.offsetY, rect.width, rect.height);
		}
		if (!this.tempRect.intersect(this.viewClip)) {
			return false;
		}
		addDirty(this.tempRect);
		int oldColor = this.graphics.getColor();
		this.graphics.setColor(color);
		this.graphics.fillRect(this.tempRect.x, this.tempRect.y, this.tempRect.width,
				this.tempRect.height);

		this.graphics.setColor(oldColor);
		return true;
	}

	public final boolean drawLine(int x1, int y1, int x2,
			int y2, int color) {
		x1 += this.offsetX;
		y1 += this.offsetY;
		x2 += this.offsetX;
		y2 += this.offsetY;
		int oldColor = this.graphics.getColor();
		this.graphics.setColor(color);
		this.graphics.drawLine(x1, y1, x2, y2);
		this.graphics.setColor(oldColor);
		// Marks the line's bounding box: from (5, 2) to (1, 7) it is x 1, y 2, width 5, height 6.
		markDirty(Math.min(x1, x2), Math.min(y1, y2),
				Math.abs(x2 - x1) + 1, Math.abs(y2
						- y1) + 1);
		return true;
	}

	public final boolean drawPoint(int x, int y, int color) {
		x += this.offsetX;
		y += this.offsetY;
		int oldColor = this.graphics.getColor();
		this.graphics.setColor(color);
		this.graphics.drawLine(x, y, x, y);

		this.graphics.setColor(oldColor);
		markDirty(x, y, 1, 1);
		return true;
	}

	public final void resetDirty() {
		// A zero width marks the dirty region empty, so addDirty copies the next rectangle instead
		// of uniting it with old bounds.
		this.dirtyRegion.width = 0;
	}

	private void markDirty(int x, int y, int w,
			int h) {
		this.tempRect.set(x, y, w, h);
		if (this.tempRect.intersect(this.viewClip))
			addDirty(this.tempRect);
	}

	private void addDirty(Rect rect) {
		if (this.dirtyRegion.width != 0)
			this.dirtyRegion.union(rect);
		else
			this.dirtyRegion.copyFrom(rect);
	}

	/**
	 * Unlike resetClip, uses the rectangle as given, neither cut to the canvas nor offset.
	 */
	public final void setClip(Rect rect) {
		this.viewClip.copyFrom(rect);
		this.graphics.setClip(this.viewClip.x, this.viewClip.y, this.viewClip.width,
				this.viewClip.height);
	}

	public final void saveClip() {
		this.clipStack[(this.clipDepth++)].copyFrom(this.viewClip);
	}

	public final void restoreClip() {
		this.viewClip.copyFrom(this.clipStack[(--this.clipDepth)]);

		this.graphics.setClip(this.viewClip.x, this.viewClip.y, this.viewClip.width,
				this.viewClip.height);
	}

	public final void copyClipTo(Rect rect) {
		rect.copyFrom(this.viewClip);
	}

	/**
	 * Applies the offset and then goes through clipIntersect, so the clip is left set as that
	 * method sets it, not just tested.
	 */
	public final boolean intersects(Rect rect) {
		this.tempRect.set(rect.x + this.offsetX, rect.y + this.offsetY,
				rect.width, rect.height);
		return clipIntersect(this.tempRect);
	}

	public final void setClipBounds(int x, int y, int w,
			int h) {
		this.tempRect.set(x, y, w, h);
		resetClip(this.tempRect);
	}

	public final void resetClip(Rect rect) {
		// Clip coordinates are absolute, with no offset; null means the whole canvas.
		this.viewClip.set(0, 0, this.width, this.height);
		if (rect != null) {
			this.viewClip.intersect(rect);
		}
		this.graphics.setClip(this.viewClip.x, this.viewClip.y, this.viewClip.width,
				this.viewClip.height);
	}

	/**
	 * Returns the intersect result on the active clip, then pushes the active clip to Graphics so
	 * later drawing is limited by it.
	 */
	public final boolean clipIntersect(Rect rect) {
		boolean visible = this.viewClip.intersect(rect);
		this.graphics.setClip(this.viewClip.x, this.viewClip.y, this.viewClip.width,
				this.viewClip.height);
		return visible;
	}

	/**
	 * Adds to the offset, so nested calls accumulate and each must be undone by the opposite call.
	 */
	public final void translate(int dx, int dy) {
		this.offsetX += dx;
		this.offsetY += dy;
	}

	public final void setOrigin(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
	}
}
