/*
 * Holds raw pixel data with one byte per channel and a layout Type that also names the matching
 * texture format. toRGBA expands any layout into a four-channel image, toAlpha reduces an image to
 * one alpha channel, and flip mirrors rows in place. The constructor without data allocates a
 * zeroed buffer sized from width, height and the type.
 */
package owg.lgm;

import owg.lgm.gl.TexFormat;

public class IImage {
  public final String name;
  public final byte[] data;
  public final int width, height;
  public final Type type;

  /**
   * Byte arrays with 8 bit components in the given order.
   */
  public enum Type {
    RGBA(4, TexFormat.RGBA), RGB(3, TexFormat.RGB), LA(2,
        TexFormat.LUMINANCE_ALPHA), GRAY(1, TexFormat.LUMINANCE), ALPHA(1, TexFormat.ALPHA);

    /**
     * Used as bytes per pixel, which is the channel count since each channel is one byte.
     */
    public final int bytesPerComponent;
    public final TexFormat texFormat;

    Type(int bytes, TexFormat texFormat) {
      bytesPerComponent = bytes;
      this.texFormat = texFormat;
    }
  }

  public IImage(Type t, byte[] data, int width, int height, String name) {
    this.name = name;
    this.data = data;
    this.width = width;
    this.height = height;
    this.type = t;
  }

  public IImage(Type t, int width, int height, String name) {
    this.name = name;
    this.data = new byte[width * height * t.bytesPerComponent];
    this.width = width;
    this.height = height;
    this.type = t;
  }

  public IImage toRGBA() {
    // An RGBA image is returned itself, not copied, so writes to the result also change this
    // image.
    if (this.type == Type.RGBA)
      return this;
    IImage r = new IImage(Type.RGBA, this.width, this.height, this.name);
    if (this.type == Type.GRAY) {
      for (int i = 0, j = 0; i < this.data.length; ++i, j += 4) {
        r.data[j] = this.data[i];
        r.data[j + 1] = this.data[i];
        r.data[j + 2] = this.data[i];
        r.data[j + 3] = (byte) 0xFF;
      }
    } else if (this.type == Type.LA) {
      // Example: an LA pixel (g, a) becomes (g, g, g, a).
      for (int i = 0, j = 0; i < this.data.length; i += 2, j += 4) {
        r.data[j] = this.data[i];
        r.data[j + 1] = this.data[i];
        r.data[j + 2] = this.data[i];
        r.data[j + 3] = this.data[i + 1];
      }
    } else if (this.type == Type.ALPHA) {
      // Alpha goes over white, which the drawing colour tints as it would the alpha texture.
      for (int i = 0, j = 0; i < this.data.length; ++i, j += 4) {
        r.data[j] = r.data[j + 1] = r.data[j + 2] = (byte) 0xFF;
        r.data[j + 3] = this.data[i];
      }
    } else {
      // The remaining case is RGB, whose pixels get an alpha of 255.
      for (int i = 0, j = 0; i < this.data.length; i += 3, j += 4) {
        r.data[j] = this.data[i];
        r.data[j + 1] = this.data[i + 1];
        r.data[j + 2] = this.data[i + 2];
        r.data[j + 3] = (byte) 0xFF;
      }
    }
    return r;
  }

  public IImage toAlpha() {
    final byte[] nd;
    if (this.type != Type.GRAY) {
      nd = new byte[this.width * this.height];
      // Starts at the last byte of the first pixel and steps one pixel at a time, taking the last
      // channel: alpha for RGBA and LA, blue for RGB.
      for (int i = this.type.bytesPerComponent - 1, j = 0; j < nd.length; i += this.type.bytesPerComponent, ++j)
        nd[j] = this.data[i];
    } else
      nd = this.data;
    return new IImage(Type.ALPHA, nd, this.width, this.height, this.name);
  }

  public void flip() {
    // Row length is width * 4, which matches only the RGBA layout.
    byte[] copyBuffer = new byte[this.width * 4];
    // Swaps row y with its mirror row; with an odd height the middle row stays in place.
    for (int y = 0; y < this.height / 2; ++y) {
      int srcOffset = y * this.width * 4;
      int dstOffset = (this.height - 1 - y) * this.width * 4;
      System.arraycopy(this.data, srcOffset, copyBuffer, 0, this.width * 4);
      System.arraycopy(this.data, dstOffset, this.data, srcOffset, this.width * 4);
      System.arraycopy(copyBuffer, 0, this.data, dstOffset, this.width * 4);
    }
  }
}
