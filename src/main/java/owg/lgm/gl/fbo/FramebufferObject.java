package owg.lgm.gl.fbo;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2ES1;
import com.jogamp.opengl.GLException;

import owg.lgm.gl.GLResource;

public class FramebufferObject extends GLResource {
	public Attachment[] attachments;

	/**
	 * The context given to init is kept and reused by every later call, so those calls need the
	 * same context current.
	 */
	protected transient GL2ES1 gl;
	protected transient int handle;

	/**
	 * Created FramebufferObject with the attachments provided
	 * @param gl The OpenGL state to operate within
	 * @param attachments The initial attachments for this instance
	 */
	public FramebufferObject(GL2ES1 gl, Attachment... attachments) {
		this.attachments = attachments;
		init(gl);
	}

	protected FramebufferObject() {}

	public int getHandle() {
		return handle;
	}

	@Override
	public int getInitOrder() {
		return 1;
	}

	@Override
	public void init(GL2ES1 gl) {
		this.gl = gl;

		final int[] f = new int[1];
		gl.glGenFramebuffers(1, f, 0);
		handle = f[0];

		// With an empty array, nothing is bound or attached and completeness is never checked.
		applyAttachments();
	}

	/**
	 * Set the attachments to the specified for this instance.
	 * <br/><b>Note:</b> if the FramebufferObject is bound while calling this method, it will become unbound.
	 *   It is the responsibility of the calling method to restore a new binding.
	 * @param attachments The new attachments to use
	 */
	public void setAttachments(Attachment... attachments) {
		this.attachments = attachments;
		applyAttachments();
	}

	protected void applyAttachments() {
		if (attachments.length > 0) {
			// Binding first is required: attach and checkStatus act on the currently bound
			// framebuffer.
			gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, handle);

			for (int i = 0; i < attachments.length; i++) attachments[i].attach(gl);

			// If this throws, this framebuffer stays bound.
			checkStatus();

			// Resets to framebuffer 0 rather than restoring any earlier binding.
			gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, 0);
		}
	}

	public void checkStatus() {
		// Queries whichever framebuffer is bound. Only COMPLETE returns normally; every other
		// status throws.
		final int status = gl.glCheckFramebufferStatus(GL.GL_FRAMEBUFFER);
		switch (status) {
			case GL.GL_FRAMEBUFFER_COMPLETE:
				break;
			case GL.GL_FRAMEBUFFER_UNSUPPORTED:
				throw new GLException("GL_FRAMEBUFFER_UNSUPPORTED: Internal formats of attachments incompatible with driver");
			case GL.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT:
				throw new GLException("GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT: Deleted, zero-size, or non-renderable renderable attachment");
			case GL.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS:
				throw new GLException("GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS: Different renderable sizes");
			case GL.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT:
				throw new GLException("GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT: No renderable attachments");
			default:
				throw new GLException("Unknown framebuffer completeness error : " + status + "(0x" + Integer.toHexString(status) + ")");
		}
	}

	@Override
	public void uninit() {
		gl.glDeleteFramebuffers(1, new int[] { handle }, 0);
		// getHandle returns 0 after uninit.
		handle = 0;
	}

	public void bind() {
		gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, handle);
	}

	public void unbind() {
		gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, 0);
	}
}
