/*
 * Immutable description of one vertex attribute's layout in a buffer: which buffer object and
 * attribute, how many components of which data type, and the byte stride and starting byte offset
 * of the data.
 */
package owg.lgm.gl;

/**
 * GL vertex attribute array info.
 */
public class AttribArray {
    public final BufferObject vertexBufferObject;
    public final VertexAttribute attrib;
    public final int elementCount;
    public final DataType dataType;
    public final int byteStride;
    public final long byteOffset;

    public AttribArray(BufferObject vbo, VertexAttribute attrib, int elementCount, DataType dataType, int byteStride, long byteOffset) {
        this.vertexBufferObject = vbo;
        this.attrib = attrib;
        // The 0 to 4 range is only checked when assertions are enabled.
        assert elementCount >= 0 && elementCount <= 4 : "Invalid elementCount: "+elementCount;
        this.elementCount = elementCount;
        this.dataType = dataType;
        this.byteStride = byteStride;
        this.byteOffset = byteOffset;
    }

    protected AttribArray() {
        this.vertexBufferObject = null;
        this.attrib = null;
        this.elementCount = 0;
        this.dataType = null;
        this.byteStride = 0;
        this.byteOffset = 0;
    }
}
