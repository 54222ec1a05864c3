/*
 * Draws a transition frame in which the previous room's texture stays fixed and the next one is
 * drawn over it, turned about its own center by an angle that falls from the full angle at interp
 * 0 to none at interp 1. render sets a y-down orthographic projection in surface pixels,
 * letterboxes each texture into views, and calls renderPart once per texture with blending off.
 */
package owg.lgm.room;

import static com.jogamp.opengl.GL.GL_BLEND;
import static com.jogamp.opengl.GL.GL_TEXTURE;
import static com.jogamp.opengl.fixedfunc.GLMatrixFunc.GL_MODELVIEW;
import static com.jogamp.opengl.fixedfunc.GLMatrixFunc.GL_PROJECTION;
import static owg.lgm.plaf.Engine.EN;

import owg.lgm.gl.Tex2D;
import owg.lgm.util.Letterbox;

public class RotateTransition implements TransitionFunc {
    /**
     * Letterboxed x, y, width, height per texture: slots 0 to 3 for prev, 4 to 7 for next.
     */
    float views[] = new float[8];

    protected int surfaceWidth;
    protected int surfaceHeight;
    public final int angle;

    public RotateTransition(int angle) {
        this.angle = angle;
    }

    @Override
    public void render(Tex2D prev, Tex2D next, float interp) {
        EN.gl.glMatrixMode(GL_PROJECTION);
        EN.gl.glLoadIdentity();
        surfaceWidth = EN.getSurfaceWidth();
        surfaceHeight = EN.getSurfaceHeight();
        EN.gl.glOrtho(0, surfaceWidth, surfaceHeight, 0, -1.0, 1.0);

        Letterbox.getViewport(views, 0, surfaceWidth, surfaceHeight, prev.dataWidth, prev.dataHeight);
        Letterbox.getViewport(views, 4, surfaceWidth, surfaceHeight, next.dataWidth, next.dataHeight);

        EN.gl.glDisable(GL_BLEND);
        renderPart(prev, views, 0, 1f, 0);
        // With angle 180 and interp 0.25, next is turned 180 * 0.75 = 135 degrees.
        renderPart(next, views, 4, interp, angle * (1 - interp));
        EN.gl.glEnable(GL_BLEND);
    }

    protected void renderPart(Tex2D tex, float[] baseViewport, int baseViewportOff,float scale,float angle) {
        float w = baseViewport[baseViewportOff + 2];
        float h = baseViewport[baseViewportOff + 3];
        float x0 = baseViewport[baseViewportOff];
        float y0 = baseViewport[baseViewportOff + 1];
        tex.begin();
        EN.gl.glMatrixMode(GL_MODELVIEW);
        EN.gl.glLoadIdentity();
        // Applied to vertices in reverse order: scale by w and h, shift back by half the size,
        // rotate about z, then move to the viewport center.
        EN.gl.glTranslatef(x0 + w / 2, y0 + h / 2, 0);
        EN.gl.glRotatef(angle,0,0,1);
        EN.gl.glTranslatef(-w / 2, -h / 2, 0);
        EN.gl.glScalef(w, h, 0);
        EN.gl.glMatrixMode(GL_TEXTURE);
        EN.gl.glScalef(tex.mx, tex.my, 1);
        EN.gl.glColor4f(1, 1, 1, 1);
        EN.nwRect.render(EN.gl);
        // Resets the texture matrix after the draw, then leaves modelview as the current matrix.
        EN.gl.glLoadIdentity();
        EN.gl.glMatrixMode(GL_MODELVIEW);
        tex.end();
    }
}
