package owg.lgm.gl.fbo;

import com.jogamp.opengl.GL2ES1;

/**
 * An attachment to a FramebufferObject. An attachment connects an AttachmentPoint to a texture or renderbuffer resource.
 * <br/>Note: {@link #attach(GL2ES1)} must <b>not</b> make the framebuffer the actively bound resource, nor may it unbind
 * 		any preexisting drawbound resource.
 */
public abstract class Attachment {
    /** The point that this instance attaches into */
    public final AttachmentPoint attachmentPoint;

    /**
     * Create a new Attachment which connects to the specified point
     * @param ap The AttachmentPoint that this instance connects to
     */
    public Attachment(AttachmentPoint ap) {
        // ap is stored unchecked. Subclasses read attachmentPoint.value in attach, so a null fails
        // there.
        this.attachmentPoint = ap;
    }

    /**
     * Mutate the OpenGL state to bind this Attachment. <br/>
     * <b>Note:</b> this method must <b>not</b> prebind the FramebufferObject that this is being attached to
     *  	or unbind the bound FramebufferObject when complete
     * @param gl The opengl state
     */
    public abstract void attach(GL2ES1 gl);
}
