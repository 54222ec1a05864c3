/*
 * Describes pixel formats by their sized and base GL constants, bytes per pixel and component
 * type. Tex2D passes these to uploads and uses byteCount for row offsets. The lookup table
 * registers both constants of each format, so of() accepts either one.
 */
package owg.lgm.gl;

import com.jogamp.common.util.IntObjectHashMap;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

public enum TexFormat
{
   // luminance, alpha -> one byte per pixel; luminance_alpha -> two bytes per pixel, luminance first
   LUMINANCE(GL2.GL_LUMINANCE, GL.GL_LUMINANCE, 1, DataType.UNSIGNED_BYTE),
   ALPHA(GL2.GL_ALPHA, GL2.GL_ALPHA, 1, DataType.UNSIGNED_BYTE),
   LUMINANCE_ALPHA(GL2.GL_LUMINANCE_ALPHA, GL2.GL_LUMINANCE_ALPHA, 2, DataType.UNSIGNED_BYTE),
   RGB(GL.GL_RGB, GL.GL_RGB, 3, DataType.UNSIGNED_BYTE),
   RGBA(GL.GL_RGBA, GL.GL_RGBA, 4, DataType.UNSIGNED_BYTE);

   protected final static IntObjectHashMap map;

   static
   {
      map = new IntObjectHashMap();
      for (TexFormat v : values())
      {
         // Where a format's sized and base constants are equal, the second put simply stores the
         // same mapping again.
         map.put(v.sizedFormat, v);
         map.put(v.baseFormat, v);
      }
   }

   public static TexFormat of(int glFormat) throws IllegalArgumentException
   {
      TexFormat r = (TexFormat) map.get(glFormat);
      if (r == null)
         throw new IllegalArgumentException("Unrecognized sized format enum: " + String.valueOf(glFormat) + " ("
               + Integer.toHexString(glFormat) + ")");
      return r;
   }

   /**
    * Bytes per pixel; an RGB row 10 pixels wide takes 30 bytes.
    */
   public final int      byteCount;
   public final DataType dataType;
   public final int      sizedFormat;
   public final int      baseFormat;

   private TexFormat(int sizedFormat, int baseFormat, int byteCount, DataType dataType)
   {
      this.sizedFormat = sizedFormat;
      this.baseFormat = baseFormat;
      this.byteCount = byteCount;
      this.dataType = dataType;
   }
}
