/*
 * Loads bitmap fonts and their PNG page images into BMFontRenderer instances kept in a static
 * registry keyed by name. loadDefaultFont reads default.fnt and its pages from classpath resources
 * next to this class and stores the renderer under the null key, which get(null) then returns.
 * load reads a .fnt file plus its pages from the same directory and registers it under the file
 * name without its extension. get throws ResourceException for unknown names.
 */
package owg.lgm;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import owg.lgm.gl.BMFont;
import owg.lgm.gl.BMFontRenderer;
import owg.lgm.plaf.PNGIO;
import owg.lgm.util.FILE;

public class Fonts {
    protected final static java.util.HashMap<String, BMFontRenderer> registry = new java.util.HashMap<>();

    public static void loadDefaultFont(final com.jogamp.opengl.GL2ES1 gl) throws IOException {
        BMFont font;
        try (InputStream fntI = Fonts.class.getResourceAsStream("default.fnt")) {
            byte[] buf = new byte[64];
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            // Reads the whole resource in 64-byte chunks because the parser needs every byte in
            // one ByteBuffer.
            for (int r; (r = fntI.read(buf)) != -1;)
                bos.write(buf, 0, r);
            // The parser is given the bytes in little-endian order.
            font = BMFont.read(ByteBuffer.wrap(bos.toByteArray()).order(java.nio.ByteOrder.LITTLE_ENDIAN));
        }
        // One image per page; the page count comes from the font's common block and the file names
        // from its pages list.
        IImage[] pages = new IImage[font.common.pages];
        for (int i = 0; i < pages.length; i++) {
            try (InputStream fntI = Fonts.class.getResourceAsStream(font.pages[i])) {
                pages[i] = PNGIO.load(fntI, font.pages[i]);
            }
        }
        BMFontRenderer defFont = new BMFontRenderer(gl, null, font, pages);
        registry.put(null, defFont);
    }

    public static void load(final com.jogamp.opengl.GL2ES1 gl, final FILE fntFile) throws IOException {
        final String ext = owg.util.fileextensions.FileExtensions.getFileExtension(fntFile.getPath());
        if (!"fnt".equals(ext))
            return;
        final String name = owg.util.fileextensions.FileExtensions.stripFileExtension(fntFile.getName());
        final BMFont font = BMFont.read(fntFile.getBytes());
        final FILE dir = fntFile.getParentFile();
        IImage[] pages = new IImage[font.common.pages];
        for (int i = 0; i < pages.length; i++)
            pages[i] = PNGIO.load(dir.getChild(font.pages[i]));
        BMFontRenderer ren = new BMFontRenderer(gl, name, font, pages);
        // A clashing name replaces the older font; the clash is only reported.
        if (registry.put(name, ren) != null)
            System.err.println(new StringBuilder("Font name collision: ").append(name).toString());
    }

    public static BMFontRenderer get(String name) {
        BMFontRenderer r = registry.get(name);
        if (r == null)
            throw new ResourceException(new StringBuilder("No such font: ").append(name).toString());
        return r;
    }
}
