/*
 * Wraps the GL minification filter constants, including the four mipmap modes. The static block
 * builds a table from each GL value to its constant.
 */
package owg.lgm.gl;

import com.jogamp.common.util.IntObjectHashMap;
import com.jogamp.opengl.GL;

public enum MinFilter
{
   NEAREST(GL.GL_NEAREST),
   LINEAR(GL.GL_LINEAR),
   NEAREST_MIPMAP_NEAREST(GL.GL_NEAREST_MIPMAP_NEAREST),
   LINEAR_MIPMAP_NEAREST(GL.GL_LINEAR_MIPMAP_NEAREST),
   NEAREST_MIPMAP_LINEAR(GL.GL_NEAREST_MIPMAP_LINEAR),
   LINEAR_MIPMAP_LINEAR(GL.GL_LINEAR_MIPMAP_LINEAR);

   protected final static IntObjectHashMap map;

   public final int value;

   static
   {
      map = new IntObjectHashMap();
      for (MinFilter v : values())
         map.put(v.value, v);
   }

   /**
    * Converts a raw GL int to its constant. A value not in the table throws
    * IllegalArgumentException, and the message gives the value in decimal and hex.
    */
   public static MinFilter of(int glMinFilter) throws IllegalArgumentException
   {
      MinFilter r = (MinFilter) map.get(glMinFilter);
      if (r == null)
         throw new IllegalArgumentException("Unrecognized minification filter enum: " + String.valueOf(glMinFilter)
               + " (" + Integer.toHexString(glMinFilter) + ")");
      return r;
   }

   private MinFilter(int value)
   {
      this.value = value;
   }
}
