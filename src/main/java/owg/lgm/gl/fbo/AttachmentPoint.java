package owg.lgm.gl.fbo;

import com.jogamp.common.util.IntObjectHashMap;
import com.jogamp.opengl.GL;

public enum AttachmentPoint {
    /**
     * Each value is the GL enum passed as the attachment argument of the framebuffer attach calls.
     */
    COLOR_ATTACHMENT0(GL.GL_COLOR_ATTACHMENT0), DEPTH_ATTACHMENT(GL.GL_DEPTH_ATTACHMENT), STENCIL_ATTACHMENT(GL.GL_STENCIL_ATTACHMENT);

    public final int value;

    /**
     * Reverse lookup from GL constant to AttachmentPoint, filled once in static init.
     */
    protected static final IntObjectHashMap map = new IntObjectHashMap();
    static {
        for (AttachmentPoint v : values()) map.put(v.value, v);
    }

    /**
     * Get the attachment point which corresponds to the GL constant value provided.
     * @param glFormat The GL constant value of the attachment point being decoded
     * @return The attachment point represented by the constant value
     * @throws IllegalArgumentException If there is no corresponding attachment point.
     */
    public static AttachmentPoint of(int glFormat) throws IllegalArgumentException {
        final AttachmentPoint r = (AttachmentPoint)map.get(glFormat);
        // The message shows the value in both decimal and hex.
        if (r == null) throw new IllegalArgumentException("Unrecognized framebuffer attachment point enum: " +
                glFormat + " (" + Integer.toHexString(glFormat) + ")");
        return r;
    }

    AttachmentPoint(int value) { this.value = value; }
}
