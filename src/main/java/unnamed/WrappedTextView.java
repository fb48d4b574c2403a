/*
 * Shows text word-wrapped to a container's inner width, where '$' forces a line break, with an
 * optional thin scroll bar. readState reads the font references, style bits, colours and a text
 * id. onActivate loads the font, fetches the text, wraps it into lineOffsets and may shrink the
 * content size. paint draws the lines from firstLine onward, scrollUp and scrollDown move
 * firstLine, and onDeactivate drops the text and font so the next activation rebuilds them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class WrappedTextView extends LayoutContainer
{
    private BitmapFont font;
    
    private Rect scrollTrack = new Rect();
    private Rect scrollThumb = new Rect();
    
    /**
     * Only bits 1 and 2 are read; wrapText adds 1 and 2 pixels respectively to each measured
     * piece.
     */
    private int formatFlags;
    
    /**
     * Bits read by hasStyle: 1 shrinks the width to the widest line, 2 shrinks the height to the
     * lines, 4 leaves out the scroll bar, and 8 always reserves room for it.
     */
    private int styleBits;
    
    private String text;
    /**
     * Start offset of each wrapped line, then one offset equal to the text length. wrapText zeroes
     * and refills it, so its 200 slots bound the line count.
     */
    private int[] lineOffsets = new int[200];
    
    private int hintCode;
    
    private int thumbColor;
    private int trackColor;
    private int borderColor;
    
    private int firstLine;
    private int lineCount;
    private int visibleLines;
    
    private int lineHeight;
    private int wrapWidth;
    
    private int textLength;
    private int visibleChars;
    
    private int fontImageIndex;
    private int fontImageGroup;
    private int fontTableIndex;
    private int fontTableGroup;
    
    private int fontExtra2;
    private int fontExtra1;
    
    private int textIndex;
    private int lineGap;
    private int alignMode;
    private int savedIndex;
    
    public WrappedTextView(GameCanvas host)
    {
        super(host, 0);
        
        kind = 4;
    }
    
    public final void readState(DataInputStream in) throws IOException
    {
        readLayout(in);
        
        layoutMode = 0;
        
        fontImageIndex = in.readShort();
        fontImageGroup = in.readShort();
        fontTableIndex = in.readShort();
        fontTableGroup = in.readShort();
        
        fontExtra2 = in.readShort();
        fontExtra1 = in.readShort();
        
        formatFlags = in.readInt();
        styleBits = in.readInt();
        
        alignMode = in.readShort();
        
        hintCode = in.readInt();
        
        borderColor = in.readInt();
        thumbColor = in.readInt();
        trackColor = in.readInt();
        
        textIndex = in.readShort();
        lineGap = in.readShort();
        
        // Kept so onDeactivate can restore the index that setText clears.
        savedIndex = textIndex;
    }
    
    public final void onActivate() throws IOException
    {
        super.onActivate();
        
        font = host.loadFont(fontImageGroup, fontImageIndex, fontTableGroup, fontTableIndex,
            fontExtra1, fontExtra2);
        
        firstLine = 0;
        lineCount = 0;
        
        // Leaves 3 pixels of margin on each side.
        wrapWidth = getInnerWidth() - 6;
        
        if (textIndex != -1)
          setTextIndex(textIndex);
        
        lineHeight = font.lineHeight + lineGap;
        // Adding lineGap back spares the last line its gap. Example: inner height 100, font height
        // 10 and gap 2 give lineHeight 12 and (100 + 2 - 6) / 12 = 8 lines.
        visibleLines = (getInnerHeight() + lineGap - 6) / lineHeight;
        
        if (text == null)
          return;
        
        int newWidth;
        
        // Style 8 reserves the 5-pixel bar column before wrapping. Otherwise the text is wrapped
        // once and, if it overflows and style 4 is clear, wrapped again in the narrower width,
        // which can add lines.
        if (hasStyle(8))
        {
            wrapWidth -= 5;
            
            newWidth = wrapText(text);
        }
        else
        {
            newWidth = wrapText(text);
            
            if (lineCount > visibleLines && !hasStyle(4))
            {
                wrapWidth -= 5;
                
                newWidth = wrapText(text);
            }
        }
        
        int contentHeight;
        
        if (hasStyle(2) && (contentHeight = lineHeight * lineCount + 6 - lineGap) < getInnerHeight())
        {
            visibleLines = lineCount;
            
            setContentSize(getInnerWidth(), contentHeight);
        }
        
        // wrapWidth becomes the widest line, so drawLine aligns within the text's own width.
        if (hasStyle(1))
        {
            wrapWidth = newWidth;
            
            int contentWidth = newWidth + 6;
            
            if (needsScrollBar() && !hasStyle(4))
              contentWidth += 5;
            
            if (contentWidth < getInnerWidth())
              setContentSize(contentWidth, getInnerHeight());
        }
        
        // paint stops after this many characters, and here that is the whole text.
        visibleChars = textLength;
    }
    
    public final void onDeactivate() throws IOException
    {
        text = null;
        
        font = null;
        
        // onActivate reloads this index's text, replacing any text that was set directly.
        textIndex = savedIndex;
    }
    
    public final void paint(ClipPainter g)
    {
        super.paint(g);
        
        g.translate(bounds.x, bounds.y);
        
        g.translate(innerBounds.x, innerBounds.y);
        
        int lineX = 3;
        int lineY = 3;
        
        int lastLine = firstLine + visibleLines;
        lastLine = lastLine <= lineCount ? lastLine : lineCount;
        
        int charsDrawn = 0;
        
        for (int i = firstLine; i < lastLine && text.length() != lineOffsets[i]; i++)
        {
            char ch;
            
            // A line starting at '$' comes from consecutive breaks: nothing is drawn, but lineY
            // still advances.
            if ((ch = text.charAt(lineOffsets[i])) != '$')
            {
                lineX = 3;
                
                int start = lineOffsets[i];
                int end;
                
                // A zero next offset means no line end was recorded, so drawing stops.
                if ((end = lineOffsets[i + 1]) == 0)
                  break;
                
                int len = end - start;
                
                while (text.charAt(lineOffsets[i] + len - 1) == '$')
                  len--;
                
                charsDrawn += len;
                
                // Once the running count passes visibleChars, the line is cut to what remains, and
                // drawing stops if nothing is left.
                if (charsDrawn > visibleChars && (len -= charsDrawn - visibleChars) <= 0)
                    break;
                
                drawLine(g, lineX, lineY, lineOffsets[i], len);
            }
            
            lineY += lineHeight;
        }
        
        if (!hasStyle(4) && needsScrollBar())
        {
            int barHeight = getInnerHeight() - 6;
            
            scrollTrack.set(getInnerWidth() - 5, 3, 3, barHeight);
            
            scrollThumb.set(scrollTrack);
            // The thumb is the visible share of the track, at least 1 pixel, and on the last page
            // it is pinned to the track end. Example: track 94 with 8 of 20 lines gives a thumb of
            // 37, y 94 * 6 / 20 + 3 = 31 at firstLine 6, and y 60 at firstLine 12.
            scrollThumb.height = visibleLines * barHeight / lineCount;
            scrollThumb.height = Math.max(scrollThumb.height, 1);
            
            if (firstLine + visibleLines == lineCount)
              scrollThumb.y = scrollTrack.y + scrollTrack.height - scrollThumb.height;
            else
              scrollThumb.y = barHeight * firstLine / lineCount + 3;
            
            g.fillRect(scrollTrack, trackColor);
            g.fillRect(scrollThumb, thumbColor);
        }
        
        g.translate(-innerBounds.x, -innerBounds.y);
        
        g.translate(-bounds.x, -bounds.y);
    }
    
    private void scrollTo(int newLine)
    {
        // firstLine stays between 0 and the start of the last full page, and a layout is requested
        // only when it moves.
        int maxFirstLine = Math.max(0, lineCount - visibleLines);
        
        int previousFirstLine = firstLine;
        
        firstLine = GameCanvas.clamp(newLine, 0, maxFirstLine);
        
        if (previousFirstLine != firstLine)
          requestLayout();
    }
    
    public final void scrollDown()
    {
        scrollTo(firstLine + 1);
    }
    
    public final void scrollUp()
    {
        scrollTo(firstLine - 1);
    }
    
    public final void setText(String str)
    {
        textIndex = -1;
        
        int index;
        
        // Only the first "%version" is replaced, with the MIDlet-Version application property; 8
        // is the token's length. str must not be null, because indexOf runs on it.
        if ((index = str.indexOf("%version")) >= 0)
          text = str.substring(0, index) + host.midlet.getAppProperty("MIDlet-Version")
              + str.substring(index + 8);
        else
          text = str;
        
        if (text != null)
          textLength = text.length();
        else
          textLength = 0;
    }
    
    /**
     * setText resets textIndex to -1, so a later onActivate does not reload this id.
     */
    public final void setTextIndex(int index)
    {
        textIndex = index;
        
        setText(GameCanvas.getString(textIndex));
    }
    
    private boolean hasStyle(int flag)
    {
        return (styleBits & flag) > 0;
    }
    
    private boolean needsScrollBar()
    {
        return lineCount > visibleLines;
    }
    
    // Splits the text into lines ('$' forces a break) and returns the widest line width.
    private int wrapText(String str)
    {
        // Zeroing matters because paint treats a zero next offset as the end.
        for (int i = 0; i < lineOffsets.length; i++)
          lineOffsets[i] = 0;
        
        int spaceWidths = 0;
        
        int w = 0;
        int breaks = 1;
        
        int maxWidth = 0;
        int bestBreaks = 0;
        
        if ((formatFlags & 1) != 0)
          spaceWidths++;
        
        if ((formatFlags & 2) != 0)
          spaceWidths += 2;
        
        // This local counts only the '$' segments, while this.lineCount counts wrapped lines.
        int lineCount = 1;
        
        for (int pos = 0; pos < str.length(); pos++)
        {
            if (str.charAt(pos) == '$')
            {
                lineOffsets[lineCount] = pos + 1;
                lineCount++;
                
                breaks++;
            }
        }
        
        // Holds each segment's start offset, then the text length as the final end.
        int[] segmentBreaks = new int[breaks + 1];
        
        for (int i = 0; i < breaks; i++)
          segmentBreaks[i] = lineOffsets[i];
        
        breaks++;
        
        segmentBreaks[breaks - 1] = str.length();
        
        this.lineCount = 0;
        
        for (int seg = 0; seg < breaks - 1; seg++)
        {
            lineOffsets[this.lineCount] = segmentBreaks[seg];
            this.lineCount++;
            
            int charsPerChunk;
            int startIdx;
            int nextEnd;
            
            // bestBreaks, the character length of the widest line so far, guesses how far a line
            // may reach. findBreak pulls that guess back to a space that fits, so measuring
            // resumes there instead of word by word from the line start.
            charsPerChunk = Math.min(segmentBreaks[seg] + bestBreaks, segmentBreaks[seg + 1] - 1);
            
            startIdx = segmentBreaks[seg];
            
            nextEnd = findBreak(startIdx, charsPerChunk, str, spaceWidths);
            
            while (startIdx < segmentBreaks[seg + 1])
            {
                int wordStart;
                int lineW;
                int prev;
                
                lineW = 0;
                
                wordStart = startIdx;
                
                prev = 0;
                
                // Extends the line one character at a time and adds a piece at each space or at
                // the segment's last character. prev keeps the last such point where the line
                // still fit.
                while (nextEnd < segmentBreaks[seg + 1] && lineW < wrapWidth)
                {
                    nextEnd++;
                    
                    if (nextEnd < str.length() && str.charAt(nextEnd) == ' ' || nextEnd == segmentBreaks[seg + 1] - 1)
                    {
                        lineW += font.measure(str.substring(wordStart, nextEnd)) + spaceWidths;
                        wordStart = nextEnd;
                        
                        if (lineW < wrapWidth)
                        {
                            w = lineW;
                            prev = nextEnd;
                        }
                    }
                }
                
                // Breaks after the last fitting word, and the next line starts past its space.
                // Otherwise the rest of the segment fits on this line, or a lone word wider than
                // the line takes it and the next line starts past that word's space.
                if (prev != 0 && nextEnd < segmentBreaks[seg + 1])
                {
                    lineOffsets[this.lineCount] = prev + 1;
                    
                    if (w > maxWidth)
                    {
                        maxWidth = w;
                        bestBreaks = lineOffsets[this.lineCount] - lineOffsets[this.lineCount - 1];
                    }
                    
                    this.lineCount++;
                    
                    startIdx = prev + 1;
                }
                else
                {
                    // The end leaves out the '$' or space at nextEnd, unless nextEnd is the end of
                    // the text.
                    int lineEnd = nextEnd;
                    
                    if (nextEnd != str.length())
                      lineEnd--;
                    
                    w = font.measure(str.substring(lineOffsets[this.lineCount - 1], lineEnd)) + spaceWidths;
                    
                    if (w > maxWidth)
                      maxWidth = w;
                    
                    startIdx = nextEnd + 1;
                    
                    if (startIdx < segmentBreaks[seg + 1])
                      lineOffsets[this.lineCount++] = startIdx;
                }
                
                nextEnd = findBreak(startIdx, Math.min(startIdx + bestBreaks, segmentBreaks[seg + 1] - 1), str, spaceWidths);
            }
        }
        
        lineOffsets[this.lineCount] = str.length();
        
        return maxWidth;
    }
    
    /**
     * Scans back from max for spaces. It measures from startIdx to the first space found, then
     * subtracts each word it passes, and returns the index just before the first space where the
     * width is under wrapWidth. If there is no such space, the loop ends with max at startIdx and
     * returns that.
     */
    private int findBreak(int startIdx, int max, String str, int spaceCount)
    {
        int w = 0;
        int breaks = -1;
        
        for (; max > startIdx; max--)
          if (str.charAt(max) == ' ')
          {
              if (breaks == -1)
                w = font.measure(str.substring(startIdx, max)) + spaceCount;
              else
                w -= font.measure(str.substring(max, breaks)) + spaceCount;
              
              breaks = max;
              
              if (w < wrapWidth)
                return max - 1;
          }
        
        return max;
    }
    
    /**
     * Example: wrapWidth 100 and text 60 wide: mode 1 shifts by 20, mode 2 by 40, and other modes
     * do not shift.
     */
    private void drawLine(ClipPainter graphics, int lineX, int lineY, int start, int length)
    {
        int textWidth = font.measure(text.substring(start, start + length));
        
        if (text != null)
        {
            switch (alignMode)
            {
              case 1:
                  lineX += wrapWidth - textWidth + 1 >> 1;
                break;
              case 2:
                  lineX += wrapWidth - textWidth;
                break;
            }
            
            font.drawText(graphics, text.substring(start, start + length), lineX - 1, lineY + 2);
        }
    }
}
