/*
 * Loads PNG images into GL textures and keeps named backgrounds in a static registry. load skips
 * any file that is not .png, names the background after the image name without its extension, and
 * registers it; a clash is reported to stderr while the new entry replaces the old. add builds an
 * unnamed, unregistered background and returns null if reading fails. get looks a name up and
 * throws ResourceException when it is absent. Each background owns its Tex2D through autoDestroy,
 * and sampler changes reach the texture only through updateSampler.
 */
package owg.lgm;

import java.io.IOException;
import java.util.HashMap;

import owg.lgm.gl.Tex2D;
import owg.lgm.gl.TexSampler;
import owg.lgm.gl.Wrap;
import owg.lgm.plaf.PNGIO;
import owg.lgm.util.AutoDestructibleImpl;
import owg.lgm.util.FILE;

public class Background extends AutoDestructibleImpl {
  public final static HashMap<String,Background> registry = new HashMap<>();
  public final String name;
  public final int width;
  public final int height;
  public final IImage image;
  protected TexSampler sampler;
  public final Tex2D tex;

  public static void load(final com.jogamp.opengl.GL2ES1 gl, final FILE current) throws java.io.IOException {
    final String ext = owg.util.fileextensions.FileExtensions.getFileExtension(current.getPath());
    if (!"png".equals(ext)) // We don't know how to load, say, .bmp, so we don't.
      return;
    IImage image = PNGIO.load(current);
    Background bg = new Background(gl, owg.util.fileextensions.FileExtensions.stripFileExtension(image.name), image, false);
    // put returns the previous entry, so a non-null result means an earlier background with this
    // name was replaced.
    if (registry.put(bg.name, bg) != null)
      System.err.println(new StringBuilder("Background name collision: ").append(bg.name).toString());
  }

  public static Background add(final com.jogamp.opengl.GL2ES1 gl, final FILE file, final boolean smooth) {
    try {
      IImage image = PNGIO.load(file);
      return new Background(gl, null, image, smooth);
    } catch (IOException err) {
      err.printStackTrace();
      return null; // TODO report an error?
    }
  }

  public static Background get(String name) {
    Background r = registry.get(name);
    if (r == null)
      throw new ResourceException(new StringBuilder("No such background: ").append(name).toString());
    return r;
  }

  protected Background(final com.jogamp.opengl.GL2ES1 gl, String name, IImage data, boolean smooth) {
    this.name = name;
    image = data;
    width = data.width;
    height = data.height;
    this.sampler = smooth ? TexSampler.LINEAR_CLAMP : TexSampler.NEAREST_CLAMP;
    tex = new Tex2D(gl, image, false, this.sampler);
    // The name is null for backgrounds created by add.
    tex.setName(name);
    autoDestroy(tex);
  }
  public String toString() {
    return name;
  }

  public void setTextureRepeat(boolean repeat) {
    // Keeps the current min and mag filters and changes only the wrap mode, the same on both axes.
    sampler = new TexSampler(sampler.minFilter, sampler.magFilter, repeat?Wrap.REPEAT:Wrap.CLAMP_TO_EDGE, repeat?Wrap.REPEAT:Wrap.CLAMP_TO_EDGE);
    updateSampler();
  }
  public void setSampler(final TexSampler sampler) {
    this.sampler = sampler;
    updateSampler();
  }
  protected void updateSampler() {
    tex.setSampler(sampler);
  }
}
