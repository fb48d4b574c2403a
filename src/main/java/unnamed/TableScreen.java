package unnamed;

import java.io.IOException;

/**
 * A screen holding a TableView filled from the string table. UP and DOWN move the selected row,
 * LEFT and RIGHT scroll the columns and the right soft key closes the screen.
 */
public final class TableScreen extends LayoutContainer {
	public static final int ROWS = 16;
	public static final int COLUMNS = 3;
	/** String table entries: the header, then the first, second and third columns. */
	public static final int STR_HEADER = 10;
	public static final int STR_NAMES = 20;
	public static final int STR_NOTES = 30;
	public static final int STR_VALUES = 40;

	public TableView table;

	public TableScreen(GameCanvas host) {
		super(host, 0);
		flags = 1;
		fillColor = 0x000020;
		table = new TableView(host);
		addLast(table);
	}

	/**
	 * The table drops its data when deactivated, so it is filled at each activation.
	 */
	public final void onActivate() throws IOException {
		super.onActivate();
		table.setPosition(4, 4);
		table.setSize(getInnerWidth() - 8, getInnerHeight() - 8);
		int[] colors = {0x000040, 0x8080FF, 0, 0x8080FF, 0x000040, 0x8080FF, 0x4060C0, 0xFFFFFF,
				0x101060, 0x000000};
		for (int i = 0; i < colors.length; i++) {
			table.setColor(i, colors[i]);
		}
		table.addFlags(1 | 2);
		table.layout(COLUMNS, ROWS, 4, 2, true);
		BitmapFont font = ((GameScreen) host).getFont(0, 6, 1);
		for (int col = 0; col < COLUMNS; col++) {
			table.setCellFromId(table.getHeaderRow(), col, STR_HEADER + col);
		}
		table.setRowFont(table.getHeaderRow(), font);
		for (int row = 0; row < ROWS; row++) {
			table.setRowFont(row, font);
			table.setCellFromId(row, 0, STR_NAMES + row % 10);
			table.setCellFromId(row, 1, STR_NOTES + row % 3);
			table.setCellFromId(row, 2, STR_VALUES + row % 2);
		}
		table.refresh(false, false, true);
	}

	public final boolean onKeyDown(int keyCode, int keyMask) throws IOException {
		switch (keyMask) {
		case GameCanvas.KEY_UP:
			select(table.selectedRow - 1);
			break;
		case GameCanvas.KEY_DOWN:
			select(table.selectedRow + 1);
			break;
		case GameCanvas.KEY_LEFT:
			table.scrollBy(-1, 0);
			break;
		case GameCanvas.KEY_RIGHT:
			table.scrollBy(1, 0);
			break;
		}
		return true;
	}

	public final boolean onKeyUp(int keyCode, int keyMask) throws IOException {
		if (keyMask == GameCanvas.KEY_SOFT_RIGHT) {
			host.closeScreen(this);
			deactivate();
		}
		return true;
	}

	/**
	 * Selects the row and scrolls so that it stays in view. The last row shown may be cut off, so
	 * the window moves on once the selection reaches it; at the end, the table pulls it back.
	 */
	private void select(int row) {
		table.selectRow(row);
		if (table.selectedRow < table.firstRow) {
			table.scrollBy(0, table.selectedRow - table.firstRow);
		} else if (table.selectedRow >= table.lastRow) {
			table.scrollBy(0, table.selectedRow - table.lastRow + 1);
		}
		table.requestLayout();
	}
}
