/*
 * Base node of the widget tree: a box (bounds) placed in its parent's content coordinates, and an
 * inner content area (innerBounds) offset from the box by padding and an optional one pixel
 * outline. readFrom loads a fixed binary record and hands the rest of the stream to readState.
 * setSize and setContentSize derive one rectangle from the other, then call updateLayout, which
 * places the box from its anchor, alignment and offset settings and asks the parent to restack.
 * activate and deactivate run the subclass hooks and then set the active flag that painting
 * checks.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class Widget {
	/**
	 * Container this widget is linked into; null for a root.
	 */
	public LayoutContainer parent;
	
	/**
	 * -1 for plain widgets; LayoutContainer sets 0.
	 */
	public int kind;
	
	public int lastIndex;
	
	public Rect bounds;
	
	public Rect innerBounds;
	
	public GameCanvas host;
	
	public boolean enabled;
	
	public boolean visible;
	
	public boolean active;
	
	public int paddingX;
	
	public int paddingY;
	
	/**
	 * Bit 1 fills the box. Bit 2 outlines it and reserves one pixel on each side of the content
	 * area.
	 */
	public int flags;
	
	public int fillColor;
	
	public int outlineColor;
	
	public int id;
	
	/**
	 * 0 leaves x untouched by updateLayout. 1 places it from offsetX alone, 2 and 3 from the
	 * parent's centre or right edge, and 4 to 6 from the previous sibling's left edge, centre or
	 * right edge. anchorTop works the same vertically.
	 */
	public int anchorLeft;
	
	public int anchorTop;
	
	/**
	 * 0 derives the alignment from the anchor; 1 aligns the left edge, 2 the centre and 3 the
	 * right edge. alignY works the same vertically.
	 */
	public int alignX;
	
	public int alignY;
	
	public int offsetX;
	
	public int offsetY;
	
	public Widget prevSibling;
	
	public Widget nextSibling;
	
	public int extraValue;
	
	public Widget(GameCanvas host) {
		bounds = new Rect();
		innerBounds = new Rect();
		this.host = host;
		kind = -1;
		lastIndex = -1;
		visible = true;
		enabled = true;
		innerBounds.reset();
		bounds.reset();
	}
	
	public final void readFrom(DataInputStream dis) throws IOException {
		// The order of these reads defines the record layout, and readState continues from where
		// it ends.
		id = dis.readInt();
		bounds.x = dis.readShort();
		bounds.y = dis.readShort();
		bounds.width = dis.readShort();
		bounds.height = dis.readShort();
		// Inner x and y are not read; setSize and setContentSize compute them.
		innerBounds.width = dis.readShort();
		innerBounds.height = dis.readShort();
		paddingX = dis.readShort();
		paddingY = dis.readShort();
		flags = dis.readInt();
		fillColor = dis.readInt();
		outlineColor = dis.readInt();
		extraValue = dis.readInt();
		enabled = dis.readBoolean();
		anchorLeft = dis.readShort();
		anchorTop = dis.readShort();
		alignX = dis.readShort();
		alignY = dis.readShort();
		offsetX = dis.readShort();
		offsetY = dis.readShort();
		visible = dis.readBoolean();
		readState(dis);
	}
	
	/**
	 * Bit 1 fills the box with fillColor and bit 2 outlines it with outlineColor.
	 */
	public void paint(ClipPainter painter) {
		if ((flags & 1) != 0) {
			painter.fillRect(bounds, fillColor);
		}
		if ((flags & 2) != 0) {
			painter.drawRectOutline(bounds, outlineColor);
		}
	}
	
	public final void activate() throws IOException {
		// onActivate runs while active is still false, and an exception from it leaves the flag
		// unchanged.
		onActivate();
		active = true;
	}
	
	public final void deactivate() throws IOException {
		onDeactivate();
		active = false;
	}
	
	public void setSize(int width, int height) {
		bounds.width = width;
		bounds.height = height;
		// flag 2 draws a one pixel outline around the content
		if ((flags & 2) != 0) {
			innerBounds.x = 1 + paddingX;
			innerBounds.y = 1 + paddingY;
			// Example with the outline, padding 3 and 2 and a 100x40 box: content at (4,3) sized
			// 92x34.
			innerBounds.width = bounds.width - (paddingX << 1) - 2;
			innerBounds.height = bounds.height - (paddingY << 1) - 2;
		} else {
			innerBounds.x = paddingX;
			innerBounds.y = paddingY;
			innerBounds.width = bounds.width - (paddingX << 1);
			innerBounds.height = bounds.height - (paddingY << 1);
		}
		updateLayout();
	}
	
	public void setContentSize(int width, int height) {
		innerBounds.width = width;
		innerBounds.height = height;
		// Inverse of setSize: content 92x34 with the outline and padding 3 and 2 gives a 100x40
		// box.
		if ((flags & 2) != 0) {
			innerBounds.x = 1 + paddingX;
			innerBounds.y = 1 + paddingY;
			bounds.width = innerBounds.width + (paddingX << 1) + 2;
			bounds.height = innerBounds.height + (paddingY << 1) + 2;
		} else {
			innerBounds.x = paddingX;
			innerBounds.y = paddingY;
			bounds.width = innerBounds.width + (paddingX << 1);
			bounds.height = innerBounds.height + (paddingY << 1);
		}
		updateLayout();
	}
	
	public final void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
		updateLayout();
	}
	
	public final void setAnchor(int left, int top) {
		anchorLeft = left;
		anchorTop = top;
		updateLayout();
	}
	
	public final int getAbsoluteX() {
		// Adds each ancestor's box position and content offset, up to and including the root,
		// giving the position in the space the root's bounds are in.
		int x = bounds.x;
		for (Widget parent = this.parent; parent != null; parent = parent.parent) {
			x += parent.bounds.x + parent.innerBounds.x;
		}
		return x;
	}
	
	public final int getAbsoluteY() {
		int y = bounds.y;
		for (Widget parent = this.parent; parent != null; parent = parent.parent) {
			y += parent.bounds.y + parent.innerBounds.y;
		}
		return y;
	}
	
	public final void updateLayout() {
		// Example: anchorLeft 2 with alignX 0, width 40, offsetX 5 and parent inner width 200
		// gives x = -20 + 5 + 100 = 85. With alignX 0, anchors 3 and 4 subtract the full width, so
		// the box ends at the reference edge.
		int alignOffset;
		if (anchorLeft != 0) {
			alignOffset = 0;
			switch (alignX) {
			case 0:
				switch (anchorLeft) {
				case 2:
				case 5:
					alignOffset = bounds.width >> 1;
					break;
				case 3:
				case 4:
					alignOffset = bounds.width;
				}
				break;
			case 1:
				alignOffset = 0;
				break;
			case 2:
				alignOffset = bounds.width >> 1;
				break;
			case 3:
				alignOffset = bounds.width;
			}
			// Anchor 1 adds nothing further, so x is offsetX minus the alignment.
			bounds.x = -alignOffset + offsetX;
			// 2/3: centre/right of the parent, 4-6: relative to the previous sibling
			switch (anchorLeft) {
			case 2:
				if (parent != null) {
					bounds.x += parent.getInnerWidth() >> 1;
				} else {
					bounds.x += host.getScreenWidth() >> 1;
				}
				break;
			case 3:
				if (parent != null) {
					bounds.x += parent.getInnerWidth();
				} else {
					bounds.x += host.getScreenWidth();
				}
				break;
			case 4:
				if (prevSibling != null) {
					bounds.x += prevSibling.getX();
				}
				break;
			case 5:
				if (prevSibling != null) {
					bounds.x += prevSibling.getX() + (prevSibling.getWidth() >> 1);
				}
				break;
			case 6:
				if (prevSibling != null) {
					bounds.x += prevSibling.getX() + prevSibling.getWidth();
				}
			}
		}
		if (anchorTop != 0) {
			alignOffset = 0;
			switch (alignY) {
			case 0:
				switch (anchorTop) {
				case 2:
				case 5:
					alignOffset = bounds.height >> 1;
					break;
				case 3:
				case 4:
					alignOffset = bounds.height;
				}
				break;
			case 1:
				alignOffset = 0;
				break;
			case 2:
				alignOffset = bounds.height >> 1;
				break;
			case 3:
				alignOffset = bounds.height;
			}
			bounds.y = -alignOffset + offsetY;
			switch (anchorTop) {
			case 2:
				if (parent != null) {
					bounds.y += parent.getInnerHeight() >> 1;
				} else {
					bounds.y += host.getScreenHeight() >> 1;
				}
				break;
			case 3:
				if (parent != null) {
					bounds.y += parent.getInnerHeight();
				} else {
					bounds.y += host.getScreenHeight();
				}
				break;
			case 4:
				if (prevSibling != null) {
					bounds.y += prevSibling.getY();
				}
				break;
			case 5:
				if (prevSibling != null) {
					bounds.y += prevSibling.getY() + (prevSibling.getHeight() >> 1);
				}
				break;
			case 6:
				if (prevSibling != null) {
					bounds.y += prevSibling.getY() + prevSibling.getHeight();
				}
			}
		}
		if (parent != null) {
			// In stacking modes the parent then overwrites the stacked coordinate.
			parent.arrangeChildren();
		}
	}
	
	public void requestLayout() {
		// A root widget is cast to LayoutContainer, so a root must be one.
		if (parent != null) {
			// Repaints this widget's box within the parent's content area.
			parent.reportChildBounds(this);
		} else {
			((LayoutContainer) this).requestLayout();
		}
	}
	
	public void readState(DataInputStream dis) throws IOException {}
	
	public void onActivate() throws IOException {}
	
	public void onDeactivate() throws IOException {}
	
	public final int getX() {
		return bounds.x;
	}
	
	public final int getY() {
		return bounds.y;
	}
	
	public final int getWidth() {
		return bounds.width;
	}
	
	public final int getHeight() {
		return bounds.height;
	}
	
	public final int getInnerX() {
		return innerBounds.x;
	}
	
	public final int getInnerY() {
		return innerBounds.y;
	}
	
	public final int getInnerWidth() {
		return innerBounds.width;
	}
	
	public final int getInnerHeight() {
		return innerBounds.height;
	}
	
	public final void translate(int dx, int dy) {
		// Moves the box without re-anchoring; pack uses this to shift children.
		bounds.x += dx;
		bounds.y += dy;
	}
	
	public final void setPosition(int x, int y) {
		bounds.x = x;
		bounds.y = y;
	}
	
	public final int getOriginX() {
		return bounds.x;
	}
	
	public final int getOriginY() {
		return bounds.y;
	}
}
