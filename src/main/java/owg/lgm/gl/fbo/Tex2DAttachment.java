package owg.lgm.gl.fbo;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2ES1;

import owg.lgm.gl.Tex2D;

/**
 * An attachment which connects a AttachmentPoint with a 2D texture via GL_TEXTURE_2D
 */
public class Tex2DAttachment extends Attachment {
	/** The texture to attach into this attachment point */
	public final Tex2D texture;

	/**
	 * Create a new Tex2DAttachment connecting the texture to the attachment point ap
	 * @param ap The attachment point that the texture will be attached into
	 * @param texture The texture that will be attached into the attachment point
	 */
	public Tex2DAttachment(AttachmentPoint ap, Tex2D texture) {
		super(ap);
		this.texture = texture;
	}

	@Override
	public void attach(GL2ES1 gl) {
		// Attaches mip level 0 to the currently bound framebuffer. The texture handle is read at
		// call time.
		gl.glFramebufferTexture2D(
				GL.GL_FRAMEBUFFER, attachmentPoint.value, GL.GL_TEXTURE_2D,
				texture.getHandle(), 0
		);
	}
}
