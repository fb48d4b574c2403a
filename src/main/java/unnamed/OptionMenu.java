/*
 * Shows a modal pop-up list of up to five text choices with an optional title and subtitle, drawn
 * as a 160 pixel wide box with a highlight bar behind the selected row. onActivate sizes the box
 * from the item count, picks fonts and widens the highlight to fit the longest item. The key
 * handlers move the selection with wrap-around. On release of fire or the left soft key they
 * report the choice to the owner container through onCommand, then ask the host to close the
 * dialog. Every key is consumed, so none reaches widgets behind the menu.
 */
package unnamed;

import java.io.IOException;

public final class OptionMenu extends LayoutContainer {
	private LayoutContainer m_owner;
	private String m_title;
	private String m_subtitle;
	private String[] m_items;
	private int[] m_values;
	private int m_itemCount;
	private int m_selectedIndex;
	/**
	 * Set when fire or the left soft key goes down here, so a release whose press this menu did
	 * not see does nothing.
	 */
	private boolean m_pendingSelect;
	private BitmapFont m_itemFont;
	private BitmapFont m_titleFont;
	/**
	 * Width of the highlight bar and of every row rectangle.
	 */
	private int m_highlightWidth;
	private Rect selectionRect;
	private Rect itemRect;

	public OptionMenu(GameCanvas host) {
		// Layout mode 0 leaves child positions as they are.
		super(host, 0);
		{
			selectionRect = new Rect();
			itemRect = new Rect();
		}
		lastIndex = 1003;
		m_items = new String[5];
		m_values = new int[5];
		m_items[0] = GameCanvas.getString(135);
		m_items[1] = GameCanvas.getString(136);
		m_items[2] = m_items[3] = null;
		// Two items by default; more can be added through addItemKey, up to index 4.
		m_itemCount = 2;
		m_selectedIndex = 0;
		m_pendingSelect = false;
	}

	public final void onActivate()  throws IOException {
		super.onActivate();
		// Rows are 17 pixels apart, each title line adds a row, and 24 pixels are added on top.
		// Example: three items and a title give 3*17 + 17 + 24 = 92.
		int height = m_itemCount * 17;
		if (m_title != null) {
			height += 17;
		}
		if (m_subtitle != null) {
			height += 17;
		}
		height += 24;
		setSize(160, height);
		GameScreen host = (GameScreen) super.host;
		m_itemFont = host.getFont(0, 6, 1);
		m_titleFont = host.getFont(0, 6, 1);
		// At least 96 pixels, or the widest item plus 4.
		m_highlightWidth = 96;
		for (int i = 0; i < m_itemCount; i++) {
			if (m_itemFont.measure(m_items[i]) + 4 > m_highlightWidth) {
				m_highlightWidth = m_itemFont.measure(m_items[i]) + 4;
			}
		}
        // Subtraction binds tighter than the shift, so this is the left edge that centres the bar:
        // inner width 160 and bar 96 give 32.
        int x = getInnerWidth() - m_highlightWidth >> 1;
        int y = computeItemY(m_selectedIndex);
        selectionRect.set(x, y, m_highlightWidth, 15);
	}

	public final void onDeactivate() throws IOException {
		super.onDeactivate();
	}

	public final boolean onKeyDown(int keyCode, int keyMask) throws IOException {
		switch (keyMask) {
		case GameCanvas.KEY_UP:
			// Moving up from the first item wraps to the last.
			m_selectedIndex--;
			if (m_selectedIndex < 0) {
				m_selectedIndex = m_itemCount - 1;
			}
			int x = getInnerWidth() - m_highlightWidth >> 1;
			int y = computeItemY(m_selectedIndex);
			// repaint the old and the new highlight area
			repaintSelection();
            selectionRect.set(x, y, m_highlightWidth, 15);
			repaintSelection();
			// Also marks the whole menu for repaint, through the container's requestLayout.
			requestLayout();
			return true;
		case GameCanvas.KEY_DOWN:
			m_selectedIndex++;
			if (m_selectedIndex >= m_itemCount) {
				m_selectedIndex = 0;
			}
			x = getInnerWidth() - m_highlightWidth >> 1;
			y = computeItemY(m_selectedIndex);
			repaintSelection();
            selectionRect.set(x, y, m_highlightWidth, 15);
			repaintSelection();
			requestLayout();
			return true;
		case GameCanvas.KEY_FIRE:
		case GameCanvas.KEY_SOFT_LEFT:
			// Only marks the press; the choice is sent on key up.
			m_pendingSelect = true;
			requestLayout();
			return true;
		default:
			// Other keys are swallowed too.
			return true;
		}
	}

	public final boolean onKeyUp(int keyCode, int keyMask) throws IOException {
		switch (keyMask) {
		case GameCanvas.KEY_FIRE:
		case GameCanvas.KEY_SOFT_LEFT:
			if (m_pendingSelect) {
				// Sends the row index as id and the value stored for that row by addItemKey; the
				// two default rows carry 0.
				m_owner.onCommand(m_selectedIndex, m_values[m_selectedIndex]);
                m_pendingSelect = false;
                dismiss();
			}
			break;
		case GameCanvas.KEY_SOFT_RIGHT:
			// Cancel is reported as id 5, outside the item indexes 0 to 4, with value 0.
			m_owner.onCommand(5, 0);
            dismiss();
			break;
		}
		return true;
	}

	public final void paint(ClipPainter painter) {
		super.paint(painter);
		// super.paint has already undone its translations, so the menu translates again by its box
		// and inner offset to draw text.
		int originX = getX() + getInnerX();
		int originY = getY() + getInnerY();
		painter.translate(originX, originY);
		int x;
		// The title row sits at y 12. Each later line is 17 below it, the same row spacing
		// computeItemY uses.
		int y = 12;
		if (m_title != null) {
			x = getInnerWidth() - m_itemFont.measure(m_title) >> 1;
			m_titleFont.drawText(painter, m_title, x, y);
		}
		if (m_subtitle != null) {
			y += 17;
			x = getInnerWidth() - m_itemFont.measure(m_subtitle) >> 1;
			m_titleFont.drawText(painter, m_subtitle, x, y);
		}
		// vertical offset that centres the text in a 15 pixel row
		x = 15 - m_itemFont.lineHeight + 1 >> 1;
		// Items start one row below the title row whether or not a title is shown, and one row
		// further down when a subtitle is present.
		y += 17;
		for (int numItem = 0; numItem < m_itemCount; numItem++) {
            int tmp_x = getInnerWidth() - m_highlightWidth >> 1;
            itemRect.set(tmp_x, y, m_highlightWidth, 15);
            if (m_selectedIndex == numItem) {
                painter.fillRect(itemRect, 0xFF547DB8);
            }
            String str = m_items[numItem];
            if (str != null) {
                tmp_x = getInnerWidth() - m_itemFont.measure(str) >> 1;
                m_itemFont.drawText(painter, str, tmp_x, y + x);
            }
            y += 17;
        }
        painter.translate(-originX, -originY);
        ((GameScreen) host).paintOverlay(painter, true, true);
	}

	public final void onIndex(int index) throws IOException {}
	
	private void dismiss() {
		host.closeDialog(this);
	}

	public final void setTitleKeys(final int titleKey, final int subtitleKey) {
        // A negative key means that line is left out.
        setTitles(titleKey > -1 ? GameCanvas.getString(titleKey) : null, subtitleKey > -1 ? GameCanvas.getString(subtitleKey) : null);
    }
	
	public final void setTitles(String title, String subtitle)
    {
        if (title != null) {
        	m_title = new String(title);
        } else {
        	m_title = null;
        }
        if (subtitle != null) {
        	m_subtitle = new String(subtitle);
        } else {
        	m_subtitle = null;
        }
    }

    public final void setOwner(LayoutContainer owner) {
        m_owner = owner;
        // Centres the menu in the owner's inner area, using the size as it stands at this call.
        setPosition(m_owner.getInnerWidth() - getWidth() >> 1, m_owner.getInnerHeight() - getHeight() >> 1);
    }
    
    public final void setSelectedIndex(int i) {
        m_selectedIndex = i;
        int x = getInnerWidth() - m_highlightWidth >> 1;
        // Uses a fixed 55 as the first row's top instead of computeItemY.
        int y = 55 + m_selectedIndex * 17;
        selectionRect.set(x, y, m_highlightWidth, 15);
    }
    
    private void repaintSelection() {
        // selectionRect is in content coordinates, which reportAncestorBounds converts up to the
        // root.
        reportAncestorBounds(selectionRect);
    }
    
    public final void addItemKey(int textKey, int itemIndex, int value) {
        setItem(GameCanvas.getString(textKey), itemIndex, value);
    }

    private void setItem(String text, int itemIndex, int value) {
        // itemIndex must be 0 to 4. The count grows to the highest index plus one, so a gap leaves
        // a null row that paint draws without text.
        m_items[itemIndex] = text;
        m_values[itemIndex] = value;
        m_itemCount = Math.max(m_itemCount, itemIndex + 1);
    }
    
    private int computeItemY(int itemIndex) {
        int y = 12;
        int num_lines = 1;
        if (m_subtitle != null) {
            num_lines++;
        }
        // Example with a subtitle: item 1 sits at 12 + 34 + 17 = 63.
        return y + 17 * num_lines + 17 * itemIndex;
    }
}
