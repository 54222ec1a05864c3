package owg.lgm.gl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2ES1;

import java.nio.ByteBuffer;

/**
 * A BufferObject using a ByteBuffer.
 */
public class VertexBufferObjectB extends BufferObject {
    protected ByteBuffer data;

    /**
     * Layout the supplied data buffer and create the backing GL resource
     * @param data The data to initialize the buffer with
     * @param usage The expected usage of the buffer
     */
    public VertexBufferObjectB(GL2ES1 gl, ByteBuffer data, BufferUsage usage) {
        // Offset and size come from the buffer's position and limit at construction.
        super(GL.GL_ARRAY_BUFFER, data.position(), data.limit(), usage);
        this.data = data;

        init(gl);
    }

    /**
     * Protected empty constructor for subclasses
     */
    protected VertexBufferObjectB() {
        // Zero offset and size with null usage; the subclass supplies data itself.
        super(GL.GL_ARRAY_BUFFER, 0, 0, null);
    }

    @Override
    public ByteBuffer getData() {
        return data;
    }

    /**
     * Set the data in the VertexBufferObjectB. The buffer will be reallocated with the new data.
     * @param data The buffer containing data to initialize the new buffer with
     */
    public void setData(ByteBuffer data) {
        // Offset and size are taken from position and remaining, so set these on the buffer before
        // calling; replace() then reallocates.
        this.data = data;

        this.eOffset = data.position();
        this.eSize = data.remaining();

        replace();
    }
}
