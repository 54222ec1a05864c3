/*
 * Transition that draws the previous image and then the next over it with blending off, each
 * letterboxed to the surface. The previous image samples a shrinking centred texture window when
 * it is larger than the next. The next samples a centred window that grows from nothing at interp
 * 0 to the full texture at 1, so it zooms out from its centre.
 */
package owg.lgm.room;

import com.jogamp.opengl.GL2ES1;

import owg.lgm.gl.Tex2D;
import owg.lgm.plaf.Engine;
import owg.lgm.util.Letterbox;
import owg.util.math.Lerp;

public class CentralTransition implements TransitionFunc {
    /**
     * Holds two viewports read as x, y, width, height: the previous image at offset 0 and the next
     * at offset 4.
     */
    float[] views = new float[8];
    protected int surfaceWidth;
    protected int surfaceHeight;

    @Override
	public void render(Tex2D prev, Tex2D next, float interp) {
        Engine.EN.gl.glMatrixMode(GL2ES1.GL_PROJECTION);
        Engine.EN.gl.glLoadIdentity();
        surfaceWidth = Engine.EN.getSurfaceWidth();
        surfaceHeight = Engine.EN.getSurfaceHeight();
        Engine.EN.gl.glOrtho(0, surfaceWidth, surfaceHeight, 0, -1, 1);

        Letterbox.getViewport(views, 0, surfaceWidth, surfaceHeight, prev.dataWidth, prev.dataHeight);
        Letterbox.getViewport(views, 4, surfaceWidth, surfaceHeight, next.dataWidth, next.dataHeight);

        Engine.EN.gl.glDisable(GL2ES1.GL_BLEND);
        // Example: a previous image 800 wide, a next one 400 wide and interp 0.5 give lerp 600, so
        // sx is 0.75 and the centre three quarters fill the viewport; if the previous image is not
        // larger, the factor stays 1.
        renderPart(prev, views, 0, views[2] > views[6] ? Lerp.lerp(views[2], views[6], interp)/views[2] : 1, views[3] > views[7] ? Lerp.lerp(views[3], views[7], interp)/views[3] : 1);
        renderPart(next, views, 4, interp, interp);
        Engine.EN.gl.glEnable(GL2ES1.GL_BLEND);
    }

    protected void renderPart(Tex2D tex, float[] baseViewport, int baseViewportOff, float sx, float sy) {
        float w = baseViewport[baseViewportOff + 2], h = baseViewport[baseViewportOff + 3];
        float x0 = baseViewport[baseViewportOff], y0 = baseViewport[baseViewportOff + 1];
        tex.begin();
        Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW); {
            Engine.EN.gl.glLoadIdentity();
            Engine.EN.gl.glTranslatef(x0, y0, 0);
            Engine.EN.gl.glScalef(w, h, 0);

            Engine.EN.gl.glMatrixMode(GL2ES1.GL_TEXTURE);
            // Offsetting by half the unused fraction centres the window: sx 0.75 starts sampling
            // at 0.125 of tex.mx.
            Engine.EN.gl.glTranslatef((1 - sx) * tex.mx / 2, (1 - sy) * tex.my / 2, 0);
            Engine.EN.gl.glScalef(tex.mx * sx, tex.my * sy, 1);
            Engine.EN.gl.glColor4f(1, 1, 1, 1);
            Engine.EN.nwRect.render(Engine.EN.gl);
        }
        // Resets the texture matrix while still in texture mode, because the next call composes
        // onto it without loading identity first.
        Engine.EN.gl.glLoadIdentity();
        Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);
        tex.end();
    }
}
