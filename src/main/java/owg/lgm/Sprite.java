/*
 * Loads PNG images as sprites: each image is cut into equal frames stacked top to bottom, and
 * every frame becomes its own GL texture registered with autoDestroy. load reads origin, bounding
 * box, frame count and precision from dotted file-name suffixes, then adds the sprite to a static
 * name-keyed registry. set_offset and set_bbox both end in bboxUpdate, so the origin-relative box
 * x0..y1 always follows the latest offset and box. touches does a two-way rotated box test, then
 * scans rows with per-pixel lookups. Every sampler change is pushed to all frame textures through
 * updateSampler.
 */
package owg.lgm;

import com.jogamp.opengl.GL2ES1;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import owg.lgm.gl.MagFilter;
import owg.lgm.gl.MinFilter;
import owg.lgm.gl.Tex2D;
import owg.lgm.gl.TexFormat;
import owg.lgm.gl.TexSampler;
import owg.lgm.gl.Wrap;
import owg.lgm.plaf.PNGIO;
import owg.lgm.util.AutoDestructibleImpl;
import owg.lgm.util.FILE;
import owg.lgm.util.FramebufferManager;
import owg.util.autoname.AutoName;
import owg.util.fileextensions.FileExtensions;
import owg.util.math.Clamp;
import owg.util.math.MinMax;
import owg.util.math.Modulo;

public class Sprite extends AutoDestructibleImpl 
{
  /**
   * Filled by load and looked up by get; dispose removes an entry only while it still maps to that
   * same sprite.
   */
  public static final HashMap<String,Sprite> registry = new HashMap<String,Sprite>();

  final public String name;

  /**
   * height is the height of one frame, which is the image height divided by number.
   */
  public int width, height;
  public int number;
  protected TexFormat format;
  /**
   * Multiplies the pixel indices in the byte offsets used by setImage, getBit and getBitUnsafe.
   */
  protected int cc;

  /**
   * When false, getBit and getBitUnsafe count every pixel inside the box as solid, and touches
   * stops after the box test if both sprites are imprecise.
   */
  public boolean precise;

  protected TexSampler sampler;

  protected int xOffset, yOffset;
  protected int left, right, top, bottom;
  /**
   * Box edges relative to the origin, set by bboxUpdate, with x1 and y1 one past the last pixel.
   */
  protected int x0, x1, y0, y1;

  public Tex2D[] textures;

  /**
   * Files that are not PNG are skipped without any error. Suffixes are read from right to left:
   * for the name "ship.x16.4", ".4" sets n=4, ".x16" sets x=16, and the name left is "ship". A
   * suffix that fails to parse is still cut from the name, because nk moves past it either way.
   */
  public static void load(GL2ES1 gl, FILE current) throws IOException
  {
    String ext = FileExtensions.getFileExtension(current.getPath());

    if (!"png".equals(ext))
      return;

    IImage image = PNGIO.load(current); 

    int nk = image.name.length();
    int k = image.name.lastIndexOf('.', nk-2);

    // File name suffixes (.x, .y, .l, .t, .r, .b, .q, frame count) are parsed from the end
    int x = 0, y = 0;
    // r defaults to the last column; b stays null until the frame count is known, because its
    // default depends on n.
    int l = 0, t = 0, r = image.width - 1;
    int n = 1;
    Integer b = null;
    boolean q = false;

    while (k != -1) 
      {
        try {
          char c = image.name.charAt(k+1);
          if (c == 'x')
            x = Integer.parseInt(image.name.substring(k+2, nk));
          else if (c == 'y')
            y = Integer.parseInt(image.name.substring(k+2, nk));
          else if (c == 'l')
            l = Integer.parseInt(image.name.substring(k+2, nk));
          else if (c == 't')
            t = Integer.parseInt(image.name.substring(k+2, nk));
          else if (c == 'r')
            r = Integer.parseInt(image.name.substring(k+2, nk));
          else if (c == 'b')
            b = Integer.parseInt(image.name.substring(k+2, nk));
          else if (c == 'q' && nk == k+2)
            q = true;
          else
            n = Integer.parseInt(image.name.substring(k+1, nk));
        } 
		catch (NumberFormatException e) {}

        nk = k;
        k = image.name.lastIndexOf('.', k-1);
      }

    // The default bottom is the last row of one frame, e.g. height 64 with n=4 gives b=15.
    if (b == null)
      b = image.height/n-1;

    Sprite spr = new Sprite(gl, image.name.substring(0,nk), image, n, false);
    spr.set_offset(x, y);
    spr.set_bbox(l, t, r, b);
    // The q suffix can only clear precise; it never makes an RGB or GRAY image precise.
    if (q)
      spr.precise = false;

    // On a collision the new sprite replaces the old entry; the old sprite is not disposed, and
    // its later dispose leaves the new entry in place.
    if (registry.put(spr.name, spr) != null)
      System.err.println("Sprite name collision: "+spr.name);
  }

  /**
   * Returns an unregistered, auto-named sprite, or prints the error and returns null when the load
   * fails. Passing precise=true keeps the default set by the image type.
   */
  public static Sprite add(GL2ES1 gl, FILE file, int number, boolean precise, boolean smooth, int xorig, int yorig)
  {
    try
      {
        IImage image = PNGIO.load(file);

        Sprite spr = new Sprite(gl, null, image, number, smooth);

        if (!precise)
          spr.precise = false;

        spr.set_offset(xorig, yorig);

        return spr;
      }
    catch (IOException err)
      {
        err.printStackTrace();
        return null;
      }
  }

  /**
   * Throws instead of returning null, so callers need no null check.
   */
  public static Sprite get(String name)
  {
    Sprite r = registry.get(name);
    if (r == null)
      throw new ResourceException("No such sprite: "+name);
    return r;
  }

  /**
   * The sampler must be chosen before setImage, because each Tex2D is built with it.
   */
  protected Sprite(GL2ES1 gl, String name, IImage image, int number, boolean smooth)
  {
    this.name = name != null ? name : AutoName.create(getClass());

	sampler = smooth ? TexSampler.LINEAR_CLAMP : TexSampler.NEAREST_CLAMP;

    setImage(gl, image, number);
  }

  protected void setImage(GL2ES1 gl, IImage image, int number)
  {
    width = image.width;
    // Integer division: 65 rows with 4 frames gives 16-row frames and leaves the last row unused;
    // a number of 0 throws ArithmeticException.
    height = image.height / number;
    this.number = number;
    // Images of type RGB or GRAY start imprecise; all other types start precise.
    precise = image.type != IImage.Type.RGB && image.type != IImage.Type.GRAY;

    format = image.type.texFormat;
    cc = image.type.bytesPerComponent;

    x1 = width - 1;
    y1 = height - 1;

    // Resets the box to the full frame but keeps the offsets; x0 and y0 change only once
    // set_offset or set_bbox runs bboxUpdate.
    right = x1;
    bottom = y1;

    textures = new Tex2D[number];
    for (int i = 0; i < number; i++) 
      {
        // Frames are stacked vertically, so frame i is the contiguous block that starts at byte
        // i*width*height*cc.
        ByteBuffer texData = ByteBuffer.allocateDirect(width*height*cc).order(ByteOrder.nativeOrder());
        texData.put(image.data, i*width*height*cc, width*height*cc);
        // flip sets the limit to the copied length and rewinds to 0 before the texture reads the
        // buffer.
        texData.flip();

        textures[i] = new Tex2D(gl, format, texData, width, height, false, sampler);
		autoDestroy(textures[i]);
      }
  }

  public void dispose()
  {
    // A sprite whose name a later load took over leaves that entry alone.
    if (name != null)
      registry.remove(name, this);

    super.dispose();
  }

  /**
   * The image is loaded before any texture is dropped, so a failed load leaves the sprite
   * unchanged. The name and registry entry stay the same, and the box is reset to the full new
   * frame.
   */
  public boolean replace(GL2ES1 gl, FILE file, int number, boolean precise, boolean smooth, int xorig, int yorig)
  {
    try
      {
        IImage image = PNGIO.load(file);
        for (int i = 0; i < textures.length; i++) 
          {
		    // Removing each texture from autoDestructibles first leaves that list holding only the
		    // textures that setImage registers next.
		    autoDestructibles.remove(textures[i]);
		    textures[i].dispose();
		  }

		sampler = smooth ? TexSampler.LINEAR_CLAMP : TexSampler.NEAREST_CLAMP;
		setImage(gl, image, number);

        if (!precise)
          this.precise = false;

        set_offset(xorig, yorig);

        return true;
      }
    catch (IOException err)
      {
        err.printStackTrace();
        return false;
      }

  }

  public void set_offset(int xoff, int yoff)
  {
    xOffset = xoff;
    yOffset = yoff;
    bboxUpdate();
  }

  public int get_xoffset()
  {
    return xOffset;
  }

  public int get_yoffset()
  {
    return yOffset;
  }

  public void set_bbox(int left, int top, int right, int bottom)
  {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    bboxUpdate();
  }

  public int get_bbox_left()
  {
    return left;
  }

  public int get_bbox_right()
  {
    return right;
  }

  public int get_bbox_top()
  {
    return top;
  }

  public int get_bbox_bottom()
  {
    return bottom;
  }

  public int getX0()
  {
    return x0;
  }

  public int getX1()
  {
    return x1;
  }

  public int getY0()
  {
    return y0;
  }

  public int getY1()
  {
    return y1;
  }

  /**
   * For example, left=0, right=31 and xOffset=16 give x0=-16 and x1=16; the +1 makes the right and
   * bottom edges exclusive.
   */
  protected void bboxUpdate()
  {
    x0 = left - xOffset;
    x1 = right + 1 - xOffset;
    y0 = top - yOffset;
    y1 = bottom + 1 - yOffset;
  }

  /**
   * First maps the other sprite's local corners (lx0..ly1) into this sprite's unscaled local frame
   * and rejects if they miss this box; then does the same the other way round. If both boxes
   * overlap, the result comes from a row-by-row pixel scan unless both sprites are imprecise. xoff
   * and yoff shift only this sprite.
   */
  public boolean touches(ObjectTransform tf, double xoff, double yoff, double index, Sprite other, 
      ObjectTransform otherTf, double otherIndex)
  {
    double dx = otherTf.x - tf.x - xoff;
    double dy = otherTf.y - tf.y - yoff;
    double ttx = dx*tf.c - dy*tf.s;
    double tty = dx*tf.s + dy*tf.c;
    double tpx = otherTf.c*tf.c + otherTf.s*tf.s;
    double tpy = otherTf.c*tf.s - otherTf.s*tf.c;

    double tlx00 = (ttx + tpx*otherTf.lx0 - tpy*otherTf.ly0) / tf.xScale;
    double tly00 = (tty + tpy*otherTf.lx0 + tpx*otherTf.ly0) / tf.yScale;

    double tlx10 = (ttx + tpx*otherTf.lx1 - tpy*otherTf.ly0) / tf.xScale;
    double tly10 = (tty + tpy*otherTf.lx1 + tpx*otherTf.ly0) / tf.yScale;

    double tlx01 = (ttx + tpx*otherTf.lx0 - tpy*otherTf.ly1) / tf.xScale;
    double tly01 = (tty + tpy*otherTf.lx0 + tpx*otherTf.ly1) / tf.yScale;

    double tlx11 = (ttx + tpx*otherTf.lx1 - tpy*otherTf.ly1) / tf.xScale;
    double tly11 = (tty + tpy*otherTf.lx1 + tpx*otherTf.ly1) / tf.yScale;

    // Shrinks each box by half a pixel per side, so boxes that only share an edge do not count as
    // touching.
    double bias = 0.5;

    if (MinMax.min(tlx00, tlx10, tlx01, tlx11) > getX1() - bias) return false;
    if (MinMax.max(tlx00, tlx10, tlx01, tlx11) < getX0() + bias) return false;

    if (MinMax.min(tly00, tly10, tly01, tly11) > getY1() - bias) return false;
    if (MinMax.max(tly00, tly10, tly01, tly11) < getY0() + bias) return false;

    // Same mapping in reverse: the offset and relative rotation are inverted and the other
    // sprite's scale is used.
    double otx = -dx*otherTf.c + dy*otherTf.s;
    double oty = -dx*otherTf.s - dy*otherTf.c;
    double opx = tpx;
    double opy = -tpy;

    double olx00 = (otx + opx*tf.lx0 - opy*tf.ly0) / otherTf.xScale;
    double oly00 = (oty + opy*tf.lx0 + opx*tf.ly0) / otherTf.yScale;

    double olx10 = (otx + opx*tf.lx1 - opy*tf.ly0) / otherTf.xScale;
    double oly10 = (oty + opy*tf.lx1 + opx*tf.ly0) / otherTf.yScale;

    double olx01 = (otx + opx*tf.lx0 - opy*tf.ly1) / otherTf.xScale;
    double oly01 = (oty + opy*tf.lx0 + opx*tf.ly1) / otherTf.yScale;

    double olx11 = (otx + opx*tf.lx1 - opy*tf.ly1) / otherTf.xScale;
    double oly11 = (oty + opy*tf.lx1 + opx*tf.ly1) / otherTf.yScale;

    if (MinMax.min(olx00, olx10, olx01, olx11) > other.getX1() - bias) return false;
    if (MinMax.max(olx00, olx10, olx01, olx11) < other.getX0() + bias) return false;

    if (MinMax.min(oly00, oly10, oly01, oly11) > other.getY1() - bias) return false;
    if (MinMax.max(oly00, oly10, oly01, oly11) < other.getY0() + bias) return false;

    // With only one sprite imprecise, its getBitUnsafe returns true, so the scan still runs
    // against the other sprite's pixels.
    if (!precise && !other.precise)
      return true;

    // Rows cover the overlap of both world y ranges, with this sprite's range shifted by yoff.
    double minY = Math.floor(Math.max(tf.y0 + yoff, otherTf.y0));
    double maxY = Math.ceil (Math.min(tf.y1 + yoff, otherTf.y1));

    // Frame indices wrap, e.g. index 5.7 with 4 frames gives (int)5 mod 4 = 1.
    int ti = Modulo.mod((int) index, number);
    int oi = Modulo.mod((int) otherIndex, other.number);

    // For each row, the four quad edges (corners 00-10, 00-01, 01-11, 10-11) are cut by the row to
    // give each sprite's x span; pixels are tested only where the two spans overlap.
    for (double y = minY; y <= maxY; y++) 
      {
        double tminX = Double.POSITIVE_INFINITY;
        double tmaxX = Double.NEGATIVE_INFINITY;

        double x0, y0, y1, s;

        // Orders the edge's endpoints by y so the range test below works whichever way the edge
        // points; the precomputed slope is used unchanged.
        if (tf.y10 > tf.y00) {
          x0 = tf.x00 + xoff;
          y0 = tf.y00 + yoff;
          y1 = tf.y10 + yoff;
          s = tf.s0010;
        } else {
          x0 = tf.x10 + xoff;
          y0 = tf.y10 + yoff;
          y1 = tf.y00 + yoff;
          s = tf.s0010;
        }
        if (y >= y0 && y <= y1) {
          double x = x0 + (y-y0)*s;
          tminX = Math.min(tminX, x);
          tmaxX = Math.max(tmaxX, x);
        }

        if (tf.y01 > tf.y00) {
          x0 = tf.x00 + xoff;
          y0 = tf.y00 + yoff;
          y1 = tf.y01 + yoff;
          s = tf.s0001;
        } else {
          x0 = tf.x01 + xoff;
          y0 = tf.y01 + yoff;
          y1 = tf.y00 + yoff;
          s = tf.s0001;
        }
        if (y >= y0 && y <= y1) {
          double x = x0 + (y-y0)*s;
          tminX = Math.min(tminX, x);
          tmaxX = Math.max(tmaxX, x);
        }

        if (tf.y11 > tf.y01) {
          x0 = tf.x01 + xoff;
          y0 = tf.y01 + yoff;
          y1 = tf.y11 + yoff;
          s = tf.s0111;
        } else {
          x0 = tf.x11 + xoff;
          y0 = tf.y11 + yoff;
          y1 = tf.y01 + yoff;
          s = tf.s0111;
        }
        if (y >= y0 && y <= y1) {
          double x = x0 + (y-y0)*s;
          tminX = Math.min(tminX, x);
          tmaxX = Math.max(tmaxX, x);
        }

        if (tf.y11 > tf.y10) {
          x0 = tf.x10 + xoff;
          y0 = tf.y10 + yoff;
          y1 = tf.y11 + yoff;
          s = tf.s1011;
        } else {
          x0 = tf.x11 + xoff;
          y0 = tf.y11 + yoff;
          y1 = tf.y10 + yoff;
          s = tf.s1011;
        }
        if (y >= y0 && y <= y1) {
          double x = x0 + (y-y0)*s;
          tminX = Math.min(tminX, x);
          tmaxX = Math.max(tmaxX, x);
        }

        double ominX = Double.POSITIVE_INFINITY;
        double omaxX = Double.NEGATIVE_INFINITY;

        // The other sprite's corners are used as they are, since only this sprite is shifted by
        // xoff and yoff.
        if (otherTf.y10 > otherTf.y00) {
          x0 = otherTf.x00;
          y0 = otherTf.y00;
          y1 = otherTf.y10;
          s = otherTf.s0010;
        } else {
          x0 = otherTf.x10;
          y0 = otherTf.y10;
          y1 = otherTf.y00;
          s = otherTf.s0010;
        }
        if (y >= y0 && y <= y1) {
          double x = x0 + (y-y0)*s;
          ominX = Math.min(ominX, x);
          omaxX = Math.max(omaxX, x);
        }

        if (otherTf.y01 > otherTf.y00) {
          x0 = otherTf.x00;
          y0 = otherTf.y00;
          y1 = otherTf.y01;
          s = otherTf.s0001;
        } else {
          x0 = otherTf.x01;
          y0 = otherTf.y01;
          y1 = otherTf.y00;
          s = otherTf.s0001;
        }
        if (y >= y0 && y <= y1) {
          double x = x0 + (y-y0)*s;
          ominX = Math.min(ominX, x);
          omaxX = Math.max(omaxX, x);
        }

        if (otherTf.y11 > otherTf.y01) {
          x0 = otherTf.x01;
          y0 = otherTf.y01;
          y1 = otherTf.y11;
          s = otherTf.s0111;
        } else {
          x0 = otherTf.x11;
          y0 = otherTf.y11;
          y1 = otherTf.y01;
          s = otherTf.s0111;
        }
        if (y >= y0 && y <= y1) {
          double x = x0 + (y-y0)*s;
          ominX = Math.min(ominX, x);
          omaxX = Math.max(omaxX, x);
        }

        if (otherTf.y11 > otherTf.y10) {
          x0 = otherTf.x10;
          y0 = otherTf.y10;
          y1 = otherTf.y11;
          s = otherTf.s1011;
        } else {
          x0 = otherTf.x11;
          y0 = otherTf.y11;
          y1 = otherTf.y10;
          s = otherTf.s1011;
        }
        if (y >= y0 && y <= y1) {
          double x = x0 + (y-y0)*s;
          ominX = Math.min(ominX, x);
          omaxX = Math.max(omaxX, x);
        }

        // If a row misses either quad, its min stays +infinity, so minX >= maxX and the inner loop
        // does not run.
        double minX = Math.max(tminX, ominX);
        double maxX = Math.min(tmaxX, omaxX);

        for (double x = minX; x < maxX; x++) {
          // xoff and yoff are subtracted again here so this sprite is sampled at its own unshifted
          // position.
          if (getBitUnsafe(tf, ti, x - xoff, y - yoff) && other.getBitUnsafe(otherTf, oi, x, y))
            return true;
        }
      }


    return false;
  }

  /**
   * Does not check the bounding box and clamps coordinates instead of rejecting them, so it is
   * meant for points the box tests in touches already accepted. For example, with t.x=100, angle
   * 0, xScale 1 and xOffset 16, wx=90 gives dx=-10 and pixelX=6.
   */
  protected boolean getBitUnsafe(ObjectTransform t, int imageIndex, double wx, double wy)
  {
    if (!precise)
      return true;

    double dx = wx - t.x;
    double dy = wy - t.y;

    double pixelXox, pixelYoy;
    // With no rotation, the rotation terms are skipped.
    if (t.angle == 0) 
      {
        pixelXox = dx;
        pixelYoy = dy;
      }
    else
      {
        pixelXox = dx*t.c - dy*t.s;
        pixelYoy = dx*t.s + dy*t.c;
      }

    int pixelX = Clamp.clampH((int) Math.floor(pixelXox / t.xScale + xOffset), 0, width);
    int pixelY = Clamp.clampH((int) Math.floor(pixelYoy / t.yScale + yOffset), 0, height);

    Tex2D sub = textures[imageIndex];

    // Last component of the pixel (alpha for images that have it)
    int index = (pixelY*sub.dataWidth + pixelX+1)*cc - 1;

    if (sub.data.get(index) != 0)
      return true;

    return false;
  }

  /**
   * Checks the inclusive box first, so an imprecise sprite returns plain box membership, and
   * points outside the box return false before any texture read.
   */
  public boolean getBit(ObjectTransform t, int imageIndex, double wx, double wy)
  {
    double dx = wx - t.x;
    double dy = wy - t.y;

    double pixelXox, pixelYoy;
    if (t.angle == 0)
      {
        pixelXox = dx;
        pixelYoy = dy;
      }
    else
      {
        pixelXox = dx*t.c - dy*t.s;
        pixelYoy = dx*t.s + dy*t.c;
      }

    int pixelX = (int) Math.floor(pixelXox / t.xScale + xOffset);
    int pixelY = (int) Math.floor(pixelYoy / t.yScale + yOffset);

    if (pixelX < left || pixelX > right || pixelY < top || pixelY > bottom) 
      return false;

    if (!precise)
      return true;

    Tex2D sub = textures[imageIndex];

    // For example, with cc=4, dataWidth 32 and pixel (2,1), index = (32+3)*4-1 = 139, the last
    // byte of that pixel.
    int index = (pixelY*sub.dataWidth + pixelX+1)*cc - 1;

    if (sub.data.get(index) != 0)
      return true;

    return false;
  }

  /**
   * Builds a single-frame, auto-named sprite from a framebuffer region; it is not added to the
   * registry.
   */
  public static Sprite create_from_screen(FramebufferManager fbm, int x0, int y0, int w, int h, boolean precise, boolean smooth, int xorig, int yorig)
  {
    IImage image = fbm.screenshot(x0, y0, w, h);
    Sprite r = new Sprite(fbm.getGL(), null, image, 1, smooth);
    if (!precise)
      r.precise = false;
    r.set_offset(xorig, yorig);
    return r;
  }

  public String toString()
  {
    return name;
  }

  /**
   * Keeps the current wrap modes and changes only the min and mag filters.
   */
  public void setSmooth(boolean smooth)
  {
	sampler = new TexSampler(
		smooth ? MinFilter.LINEAR : MinFilter.NEAREST, smooth ? MagFilter.LINEAR : MagFilter.NEAREST, 
		sampler.wrapS, sampler.wrapT);
	updateSampler();
  }

  /**
   * Both axes always get the same wrap mode.
   */
  public void setTextureRepeat(boolean repeat)
  {
	sampler = new TexSampler(
		sampler.minFilter, sampler.magFilter, 
		repeat ? Wrap.REPEAT : Wrap.CLAMP_TO_EDGE, repeat ? Wrap.REPEAT : Wrap.CLAMP_TO_EDGE);
	updateSampler();
  }

  public void setSampler(TexSampler sampler)
  {
	this.sampler = sampler;
	updateSampler();
  }

  /**
   * Changing the sampler field alone does not reach textures that already exist; this applies it
   * to the texture of each frame.
   */
  protected void updateSampler()
  {
	for (int i = 0; i < textures.length; i++)
	  textures[i].setSampler(sampler);
  }
}
