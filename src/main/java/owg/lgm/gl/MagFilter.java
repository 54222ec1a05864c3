/*
 * Wraps the GL magnification filter constants. The static block fills a table keyed by each GL
 * value, so of() turns a raw GL int back into its constant. An unknown value throws
 * IllegalArgumentException, and the message shows the value in decimal and hex.
 */
package owg.lgm.gl;

import com.jogamp.common.util.IntObjectHashMap;
import com.jogamp.opengl.GL;

public enum MagFilter
{
   NEAREST(GL.GL_NEAREST),
   LINEAR(GL.GL_LINEAR);

   protected final static IntObjectHashMap map;

   public final int value;

   static
   {
      map = new IntObjectHashMap();
      for (MagFilter v : values())
         map.put(v.value, v);
   }

   public static MagFilter of(int glMagFilter) throws IllegalArgumentException
   {
      MagFilter r = (MagFilter) map.get(glMagFilter);
      if (r == null)
         throw new IllegalArgumentException("Unrecognized magnification filter enum: " + String.valueOf(glMagFilter)
               + " (" + Integer.toHexString(glMagFilter) + ")");
      return r;
   }

   private MagFilter(int value)
   {
      this.value = value;
   }
}
