/*
 * Vertex buffer for 3D primitives whose interleaved vertices hold position, normal, one texture
 * coordinate and RGBA color, twelve floats per vertex. The constructor declares that layout to
 * PrimitiveBuffer, and vertex appends one vertex to its buffer in the same order.
 */
package owg.lgm;

import java.nio.FloatBuffer;

import owg.lgm.gl.BufferUsage;
import owg.lgm.gl.PrimitiveBuffer;
import owg.lgm.gl.VertexAttribute;
import owg.util.color.ARGB;

public class D3DPrimitive extends PrimitiveBuffer {
    public final static int DEFAULT_BUFFER_SIZE_VERTS = 64;

    public D3DPrimitive(final com.jogamp.opengl.GL2ES1 gl) {
        this(gl, DEFAULT_BUFFER_SIZE_VERTS, BufferUsage.DYNAMIC_DRAW);
    }

    public D3DPrimitive(final com.jogamp.opengl.GL2ES1 gl, final int bufferSizeVerts, final BufferUsage usage) {
        super(gl, bufferSizeVerts, usage, new VertexComponent(VertexAttribute.POSITION, 3),
                new VertexComponent(VertexAttribute.NORMAL, 3),
                new VertexComponent(VertexAttribute.TEXTURE_COORDINATE_0, 2),
                new VertexComponent(VertexAttribute.COLOR, 4));
    }

    public void vertex(
    // position
            double x, double y, double z,
            // normal
            double nx, double ny, double nz,
            // texcoord0
            double tx, double ty,
            // color
            int rgb, double a) {
        final FloatBuffer b = buffer();
        b.put((float) x).put((float) y).put((float) z);
        b.put((float) nx).put((float) ny).put((float) nz);
        b.put((float) tx).put((float) ty);
        // Red, green and blue come from the packed rgb int, while alpha comes from a, not from the
        // int.
        b.put(ARGB.rf(rgb)).put(ARGB.gf(rgb)).put(ARGB.bf(rgb)).put((float) a);
    }
}
