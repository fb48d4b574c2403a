/*
 * Tests how widgets are placed and sized in layout containers. Anchors place a widget by its
 * parent or by the previous sibling, shifted by alignment and an offset. Stacking modes 1 and 2
 * set only the y or only the x of each child. Packing moves the children to the origin and fits
 * the container to them. Sizes come from padding, from a parent for zero or negative values, and
 * back from a content size. The helper adds each child to its parent before giving it a size.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WidgetRulesTest {
	private static Widget child(LayoutContainer parent, int width, int height) {
		Widget widget = new Widget(null);
		parent.addLast(widget);
		widget.setSize(width, height);
		return widget;
	}

	@Test
	public void anchorsPlaceByParentOrPreviousSiblingAndAlignment() {
		LayoutContainer parent = new LayoutContainer(null, 0);
		parent.setSize(200, 100);
		Widget first = child(parent, 40, 20);
		first.setAnchor(2, 3);
		// Centred across: 100 - 20; bottom edge by default alignment: 100 - 20.
		assertEquals(80, first.getX());
		assertEquals(80, first.getY());
		first.alignY = 1;
		first.setOffset(0, -30);
		// After the change only the offset moves it from the bottom edge: 100 - 30 = 70, so its
		// own height no longer counts.
		assertEquals(70, first.getY());
		Widget second = child(parent, 10, 10);
		second.setAnchor(6, 4);
		// Right after the previous sibling; anchor 4 ends where it starts.
		assertEquals(120, second.getX());
		assertEquals(60, second.getY());
		second.alignX = 2;
		second.setAnchor(3, 0);
		// With alignX 2 the widget is centred on the right edge: 200 - 10 / 2 = 195.
		assertEquals(195, second.getX());
	}

	@Test
	public void stackingModesOverwriteOnlyTheirAxis() {
		LayoutContainer column = new LayoutContainer(null, 1);
		column.spacing = 2;
		Widget top = child(column, 30, 10);
		top.setPosition(7, 50);
		Widget below = child(column, 20, 20);
		// Column mode stacks by y with the spacing, so the second child lands at 10 + 2 = 12,
		// while each x, like the 7, is kept.
		column.arrangeChildren();
		assertEquals(0, top.getY());
		assertEquals(7, top.getX());
		assertEquals(12, below.getY());
		LayoutContainer row = new LayoutContainer(null, 2);
		Widget left = child(row, 30, 10);
		Widget right = child(row, 20, 20);
		right.setPosition(0, 9);
		// Row mode sets only x: right starts where left's 30 ends, and its y of 9 is kept.
		row.arrangeChildren();
		assertEquals(30, right.getX());
		assertEquals(9, right.getY());
		assertEquals(0, left.getX());
	}

	@Test
	public void packMovesChildrenToTheOriginAndFitsTheContent() {
		LayoutContainer box = new LayoutContainer(null, 0);
		Widget a = child(box, 20, 10);
		a.setPosition(10, 5);
		Widget b = child(box, 10, 10);
		b.setPosition(30, 20);
		// The smallest corner, 10,5, is moved to the origin, so b goes to 20,15, and the box fits
		// the far edges 30 and 25.
		box.pack();
		assertEquals(0, a.getX());
		assertEquals(0, a.getY());
		assertEquals(20, b.getX());
		assertEquals(15, b.getY());
		assertEquals(30, box.getInnerWidth());
		assertEquals(25, box.getInnerHeight());
	}

	@Test
	public void sizesFollowPaddingOutlineAndTheParent() throws Exception {
		LayoutContainer parent = new LayoutContainer(null, 0);
		parent.setSize(240, 120);
		LayoutContainer inner = new LayoutContainer(null, 0);
		inner.flags = 2;
		inner.paddingX = 4;
		inner.paddingY = 2;
		parent.addLast(inner);
		// With flags 2, a width of -10 means the parent's 240 less 10, and a height of 0 means the
		// parent's full 120.
		inner.bounds.width = -10;
		inner.bounds.height = 0;
		inner.activate();
		assertEquals(230, inner.getWidth());
		assertEquals(120, inner.getHeight());
		inner.setSize(100, 50);
		// Each inner edge sits one pixel past the padding, 4 + 1 and 2 + 1, so the inner size is
		// 100 - 10 = 90 by 50 - 6 = 44.
		assertEquals(5, inner.getInnerX());
		assertEquals(3, inner.getInnerY());
		assertEquals(90, inner.getInnerWidth());
		assertEquals(44, inner.getInnerHeight());
		// Setting the content size adds those same margins back and gives 100 x 50.
		inner.setContentSize(90, 44);
		assertEquals(100, inner.getWidth());
		assertEquals(50, inner.getHeight());
	}
}
