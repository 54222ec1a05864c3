package owg.lgm.util;

import com.jogamp.opengl.GL2ES1;

import owg.lgm.IImage;

/** This class may allocate and manage a FRAMEBUFFER to render to, then draw it to the screen.
 * <p>
 * Using this class to write to the main framebuffer will directly blit to the screen.
 *
 */
public interface FramebufferManager extends Destructible {
	/** Gets the bound GL instance. */
	public GL2ES1 getGL();

	/** Configure for future use, ALWAYS call on resize, bound VIEWPORT size might be different to screenSize.
	 * <p>
	 * Any OpenGL object or operations should only be allocated/done when this is called.
	 * Calling any other functions before this is completely invalid.
	 * <p>
	 * If a framebuffer has been allocated and not disposed, it will be invalidated.
	 *
	 * @param width
	 * @param height
	 */
	public void configure(GL2ES1 gl, int width, int height);

	/** Begin rendering, must call endRender()
	 *
	 * @return <code>true</code> if we should render this frame
	 */
	public boolean beginRender(int screenSizeWidth, int screenSizeHeight);
	/** Ends rendering */
	public void endRender();

	/** Draws the result to the display
	 *
	 * @param screenSizeWidth The total viewport size available
	 * @param screenSizeHeight The total viewport size available
	 */
	public void blit(int screenSizeWidth, int screenSizeHeight);

	/** A new image with the viewport data
	 *
	 * @param x x position to start from
	 * @param y y position to start from
	 * @param w width to copy
	 * @param h height to copy
	 *
	 * @return An Image
	 */
	public IImage screenshot(int x, int y, int w, int h);
	/** A new image with the viewport data */
	public IImage screenshot();

	/** Should get the 'width' value of the viewport */
	public int getCurrentWidth();
	/** Should get the 'height' value of the viewport */
	public int getCurrentHeight();
}
