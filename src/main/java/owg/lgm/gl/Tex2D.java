/*
 * Uploads an image into a 2D GL texture whose storage is rounded up to power-of-two dimensions,
 * and keeps texture coordinates for the real image area. The constructor computes sizes and
 * coordinates, then init creates the texture, uploads the pixels and applies the sampler.
 * setSampler and update bind the texture, change parameters or rows, and unbind to 0. begin
 * enables texturing and leaves the texture bound. The hardware anisotropy limit is queried once
 * per GL object and cached.
 */
package owg.lgm.gl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GL2ES1;
import com.jogamp.opengl.util.GLBuffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.WeakHashMap;

import owg.lgm.IImage;

public class Tex2D extends GLResource
{
   /**
    * The weak keys let the cache entry go once a GL object is no longer otherwise referenced.
    */
   protected static WeakHashMap<GL2ES1, Float> maxTextureMaxAnisotropy = new WeakHashMap<>();

   public static float getMaxTextureMaxAnisotropy(GL2ES1 gl)
   {
      Float r = maxTextureMaxAnisotropy.get(gl);
      if (r != null)
         return r;
      // Without the extension the limit is 1. applySampler's clamp then always yields 1 and never
      // sets the extension parameter.
      if (gl.getContext().isExtensionAvailable("GL_EXT_texture_filter_anisotropic"))
      {
         float[] gf = new float[1];
         gl.glGetFloatv(GL2.GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT, gf, 0);
         r = gf[0];
      }
      else
         r = 1f;

      maxTextureMaxAnisotropy.put(gl, r);
      return r;
   }

   protected static ByteBuffer makeDirect(byte[] data)
   {
      // Copies the bytes into a native-order direct buffer, rewound to 0 for upload.
      ByteBuffer r = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
      r.put(data);
      r.rewind();
      return r;
   }

   public final TexFormat  format;
   public final ByteBuffer data;
   public final int        texWidth, texHeight;   // (powers-of-two)
   public final int        dataWidth, dataHeight; // (actual image size)
   public final boolean    mipmaps;

   protected TexSampler    sampler;

   public float              tx0;
   public float ty0;
   public float tx1;
   public float ty1;
   public float mx, my;
   public float tw,th;
   protected transient GL2ES1 gl;
   protected transient int    handle;

   public Tex2D(GL2ES1 gl, IImage image,boolean mipmaps, TexSampler sampler)
   {
      this(                gl, image.type.texFormat, makeDirect(image.data), image.width, image.height,mipmaps, sampler);
   }

   public Tex2D(GL2ES1 gl, TexFormat format, ByteBuffer data, int width, int height,boolean mipmaps,
         TexSampler sampler)
   {
      this.format = format;
      this.data = data;
      this.dataWidth = width;
      this.dataHeight = height;
      this.texWidth = GLBuffers.getNextPowerOf2(width);
      this.texHeight = GLBuffers.getNextPowerOf2(height);
      // Texel-centre bounds of the image. For a width of 100, texWidth is 128, tx0 = 0.5/128 ≈
      // 0.0039 and tx1 = 99.5/128 ≈ 0.777.
      this.tx0 = 0.5f / texWidth;
      this.ty0 = 0.5f / texHeight;
      this.tx1 = (dataWidth - 0.5f) / texWidth;
      this.ty1 = (dataHeight - 0.5f) / texHeight;
      // Distance between the first and last texel centres, equal to tx1 − tx0; 99/128 for the
      // example above.
      this.tw=(dataWidth-1f)/texWidth;
      this.th=(dataHeight-1f)/texHeight;
      // Fraction of the texture covered by the image edges; 100/128 = 0.78125.
      this.mx = (float)dataWidth / texWidth;
      this.my = (float)dataHeight / texHeight;
      this.mipmaps = mipmaps;
      this.sampler = sampler;
      init(gl);
   }

   /**
    * Leaves every value zero or null and does not call init, so gl stays null.
    */
   protected Tex2D()
   {
      format = null;
      data = null;
      dataWidth = 0;
      dataHeight = 0;
      texWidth = 0;
      texHeight = 0;
      tx0=   0f;
      ty0=   0f;
      tx1=   0f;
      ty1=   0f;
      tw=    0f;
      th=    0f;
      mx = 0;
      my = 0;
      mipmaps=false;
   }

   public TexSampler getSampler()
   {
      return sampler;
   }

   /**
    * Needs init to have run, since it uses gl and handle.
    */
   public void setSampler(TexSampler sampler)
   {
      this.sampler = sampler;
      gl.glBindTexture(GL.GL_TEXTURE_2D, handle);
      applySampler();
      gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
   }

   protected void applySampler()
   {
      gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, sampler.minFilter.value);
      gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, sampler.magFilter.value);
      gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, sampler.wrapS.value);
      gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, sampler.wrapT.value);
      // Clamps the requested anisotropy to the range from 1 to the hardware limit. For example, 16
      // on an 8× device gives 8, and 0 gives 1. The GL call is made only when the value differs
      // from the last one set.
      float ani = Math.max(1f, Math.min(sampler.maxAnisotropy, Tex2D.getMaxTextureMaxAnisotropy(gl)));
      if (currentMaxAnisotropy != ani)
      {
         gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAX_ANISOTROPY_EXT, ani);
         currentMaxAnisotropy = ani;
      }
   }

   /**
    * The last anisotropy sent to this texture; init resets it for each new texture object.
    */
   protected transient float currentMaxAnisotropy = 1f;

   public void update(int y0, int h)
   {
      gl.glBindTexture(GL.GL_TEXTURE_2D, handle);
      // An alignment of 1 makes GL read rows tightly packed, which matters when a row is not a
      // multiple of 4 bytes (for example, RGB at an odd width).
      gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 1);

      int p = data.position();
      // Byte offset of row y0 = y0 × width × bytes per pixel. For RGBA at width 100 and y0 = 10,
      // that is 4000. The caller's position is restored after the upload.
      data.position(y0 * dataWidth * format.byteCount);
      gl.glTexSubImage2D(GL.GL_TEXTURE_2D, 0, 0, y0, dataWidth, h, format.baseFormat, format.dataType.value, data);
      data.position(p);
      gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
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
      gl.glGenTextures(1, r, 0);
      handle = r[0];
      // A new texture has GL's default anisotropy.
      currentMaxAnisotropy = 1f;
      gl.glBindTexture(GL.GL_TEXTURE_2D, handle);
      // Set before the upload, so GL derives mipmap levels when the base level is written.
      if(mipmaps)
         gl.glTexParameteri(GL.GL_TEXTURE_2D, GL2ES1.GL_GENERATE_MIPMAP, GL.GL_TRUE);
      gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 1);
      // A power-of-two image is uploaded directly. Otherwise the full texture is allocated with no
      // data and the image is written at its top-left corner. Texels outside the image are left
      // undefined.
      if (dataWidth == texWidth && dataHeight == texHeight)
         gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, format.sizedFormat, texWidth, texHeight, 0, format.baseFormat,
               format.dataType.value, data);
      else
      {
         gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, format.sizedFormat, texWidth, texHeight, 0, format.baseFormat,
               format.dataType.value, null);
         // With null data the storage is allocated but left unfilled.
         if (data != null)
            gl.glTexSubImage2D(GL.GL_TEXTURE_2D, 0, 0, 0, dataWidth, dataHeight, format.baseFormat,
                  format.dataType.value, data);
      }
      applySampler();
      gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
   }

   @Override
   public void uninit()
   {
      gl.glDeleteTextures(1, new int[] { handle }, 0);
   }

   public int getHandle()
   {
      return handle;
   }

   /**
    * Uses fixed-function GL_TEXTURE_2D enabling and leaves the texture bound; end does nothing.
    */
   public void begin()
   {
      gl.glEnable(GL.GL_TEXTURE_2D);
      gl.glBindTexture(GL.GL_TEXTURE_2D, handle);
   }

   public void end()
   {
   }
}
