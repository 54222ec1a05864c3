/*
 * Collects interleaved float vertices on the CPU and draws them through a single VBO and mesh
 * built at construction. The components fix the layout: their element counts add up to
 * componentCount floats per vertex. begin sets the primitive type and rewinds, callers write
 * through buffer(), and render uploads the floats and draws.
 */
package owg.lgm.gl;

import com.jogamp.opengl.GL2ES1;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import owg.lgm.util.AutoDestructibleImpl;
import owg.util.autoname.AutoName;

public class PrimitiveBuffer extends AutoDestructibleImpl
{
   public final int                       bufferSizeVerts;
   public final int                       componentCount;

   protected FloatBuffer                  verts;
   protected boolean                      modify;
   protected boolean                      replace;
   protected final VertexBufferObjectF    vbo;
   protected final DrawCommand.DrawArrays drawCommand;
   protected final Mesh                   mesh;

   static
   {
      AutoName.addLibraryClass(PrimitiveBuffer.class);
   }

   public static class VertexComponent
   {
      public final VertexAttribute attrib;
      public final int             elementCount;

      public VertexComponent(VertexAttribute attrib, int elementCount)
      {
         this.attrib = attrib;
         this.elementCount = elementCount;
      }
   }

   public PrimitiveBuffer(GL2ES1 gl, int bufferSizeVerts, BufferUsage usage, VertexComponent... components)
   {
      this.bufferSizeVerts = bufferSizeVerts;
      int cc = 0;
      for (int i = 0; i < components.length; i++)
         cc += components[i].elementCount;
      componentCount = cc;
      // Four bytes per float. With 100 vertices of position 2 plus color 4, that is 600 floats, or
      // 2400 bytes, in little-endian order.
      verts = ByteBuffer.allocateDirect(4 * bufferSizeVerts * componentCount).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
      vbo = new VertexBufferObjectF(gl, verts, usage);
      autoDestroy(vbo);
      modify = false;
      replace = false;

      drawCommand = DrawCommand.drawArrays(PrimitiveType.POINTS, 0, 0);

      AttribArray[] attribs = new AttribArray[components.length];
      cc = 0;
      for (int i = 0; i < components.length; i++)
      {
         // The stride is 4 × componentCount bytes, and the offset is 4 × the floats of earlier
         // components. For components (2, 4) the offsets are 0 and 8 with a stride of 24.
         attribs[i] = new AttribArray(vbo, components[i].attrib, components[i].elementCount, DataType.FLOAT,
               4 * componentCount, 4 * cc);
         cc += components[i].elementCount;
      }
      mesh = new Mesh(drawCommand, attribs);
      autoDestroy(mesh);
   }

   public GL2ES1 getGL()
   {
      return vbo.getGL();
   }

   /**
    * Grows only when no float remains. The new buffer is larger by bufferSizeVerts vertices, the
    * old contents are copied, and the position is left after them. replace is set so render
    * re-specifies the GL store. Because verts may be replaced, callers must use the returned
    * reference, not an earlier one.
    */
   protected FloatBuffer buffer()
   {
      if (!verts.hasRemaining())
      {
         FloatBuffer r = ByteBuffer.allocateDirect(4 * (verts.capacity() + bufferSizeVerts * componentCount))
               .order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
         verts.flip();
         r.put(verts);
         verts = r;
         replace = true;
      }
      modify = true;
      return verts;
   }

   public void begin(PrimitiveType kind)
   {
      drawCommand.mode = kind;
      // Discards earlier vertices by moving the position to 0 and the limit to capacity.
      verts.clear();
      modify = true;
   }

   public void render()
   {
      if (replace)
      {
         // The buffer is rewound so setData sees it from index 0. The write position is restored
         // afterwards, because the vertex count is derived from it.
         int mark = verts.position();
         verts.rewind();
         vbo.setData(verts);
         verts.position(mark);
      }
      else if (modify)
         vbo.update(0, verts.position());

      replace = false;
      modify = false;
      // Floats written divided by floats per vertex; 14 floats with componentCount 6 give 2
      // vertices, dropping a partial one.
      drawCommand.count = verts.position() / componentCount;
      mesh.render(vbo.getGL());
   }
}
