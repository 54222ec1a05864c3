/*
 * Transition that blends the previous and next images, each letterboxed to the surface. It runs
 * either as a cross fade or, with fadeToBlack, as a fade out followed by a fade in. Each image's
 * alpha goes in its vertex colour under BlendMode.ADD, and NORMAL is set afterwards.
 */
package owg.lgm.room;

import com.jogamp.opengl.GL2ES1;

import owg.lgm.gl.BlendMode;
import owg.lgm.gl.Tex2D;
import owg.lgm.plaf.Engine;
import owg.lgm.util.Letterbox;

public class FadeTransition implements TransitionFunc {
    protected final boolean fadeToBlack;
    protected float[] views = new float[8];
    protected int surfaceWidth;
    protected int surfaceHeight;

    public FadeTransition(boolean fadeToBlack) {
        this.fadeToBlack = fadeToBlack;
    }

    @Override
	public void render(Tex2D prev, Tex2D next, float interp) {
        Engine.EN.gl.glMatrixMode(GL2ES1.GL_PROJECTION);
        Engine.EN.gl.glLoadIdentity();
        surfaceWidth = Engine.EN.getSurfaceWidth();
        surfaceHeight = Engine.EN.getSurfaceHeight();
        Engine.EN.gl.glOrtho(0, surfaceWidth, surfaceHeight, 0, -1, 1);
        
        Letterbox.getViewport(views, 0, surfaceWidth, surfaceHeight, prev.dataWidth, prev.dataHeight);
        Letterbox.getViewport(views, 4, surfaceWidth, surfaceHeight, next.dataWidth, next.dataHeight);

        float aa, ab;
        // Fade to black runs each image at double speed. Interp 0.25 gives the previous image
        // alpha 0.5 and the next -0.5, 0.5 gives 0 for both, and 0.75 gives the next 0.5. The
        // cross fade alphas always sum to 1.
        if (fadeToBlack) {
            aa = 1-2*interp;
            ab = 2*interp-1;
        } else {
            aa = 1-interp;
            ab = interp;
        }

        BlendMode.ADD.set();
        // An image with alpha zero or below is skipped, so at the midpoint of a fade to black
        // neither image is drawn.
        if (aa > 0) renderPart(prev, views, 0, aa);
        if (ab > 0) renderPart(next, views, 4, ab);
        BlendMode.NORMAL.set();
    }

    protected void renderPart(Tex2D tex, float[] baseViewport, int baseViewportOff, float a) {
        float w = baseViewport[baseViewportOff + 2], h = baseViewport[baseViewportOff + 3];
        float x0 = baseViewport[baseViewportOff], y0 = baseViewport[baseViewportOff + 1];
        tex.begin();
        Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW); {
            Engine.EN.gl.glLoadIdentity();
            Engine.EN.gl.glTranslatef(x0, y0, 0);
            Engine.EN.gl.glScalef(w, h, 0);

            Engine.EN.gl.glMatrixMode(GL2ES1.GL_TEXTURE);
            Engine.EN.gl.glScalef(tex.mx, tex.my, 1);
            Engine.EN.gl.glColor4f(1, 1, 1, a);
            Engine.EN.nwRect.render(Engine.EN.gl);
        }
        // Resets the texture matrix while in texture mode, because renderPart scales it without
        // loading identity first.
        Engine.EN.gl.glLoadIdentity();
        Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);
        tex.end();
    }
}
