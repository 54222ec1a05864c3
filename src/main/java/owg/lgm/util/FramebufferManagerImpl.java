package owg.lgm.util;

import com.jogamp.opengl.GL2ES1;

import java.nio.ByteBuffer;

import owg.lgm.IImage;
import owg.lgm.gl.Mesh;
import owg.lgm.gl.RenderBuffer;
import owg.lgm.gl.RenderBufferFormat;
import owg.lgm.gl.Tex2D;
import owg.lgm.gl.TexFormat;
import owg.lgm.gl.TexSampler;
import owg.lgm.gl.fbo.Attachment;
import owg.lgm.gl.fbo.AttachmentPoint;
import owg.lgm.gl.fbo.FramebufferObject;
import owg.lgm.gl.fbo.RenderBufferAttachment;
import owg.lgm.gl.fbo.Tex2DAttachment;

/** Simple implementation of FramebufferManager. */
public class FramebufferManagerImpl extends AutoDestructibleImpl implements FramebufferManager {
	/** Underlying GL instance target is tied to. */
	protected GL2ES1 gl;

	/** The rectangle to draw the FBO on. */
	protected Mesh nwRect;

	/** The texture the framebuffer writes to. */
	protected Tex2D rbo = null;

	/** The depth buffer. */
	protected RenderBuffer dbo = null;

	/** The framebuffer object. */
	protected FramebufferObject fbo = null;

	/** Size the framebuffer needs to be. */
	protected int viewportWidth, viewportHeight;

	/** Area the framebuffer is drawing into. */
	protected float[] view = new float[4];

	/** If true, it is valid to draw. */
	protected boolean valid;

	/** If the framebuffer should have a depth buffer attachment. */
	protected final boolean depthBuffer;
	
	public FramebufferManagerImpl(Mesh nwRect, boolean depthBuffer) {
		this.nwRect = nwRect;
		this.depthBuffer = depthBuffer;
	}

	/** Get GL instance target is tied to. */
	@Override
	public GL2ES1 getGL() {
		return gl;
	}

	@Override
	public void configure(GL2ES1 gl, int viewportWidth, int viewportHeight) {
		// Set the GL we're using
		this.gl = gl;

		// Create the framebuffer if it doesn't exist
		if (fbo == null) {
			fbo = new FramebufferObject(gl);
			autoDestroy(fbo);
		}

		// Set size
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		// Zero or negative sizes mark the manager invalid, so beginRender, blit and screenshot do
		// nothing and the existing attachments are kept. The texture only grows, so a smaller
		// viewport reuses the larger one.
		this.valid = viewportWidth > 0 && viewportHeight > 0;

		// Re-create the attachments if the texture is missing or too small
		if (valid && (rbo == null || (rbo.texWidth < viewportWidth || rbo.texHeight < viewportHeight))) {

			// Delete the old texture, if there was one
			if (rbo != null) {
				// Drop it from the auto-destroy list before disposing, so destruction does not
				// dispose it a second time.
				autoDestructibles.remove(rbo);
				rbo.dispose();
			}

			// Re-create the texture
			rbo = new Tex2D(gl, TexFormat.RGBA, null, viewportWidth, viewportHeight, false, TexSampler.CLAMP);
			autoDestroy(rbo);

			// Re-create the depth buffer, if there is one
			final Attachment[] attachments;
			if (depthBuffer) {

				// Delete the old depth buffer, if one
				if (dbo != null) {
					autoDestructibles.remove(dbo);
					dbo.dispose();
				}

				dbo = new RenderBuffer(gl, RenderBufferFormat.DEPTH16, viewportWidth, viewportHeight);
				autoDestroy(dbo);

				attachments = new Attachment[] {
					new Tex2DAttachment(AttachmentPoint.COLOR_ATTACHMENT0, rbo),
					new RenderBufferAttachment(AttachmentPoint.DEPTH_ATTACHMENT, dbo)};
			} else {
				attachments = new Attachment[] {
					new Tex2DAttachment(AttachmentPoint.COLOR_ATTACHMENT0, rbo)};
			}

			fbo.setAttachments(attachments);
		}
	}

	@Override
	public boolean beginRender(int surfaceWidth, int surfaceHeight) {
		if (!valid) {
			return false;
		}

		// Render into the framebuffer
		fbo.bind();

		return true;
	}

	@Override
	public void endRender() {
		fbo.unbind();
	}

	@Override
	public void blit(int surfaceWidth, int surfaceHeight) {
		if (!valid) {
			return;
		}

		// Draw color buffer to window
		gl.glViewport(0, 0, surfaceWidth, surfaceHeight);

		// Setup projection
		gl.glMatrixMode(GL2ES1.GL_PROJECTION);
		gl.glLoadIdentity();
		// Top and bottom are swapped so y grows downward, with the origin at the top-left corner
		// in surface pixels.
		gl.glOrthof(0, surfaceWidth, surfaceHeight, 0, -1, 1);

		// Identity modelview
		gl.glMatrixMode(GL2ES1.GL_MODELVIEW);
		gl.glLoadIdentity();

		Letterbox.getViewport(view, 0, surfaceWidth, surfaceHeight, viewportWidth, viewportHeight);

		// Maps the unit-square quad onto the letterboxed rectangle of x, y, width and height.
		gl.glTranslatef(view[0], view[1], 0);
		gl.glScalef(view[2], view[3], 1);
		
		// Draw the quad without blending
		gl.glDisable(GL2ES1.GL_BLEND);

		// Scale texture coordinates, since the texture may be larger than the viewport
		gl.glMatrixMode(GL2ES1.GL_TEXTURE);
		// The texture may be larger than the viewport, so texture coordinates are scaled to sample
		// only the used corner. For example, a 1024x768 texture with an 800x600 viewport gives
		// 0.78125 on both axes.
		gl.glScalef((float) viewportWidth / rbo.texWidth, (float) viewportHeight / rbo.texHeight, 1);

		gl.glColor4f(1,1,1,1);
		rbo.begin();
		nwRect.render(gl);
		rbo.end();

		// Restore state
		gl.glLoadIdentity();
		// The texture matrix is reset while it is still current. Blending is left enabled
		// afterwards, whatever its state before the call.
		gl.glMatrixMode(GL2ES1.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL2ES1.GL_BLEND);
	}

	@Override
	public IImage screenshot(int x0, int y0, int w, int h) {
		IImage image = new IImage(IImage.Type.RGBA, w, h, null);

		if (valid) {
			fbo.bind();

			// Reads the framebuffer's pixels straight into the image's data array. When invalid,
			// the image is returned unfilled.
			gl.glReadPixels(x0, y0, w, h, GL2ES1.GL_RGBA, GL2ES1.GL_UNSIGNED_BYTE, ByteBuffer.wrap(image.data));

			fbo.unbind();
		}

		return image;
	}
	
	@Override
	public IImage screenshot() {
		return screenshot(0, 0, viewportWidth, viewportHeight);
	}
	
	@Override
	public int getCurrentWidth() {
		return viewportWidth;
	}
	
	@Override
	public int getCurrentHeight() {
		return viewportHeight;
	}
}
