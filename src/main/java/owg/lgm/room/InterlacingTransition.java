/*
 * Transition that keeps the previous image still and reveals the next through stripes marked in
 * the stencil buffer, then draws the next unmasked once past halfway. It reuses
 * DirectionalTransition's renderPart, which reads the surface size fields set here.
 */
package owg.lgm.room;

import com.jogamp.opengl.GL2ES1;

import owg.lgm.gl.Tex2D;
import owg.lgm.plaf.Engine;
import owg.util.compass.Compass;

public class InterlacingTransition extends DirectionalTransition {
    
    public InterlacingTransition(Compass direction) {
        // The old image never moves; the new one wipes in over one full viewport with cropping.
        super(direction, 0, false, 1, true);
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

        // Mark interlaced stripes in the stencil buffer without drawing colour
        Engine.EN.gl.glEnable(GL2ES1.GL_STENCIL_TEST);
        Engine.EN.gl.glClearStencil(0);
        Engine.EN.gl.glClear(GL2ES1.GL_STENCIL_BUFFER_BIT);
        Engine.EN.gl.glStencilMask(-1);
        // The test passes where the stencil is not 1 and writes 1 there. The stripes therefore
        // mark 1, and the later draw of the next image lands only in the gaps between them.
        Engine.EN.gl.glStencilFunc(GL2ES1.GL_NOTEQUAL, 1, -1);
        Engine.EN.gl.glStencilOp(GL2ES1.GL_KEEP, GL2ES1.GL_KEEP, GL2ES1.GL_REPLACE);
        Engine.EN.gl.glColorMask(false, false, false, false);

        Engine.EN.gl.glLoadIdentity();
        Engine.EN.gl.glColor4f(1, 1, 1, 1);
        if (direction.sdy == 0) {
            // Horizontal directions get vertical stripes. The 8-pixel scale turns each 2-unit
            // translate into a 16-pixel step, matching the loop, so an 800-pixel surface gets 50
            // stripes, the first one step in.
            Engine.EN.gl.glScalef(8, surfaceHeight, 1);
            for (int x = 0; x < surfaceWidth; x += 16) {
                Engine.EN.gl.glTranslatef(2, 0, 0);
                Engine.EN.nwRect.render(Engine.EN.gl);
            }
        } else {
            Engine.EN.gl.glScalef(surfaceWidth, 8, 1);
            for (int y = 0; y < surfaceHeight; y += 16) {
                Engine.EN.gl.glTranslatef(0, 2, 0);
                Engine.EN.nwRect.render(Engine.EN.gl);
            }
        }

        Engine.EN.gl.glColorMask(true, true, true, true);
        // Masked progress runs at double speed; interp 0.25 draws at 0.5.
        renderPart(next, mvNew, shiftNew, Math.min(1, interp*2), true);
        Engine.EN.gl.glDisable(GL2ES1.GL_STENCIL_TEST);
        // Past halfway the unmasked pass restarts from 0, so interp 0.75 draws at 0.5 and covers
        // the stripes.
        if (interp > .5) {
            renderPart(next, mvNew, shiftNew, interp*2-1, true);
        }
        Engine.EN.gl.glEnable(GL2ES1.GL_BLEND);
    }
}
