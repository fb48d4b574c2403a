/*
 * Tests a table view both inside the running app and on its own. The first test taps keys: FIRE
 * opens a table screen over the main screen, DOWN moves the selection while the visible row window
 * follows, and the right soft key pops the table screen again. The other tests build a table
 * directly through a helper, which loads a font resource, lays out cells with a header row and
 * refreshes. They then check the column widths, the total size, the scroll bars, and how scrolling
 * and selection are held inside the table.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TableTest {
	@Test
	public void tableScreenFollowsTheSelectionAndClosesOnTheRightSoftKey() throws Exception {
		GameMidlet midlet = Host.startMain();
		GameCanvas canvas = midlet.screen;
		LayoutContainer main = Host.top(canvas);
		Host.tap(midlet, Host.FIRE);
		TableView table = ((TableScreen) Host.top(canvas)).table;
		// Bit 16 is one of the two bits in the 24 that the column test expects when both axes
		// overflow.
		assertTrue((table.flags2 & 16) != 0);
		int lastShown = table.lastRow;
		// The selection starts on row 0, so lastShown + 1 taps move it just past the last row
		// first shown.
		for (int i = 0; i <= lastShown; i++) {
			Host.tap(midlet, Host.DOWN);
		}
		// The last row shown may be cut off, so the selection stays above it.
		assertEquals(lastShown + 1, table.selectedRow);
		assertTrue(table.firstRow > 0);
		assertEquals(table.selectedRow + 1, table.lastRow);
		// ROWS more taps overshoot the end, and the selection and window stop on the last row.
		for (int i = 0; i < TableScreen.ROWS; i++) {
			Host.tap(midlet, Host.DOWN);
		}
		assertEquals(TableScreen.ROWS - 1, table.selectedRow);
		assertEquals(TableScreen.ROWS - 1, table.lastRow);
		Host.tap(midlet, Host.SOFT_RIGHT);
		assertEquals(1, canvas.screens.size());
		assertSame(main, Host.top(canvas));
	}

	/** 3 columns of 8 rows and a header in a 100 x 80 box; each row is 11 high. */
	private static TableView table(String header, String cell) throws Exception {
		BitmapFont font = new BitmapFont(null);
		font.load(GameCanvas.openResource(0, 1));
		TableView table = new TableView(null);
		new LayoutContainer(null, 0).addLast(table);
		table.setSize(100, 80);
		table.layout(3, 8, 4, 2, true);
		// Row index 8 is one past the eight data rows and takes the header text.
		for (int row = 0; row <= 8; row++) {
			table.setRowFont(row, font);
			for (int col = 0; col < 3; col++) {
				table.setCell(row, col, row == 8 ? header : cell);
			}
		}
		table.refresh(false, false, true);
		return table;
	}

	@Test
	public void columnsFitTheirWidestTextAndOverflowGetsBars() throws Exception {
		TableView table = table("Header", "ab");
		// Nine rows of 11 give the total height of 99.
		assertEquals(36, table.columnWidths[0]);
		assertEquals(120, table.totalWidth);
		assertEquals(99, table.totalHeight);
		// Both axes overflow, so each bar takes 9 pixels from the other axis.
		assertEquals(24, table.flags2);
		// Each bar takes 9 pixels: 100 - 9 = 91 across and 80 - 9 = 71 down, and the bars sit on
		// those edges.
		assertEquals(91, table.viewport.width);
		assertEquals(71, table.viewport.height);
		assertEquals(71, table.hScrollBar.y);
		assertEquals(91, table.vScrollBar.x);
	}

	@Test
	public void windowIsPulledBackAtTheEndAndFlaggedCellsAreCleared() throws Exception {
		TableView table = table("Name", "abcdefghij");
		table.setCellFlag(0, 0, (byte) 1, true);
		table.scrollBy(0, 100);
		// 60 pixels under the header hold the five rows 3 to 7, and no more.
		assertEquals(3, table.firstRow);
		assertEquals(7, table.lastRow);
		// The cell flagged with 1 is cleared by the refresh, while its neighbour keeps its text.
		assertNull(table.getCell(0, 0));
		assertEquals("abcdefghij", table.getCell(1, 0));
		table.scrollBy(100, 0);
		// Scrolling right by 100 stops at the last column, index 2.
		assertEquals(2, table.firstColumn);
		assertEquals(7, table.selectRow(7));
		// A row out of range, below or above, leaves the selection on 7 and returns it.
		assertEquals(7, table.selectRow(8));
		assertEquals(7, table.selectRow(-1));
	}
}
