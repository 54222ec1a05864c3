/*
 * Measures and lays out text with a parsed BMFont, turning each page image into a texture held by
 * the renderer. The constructor indexes characters by id and kerning amounts by first then second
 * character. Width, height and build all share findNextLine, which ends a line at a newline or
 * wraps at whitespace when a glyph would pass maxWidth, and all add the kerning from the previous
 * character before placing the next. build then walks the string again and emits one textured quad
 * per known character into a Text output, between prepare and finish.
 */
package owg.lgm.gl;

import com.jogamp.common.util.IntIntHashMap;
import com.jogamp.common.util.IntObjectHashMap;
import com.jogamp.opengl.GL2ES1;

import owg.lgm.IImage;
import owg.lgm.util.AutoDestructibleImpl;

public class BMFontRenderer extends AutoDestructibleImpl {

    public final String name;
    public final BMFont font;
    public final Tex2D[] pages;
    /**
     * chars maps a character id to its BMFont.Char; kern maps a first character to an
     * IntIntHashMap from second character to kerning amount.
     */
    public final IntObjectHashMap chars, kern;

    public BMFontRenderer(GL2ES1 gl, String name, BMFont font, IImage[] pageImages) {
        this.name = name;
        this.font = font;
        pages = new Tex2D[font.common.pages];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new Tex2D(gl, pageImages[i].toAlpha(), false, TexSampler.NEAREST_CLAMP);
            autoDestroy(pages[i]);
        }

        chars = new IntObjectHashMap(1+font.chars.length);
        for (int i = 0; i < font.chars.length; i++) {
            BMFont.Char c = font.chars[i];
            chars.put(c.id, c);
        }

        if (font.kerningPairs != null) {
            kern = new IntObjectHashMap(1+font.kerningPairs.length);
            for (int i = 0; i < font.kerningPairs.length; i++) {
                BMFont.KerningPair k = font.kerningPairs[i];
                IntIntHashMap k2 = (IntIntHashMap)kern.get(k.first);
                if (k2 == null) {
                    k2 = new IntIntHashMap(32);
                    // Pairs absent from the inner map read as 0, so unkerned neighbours add
                    // nothing to the pen position.
                    k2.setKeyNotFoundValue(0);
                    kern.put(k.first, k2);
                }
                k2.put(k.second, k.amount);
            }
        } else {
            // With no kerning block the map stays empty and every kern lookup returns null, so
            // kerning is skipped.
            kern = new IntObjectHashMap(1);
        }
    }

    /**
     * Returns the widest wrapped line, where a line's width is the pen position before its last
     * known glyph plus that glyph's width, not its advance. E.g. A (width 8, advance 10) then B
     * (width 9) with kerning -1 gives 10 - 1 + 9 = 18.
     */
    public int getWidth(CharSequence str, final int maxWidth) {
        // Zero or negative maxWidth disables wrapping.
        final int maxW = (maxWidth <=0? Integer.MAX_VALUE : maxWidth);
        int lineEnd = findNextLine(str, 0, maxW);
        int width = 0, cx = 0, rw = 0;
        char last = 0;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            // Reaching the next line start closes the current line: its width joins the maximum,
            // and clearing last stops kerning across the break.
            if (i == lineEnd) {
                lineEnd = findNextLine(str, i, maxW);
                width = Math.max(rw, width);
                cx = 0;
                rw = 0;
                last = 0;
            }

            // Characters missing from the font move the pen by nothing but still become the
            // kerning predecessor.
            BMFont.Char c = (BMFont.Char)chars.get(ch);
            if (c != null) {
                IntIntHashMap k1 = (IntIntHashMap)kern.get(last);
                if (k1 != null) {
                    cx += k1.get(ch);
                }

                rw = cx + c.width;
                cx += c.xadvance;
            }

            last = ch;
        }
        return Math.max(rw, width);
    }

    /**
     * Same measurement as getWidth for the single range lineStart up to lineEnd, exclusive; build
     * uses it for horizontal alignment.
     */
    protected int lineWidthImpl(CharSequence str, final int lineStart, final int lineEnd) {
        int cx = 0, rw = 0;
        char last = 0;
        for (int i = lineStart; i < lineEnd; i++) {
            char ch = str.charAt(i);

            BMFont.Char c = (BMFont.Char)chars.get(ch);
            if (c != null) {
                IntIntHashMap k1 = (IntIntHashMap)kern.get(last);
                if (k1 != null) {
                    cx += k1.get(ch);
                }

                rw = cx + c.width;
                cx += c.xadvance;
            }

            last = ch;
        }
        return rw;
    }

    /**
     * Returns the index where the next line starts: just after a newline, just after the last
     * whitespace before the overflow, or at the overflowing char when no whitespace was seen.
     * Whitespace itself and the first char of a line never cause a break.
     */
    protected int findNextLine(CharSequence str, final int lineStart, final int maxWidth) {
        int cx = 0;
        char last = 0;
        // chkI holds the index of the most recent whitespace that has a glyph in the font.
        int chkI = 0;

        for (int i = lineStart; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch == '\n') {
                return i+1;
            }

            BMFont.Char c = (BMFont.Char)chars.get(ch);
            if (c != null) {
                IntIntHashMap k1 = (IntIntHashMap)kern.get(last);
                if (k1 != null) {
                    cx += k1.get(ch);
                }

                if (Character.isWhitespace(ch)) {
                    chkI = i;
                } else if (cx + c.width > maxWidth && i > lineStart) {
                    // Break after the last whitespace if any, else before the overflowing glyph.
                    // With maxWidth 20 and 6-pixel glyphs, "ab cd" overflows at c (18 + 6 > 20)
                    // and returns 3, the start of "cd".
                    if (chkI > 0) {
                        return chkI + 1;
                    } else {
                        return i;
                    }
                }

                cx += c.xadvance;
            }

            last = ch;
        }
        // No break found: the rest of the string is the last line.
        return str.length();
    }

    /**
     * Negative lineHeight selects the font's own line height; zero and positive values are used as
     * given.
     */
    public int getHeight(CharSequence str, int lineHeight, final int maxWidth) {
        if (lineHeight < 0) {
            lineHeight = font.common.lineHeight;
        }
        final int maxW = (maxWidth <=0? Integer.MAX_VALUE : maxWidth);
        return getHeightImpl(str, lineHeight, maxW);
    }

    protected int getHeightImpl(CharSequence str, final int lineHeight, final int maxWidth) {
        // Follows findNextLine from 0 until a line reaches the string end; an empty string still
        // counts as one line.
        int lineEnd = findNextLine(str, 0, maxWidth);
        int lines = 1;

        while (lineEnd < str.length()) {
            lines++;

            lineEnd = findNextLine(str, lineEnd, maxWidth);
        }
        return lines * lineHeight;
    }

    public TextImpl build(GL2ES1 gl, CharSequence str, int lineHeight, int maxWidth, float halign, float valign) {
        // build emits at most one quad per character of str, so its length is passed to TextImpl.
        TextImpl r = new TextImpl(gl, this, str.length(), BufferUsage.STATIC_DRAW);
        build(gl, r, str, lineHeight, maxWidth, halign, valign);
        return r;
    }

    public void build(GL2ES1 gl, Text output, CharSequence str, int lineHeight, int maxWidth, final float halign, final float valign) {
        if (maxWidth <=0) {
            maxWidth = Integer.MAX_VALUE;
        }

        if (lineHeight < 0) {
            lineHeight = font.common.lineHeight;
        }

        // prepare receives the character count before any putChar, and finish is called after the
        // last one.
        output.prepare(str.length());

        int lineEnd = findNextLine(str, 0, maxWidth);
        int lineWidth = lineWidthImpl(str, 0, lineEnd);
        // The total height is needed before the first glyph so the whole block can be shifted for
        // vertical alignment.
        final int stringHeight = getHeightImpl(str, lineHeight, maxWidth);

        // Alignment factors shift the origin: halign 0.5 on a 40-pixel line starts the pen at -20,
        // centring the line on x = 0; with valign 1, cy starts at minus the full height, so the
        // lines end at y = 0.
        int cx = -(int)(lineWidth * halign);
        int cy = -(int)(stringHeight * valign);

        char last = 0;

        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            // At each line start the pen returns to the aligned x of the new line, cy grows by one
            // lineHeight, and kerning restarts.
            if (i == lineEnd) {
                lineEnd = findNextLine(str, lineEnd, maxWidth);
                lineWidth = lineWidthImpl(str, i, lineEnd);
                cx = -(int)(lineWidth * halign);
                cy += lineHeight;
                last = 0;
            }

            BMFont.Char c = (BMFont.Char)chars.get(ch);
            if (c != null) {
                IntIntHashMap k1 = (IntIntHashMap)kern.get(last);
                if (k1 != null) {
                    cx += k1.get(ch);
                }

                // Quad corners are the pen plus the glyph offsets, extended by the glyph width and
                // height.
                int x0 = cx + c.xoffset;
                int y0 = cy + c.yoffset;
                int x1 = x0 + c.width;
                int y1 = y0 + c.height;

                int cx1 = c.x + c.width;
                int cy1 = c.y + c.height;

                 // Texture coordinates divide the glyph's page rectangle by the page size, e.g. x
                 // 64 on a 256-wide page gives u 0.25.
                 output.putChar(str, i, c.page, x0, y0, (float)c.x / (float)font.common.scaleW, (float)c.y / (float)font.common.scaleH,
                         x1, y1, (float)cx1 / (float)font.common.scaleW, (float)cy1 / (float)font.common.scaleH);

                cx += c.xadvance;
                last = ch;
            }
        }
        output.finish();
    }
}
