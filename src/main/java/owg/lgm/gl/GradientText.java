/*
 * Builds textured quads for bitmap-font text and fills a parallel per-vertex color buffer, so each
 * glyph is shaded between color0 and color1 according to its position in the string. allocate adds
 * a direct buffer holding four packed colors per character next to the superclass buffers.
 * initMeshes wraps that buffer in a color buffer object and builds one indexed mesh per font page;
 * all pages share the position, texture and color attributes. prepare rewinds the color cursor,
 * putChar appends four vertices, four colors and six indices per glyph, and finish uploads the
 * colors before the superclass finishes.
 */
package owg.lgm.gl;

import com.jogamp.opengl.GL2ES1;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import owg.lgm.GMLib;

/** Text whose characters are colored along a gradient from color0 to color1 */
public class GradientText extends TextImpl
{
   protected ByteBuffer colors;
   protected IntBuffer colorsAsInt;
   protected VertexBufferObjectB cbo;

   public int color0, color1;

   public GradientText(GL2ES1 gl, BMFontRenderer font, int initialCapacity, int color0, int color1, BufferUsage usage)
   {
      super(gl, font, initialCapacity, usage);
      this.color0 = color0;
      this.color1 = color1;
   }

   @Override
   protected void initMeshes()
   {
      cbo = new VertexBufferObjectB(vbo.getGL(), colors, vbo.usage);
      autoDestroy(cbo);

      // Each vertex in vbo is four floats (x, y, s, t), a 16-byte stride: position sits at byte 0
      // and the texture coordinate at byte 8. Colors are four unsigned bytes per vertex, so their
      // stride is 4.
      AttribArray positionAttrib = new AttribArray(vbo, VertexAttribute.POSITION, 2, DataType.FLOAT, 16, 0L);
      AttribArray texCoordAttrib = new AttribArray(vbo, VertexAttribute.TEXTURE_COORDINATE_0, 2, DataType.FLOAT, 16, 8L);
      AttribArray colorAttrib = new AttribArray(cbo, VertexAttribute.COLOR, 4, DataType.UNSIGNED_BYTE, 4, 0L);

      for (int i = 0; i < font.pages.length; i++)
      {
         // Byte offset of page i's indices: capacity characters × 3 indices × 2 triangles × 2
         // bytes per short. With capacity 100, page 1 starts at byte 1200. The count starts at 0.
         meshes[i] = new Mesh(new DrawCommand.DrawElements(ibo, PrimitiveType.TRIANGLES, 0, DataType.UNSIGNED_SHORT, i
               * capacity * 3 * 2 * 2), positionAttrib, texCoordAttrib, colorAttrib);
         autoDestroy(meshes[i]);
      }
   }

   @Override
   protected void allocate(int capacity)
   {
      super.allocate(capacity);
      // Four vertices per character, each with four color bytes; a capacity of 100 gives 1600
      // bytes.
      colors = ByteBuffer.allocateDirect(capacity * 4 * 4).order(ByteOrder.nativeOrder());
      colorsAsInt = colors.asIntBuffer();
   }

   @Override
   public void prepare(int length)
   {
      super.prepare(length);
      colorsAsInt.clear();
   }

   @Override
   public void putChar(CharSequence str, int index, int pageIndex, float x0, float y0, float tx0, float ty0, float x1,
         float y1, float tx1, float ty1)
   {
      // verts holds four floats per vertex, so this is the number of the first vertex of the new
      // quad.
      int k = verts.position() / 4;
      verts.put(x0).put(y0).put(tx0).put(ty0); // TL
      verts.put(x1).put(y0).put(tx1).put(ty0); // TR
      verts.put(x0).put(y1).put(tx0).put(ty1); // BL
      verts.put(x1).put(y1).put(tx1).put(ty1); // BR

      // Left-edge vertices take the color at index/length and right-edge vertices the color at
      // (index+1)/length. For a four-character string, character 1 spans fractions 0.25 to 0.5, so
      // adjacent glyphs share their edge colors.
      int c0 = swizzle(GMLib.merge_color(color0, color1, (float) index / str.length()));
      int c1 = swizzle(GMLib.merge_color(color0, color1, (float) (index + 1) / str.length()));
      // The order c0, c1, c0, c1 matches the TL, TR, BL, BR vertex order above.
      colorsAsInt.put(c0).put(c1).put(c0).put(c1);

      ShortBuffer ibuf = pageInds[pageIndex];
      // Two triangles per quad, (TR, TL, BL) and (TR, BL, BR), go into the index buffer of the
      // glyph's font page.
      ibuf.put((short) (k + 1)).put((short) k).put((short) (k + 2));
      ibuf.put((short) (k + 1)).put((short) (k + 2)).put((short) (k + 3));
   }

   /**
    * Hook applied to every color before storage; here it returns the color unchanged. Subclasses
    * may override it to reorder channels.
    */
   protected int swizzle(int color)
   {
      return color;
   }

   @Override
   public void finish()
   {
      // The position is counted in ints; multiplying by 4 gives the number of bytes written for
      // the partial update.
      int cCount = colorsAsInt.position() * 4;
      colorsAsInt.clear();
      // When buffersChanged is set, the whole colors buffer is handed to setData. Otherwise only
      // the written bytes are updated, and an empty text uploads nothing.
      if (buffersChanged)
         cbo.setData(colors);
      else if (cCount > 0)
         cbo.update(0, cCount);

      super.finish();
   }
}
