/*
 * Turns a position, rotation angle, scale and mask bounds into the four rotated corners of the
 * mask, an axis-aligned box around them, and inverse edge slopes. update copies these inputs from
 * an Entity and calls deriveBBox, which fills every derived field; public inputs edited directly
 * need deriveBBox run again. equals and matches compare inputs rather than the derived box.
 */
package owg.lgm;

/** Computes an object's bounding box from its position, angle, scale and mask.
 *
 */
public class ObjectTransform {
  public double x, y, angle, xScale, yScale;
  public int mWidth, mHeight, xorig, yorig;
  /**
   * Local mask bounds around the position; update has already multiplied them by scale.
   */
  public double lx0;
  public double ly0;
  public double lx1;
  public double ly1;
  /**
   * Axis-aligned world bounding box around the four corners.
   */
  public double x0;
  public double y0;
  public double x1;
  public double y1;
  /** (lx0,ly0)=(x00,y00), (lx1,ly0)=(x10,y10), (lx0,ly1)=(x01,y01), (lx1,ly1)=(x11,y11) */
  public double x00, y00, x10, y10, x01, y01, x11, y11;
  /**
   * Inverse slopes dx/dy of the edges 00-10, 00-01, 10-11 and 01-11; a horizontal edge keeps its
   * zero dy as the value.
   */
  double s0010, s0001, s1011, s0111;
  public double c, s;
  /**
   * Scale is set to 1 and the mask bounds are used as given.
   */
  public ObjectTransform(final double ex, final double ey,
                         final double eimage_angle,
                         final int emx0, final int emy0,
                         final int emx1, final int emy1) {
    x = ex;
    y = ey;
    angle = eimage_angle;
    xScale = 1;
    yScale = 1;
    lx0 = emx0;
    ly0 = emy0;
    lx1 = emx1;
    ly1 = emy1;
    deriveBBox();
  }

  public ObjectTransform(final Entity e) {
    update(e);
  }

  public void update(final Entity e) {
    x = e.x;
    y = e.y;
    angle = e.image_angle;
    xScale = e.image_xscale;
    yScale = e.image_yscale;
    final Sprite spr = e.getMask();
    // With no mask the box collapses to a zero-size box at the position.
    if (spr == null) {
      lx0 = 0;
      ly0 = 0;
      lx1 = 0;
      ly1 = 0;
    } else {
      lx0 = spr.getX0() * xScale;
      ly0 = spr.getY0() * yScale;
      lx1 = spr.getX1() * xScale;
      ly1 = spr.getY1() * yScale;
    }
    deriveBBox();
  }

  protected void deriveBBox() {
    // A zero angle skips the trig: corners are the mask rectangle offset by the position and every
    // slope is zero.
    if (angle == 0) {
      c = 1;
      s = 0;
      x00 = x + lx0;
      y00 = y + ly0;
      x11 = x + lx1;
      y11 = y + ly1;
      x10 = x11;
      y10 = y00;
      x01 = x00;
      y01 = y11;
      // min and max keep x0 <= x1 and y0 <= y1 when a negative scale flips the rectangle.
      x0 = Math.min(x00, x10);
      y0 = Math.min(y00, y01);
      x1 = Math.max(x00, x10);
      y1 = Math.max(y00, y01);
      s0010 = 0;
      s0001 = 0;
      s1011 = 0;
      s0111 = 0;
    } else {
      c = owg.util.math.Trig.cos(angle);
      s = owg.util.math.Trig.sin(angle);
      // Example: with c=0 and s=1, local (lx, ly) maps to (x + ly, y - lx).
      x00 = x + lx0 * c + ly0 * s;
      y00 = y - lx0 * s + ly0 * c;
      x10 = x + lx1 * c + ly0 * s;
      y10 = y - lx1 * s + ly0 * c;
      x01 = x + lx0 * c + ly1 * s;
      y01 = y - lx0 * s + ly1 * c;
      x11 = x + lx1 * c + ly1 * s;
      y11 = y - lx1 * s + ly1 * c;
      x0 = owg.util.math.MinMax.min(x00, x10, x01, x11);
      y0 = owg.util.math.MinMax.min(y00, y10, y01, y11);
      x1 = owg.util.math.MinMax.max(x00, x10, x01, x11);
      y1 = owg.util.math.MinMax.max(y00, y10, y01, y11);
      s0010 = (y10 - y00);
      if (s0010 != 0)
        s0010 = (x10 - x00) / s0010;
      s0001 = (y01 - y00);
      if (s0001 != 0)
        s0001 = (x01 - x00) / s0001;
      s1011 = (y11 - y10);
      if (s1011 != 0)
        s1011 = (x11 - x10) / s1011;
      s0111 = (y11 - y01);
      if (s0111 != 0)
        s0111 = (x11 - x01) / s0111;
    }
  }

  @Override
  public int hashCode() {
    // Truncates a weighted sum of the same inputs equals compares, so equal transforms get equal
    // hashes.
    return (int) (17 * x + 14 * y + 99 * angle + 7 * lx0 + 5 * ly0 + 3 * lx1 + ly1);
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj instanceof ObjectTransform) {
      ObjectTransform e = (ObjectTransform) obj;
      // Scale is not compared by itself; it is already folded into the lx and ly bounds.
      return e.x == x
             && e.y == y
             && e.angle == angle
             && lx0 == e.lx0
             && ly0 == e.ly0
             && lx1 == e.lx1
             && ly1 == e.ly1;

    }
    return false;
  }

  public boolean matches(final Entity e) {
    final Sprite mask = e.getMask();
    // A maskless entity matches only an empty box, where lx1 <= lx0 or ly1 <= ly0; otherwise the
    // bounds are recomputed with the entity's scale and compared exactly.
    return e.x == x
           && e.y == y
           && e.image_angle == angle
           && (mask == null ? lx1 <= lx0 || ly1 <= ly0 : e.image_xscale * mask.getX0() == lx0 &&
                                                         e.image_xscale * mask.getX1() == lx1 &&
                                                         e.image_yscale * mask.getY0() == ly0 &&
                                                         e.image_yscale * mask.getY1() == ly1);
  }

  @Override
  public String toString() {
    // Prints the bounding box as x0, y0, x1, y1.
    return new StringBuilder().append(x0).append(", ").append(y0).append(", ").
                               append(x1).append(", ").append(y1).
                               toString();
  }
}
