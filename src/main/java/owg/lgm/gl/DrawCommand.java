/*
 * Wraps one deferred GL draw call behind invoke, with a shared do-nothing instance and factory
 * methods for array and indexed draws.
 */
package owg.lgm.gl;

import com.jogamp.opengl.GL2ES1;

/**
 * A GL draw call.
 */
public interface DrawCommand {

    static class NoOp implements DrawCommand {
        @Override
        public void invoke(GL2ES1 gl) {}
    }

    /**
     * Shared instance for places where a command is required but nothing should be drawn.
     */
    static final DrawCommand NO_OP = new NoOp();

    static class DrawArrays implements DrawCommand {
        public PrimitiveType mode;
        public int first, count;

        public DrawArrays(PrimitiveType mode, int first, int count) {
            this.mode = mode;
            this.first = first;
            this.count = count;
        }

        protected DrawArrays() {
        }

        @Override
        public void invoke(GL2ES1 gl) {
            // Draws count vertices starting at vertex first from the attribute arrays currently
            // set up.
            gl.glDrawArrays(mode.value, first, count);
        }
    }

    static DrawArrays drawArrays(PrimitiveType mode, int first, int count) {
        return new DrawArrays(mode, first, count);
    }

    static class DrawElements implements DrawCommand {
        public BufferObject ibo;
        public PrimitiveType mode;
        public int count;
        public DataType type;
        public long byteOffset;

        public DrawElements(BufferObject ibo, PrimitiveType mode, int count, DataType type, long byteOffset) {
            this.ibo = ibo;
            this.mode = mode;
            this.count = count;
            this.type = type;
            this.byteOffset = byteOffset;
        }

        protected DrawElements() {
        }

        @Override
        public void invoke(GL2ES1 gl) {
            // The index buffer is bound first because glDrawElements reads indices from the bound
            // element array buffer, byteOffset bytes into it; the binding stays in place after the
            // call.
            gl.glBindBuffer(GL2ES1.GL_ELEMENT_ARRAY_BUFFER, ibo.getHandle());
            gl.glDrawElements(mode.value, count, type.value, byteOffset);
        }
    }

    static DrawElements drawElements(BufferObject ibo, PrimitiveType mode, int count, DataType type, long byteOffset) {
        return new DrawElements(ibo, mode, count, type, byteOffset);
    }

    void invoke(GL2ES1 gl);
}
