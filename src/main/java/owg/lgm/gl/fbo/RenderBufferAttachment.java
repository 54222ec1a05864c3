package owg.lgm.gl.fbo;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2ES1;

import owg.lgm.gl.RenderBuffer;

/**
 * An attachment which connects an attachment point to a RenderBuffer via GL_RENDERBUFFER
 */
public class RenderBufferAttachment extends Attachment {
	/** The renderbuffer to attach into this attachment point */
	public final RenderBuffer renderbuffer;

	/**
	 * Create a new RenderbufferAttachment connecting the renderbuffer to the attachment point ap
	 * @param ap The attachment point that the renderbuffer will be attached into
	 * @param renderbuffer The renderbuffer that will be attached into the attachment point
	 */
	public RenderBufferAttachment(AttachmentPoint ap, RenderBuffer renderbuffer) {
		super(ap);
		this.renderbuffer = renderbuffer;
	}

	@Override
	public void attach(GL2ES1 gl) {
		// Acts on the currently bound GL_FRAMEBUFFER. The renderbuffer handle is read at call
		// time, so the renderbuffer must already exist.
		gl.glFramebufferRenderbuffer(
				GL.GL_FRAMEBUFFER, attachmentPoint.value, GL.GL_RENDERBUFFER,
				renderbuffer.getHandle()
		);
	}
}
