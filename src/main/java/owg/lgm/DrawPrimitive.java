/*
 * Vertex buffer for 2D primitives whose interleaved vertices hold 2D position, one texture
 * coordinate and RGBA color, eight floats per vertex, declared to PrimitiveBuffer by the
 * constructor and appended by vertex.
 */
package owg.lgm;

import com.jogamp.opengl.GL2ES1;

import java.nio.FloatBuffer;

import owg.lgm.gl.BufferUsage;
import owg.lgm.gl.PrimitiveBuffer;
import owg.lgm.gl.VertexAttribute;
import owg.util.color.ARGB;

public class DrawPrimitive extends PrimitiveBuffer {
  public final static int DEFAULT_BUFFER_SIZE_VERTS = 64;
  public DrawPrimitive(final GL2ES1 gl) {
    this(gl, DEFAULT_BUFFER_SIZE_VERTS, BufferUsage.DYNAMIC_DRAW);
  }
  public DrawPrimitive(final GL2ES1 gl, final int bufferSizeVerts, final BufferUsage usage) {
    super(gl,
          bufferSizeVerts,
          usage,
          new VertexComponent(VertexAttribute.POSITION, 2), // position
          new VertexComponent(VertexAttribute.TEXTURE_COORDINATE_0, 2), // texcoord0
          new VertexComponent(VertexAttribute.COLOR, 4)
    );
  }
  public void vertex(
    // position
    double x, double y,
    // texcoord0
    double tx, double ty,
    // color
    int rgb, double a) {
    final FloatBuffer b = buffer();
    // The put order must match the component order given to the constructor, or each attribute
    // would read the wrong floats.
    b.put((float)x).put((float)y);
    b.put((float)tx).put((float)ty);
    b.put(ARGB.rf(rgb)).put(ARGB.gf(rgb)).put(ARGB.bf(rgb)).put((float)a);
  }
}
