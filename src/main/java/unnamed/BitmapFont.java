/*
 * Draws and measures text in a proportional bitmap font whose glyphs are cut from one atlas image.
 * The constructor takes the atlas. load must run before measure or drawText, because it fills the
 * glyph table that both of them read. Each table entry packs a glyph's atlas position, advance,
 * height and vertical offset into one int, which the static decoders unpack. Characters below '!'
 * draw nothing and advance by spaceWidth.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BitmapFont
{
    private Image atlas = null;
    
    /**
     * Indexed by character code minus 33, so the 223 entries cover '!' through code 255. An entry
     * of -1 marks a character with no glyph, which is neither drawn nor advanced.
     */
    private int[] glyphs = null;
    
    public int lineHeight = 0;
    public int glyphSpacing = 0;
    public int spaceWidth = 0;
    
    public BitmapFont(Image atlas)
    {
        this.atlas = atlas;
    }
    
    public final void load(DataInputStream in) throws IOException
    {
        /*
         * One int per glyph, starting at '!'.
         * lowest 8 bits: source X in map.
         * next 8 bits: source Y in map.
         * next 6 bits: advance.
         * next 5 bits: height.
         * top 5 bits: vertical offset.
         */
        
        in.readUnsignedByte();
        lineHeight = in.readUnsignedByte();
        glyphSpacing = in.readUnsignedByte();
        spaceWidth = in.readUnsignedByte();
        
        glyphs = new int[223];
        
        for (int i = 0; i < glyphs.length; i++)
          glyphs[i] = in.readInt();
    }
    
    private static int sourceX(int glyph)
    {
        return glyph & 0xFF;
    }
    
    private static int sourceY(int glyph)
    {
        return (glyph & 0xFF00) >> 8;
    }
    
    private static int advance(int glyph)
    {
        return (glyph & 0x3F0000) >> 16;
    }
    
    private static int glyphHeight(int glyph)
    {
        return (glyph & 0x7C00000) >> 22;
    }
    
    private static int yOffset(int glyph)
    {
        // The unsigned shift makes the top five bits an offset of 0 to 31, never a negative
        // number.
        return (glyph & 0xF8000000) >>> 27;
    }
    
    public final int measure(String str)
    {
        return measureRange(str, 0, str.length());
    }
    
    private int measureRange(String str, int start, int charCount)
    {
        int len = 0;
        int end;
        
        // A count that runs past the end is cut at the string's length. Example: start 3 and count
        // 10 on a 5-character string measure only positions 3 and 4.
        if ((end = start + charCount) > str.length())
          end = str.length();
        
        for (int pos = start; pos < end; pos++)
        {
            char ch;
            
            if ((ch = str.charAt(pos)) >= '!')
            {
                int glyph;
                
                if ((glyph = glyphs[ch - 33]) != -1)
                  len += advance(glyph) + glyphSpacing;
            }
            else
                len += spaceWidth;
        }
        
        return len;
    }
    
    public final void drawText(ClipPainter graphics, String str, int x, int y)
    {
        for (int pos = 0; pos != str.length(); pos++)
        {
            char c;
            
            if ((c = str.charAt(pos)) >= '!')
            {
                int code;
                
                if ((code = glyphs[c - 33]) != -1)
                {
                    // The glyph's advance is also its source width in the atlas, and its offset
                    // moves it down from the line top y.
                    graphics.drawImageAnchored(atlas, x, y + yOffset(code), advance(code), glyphHeight(code), sourceX(code), sourceY(code));
                    x += advance(code) + glyphSpacing;
                }
            }
            else
                x += spaceWidth;
        }
    }
}
