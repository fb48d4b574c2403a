/*
 * Shows a grid of text cells with an optional header row, per-row bitmap fonts, a selectable row
 * and optional scroll bars. A caller runs layout to size the arrays, sets a font for every row and
 * fills the cells, then calls refresh. refresh measures column widths and content size, clips the
 * viewport to the widget's inner area, and through scrollBy and fitWindow works out the window of
 * visible columns and rows. paint draws only that window. Bits in flags2 switch behaviour, and
 * colors holds the palette that paint indexes.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class TableView extends Widget
{
    /**
     * Palette slots: 0 viewport fill, 1 viewport outline, 2 the row style layout gives each row, 3
     * scroll bar outline, 4 scroll bar fill, 5 thumb, 6 selection fill, 7 selection outline, 8
     * odd-row stripe, 9 odd-column stripe.
     */
    public int[] colors = new int[10];
    
    public Image upArrow;
    public Image downArrow;
    public Image leftArrow;
    public Image rightArrow;
    
    /**
     * Bits: 1 fills and outlines the selected row, 64 only outlines it, 2 stripes odd rows, 4
     * stripes odd columns, and 32 keeps scroll bars from being drawn or given room. refresh sets 8
     * and 16 when content is wider or taller than the inner area and never clears them;
     * removeFlags is the only shown way to clear them.
     */
    public int flags2;
    
    public int columns;
    public int rows;
    
    public int cellSpacing;
    public int cellPadding;
    
    public int totalWidth;
    public int totalHeight;
    
    /**
     * Inclusive window set by fitWindow; the last column or row may be only partly visible.
     */
    public int firstColumn;
    public int firstRow;
    public int lastColumn;
    public int lastRow;
    
    public int[] columnWidths;
    
    /**
     * Table area in widget coordinates from 0,0, cut by refresh to the inner size and, when both
     * bars show, by 9 pixels per bar.
     */
    public Rect viewport = new Rect();
    
    public Rect hScrollBar = new Rect();
    public Rect vScrollBar = new Rect();
    
    public int hThumbSize;
    public int hThumbPos;
    public int vThumbSize;
    public int vThumbPos;
    
    public int selectedRow;
    
    public boolean hasHeader;
    
    /**
     * These per-row arrays have pageRows + 1 entries with a header and pageRows without one, and
     * the header is the last index, rows. cellFlags covers only body rows.
     */
    private BitmapFont[] rowFonts;
    private int[] rowStyles;
    private String[][] cellText;
    private int[][] cellAlign;
    private byte[][] cellFlags;
    
    private Rect scratch = new Rect();
    
    public TableView(GameCanvas host)
    {
        super(host);
    }
    
    /**
     * Clears every cell to null text and alignment 0 and leaves every font null. setRowFont must
     * therefore be called for each row, header included, before refresh or paint reads lineHeight.
     */
    public final void layout(int cols, int pageRows, int spacing, int padding, boolean header) throws IOException
    {
        columns = cols;
        rows = pageRows;
        selectedRow = 0;
        
        cellSpacing = spacing;
        cellPadding = padding;
        hasHeader = header;
        
        int rowCount = pageRows + (header ? 1 : 0);
        
        rowFonts = new BitmapFont[rowCount];
        rowStyles = new int[rowCount];
        cellText = new String[rowCount][];
        cellAlign = new int[rowCount][];
        
        columnWidths = new int[cols];
        
        cellFlags = new byte[pageRows][cols];
        
        for (int row = 0; row < rowCount; row++)
          initRow(row, colors[2], cols);
    }
    
    public final void releaseData()
    {
        rowFonts = null;
        rowStyles = null;
        cellText = null;
        cellAlign = null;
        columnWidths = null;
        
        cellFlags = null;
    }
    
    public static boolean isFocusable()
    {
        return true;
    }
    
    public final void refresh(boolean wrapWidth, boolean wrapHeight, boolean useInitialScroll)
    {
        totalWidth = 0;
        totalHeight = 0;
        
        for (int col = 0; col < columns; col++)
          columnWidths[col] = 0;
        
        int rowOffset = 0;
        
        // Header text counts toward column widths like any row. The header's height becomes
        // rowOffset and is added to totalHeight after the body rows are summed.
        if (hasHeader)
        {
            BitmapFont font;
            
            font = getRowFont(rows);
            
            rowOffset = font.lineHeight + cellPadding;
            
            for (int col = 0; col < columns; col++)
            {
                String str;
                int strWidth;
                
                if ((str = cellText[rows][col]) != null)
                  if ((strWidth = font.measure(str)) > columnWidths[col])
                    columnWidths[col] = strWidth;
            }
        }
        
        for (int row = 0; row < rows; row++)
        {
            BitmapFont font = getRowFont(row);
            
            for (int col = 0; col < columns; col++)
            {
                String str;
                int strWidth;
                
                if ((str = cellText[row][col]) != null)
                  if ((strWidth = font.measure(str)) > columnWidths[col])
                    columnWidths[col] = strWidth;
            }
            
            totalHeight += font.lineHeight + cellPadding;
        }
        
        // Example: column widths 40 and 25 with spacing 4 give totalWidth 73.
        for (int col = 0; col < columns; col++)
          totalWidth += columnWidths[col] + cellSpacing;
        
        totalHeight += rowOffset;
        
        viewport.set(0, 0, totalWidth, totalHeight);
        
        if (totalWidth > getInnerWidth())
        {
            viewport.width = getInnerWidth();
            
            flags2 |= 8;
        }
        
        if (totalHeight > getInnerHeight())
        {
            viewport.height = getInnerHeight();
            
            flags2 |= 16;
        }
        
        // With both bars and bit 32 clear, each bar takes 9 pixels from the viewport along the
        // other axis, so it sits beside the viewport inside the inner area.
        if ((flags2 & 8) != 0 && (flags2 & 32) == 0 && (flags2 & 16) != 0)
          viewport.width -= 9;
        
        if ((flags2 & 16) != 0 && (flags2 & 32) == 0 && (flags2 & 8) != 0)
          viewport.height -= 9;
        
        if ((flags2 & 8) != 0)
        {
            // The channel leaves out the two 9-pixel arrow buttons, and the thumb gets the visible
            // share of it. Example: viewport.width 91 and totalWidth 182 give channel 73 and thumb 36.
            int channelSize = viewport.width - 18;
            
            hThumbSize = channelSize * viewport.width / totalWidth;
            
            hThumbPos = 0;
            
            hScrollBar.set(0, viewport.height, viewport.width, 9);
        }
        
        if ((flags2 & 16) != 0)
        {
            int channelSize = viewport.height - 18;
            
            vThumbSize = channelSize * viewport.height / totalHeight;
            
            vThumbPos = 0;
            
            vScrollBar.set(viewport.width, 0, 9, viewport.height);
        }
        
        // scratch adds back 9 pixels for each bar that is drawn. An axis that is not wrapped, or
        // that is too large, falls back to the inner size. Example: a 91 by 40 viewport with only
        // a horizontal bar and only wrapHeight set gives the inner width and a height of 49.
        if (wrapWidth || wrapHeight)
        {
            scratch.set(viewport);
            
            if ((flags2 & 8) != 0 && (flags2 & 32) == 0)
              scratch.height += 9;
            
            if ((flags2 & 16) != 0 && (flags2 & 32) == 0)
              scratch.width += 9;
            
            int maxWidth = getInnerWidth();
            int maxHeight = getInnerHeight();
            
            if (!wrapWidth || scratch.width > maxWidth)
              scratch.width = maxWidth;
            
            if (!wrapHeight || scratch.height > maxHeight)
              scratch.height = maxHeight;
            
            setContentSize(scratch.width, scratch.height);
        }
        
        // Without this reset the current window is kept and refitted against the new sizes.
        if (useInitialScroll)
        {
            firstColumn = 0;
            firstRow = 0;
            lastColumn = 0;
            lastRow = 0;
        }
        
        scrollBy(0, 0);
    }
    
    /**
     * The row index to pass to setCell, setCellAlign or setRowFont for the header, or -1 when
     * there is none.
     */
    public final int getHeaderRow()
    {
        if (hasHeader)
          return rows;
        else
          return -1;
    }
    
    public final void setColor(int colorIndex, int color)
    {
        colors[colorIndex] = color;
    }
    
    public final void addFlags(int bits)
    {
        flags2 |= bits;
    }
    
    public final void removeFlags(int bits)
    {
        flags2 &= ~bits;
    }
    
    private void fitWindow(int colOffset, int rowOffset)
    {
        int headerHeight;
        
        if (hasHeader)
          headerHeight = getRowFont(rows).lineHeight + cellPadding;
        else
          headerHeight = 0;
        
        firstColumn = Math.max(GameCanvas.clamp(colOffset, 0, columns - 1), 0);
        firstRow = Math.max(GameCanvas.clamp(rowOffset, 0, rows - 1), 0);
        
        // Each pass finds how far the window reaches. It then steps the first column back by one,
        // or else the first row, while the earlier one still fits alongside the rest, so scrolling
        // toward the end leaves no empty space. A column step restarts the loop before rows are
        // tried.
        do
        {
            lastColumn = findLastColumn(firstColumn, viewport.width);
            lastRow = findLastRow(firstRow, viewport.height - headerHeight);
            
            if (firstColumn > 0)
            {
                int totalWidth;
                
                totalWidth = 0;
                
                for (int col = 0; col <= lastColumn - firstColumn; col++)
                  totalWidth += columnWidths[firstColumn + col] + cellSpacing;
                
                // Example: viewport width 100 and spacing 4, with visible columns 30 and 40 (78
                // with spacing) and a previous column of 20, give 78 + 20 + 2 = 100, so the window
                // widens left.
                totalWidth += columnWidths[firstColumn - 1] + (cellSpacing >> 1);
                
                if (totalWidth <= viewport.width)
                {
                    firstColumn--;
                    continue;
                }
            }
            
            if (firstRow > 0)
            {
                int totalHeight;
                
                totalHeight = 0;
                
                for (int row = 0; row <= lastRow - firstRow; row++)
                  totalHeight += rowFonts[firstRow + row].lineHeight + cellPadding;
                
                // The previous row counts its full cellPadding, and the header height is taken out
                // of the room available.
                totalHeight += rowFonts[firstRow - 1].lineHeight + cellPadding;
                
                if (totalHeight <= viewport.height - headerHeight)
                {
                    firstRow--;
                }
                else
                  break;
            }
            else
              break;
        }
        while (true);
        
        if ((flags2 & 8) != 0)
        {
            // The thumb travels over the channel left after both arrows and the thumb itself, in
            // proportion to firstColumn over the number of hidden columns. Example: 10 columns
            // with 4 visible, firstColumn 3 and channel 37 give 3 * 37 / 6 = 18. With nothing
            // hidden the thumb rests at 0.
            int channelSize = viewport.width - hThumbSize - 18;
            
            int i;
            
            if ((i = columns - (lastColumn - firstColumn + 1)) != 0)
              hThumbPos = firstColumn * channelSize / i;
            else
              hThumbPos = 0;
        }
        
        if ((flags2 & 16) != 0)
        {
            int channelSize = viewport.height - vThumbSize - 18;
            
            int i;
            
            if ((i = rows - (lastRow - firstRow + 1)) != 0)
              vThumbPos = firstRow * channelSize / i;
            else
              vThumbPos = 0;
        }
        
        // Body cells with flag bit 1 lose their text once they fall outside the window. The header
        // row has no flags and is never cleared here.
        int row = 0;
        
        while (row < rows)
        {
            int col = 0;
            
            while (col < columns)
            {
                if ((cellFlags[row][col] & 1) != 0)
                  if ((row < firstRow || row > lastRow) || (col < firstColumn || col > lastColumn))
                    cellText[row][col] = null;
                
                col++;
            }
            
            row++;
        }
        
        requestLayout();
    }
    
    public final void scrollBy(int colOffset, int rowOffset)
    {
        fitWindow(firstColumn + colOffset, firstRow + rowOffset);
    }
    
    /**
     * An out-of-range offset leaves the selection unchanged, and the selection is returned either
     * way.
     */
    public final int selectRow(int rowOffset)
    {
        if (rowOffset >= 0 && rowOffset < rows)
          selectedRow = rowOffset;
        
        return selectedRow;
    }
    
    /**
     * Adds width plus spacing from colOffset onward and returns the first column whose right edge
     * passes totalWidth, so a partly visible column counts. Returns columns - 1 when every column
     * fits. Example: widths 30, 30, 30, spacing 2 and width 70 reach 32, 64, 96 and return 2.
     */
    private int findLastColumn(int colOffset, int totalWidth)
    {
        int i = 0;
        
        while (colOffset < columns)
        {
            i += columnWidths[colOffset] + cellSpacing;
            
            if (totalWidth < i)
              return colOffset;
            
            colOffset++;
        }
        
        return columns - 1;
    }
    
    private int findLastRow(int rowOffset, int totalHeight)
    {
        int i;
        
        i = 0;
        
        while (rowOffset < rows)
        {
            i += rowFonts[rowOffset].lineHeight + cellPadding;
            
            if (totalHeight < i)
              return rowOffset;
            
            rowOffset++;
        }
        
        return rows - 1;
    }
    
    public final void paint(ClipPainter g)
    {
        // Everything is drawn in widget coordinates until the closing translate. The viewport
        // content is drawn only when the painter's clip meets the viewport, bracketed by saveClip
        // and restoreClip.
        g.translate(getX(), getY());
        g.saveClip();
        
        if (g.intersects(viewport))
        {
            fillRect(g, viewport, 0);
            
            // Stripes start below the header and use the absolute row index, so a stripe stays
            // with its row while scrolling. Column stripes below run the full totalHeight, header
            // included.
            if ((flags2 & 2) != 0)
            {
                scratch.x = 0;
                scratch.y = 0;
                scratch.width = totalWidth;
                
                if (hasHeader)
                  scratch.y += getRowFont(rows).lineHeight + cellPadding;
                
                for (int row = firstRow; row <= lastRow; row++)
                {
                    scratch.height = getRowFont(row).lineHeight + cellPadding;
                    
                    if ((row & 1) != 0)
                      fillRect(g, scratch, 8);
                    
                    scratch.y += scratch.height;
                }
            }
            
            if ((flags2 & 4) != 0)
            {
                scratch.x = 0;
                scratch.y = 0;
                scratch.height = totalHeight;
                
                for (int col = firstColumn; col <= lastColumn; col++)
                {
                    scratch.width = columnWidths[col] + cellSpacing;
                    
                    if ((col & 1) != 0)
                      fillRect(g, scratch, 9);
                    
                    scratch.x += scratch.width;
                }
            }
            
            // Placed at the header height plus (selectedRow - firstRow) times the height of row
            // firstRow, and inset 1 pixel on each side.
            if ((flags2 & 1) != 0 || (flags2 & 64) != 0)
              if (selectedRow >= firstRow && selectedRow <= lastRow)
              {
                  scratch.x = 1;
                  scratch.y = 0;
                  scratch.width = totalWidth - 2;
                  scratch.height = getRowFont(firstRow).lineHeight + cellPadding;
                  
                  if (hasHeader)
                    scratch.y += getRowFont(rows).lineHeight + cellPadding;
                  
                  scratch.y += scratch.height * (selectedRow - firstRow);
                  
                  if ((flags2 & 1) != 0)
                    fillRect(g, scratch, 6);
                  
                  drawRect(g, scratch, 7);
              }
            
            int colOffset = 0;
            
            for (int col = firstColumn; col <= lastColumn; col++)
            {
                int rowOffset = 0;
                
                if (hasHeader)
                {
                    BitmapFont font;
                    String str;
                    
                    font = getRowFont(rows);
                    
                    if ((str = cellText[rows][col]) != null)
                    {
                        int strWidth;
                        
                        strWidth = font.measure(str);
                        
                        int strX;
                        int strY;
                        
                        // Text sits half of cellPadding below the row top. Alignment -1 is left, 1
                        // is right and any other value is centred. Example: colOffset 0, spacing
                        // 4, column width 40 and text width 20 give left x 2, right x 22, and
                        // centred (4 + 40 - 20) >> 1 = 12.
                        strY = cellPadding >> 1;
                        
                        switch (cellAlign[rows][col])
                        {
                          case -1:
                              strX = colOffset + (cellSpacing >> 1);
                            break;
                          case 1:
                              strX = colOffset + (cellSpacing >> 1) + columnWidths[col] - strWidth;
                            break;
                          default:
                              strX = colOffset + (cellSpacing + columnWidths[col] - strWidth >> 1);
                            break;
                        }
                        
                        font.drawText(g, str, strX, strY);
                    }
                    
                    rowOffset += font.lineHeight + cellPadding;
                }
                
                for (int row = firstRow; row <= lastRow; row++)
                {
                    BitmapFont font;
                    String str;
                    
                    font = rowFonts[row];
                    
                    if ((str = cellText[row][col]) != null)
                    {
                        int strWidth;
                        
                        strWidth = font.measure(str);
                        
                        int strX;
                        int strY;
                        
                        strY = rowOffset + (cellPadding >> 1);
                        
                        switch (cellAlign[row][col])
                        {
                          case -1:
                              strX = colOffset + (cellSpacing >> 1);
                            break;
                          case 1:
                              strX = colOffset + (cellSpacing >> 1) + columnWidths[col] - strWidth;
                            break;
                          default:
                              strX = colOffset + (cellSpacing + columnWidths[col] - strWidth >> 1);
                            break;
                        }
                        
                        font.drawText(g, str, strX, strY);
                    }
                    
                    rowOffset += font.lineHeight + cellPadding;
                }
                
                colOffset += columnWidths[col] + cellSpacing;
            }
            
            drawRect(g, viewport, 1);
        }
        
        g.restoreClip();
        
        // Arrows sit 1 pixel inside each end, and the thumb starts 9 pixels in, past the first
        // arrow button.
        if ((flags2 & 8) != 0 && (flags2 & 32) == 0)
        {
            g.saveClip();
            
            if (g.intersects(hScrollBar))
            {
                fillRect(g, hScrollBar, 4);
                
                g.drawImage(leftArrow, hScrollBar.x + 1, hScrollBar.y + 1);
                g.drawImage(rightArrow,
                    hScrollBar.x + hScrollBar.width - (rightArrow.getWidth() + 1),
                    hScrollBar.y + 1);
                
                scratch.set(hScrollBar.x + 9 + hThumbPos, hScrollBar.y, hThumbSize, 9);
                
                fillRect(g, scratch, 5);
                drawRect(g, hScrollBar, 3);
            }
            
            g.restoreClip();
        }
        
        if ((flags2 & 16) != 0 && (flags2 & 32) == 0)
        {
            g.saveClip();
            
            if (g.intersects(vScrollBar))
            {
                fillRect(g, vScrollBar, 4);
                
                g.drawImage(upArrow, vScrollBar.x + 1, vScrollBar.y + 1);
                g.drawImage(downArrow,
                    vScrollBar.x + 1,
                    vScrollBar.y + vScrollBar.height - (downArrow.getHeight() + 1));
                
                scratch.set(vScrollBar.x, vScrollBar.y + 9 + vThumbPos, 9, vThumbSize);
                
                fillRect(g, scratch, 5);
                drawRect(g, vScrollBar, 3);
            }
            
            g.restoreClip();
        }
        
        g.translate(-getX(), -getY());
    }
    
    /**
     * paint reads the arrow sizes, so these images must be loaded before a scroll bar is drawn.
     */
    public final void onActivate() throws IOException
    {
        upArrow = GameCanvas.loadImage(292, 14);
        downArrow = GameCanvas.loadImage(292, 15);
        leftArrow = GameCanvas.loadImage(292, 16);
        rightArrow = GameCanvas.loadImage(292, 17);
    }
    
    /**
     * Everything is dropped here, so layout must run again before the table is used.
     */
    public final void onDeactivate()
    {
        upArrow = null;
        downArrow = null;
        leftArrow = null;
        rightArrow = null;
        
        releaseData();
    }
    
    private void fillRect(ClipPainter g, Rect rect, int colorIndex)
    {
        g.fillRect(rect, colors[colorIndex]);
    }
    
    private void drawRect(ClipPainter g, Rect rect, int colorIndex)
    {
        g.drawRectOutline(rect, colors[colorIndex]);
    }
    
    /**
     * Null text is skipped by refresh and paint, and alignment 0 is centred by paint.
     */
    private void initRow(int row, int bodyColor, int cols) throws IOException
    {
        rowStyles[row] = bodyColor;
        
        cellText[row] = new String[cols];
        cellAlign[row] = new int[cols];
        
        for (int col = 0; col < cols; col++)
        {
            cellText[row][col] = null;
            cellAlign[row][col] = 0;
        }
    }
    
    /**
     * Null or empty input leaves the cell null. Other text is copied into a new String, and column
     * widths change only on the next refresh.
     */
    public final void setCell(int row, int col, String str) throws IOException
    {
        cellText[row][col] = null;
        
        if (str != null && str.length() > 0)
          cellText[row][col] = new String(str);
    }
    
    public final void setCellFromId(int row, int col, int strId) throws IOException
    {
        setCell(row, col, GameCanvas.getString(strId));
    }
    
    public final String getCell(int row, int col)
    {
        return cellText[row][col];
    }
    
    public final void setCellAlign(int row, int col, int align)
    {
        cellAlign[row][col] = align;
    }
    
    private BitmapFont getRowFont(int row)
    {
        return rowFonts[row];
    }
    
    public final void setRowFont(int row, BitmapFont font)
    {
        rowFonts[row] = font;
    }
    
    /**
     * Only body rows 0 to rows - 1 have flags, and fitWindow reads only bit 1.
     */
    public final void setCellFlag(int row, int col, byte flag, boolean state)
    {
        if (state)
          cellFlags[row][col] |= flag;
        else
          cellFlags[row][col] &= ~flag;
    }
}
