/*
 * Transition that slides or wipes the previous image out and the next image in along a compass
 * direction, each letterboxed to the surface. render sets the pixel projection and the surface
 * size fields that renderPart reads. It then draws the previous image, and the next over it, with
 * blending off.
 */
package owg.lgm.room;

import com.jogamp.opengl.GL2ES1;

import owg.lgm.gl.Tex2D;
import owg.lgm.plaf.Engine;
import owg.lgm.util.Letterbox;
import owg.util.compass.Compass;

public class DirectionalTransition implements TransitionFunc {
    protected float[] view = new float[4];
    protected int surfaceWidth;
    protected int surfaceHeight;
    protected final Compass direction;
    /**
     * Slide distances are in multiples of each image's letterbox viewport size; a shift flag crops
     * the image in place instead of moving it past the edge.
     */
    protected final int mvOld;
    protected final boolean shiftOld;
    protected final int mvNew;
    protected final boolean shiftNew;

    public DirectionalTransition(Compass direction, int mvOld, boolean shiftOld, int mvNew, boolean shiftNew) {
        this.direction = direction;
        this.mvOld = mvOld;
        this.shiftOld = shiftOld;
        this.mvNew = mvNew;
        this.shiftNew = shiftNew;
    }

    @Override
	public void render(Tex2D prev, Tex2D next, float interp) {
        Engine.EN.gl.glMatrixMode(GL2ES1.GL_PROJECTION);
        Engine.EN.gl.glLoadIdentity();
        surfaceWidth = Engine.EN.getSurfaceWidth();
        surfaceHeight = Engine.EN.getSurfaceHeight();
        Engine.EN.gl.glOrtho(0, surfaceWidth, surfaceHeight, 0, -1, 1);

        Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);
        Engine.EN.gl.glDisable(GL2ES1.GL_BLEND);
        renderPart(prev, mvOld, shiftOld, interp, false);
        renderPart(next, mvNew, shiftNew, interp, true);
        Engine.EN.gl.glEnable(GL2ES1.GL_BLEND);
    }

    protected void renderPart(Tex2D tex, int move, boolean shift, float interp, boolean invert) {
        float invInterp;
        // For the next image, progress is reversed and the offset negated: with move 1 and sdx 1,
        // it starts one viewport to the left at interp 0 and reaches 0 at interp 1.
        if (invert) {
            invInterp = interp;
            interp = 1-interp;
        } else {
            invInterp = 1-interp;
        }
        int inversion = invert ? -1 : 1;

        tex.begin();

        float tx0 = 0, ty0 = 0, tx1 = tex.mx, ty1 = tex.my;
        float x0 = move * interp * direction.sdx * inversion, 
                y0 = move * interp * direction.sdy * inversion;
        float x1 = x0 + 1, y1 = y0 + 1;

        // Shift clamps the quad to the viewport and trims the texture by the same fraction.
        // Example: the previous image with sdx 1, move 1 and interp 0.25 gets x0 0.25, x1 clamped
        // to 1 and tx0 at a quarter of tex.mx, so the picture stays put while its edge wipes
        // across.
        if (shift) {
            if (direction.sdx*inversion < 0) {
                x0 = 0;
                tx1 = tex.mx * invInterp;
            }
            if (direction.sdy*inversion < 0) {
                y0 = 0;
                ty1 = tex.my * invInterp;
            }
            if (direction.sdx*inversion > 0) {
                x1 = 1;
                tx0 = tex.mx * interp;
            }
            if (direction.sdy*inversion > 0) {
                y1 = 1;
                ty0 = tex.my * interp;
            }
        }

        // The viewport is computed per texture, so images of different sizes each keep their own
        // letterbox.
        Letterbox.getViewport(view, 0, surfaceWidth, surfaceHeight, tex.dataWidth, tex.dataHeight);

        Engine.EN.gl.glLoadIdentity();
        Engine.EN.gl.glTranslatef(view[0] + x0*view[2], view[1] + y0*view[3], 0);
        Engine.EN.gl.glScalef((x1-x0)*view[2], (y1-y0)*view[3], 0);

        Engine.EN.gl.glMatrixMode(GL2ES1.GL_TEXTURE);
        Engine.EN.gl.glTranslatef(tx0, ty0, 0);
        Engine.EN.gl.glScalef(tx1-tx0, ty1-ty0, 0);
        Engine.EN.gl.glColor4f(1, 1, 1, 1);
        Engine.EN.nwRect.render(Engine.EN.gl);
        // Resets the texture matrix before returning to modelview, because the next draw
        // translates and scales it from identity.
        Engine.EN.gl.glLoadIdentity();
        Engine.EN.gl.glMatrixMode(GL2ES1.GL_MODELVIEW);

        tex.end();
    }
}
