package unnamed;

/**
 * A mutable rectangle. A width or height of 0 or less is empty.
 */
public final class Rect {
	public int x;

	public int y;

	public int width;

	public int height;

	public final void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final void set(Rect rect) {
		set(rect.x, rect.y, rect.width, rect.height);
	}

	public final void copyFrom(Rect rect) {
		set(rect.x, rect.y, rect.width, rect.height);
	}

	public final void reset() {
		set(0, 0, 0, 0);
	}

	/**
	 * Narrows this rectangle to its overlap with rect. Returns false when nothing is left.
	 */
	public final boolean intersect(Rect rect) {
		int right = Math.min(x + width, rect.x + rect.width);
		int bottom = Math.min(y + height, rect.y + rect.height);
		x = Math.max(x, rect.x);
		y = Math.max(y, rect.y);
		width = right - x;
		height = bottom - y;
		return width > 0 && height > 0;
	}

	/**
	 * Grows this rectangle to the smallest one that holds both.
	 */
	public final void union(Rect rect) {
		int right = Math.max(x + width, rect.x + rect.width);
		int bottom = Math.max(y + height, rect.y + rect.height);
		x = Math.min(x, rect.x);
		y = Math.min(y, rect.y);
		width = right - x;
		height = bottom - y;
	}
}
