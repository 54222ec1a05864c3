/*
 * Wraps a ShortBuffer of element indices as a GL_ELEMENT_ARRAY_BUFFER. The buffer's position and
 * remaining count become the element offset and size. setData swaps in a new buffer, refreshes
 * those bounds and calls replace.
 */
package owg.lgm.gl;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GL2ES1;

import java.nio.ShortBuffer;

public class IndexBufferObject extends BufferObject
{
   protected ShortBuffer data;

   public IndexBufferObject(GL2ES1 gl, ShortBuffer data, BufferUsage usage)
   {
      super(GL2.GL_ELEMENT_ARRAY_BUFFER, data.position(), data.remaining(), usage);
      this.data = data;
      init(gl);
   }

   /**
    * Leaves data null and does not call init.
    */
   protected IndexBufferObject()
   {
      super(GL2.GL_ELEMENT_ARRAY_BUFFER, 0, 0, null);
   }

   @Override
   public ShortBuffer getData()
   {
      return data;
   }

   public void setData(ShortBuffer data)
   {
      this.data = data;
      eOffset = data.position();
      eSize = data.remaining();
      replace();
   }
}
