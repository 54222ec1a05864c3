/*
 * Parses a binary bitmap font descriptor into public field holders for its info, common, page,
 * character and kerning blocks. read checks a four-byte header, then loops over blocks, each a
 * type byte and a 4-byte size followed by that many payload bytes, and fills each block at most
 * once through Struct.read. Multi-byte values follow the buffer's byte order, which is
 * little-endian when called with a byte array. The pages block divides its size by the page count
 * from the common block, so the common block must come before it. A repeated block or a type
 * outside 1 to 5 aborts with IOException.
 */
package owg.lgm.gl;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import owg.util.emptyarray.Empty;
import owg.util.struct.Struct;

public class BMFont {

    /**
     * Fields of block type 1; fontName takes the block bytes not covered by Struct.sizeOf of a
     * fresh Info and must end with a zero byte.
     */
    public static class Info {
        @Struct.N(0) public short fontSize;

        @Struct.N(1) public byte bitField;
        @Struct.N(2) public byte charSet;

        @Struct.N(3) public short stretchH;

        // antialiasing
        @Struct.N(4) public byte aa;

        @Struct.N(5) public byte paddingUp;

        @Struct.N(6) public byte paddingRight;

        @Struct.N(7) public byte paddingDown;

        @Struct.N(8) public byte paddingLeft;

        @Struct.N(9) public byte spacingHoriz;
        @Struct.N(10) public byte spacingVert;
        @Struct.N(11) public byte outline;

        // null terminator included in size
        @Struct.N(12) public byte[] fontName = Empty.BYTE_ARRAY;
    }

    /**
     * Fields of block type 2; read rejects the block unless its size equals Struct.sizeOf of a
     * Common, and pages gives the number of page names and page textures.
     */
    public static class Common {
        @Struct.N(0) public short lineHeight;
        @Struct.N(1) public short base;
        @Struct.N(2) public short scaleW;
        @Struct.N(3) public short scaleH;
        @Struct.N(4) public short pages;

        @Struct.N(5) public byte bitField;

        @Struct.N(6) public byte alphaChnl;
        @Struct.N(7) public byte redChnl;
        @Struct.N(8) public byte greenChnl;
        @Struct.N(9) public byte blueChnl;
    }

    public static class Char {
        /**
         * Bytes per record in the chars block: one int, seven shorts and two bytes, 4 + 14 + 2 =
         * 20.
         */
        public static final int SIZE = 20;

        @Struct.N(0) public int id;
        @Struct.N(1) public short x;
        @Struct.N(2) public short y;
        @Struct.N(3) public short width;
        @Struct.N(4) public short height;
        @Struct.N(5) public short xoffset;
        @Struct.N(6) public short yoffset;
        @Struct.N(7) public short xadvance;
        @Struct.N(8) public byte page;
        @Struct.N(9) public byte chnl;
    }

    public static class KerningPair {
        /**
         * Two ints plus a short amount: 4 + 4 + 2 = 10 bytes per record.
         */
        public static final int SIZE = 10;

        @Struct.N(0) public int first;
        @Struct.N(1) public int second;
        @Struct.N(2) public short amount;
    }

    public static BMFont read(byte[] data) throws IOException {
        // Wraps the array without copying and sets little-endian order, so the header, block sizes
        // and struct fields read low byte first.
        return read(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
    }

    public static BMFont read(final ByteBuffer data) throws IOException {
        int header;
        // Consumes the first four bytes; any other value means the data is not in this format.
        if ((header=data.getInt()) != 0x03464D42) {
            throw new IOException("Expected BMF3, got: "+Integer.toHexString(header)); 
        }
        BMFont r = new BMFont();
        // Each pass reads one block header; data ending inside a header throws
        // BufferUnderflowException rather than IOException.
        while (data.hasRemaining()) {
            {
                byte blockType = data.get();
                int blockSize = data.getInt();

                switch (blockType) {
                case 1:
                    if (r.info != null) {
                        throw new IOException("Duplicate info block");
                    }
                    r.info = new Info();
                    // The name array is sized before Struct.read from the block bytes left over
                    // after the fixed Info fields.
                    r.info.fontName = new byte[blockSize - Struct.sizeOf(r.info)];
                    Struct.read(r.info, data);
                    // The last name byte must be the zero terminator, which is counted in the
                    // block size.
                    if (r.info.fontName[r.info.fontName.length-1] != 0) {
                        throw new IOException("Missing null terminator for font name");
                    }
                    break;
                case 2:
                    if (r.common != null) {
                        throw new IOException("Duplicate common block");
                    }
                    r.common = new Common();
                    if (blockSize != Struct.sizeOf(r.common)) {
                        throw new IOException("Bad common block size "+blockSize+", expected "+Struct.sizeOf(r.common));
                    }
                    Struct.read(r.common, data);
                    break;
                case 3:
                {
                    if (r.pages != null) {
                        throw new IOException("Duplicate pages block");
                    }
                    // All page names share one length, the block size divided by the page count,
                    // e.g. 24 bytes over 2 pages gives 12-byte entries.
                    if (blockSize % r.common.pages != 0) {
                        throw new IOException("Pages block size "+blockSize+" is not a multiple of the page count "+r.common.pages);
                    }
                    r.pages = new String[r.common.pages];
                    // One buffer is reused for every page because each name is decoded into a new
                    // String right after it is filled.
                    byte[] nameBuf = new byte[blockSize / r.common.pages];
                    for (int i = 0; i < r.common.pages; i++) {
                        data.get(nameBuf);
                        // The final byte of each entry, the terminator, is left out, so a 12-byte
                        // entry decodes 11 bytes of UTF-8.
                        r.pages[i] = new String(nameBuf, 0, nameBuf.length-1, "UTF-8");
                    }
                    break;
                }
                case 4:
                    if (r.chars != null) {
                        throw new IOException("Duplicate chars block");
                    }
                    if (blockSize % Char.SIZE != 0) {
                        throw new IOException("Chars block size "+blockSize+" is not a multiple of the char struct size "+Char.SIZE);
                    }
                    // The record count follows from the size, e.g. a 60-byte block holds 3
                    // characters.
                    r.chars = new Char[blockSize / Char.SIZE];
                    for (int i = 0; i < r.chars.length; i++) {
                        r.chars[i] = new Char();
                        Struct.read(r.chars[i], data);
                    }
                    break;
                case 5:
                    if (r.kerningPairs != null) {
                        throw new IOException("Duplicate kerning pairs block");
                    }
                    if (blockSize % KerningPair.SIZE != 0) {
                        throw new IOException("Kerning pairs block size "+blockSize+" is not a multiple of the kerning pair struct size "+KerningPair.SIZE);
                    }
                    // E.g. a 30-byte block holds 3 pairs.
                    r.kerningPairs = new KerningPair[blockSize / KerningPair.SIZE];
                    for (int i = 0; i < r.kerningPairs.length; i++) {
                        r.kerningPairs[i] = new KerningPair();
                        Struct.read(r.kerningPairs[i], data);
                    }
                    break;
                default:
                    throw new IOException("Unknown block type: "+blockType);
                }
            }
        }
        return r;
    }
    
    /**
     * Each field stays null until its block is read; read requires no block to be present, and
     * BMFontRenderer accepts a missing kerning block.
     */
    public Info info;
    public Common common;
    public String[] pages;
    public Char[] chars;
    public KerningPair[] kerningPairs;
}
