/*
 * Wraps the GL primitive mode constants used by draw commands. The static block builds a table
 * from each GL value to its constant.
 */
package owg.lgm.gl;

import com.jogamp.common.util.IntObjectHashMap;
import com.jogamp.opengl.GL;

public enum PrimitiveType
{
   POINTS(GL.GL_POINTS),
   LINES(GL.GL_LINES),
   LINE_STRIP(GL.GL_LINE_STRIP),
   LINE_LOOP(GL.GL_LINE_LOOP),
   TRIANGLES(GL.GL_TRIANGLES),
   TRIANGLE_STRIP(GL.GL_TRIANGLE_STRIP),
   TRIANGLE_FAN(GL.GL_TRIANGLE_FAN);

   protected final static IntObjectHashMap map;

   public final int value;

   static
   {
      map = new IntObjectHashMap();
      for (PrimitiveType v : values())
         map.put(v.value, v);
   }

   /**
    * Looks up a raw GL mode. A value not in the table throws IllegalArgumentException, and the
    * message gives the value in decimal and hex.
    */
   public static PrimitiveType of(int glPrimitiveType) throws IllegalArgumentException
   {
      PrimitiveType r = (PrimitiveType) map.get(glPrimitiveType);
      if (r == null)
         throw new IllegalArgumentException("Unrecognized primitive type enum: " + String.valueOf(glPrimitiveType) + " ("
               + Integer.toHexString(glPrimitiveType) + ")");
      return r;
   }

   private PrimitiveType(int value)
   {
      this.value = value;
   }
}
