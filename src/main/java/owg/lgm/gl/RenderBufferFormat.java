/*
 * Wraps GL renderbuffer storage formats: depth, color and stencil. The static block maps each GL
 * value to its constant.
 */
package owg.lgm.gl;

import com.jogamp.common.util.IntObjectHashMap;
import com.jogamp.opengl.GL2;

public enum RenderBufferFormat
{
   DEPTH16(GL2.GL_DEPTH_COMPONENT16),
   RGBA4(GL2.GL_RGBA4),
   RGB5_A1(GL2.GL_RGB5_A1),
   RGB565(GL2.GL_RGB565),
   RGB8(GL2.GL_RGB8),
   RGBA8(GL2.GL_RGBA8),
   STENCIL_INDEX1(GL2.GL_STENCIL_INDEX1),
   STENCIL_INDEX4(GL2.GL_STENCIL_INDEX4),
   STENCIL_INDEX8(GL2.GL_STENCIL_INDEX8);

   protected final static IntObjectHashMap map;

   public final int value;

   static
   {
      map = new IntObjectHashMap();
      for (RenderBufferFormat v : values())
         map.put(v.value, v);
   }

   /**
    * Looks up a raw GL format. A value not in the table throws IllegalArgumentException, and the
    * message gives the value in decimal and hex.
    */
   public static RenderBufferFormat of(int glFormat) throws IllegalArgumentException
   {
      RenderBufferFormat r = (RenderBufferFormat) map.get(glFormat);
      if (r == null)
         throw new IllegalArgumentException("Unrecognized renderbuffer format enum: " + String.valueOf(glFormat) + " ("
               + Integer.toHexString(glFormat) + ")");
      return r;
   }

   private RenderBufferFormat(int value)
   {
      this.value = value;
   }
}
