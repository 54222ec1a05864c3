/*
 * Owns one GL buffer object and copies a range of elements from a subclass-supplied Buffer into
 * it. init creates the handle and uploads the range with glBufferData; update re-sends all or part
 * of it with glBufferSubData. eOffset and eSize count elements of the source buffer and are turned
 * into bytes with the element size, e.g. 100 floats become 400 bytes.
 */
package owg.lgm.gl;

import com.jogamp.opengl.GL2ES1;
import com.jogamp.opengl.util.GLBuffers;

import java.nio.Buffer;

/**
 * Pairs a GL buffer handle with its target, usage and data range.
 */
public abstract class BufferObject extends GLResource {
    public final int target;
    public final BufferUsage usage;

    protected transient GL2ES1 gl;
    protected transient int handle;
    protected int eOffset = -1, eSize = -1;

    public BufferObject(int target, int eOffset, int eSize, BufferUsage usage) {
        this.target = target;
        this.eOffset = eOffset;
        this.eSize = eSize;
        this.usage = usage;
    }

    @Override
    public int getInitOrder() {
        // Order 0 makes GLResource.initAll create buffers in its first pass, before resources
        // reporting order 1.
        return 0;
    }

    @Override
    public void init(GL2ES1 gl) {
        int[] handles;

        this.gl = gl;
        handles = new int[1];
        gl.glGenBuffers(1, handles, 0);
        this.handle = handles[0];

        if (eSize == 0) {
            // An empty range is only reported with a stack trace; the upload still runs.
            new Throwable("Warning: Empty buffer").printStackTrace();
        }
        replace();
    }

    protected void replace() {
        gl.glBindBuffer(target, handle);
        Buffer data = getData();
        // The caller's position is put back after the upload.
        int mark = data.position();
        // The upload starts at eOffset, so the source position is moved there and restored
        // afterwards; each upload unbinds the target when done.
        data.position(eOffset);
        gl.glBufferData(target, eSize * GLBuffers.sizeOfBufferElem(data), data, usage.value);
        data.position(mark);
        gl.glBindBuffer(target, 0);
    }

    public void update() {
        gl.glBindBuffer(target, handle);
        Buffer data = getData();
        int mark = data.position();
        data.position(eOffset);
        gl.glBufferSubData(target, 0, eSize * GLBuffers.sizeOfBufferElem(data), data);
        data.position(mark);
        gl.glBindBuffer(target, 0);
    }

    public void update(int offset, int len) {
        gl.glBindBuffer(target, handle);
        Buffer data = getData();

        int mark = data.position();
        int bpp = GLBuffers.sizeOfBufferElem(data);

        // offset and len are elements relative to eOffset and reach GL as bytes, e.g. offset 2,
        // len 3 on a float buffer writes 12 bytes at byte 8.
        data.position(eOffset + offset);
        gl.glBufferSubData(target, offset * bpp, len * bpp, data);
        data.position(mark);

        gl.glBindBuffer(target, 0);
    }

    @Override
    public void uninit() {
        gl.glDeleteBuffers(1, new int[] {handle}, 0);
        this.handle = 0;
    }

    protected abstract Buffer getData();

    public GL2ES1 getGL() {
        return gl;
    }

    public int getHandle() {
        return handle;
    }
}
