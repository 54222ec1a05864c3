/*
 * Keeps a path's knots as flat (x, y, z) triples and builds from them, only when needed, a vertex
 * array of four doubles per point: x, y, z and the distance walked along the path so far. A smooth
 * path replaces each inner knot with curve samples. A straight path copies the knots as they are.
 * A bounding box of the vertices is cached the same way. The transform methods change the knots
 * and then call invalidate, so the vertices and the box are rebuilt on next use. The static search
 * and lerp methods turn a distance along the path into a fractional vertex index, then into a
 * coordinate.
 */
package owg.lgm;

import owg.util.math.Lerp;
import owg.util.math.Trig;
import owg.util.math.Vec;

/**
 * The copy constructor copies the knots, so editing one path's knots leaves its clones' knots as
 * they were.
 */
public class Path {
  protected boolean closed;  // Is the path closed in on itself?  
  protected boolean smooth;  // Is the path treated as continuous or straight line segments?
  protected int precision;  // Controls how many discrete verts are placed around each knot if smooth=true
  protected double[] knots;  // Array of 3-dimensional coordinates (x, y, z)
  protected double[] verts;  // All the discrete points on this path (x, y, z, dist)
  
  /**
   * Says whether x0..x1 and y0..y1 hold the x/y bounds of the current vertices.
   */
  protected boolean boxValid = false;
  protected double x0, y0, x1, y1;
  
  
  public Path(boolean closed, boolean smooth, int precision, double... knots) {
    this.closed = closed;
    this.smooth = smooth;
    this.precision = precision;
    this.knots = knots;
    validateVerts();
  }
  
  
  protected Path(Path src) {
    closed = src.closed;
    smooth = src.smooth;
    precision = src.precision;
    knots = src.knots.clone();
    // The vertex array is shared with the source, not copied. This holds up because invalidate
    // drops the reference and a rebuild always allocates a new array.
    verts = src.verts;
    boxValid = src.boxValid;
    x0 = src.x0;
    y0 = src.y0;
    x1 = src.x1;
    y1 = src.y1;
  }
  
  
  
  
  public void validateVerts() {
    if(verts == null) {
      int vc = knots.length / 3;
      if(smooth) {
        if(closed) {
          // Each knot gets n = 2*(precision-1)+1 samples, plus one closing vertex. Example: 4
          // knots at precision 3 give 4*5+1 = 21 vertices.
          verts = new double[4 * (1 + vc + vc*(2*(precision-1)))];
        } else {
          // Only the vc-2 inner knots get samples, and the end knots are copied in as they are.
          // Example: 4 knots at precision 3 give 1 + 2*5 + 1 = 12 vertices.
          verts = new double[4 * (vc + (vc-2)*(2*(precision-1)))];
        }
        int v = closed ? 0 : 4;  // An open path leaves the first vert free for its start knot.
        int n = 1 + 2*(precision-1);
        for(int k=3; k<knots.length-3; k+=3) {  // knots[k] is the current knot
          v += qBezier(verts, v, n, knots, k-3, k, k+3);
        }
        if(closed) {
          // A closed path also curves around the last and first knots, wrapping to index 0.
          v += qBezier(verts, v, n, knots, knots.length-6, knots.length-3, 0);
          v += qBezier(verts, v, n, knots, knots.length-3, 0, 3);
        } else {
          verts[0] = knots[0];
          verts[1] = knots[1];
          verts[2] = knots[2];
          verts[verts.length-4] = knots[knots.length-3];
          verts[verts.length-3] = knots[knots.length-2];
          verts[verts.length-2] = knots[knots.length-1];
        }
      } else {
        verts = new double[4*vc + (closed?4:0)];
        int v = 0;
        for(int k=0; k<knots.length; k+=3) {
          verts[v] = knots[k];
          verts[v+1] = knots[k+1];
          verts[v+2] = knots[k+2];
          v += 4;
        }
      }
      if(closed) {
        // The extra final vertex repeats the first one, so the loop returns to where it began.
        verts[verts.length-4] = verts[0];
        verts[verts.length-3] = verts[1];
        verts[verts.length-2] = verts[2];
      }
      // Each vertex's fourth slot adds its distance from the previous vertex. Slot 3 of vertex 0
      // stays 0, as the new array starts zeroed.
      for(int k=0, v=4; v<verts.length-1; k+=4, v+=4) {
        verts[v+3] = verts[k+3] + Vec.distance(verts, k, verts, v, 2);
      }
    }
  }
  
  
  
  
  protected void validateBox() {
    if(!boxValid) {
      validateVerts();
      x0 = Double.MAX_VALUE;
      y0 = Double.MAX_VALUE;
      x1 = -Double.MAX_VALUE;
      y1 = -Double.MAX_VALUE;
      for(int v=0; v<verts.length; v+=4) {
        x0 = Math.min(x0, verts[v]);
        x1 = Math.max(x1, verts[v]);
        y0 = Math.min(y0, verts[v+1]);
        y1 = Math.max(y1, verts[v+1]);
      }
      boxValid = true;
    }
  }
  
  
  
  
  public void invalidate() {
    verts = null;
    boxValid = false;
  }
  
  
  
  
  public double[] getVerts() {
    validateVerts();
    return verts;
  }
  
  
  
  
  /**
   * Writes n points of a quadratic Bezier into output. The curve runs from the midpoint toward
   * knot k0 to the midpoint toward k2, with knot k1 as its control point. The ends are excluded,
   * since f = (j+1)/(n+1). It returns the number of doubles written.
   */
  protected static int qBezier(double[] output, int v, int n, double[] ks, int k0, int k1, int k2) {
    double a, b, c, ax, ay, az, bx, by, bz;
    a = ks[k1];
    b = ks[k1+1];
    c = ks[k1+2];
    ax = (ks[k0] - a)/2;
    ay = (ks[k0+1] - b)/2;
    az = (ks[k0+2] - c)/2;
    bx = (ks[k2] - a)/2;
    by = (ks[k2+1] - b)/2;
    bz = (ks[k2+2] - c)/2;
    float ff;
    for(int j=0; j<n; j++) {
      ff = (float)(j+1) / (n+1);
      output[v] = a + Trig.sq(1-ff)*ax + Trig.sq(ff)*bx;
      output[v+1] = b + Trig.sq(1-ff)*ay + Trig.sq(ff)*by;
      output[v+2] = c + Trig.sq(1-ff)*az + Trig.sq(ff)*bz;
      v += 4;
    }
    return n * 4;
  }
  
  
  
  
  @Override
  public Path clone() {
    return new Path(this);
  }
  
  
  
  
  /**
   * Rotates the knots about the centre of the bounding box. z is left unchanged.
   */
  public void rotate(double degrees) {
    double c = Trig.cos(degrees);
    double s = Trig.sin(degrees);
    validateBox();
    double cx = (x0 + x1) / 2;
    double cy = (y0 + y1) / 2;
    double x, y;
    for(int k=0; k<knots.length; k+=3) {
      x = knots[k] - cx;
      y = knots[k+1] - cy;
      knots[k] = cx + x*c + y*s;
      knots[k+1] = cy - x*s + y*c;
    }
    invalidate();
  }
  
  
  
  
  public void shift(double x, double y) {
    for(int k=0; k<knots.length; k+=3) {
      knots[k] += x;
      knots[k+1] += y;
    }
    invalidate();
  }
  
  
  
  
  public void scale(double x, double y) {
    validateBox();
    double cx = (x0 + x1) / 2;
    double cy = (y0 + y1) / 2;
    for(int k=0; k<knots.length; k+=3) {
      knots[k] = cx + (knots[k]-cx)*x;
      knots[k+1] = cy + (knots[k+1]-cy)*y;
    }
    invalidate();
  }
  
  
  
  
  public boolean isClosed() {
    return closed;
  }
  
  
  
  
  public boolean isSmooth() {
    return smooth;
  }
  
  
  
  
  public int getPrecision() {
    return precision;
  }
  

  
  
  /**
   * Returns the fractional vertex index where the cumulative distance reaches offset. Segments of
   * zero length are skipped. Example: distances 0, 2, 5 and offset 3 give 1 + (3-2)/(5-2) ≈ 1.33.
   * An offset past the end returns the last index.
   */
  public static double search(double[] verts, double offset) {
    double r = 0;
    for(int k=7; k<verts.length; k+=4, r++) {
      if(offset < verts[k]) {
        double v0 = verts[k-4];
        double v1 = verts[k];
        if(v1 > v0) {
          r += (offset - v0) / (v1 - v0);
          return r;
        }
      }
    }
    return r;
  }
  
  
  
  
  /**
   * comp picks x, y, z or distance (0 to 3). A whole-number index reads the vertex directly. A
   * fractional one blends it with the next vertex.
   */
  public static double lerp(double[] verts, double index, int comp) {
    int i0 = (int)index;
    if(i0 < index) {
      double frac = index - i0;
      i0 = i0 * 4 + comp;
      return Lerp.lerp(verts[i0], verts[i0+4], frac);
    }
    return verts[i0 * 4 + comp];
  }


}
