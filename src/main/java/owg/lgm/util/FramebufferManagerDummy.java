/*
 * Emulates an offscreen framebuffer by copying the rendered viewport into a power-of-two texture
 * and drawing that texture back, letterboxed. configure must run first: it stores the GL, records
 * the viewport size, and rebuilds the texture when it is too small, registering it for disposal
 * with this object. beginRender marks the frame valid only when the screen is at least the
 * viewport size. endRender does the copy, and blit and screenshot draw only while the frame is
 * valid.
 */
package owg.lgm.util;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GL2ES1;

import java.nio.ByteBuffer;

import owg.lgm.IImage;
import owg.lgm.gl.Mesh;
import owg.lgm.gl.Tex2D;
import owg.lgm.gl.TexFormat;
import owg.lgm.gl.TexSampler;
import owg.lgm.plaf.Engine;
import owg.util.math.PowerOfTwo;

public class FramebufferManagerDummy extends AutoDestructibleImpl implements FramebufferManager {
	protected GL2ES1 gl;
	protected Mesh nwRect;

	protected Tex2D rbo;
	protected int viewportWidth, viewportHeight;
	protected float[] view = new float[4];

	protected boolean valid;

	public FramebufferManagerDummy(Mesh nwRect) {
		this.nwRect = nwRect;
	}

	@Override
	public GL2ES1 getGL() {
		return this.gl;
	}

	@Override
	public void configure(GL2ES1 gl, int viewportWidth, int viewportHeight) {
		this.gl = gl;
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;

		// The texture is rebuilt only when it is too small, and a shrink keeps the larger texture.
		// Texture scaling later samples just its lower-left region.
		if (this.rbo != null && 
				(this.rbo.texWidth < viewportWidth ||
					this.rbo.texHeight < viewportHeight)) {
			//Resize was too large
			this.autoDestructibles.remove(this.rbo);
			this.rbo.dispose();
			this.rbo = null;
		}
		if (this.rbo == null) {
			// Both sides are rounded up to powers of two, so an 800x600 viewport gets a 1024x1024
			// texture.
			int w = PowerOfTwo.nextPowerOfTwo(viewportWidth);
			int h = PowerOfTwo.nextPowerOfTwo(viewportHeight);
			this.rbo = new Tex2D(gl, TexFormat.RGBA, null, w, h, false, TexSampler.CLAMP);
			this.autoDestroy(this.rbo);
		}
	}

	@Override
	public boolean beginRender(int screenSizeWidth, int screenSizeHeight) {
		return this.valid = screenSizeWidth >= this.viewportWidth && screenSizeHeight >= this.viewportHeight;
	}

	@Override
	public void endRender() {
		rbo.begin();
		// Copies the lower-left viewport-sized region of the current read buffer into the texture
		// at its origin.
		gl.glCopyTexSubImage2D(
				GL.GL_TEXTURE_2D,
				0,
				0,
				0,
				0,
				0,
				viewportWidth,
				viewportHeight);
		rbo.end();
	}

	@Override
	public void blit(int screenSizeW, int screenSizeH) {
		if (!this.valid) return;
		gl.glViewport(0,0,screenSizeW, screenSizeH);
		//Set coordinates in pixels
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glLoadIdentity();
		// Top is 0 and bottom is the screen height, so y grows downward in pixels.
		gl.glOrthof(0,screenSizeW,screenSizeH,0,-1,1);

		//Setup the modelview to the viewport coordinates
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glLoadIdentity();
		Letterbox.getViewport(
				this.view,
				0,
				screenSizeW,
				screenSizeH,
				this.viewportWidth,
				this.viewportHeight
		);
		// view holds the letterbox offset in [0],[1] and scale in [2],[3], which place the
		// viewport-sized image on the screen.
		gl.glTranslatef(view[0], view[1],0);
		gl.glScalef(view[2],view[3],1);

		// Blending is off so the copied image replaces what is behind it rather than mixing.
		gl.glDisable(GL.GL_BLEND);

		gl.glMatrixMode(GL2.GL_TEXTURE);
		// The texture matrix keeps sampling inside the filled area; with 800 of 1024 pixels used,
		// the scale across is about 0.78.
		gl.glScalef(
				(float)this.viewportWidth/this.rbo.texWidth,
				(float)this.viewportHeight/this.rbo.texHeight,
				1
		);

		gl.glColor4f(1,1,1,1);
		rbo.begin();
		this.nwRect.render(gl);
		rbo.end();

		// Resets the still-current texture matrix before returning to modelview.
		gl.glLoadIdentity();
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glEnable(GL.GL_BLEND);
	}

	@Override
	public IImage screenshot(int x0,int y0,int w, int h) {
		IImage image = new IImage(IImage.Type.RGBA, w, h, null);
		if (this.valid) {
			int[] rect = new int[4];
			gl.glGetIntegerv(GL.GL_VIEWPORT, rect, 0);

			// Draws the texture at viewport size into the current framebuffer, then reads it back;
			// the previous viewport saved in rect is restored afterwards.
			gl.glViewport(0,0, this.viewportWidth, this.viewportHeight);

			gl.glDisable(GL.GL_BLEND);

			gl.glPushMatrix();//Setup modelview
			gl.glLoadIdentity();

			// Maps the unit rectangle onto clip space from -1 to 1, so it fills the viewport.
			gl.glTranslatef(-1,-1,0);
			gl.glScalef(2,2,1);

			gl.glMatrixMode(GL2.GL_PROJECTION); //Setup projection
			gl.glPushMatrix();
			gl.glLoadIdentity();

			gl.glMatrixMode(GL2.GL_TEXTURE);//Scale up the texture

			gl.glScalef(
					(float)this.viewportWidth/this.rbo.texWidth,
					(float)this.viewportHeight/this.rbo.texHeight,
					1
			);

			gl.glColor4f(1,1,1,1);

			rbo.begin();
			Engine.EN.nwRect.render(gl);
			rbo.end();

			gl.glLoadIdentity();
			gl.glMatrixMode(GL2.GL_PROJECTION);
			gl.glPopMatrix();
			gl.glMatrixMode(GL2.GL_MODELVIEW);
			gl.glPopMatrix();

			gl.glEnable(GL.GL_BLEND);

			// The pixels are read from the drawn result with the bottom row first.
			gl.glReadPixels(x0,y0,w,h,GL.GL_RGBA,GL.GL_UNSIGNED_BYTE,ByteBuffer.wrap(image.data));//Read into LH array
			gl.glViewport(rect[0],rect[1],rect[2],rect[3]);
			gl.glEnable(GL.GL_BLEND);
		}
		// The flip runs in both branches, so an invalid frame still returns a flipped blank image
		// of the requested size.
		image.flip(); //Flip into LB/RH array
		return image;
	}

	@Override
	public IImage screenshot() {
		return this.screenshot(0,0,this.viewportWidth, this.viewportHeight);
	}

	@Override
	public int getCurrentWidth() {
		return this.viewportWidth;
	}

	@Override
	public int getCurrentHeight() {
		return this.viewportHeight;
	}
}
