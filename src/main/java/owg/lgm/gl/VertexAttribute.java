/*
 * Binds each fixed-function client-state array to its GL enable flag and its pointer call. enable
 * switches the array on and then points it at the bound buffer, using the AttribArray's element
 * count, data type, byte stride and byte offset. disable only switches the array off. For texture
 * coordinates, both methods first make unit 0 the active client texture.
 */
package owg.lgm.gl;

import com.jogamp.opengl.GL2ES1;

/**
 * The fixed-function client-state arrays. Pointers are byte offsets into the buffer that {@link Mesh} has bound.
 */
public enum VertexAttribute {
    POSITION(GL2ES1.GL_VERTEX_ARRAY) {
        @Override
        void pointer(GL2ES1 gl, AttribArray a) {
            gl.glVertexPointer(a.elementCount, a.dataType.value, a.byteStride, a.byteOffset);
        }
    },
    NORMAL(GL2ES1.GL_NORMAL_ARRAY) {
        @Override
        void pointer(GL2ES1 gl, AttribArray a) {
            // glNormalPointer takes no element count, because normals always have three
            // components.
            gl.glNormalPointer(a.dataType.value, a.byteStride, a.byteOffset);
        }
    },
    COLOR(GL2ES1.GL_COLOR_ARRAY) {
        @Override
        void pointer(GL2ES1 gl, AttribArray a) {
            gl.glColorPointer(a.elementCount, a.dataType.value, a.byteStride, a.byteOffset);
        }
    },
    TEXTURE_COORDINATE_0(GL2ES1.GL_TEXTURE_COORD_ARRAY) {
        @Override
        void pointer(GL2ES1 gl, AttribArray a) {
            gl.glTexCoordPointer(a.elementCount, a.dataType.value, a.byteStride, a.byteOffset);
        }
    };

    public final int clientState;

    VertexAttribute(int clientState) {
        this.clientState = clientState;
    }

    abstract void pointer(GL2ES1 gl, AttribArray array);

    public void enable(GL2ES1 gl, AttribArray array) {
        // The texture coordinate array belongs to whichever client texture unit is active, so unit
        // 0 is selected first to keep the enable from landing on a unit that other code left
        // active.
        if (this == TEXTURE_COORDINATE_0)
            gl.glClientActiveTexture(GL2ES1.GL_TEXTURE0);
        gl.glEnableClientState(clientState);
        pointer(gl, array);
    }

    public void disable(GL2ES1 gl, AttribArray array) {
        if (this == TEXTURE_COORDINATE_0)
            gl.glClientActiveTexture(GL2ES1.GL_TEXTURE0);
        gl.glDisableClientState(clientState);
    }
}
