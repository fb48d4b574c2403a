/*
 * Keeps child widgets in a doubly linked list, stacks them or leaves their coordinates alone, and
 * paints them clipped to their boxes inside this container's content area. Size changes run each
 * child's updateLayout and then arrangeChildren, so stacked positions override anchored ones.
 * Repaint requests climb the parent chain to the root container, build up an offset in the private
 * regionRect scratch, and reach the host only when the root's dirty flag is set. readState builds
 * the tree from a stream, and onActivate sizes the container, activates visible children and can
 * then shrink it to fit them with pack.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class LayoutContainer extends Widget {
	/**
	 * Head of the child list. paintChildren walks from lastChild back to here, so the first child
	 * is drawn last and ends up on top.
	 */
	public Widget firstChild;
	
	public Widget lastChild;
	
	/**
	 * 1 stacks children top to bottom and 2 left to right; any other value leaves child positions
	 * as they are.
	 */
	public int layoutMode;
	
	/**
	 * Kept in step by addFirst, addLast, removeChild and removeAll; paint skips paintChildren when
	 * this is zero.
	 */
	public int childCount;
	
	public Rect layoutBounds;
	
	public Rect scratchBounds;
	
	/**
	 * Scratch rectangle, overwritten for every child in paintChildren.
	 */
	public Rect clipBounds;
	
	/**
	 * Gates the repaint requests sent to the host. notifyChanged, notifyShown and
	 * reportAncestorBounds test it on the root container, not on this one.
	 */
	public boolean dirty;
	
	/**
	 * Gap in pixels added after each child when stacking.
	 */
	public int spacing;
	
	/**
	 * When set, onActivate ends with pack.
	 */
	public boolean autoSize;
	
	/**
	 * Holds the result of the ancestor walks. It is overwritten on every call and read by the host
	 * call that follows at once.
	 */
	private Rect regionRect;
	
	public LayoutContainer(GameCanvas host, int layoutMode) {
		super(host);
		{
			layoutBounds = new Rect();
			scratchBounds = new Rect();
			clipBounds = new Rect();
			regionRect = new Rect();
		}
		this.layoutMode = layoutMode;
		// Kind 0 marks a container; findChildById casts children of this kind to LayoutContainer.
		kind = 0;
	}
	
	public void close() throws IOException {
		// Deactivates this container and, through onDeactivate, its children before unlinking the
		// whole subtree.
		deactivate();
		removeAll();
	}
	
	public final void setSize(int width, int height) {
		// The base call recomputes innerBounds and this widget's own anchored position. Children
		// are then re-anchored against the new inner size and restacked.
		super.setSize(width, height);
		Widget child = firstChild;
		while (child != null) {
			child.updateLayout();
			child = child.nextSibling;
		}
		arrangeChildren();
		if (dirty) {
			super.host.repaintContainer(this);
		}
	}
	
	public final void setContentSize(int width, int height) {
		super.setContentSize(width, height);
		Widget child = firstChild;
		while (child != null) {
			child.updateLayout();
			child = child.nextSibling;
		}
		arrangeChildren();
		if (dirty) {
			super.host.repaintContainer(this);
		}
	}
	
	public int getRowHeight(int y) throws IOException {
		return 100;
	}
	
	public boolean onKeyDown(int keyCode, int keyMask) throws IOException {
		return false;
	}
	
	public boolean onKeyUp(int keyCode, int keyMask) throws IOException {
		return false;
	}
	
	public void onIndex(int index) throws IOException {}
	
	public void paint(ClipPainter painter) {
		super.paint(painter);
		// The box fill and outline are drawn in the parent's coordinates. These two translations
		// then move the origin to this content area, where child bounds are expressed, and the
		// reverse translations restore the painter for the caller.
		painter.translate(bounds.x, bounds.y);
		painter.translate(innerBounds.x, innerBounds.y);
		if (childCount > 0) {
			paintChildren(painter);
		}
		painter.translate(-innerBounds.x, -innerBounds.y);
		painter.translate(-bounds.x, -bounds.y);
	}
	
	public boolean onCommand(int id, int trigger) throws IOException {
		return false;
	}
	
	public boolean onFocusMove(int direction) throws IOException {
		return false;
	}
	
	public final void addFirst(Widget child) {
		if (child == null) {
			return;
		}
		// Links the child ahead of the current head; when the list was empty it also becomes
		// lastChild.
		child.nextSibling = firstChild;
		child.prevSibling = null;
		if (firstChild != null) {
			firstChild.prevSibling = child;
		}
		firstChild = child;
		if (lastChild == null) {
			lastChild = child;
		}
		child.parent = this;
		childCount++;
		// Restacks at once, so in modes 1 and 2 the new child pushes every other child down or
		// right.
		arrangeChildren();
	}
	
	public final void addLast(Widget child) {
		if (child == null) {
			return;
		}
		child.prevSibling = lastChild;
		child.nextSibling = null;
		if (lastChild != null) {
			lastChild.nextSibling = child;
		}
		lastChild = child;
		if (firstChild == null) {
			firstChild = child;
		}
		child.parent = this;
		childCount++;
		arrangeChildren();
	}
	
	/**
	 * Unlinks the child and clears its parent, but does not restack the remaining children.
	 */
	public final void removeChild(Widget child) {
		if (child == null) {
			return;
		}
		if (firstChild == child) {
			firstChild = child.nextSibling;
			if (firstChild != null) {
				firstChild.prevSibling = null;
			}
		} else if (child.prevSibling != null) {
			child.prevSibling.nextSibling = child.nextSibling;
		} else {
			// A child that is not the head and has no previous sibling is not in this list, so
			// nothing changes.
			return;
		}
		if (lastChild == child) {
			lastChild = child.prevSibling;
			if (lastChild != null) {
				lastChild.nextSibling = null;
			}
		} else if (child.nextSibling != null) {
			child.nextSibling.prevSibling = child.prevSibling;
		} else {
			return;
		}
		child.parent = null;
		childCount--;
	}
	
	public final void removeAll() {
		// Detaches each child and, for nested containers, their whole subtree. No child is
		// deactivated here.
		while (firstChild != null) {
			Widget child = firstChild;
			firstChild = child.nextSibling;
			child.parent = null;
			child.prevSibling = null;
			child.nextSibling = null;
			if (child instanceof LayoutContainer) {
				((LayoutContainer) child).removeAll();
			}
		}
		lastChild = null;
		childCount = 0;
	}
	
	/**
	 * Each child keeps its other coordinate, so in mode 1 x still comes from its anchors. Example
	 * in mode 1 with spacing 2 and heights 10 and 20: y becomes 0 and then 12.
	 */
	public final void arrangeChildren() {
		// 1 stacks children vertically, 2 horizontally
		switch (layoutMode) {
		case 1: {
			int y = 0;
			Widget child = firstChild;
			while (child != null) {
				child.setPosition(child.getX(), y);
				y += child.getHeight() + spacing;
				child = child.nextSibling;
			}
			break;
		}
		case 2: {
			int x = 0;
			Widget child = firstChild;
			while (child != null) {
				child.setPosition(x, child.getY());
				x += child.getWidth() + spacing;
				child = child.nextSibling;
			}
			break;
		}
		}
	}

	/**
	 * Shifts children so the smallest x and y become 0, then sets the content size to the furthest
	 * right and bottom edges. Example: children at (10,4) and (30,20), both 20x10, move to (0,0)
	 * and (20,16), giving content 40x26. With no children the minimum stays 5000, nothing moves
	 * and the content size becomes 0x0.
	 */
	public final void pack() {
		int x = 5000;
		int y = 5000;
		Widget child;
		for (child = firstChild; child != null; child = child.nextSibling) {
			x = Math.min(x, child.getX());
			y = Math.min(y, child.getY());
		}
		if (x != 0 || y != 0) {
			for (child = firstChild; child != null; child = child.nextSibling) {
				child.translate(-x, -y);
			}
		}
		x = y = 0;
		for (child = firstChild; child != null; child = child.nextSibling) {
			x = Math.max(x, child.getX() + child.getWidth());
			y = Math.max(y, child.getY() + child.getHeight());
		}
		setContentSize(x, y);
		updateLayout();
		// dirty is tested on this container here, while notifyShown tests it on the root.
		if (dirty) {
			super.host.repaintContainer(this);
		} else {
			notifyShown(null);
		}
	}
	
	/**
	 * A match among the direct children wins over deeper ones. Below that level the search goes
	 * depth first in list order.
	 */
	public final Widget findChildById(int id) {
		Widget child = firstChild;
		while (child != null) {
			if (id == child.id) {
				return child;
			}
			child = child.nextSibling;
		}
		child = firstChild;
		while (child != null) {
			if (child.kind == 0) {
				Widget found = ((LayoutContainer) child).findChildById(id);
				if (found != null) {
					return found;
				}
			}
			child = child.nextSibling;
		}
		return null;
	}
	
	/**
	 * Converts a rectangle from this container's content coordinates to its parent's by adding
	 * this box position; inner padding is not added. unoffsetBounds does the reverse.
	 */
	public final void offsetBounds(Rect dst, Rect src) {
		dst.x = src.x + getX();
		dst.y = src.y + getY();
		dst.width = src.width;
		dst.height = src.height;
	}

	public final void unoffsetBounds(Rect dst, Rect src) {
		dst.x = src.x - getX();
		dst.y = src.y - getY();
		dst.width = src.width;
		dst.height = src.height;
	}
	
	public final void requestLayout() {
		notifyChanged(null);
	}
	
	/**
	 * Starts from rect, or from this box at the origin when rect is null, adds the position of
	 * each widget below the root, and returns the root. The root's own position is not added.
	 * Example: rect at (5,5) in a container at (10,20) whose parent is the root gives (15,25).
	 */
	private LayoutContainer findTopAncestor(Rect rect) {
		LayoutContainer top = this;
		if (rect != null) {
			regionRect.copyFrom(rect);
		} else {
			regionRect.set(0, 0, bounds.width, bounds.height);
		}
		while (top.parent != null) {
			regionRect.x += top.getX();
			regionRect.y += top.getY();
			top = top.parent;
		}
		return top;
	}

	public final void notifyChanged(Rect rect) {
		LayoutContainer root = findTopAncestor(rect);
		if (root.dirty) {
			super.host.repaintRegion(root, regionRect);
		}
	}

	public final void notifyShown(Rect rect) {
		LayoutContainer root = findTopAncestor(rect);
		if (root.dirty) {
			super.host.showRegion(root, regionRect);
		}
	}
	
	/**
	 * Like findTopAncestor, but rect is taken in content coordinates, so this inner offset and, at
	 * each level, the parent's inner offset are added too. Example: rect at (5,5) in a container
	 * with inner offset (1,1) at (10,20), inside a root with inner offset (2,2), gives (18,28). A
	 * null rect stands for this whole inner area.
	 */
	private LayoutContainer findAncestorWithOffset(Rect rect) {
		LayoutContainer top = this;
		if (rect != null) {
			regionRect.copyFrom(rect);
			regionRect.x += top.getInnerX();
			regionRect.y += top.getInnerY();
		} else {
			regionRect.set(innerBounds.x, innerBounds.y, innerBounds.width, innerBounds.height);
		}
		while (top.parent != null) {
			regionRect.x += top.getX() + top.parent.getInnerX();
			regionRect.y += top.getY() + top.parent.getInnerY();
			top = top.parent;
		}
		return top;
	}
	
	public final void reportAncestorBounds(Rect rect) {
		LayoutContainer base = findAncestorWithOffset(rect);
		if (base.dirty) {
			super.host.repaintRegion(base, regionRect);
		}
	}

	public final void reportChildBounds(Widget child) {
		// Child bounds are in this container's content coordinates, which is what
		// findAncestorWithOffset expects.
		reportAncestorBounds(child.bounds);
	}
	
	public final void readLayout(DataInputStream dis) throws IOException {
		layoutMode = dis.readShort();
		spacing = dis.readShort();
		autoSize = dis.readBoolean();
	}
	
	public void readState(DataInputStream dis) throws IOException {
		readLayout(dis);
		// children follow as type ids, terminated by -1
		for (short type = dis.readShort(); type != -1; type = dis.readShort()) {
			// The type id chooses the widget class. readFrom then reads the shared fields and the
			// subclass's own state, recursing for nested containers.
			Widget child = super.host.createWidget(type);
			child.readFrom(dis);
			addLast(child);
		}
	}
	
	public void onActivate() throws IOException {
		// A positive inner size is kept as given. Otherwise the box size is used, and a
		// non-positive dimension is taken relative to the parent's inner size or, failing that,
		// the screen. Example: width -10 in a parent 240 wide inside becomes 230.
		if (innerBounds.width > 0 && innerBounds.height > 0 ) {
			setContentSize(innerBounds.width, innerBounds.height);
		} else {
			int width = bounds.width;
			int height = bounds.height;
			if (bounds.width <= 0) {
				if (parent != null && parent.getInnerWidth() > 0) {
					width += parent.getInnerWidth();
				} else {
					width += super.host.getScreenWidth();
				}
			}
			if (bounds.height <= 0) {
				if (parent != null && parent.getInnerHeight() > 0) {
					height += parent.getInnerHeight();
				} else {
					height += super.host.getScreenHeight();
				}
			}
			setSize(width, height);
		}
		Widget child = firstChild;
		while (child != null) {
			// Hidden children are neither activated nor re-anchored here.
			if (child.visible) {
				child.activate();
				child.updateLayout();
			}
			child = child.nextSibling;
		}
		// pack runs after the children are activated and anchored, so it sees their sizes after
		// activation.
		if (autoSize) {
			pack();
		}
	}
	
	public void onDeactivate() throws IOException {
		Widget child = firstChild;
		while (child != null) {
			child.deactivate();
			child = child.nextSibling;
		}
	}
	
	public final void paintChildren(ClipPainter painter) {
		// Reads the painter's translation, which paint has set to this content origin, so each
		// clip box lines up with the child's bounds.
		final int originX = painter.offsetX;
		final int originY = painter.offsetY;
		Widget child = lastChild;
		while (child != null) {
			// Disabled or inactive children are skipped entirely.
			if (child.enabled && child.active) {
				clipBounds.x = originX + child.getX();
				clipBounds.y = originY + child.getY();
				clipBounds.width = child.getWidth();
				clipBounds.height = child.getHeight();	
				// Saving before and restoring after each child stops one child's clip from
				// narrowing the next. When clipIntersect returns false, the child is not painted.
				painter.saveClip();
				if (painter.clipIntersect(clipBounds)) {
					child.paint(painter);
				}
				painter.restoreClip();
			}
			child = child.prevSibling;
		}
	}
}
