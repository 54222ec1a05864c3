/*
 * Allocates a GL renderbuffer with a fixed format and size. init generates a handle, binds it,
 * allocates storage with the format's GL value, then unbinds. uninit deletes the renderbuffer
 * through the stored gl and zeroes the handle. The gl and handle fields are transient, so they are
 * not serialized.
 */
package owg.lgm.gl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2ES1;

public class RenderBuffer extends GLResource
{
   public final RenderBufferFormat format;
   public final int                width, height;
   protected transient GL2ES1      gl;
   protected transient int         handle;

   public RenderBuffer(GL2ES1 gl, RenderBufferFormat format, int width, int height)
   {
      this.format = format;
      this.width = width;
      this.height = height;
      init(gl);
   }

   /**
    * Leaves format null and sizes zero and does not call init, so no GL object exists.
    */
   protected RenderBuffer()
   {
      this.format = null;
      this.width = 0;
      this.height = 0;
   }

   @Override
   public int getInitOrder()
   {
      return 0;
   }

   @Override
   public void init(GL2ES1 gl)
   {
      this.gl = gl;

      int[] r = new int[1];
      gl.glGenRenderbuffers(1, r, 0);
      handle = r[0];
      gl.glBindRenderbuffer(GL.GL_RENDERBUFFER, handle);
      gl.glRenderbufferStorage(GL.GL_RENDERBUFFER, format.value, width, height);
      // Rebinding 0 keeps later renderbuffer calls from changing this object.
      gl.glBindRenderbuffer(GL.GL_RENDERBUFFER, 0);
   }

   public int getHandle()
   {
      return handle;
   }

   @Override
   public void uninit()
   {
      gl.glDeleteRenderbuffers(1, new int[] { handle }, 0);
      handle = 0;
   }
}
