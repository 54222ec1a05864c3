/*
 * Draws a random tower made the same way as the static-mesh tower, but keeps its corner arrays and
 * rebuilds triangle fans every frame. Vines fade in one wall segment at a time from the bottom.
 * Segment i gets alf = nice - i, clamped to [0, 1]. Vines are drawn first at alpha 0.3 + alf /
 * 1.5, then brick on top at 1 - alf / 1.3. The brick roof stays at full alpha. Once phs is 1, nice
 * climbs 0.1 per step toward nmb.
 */
package owg.lgm.supersawman.sawmanend;

import owg.lgm.Background;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.gl.PrimitiveType;

public class Buildingobj3 extends Entity {

    public int phs;
    public int nmb;
    public double nice;
    /**
     * Four corners per ring, filled in createEvent and read on every render.
     */
    double[] ax;
    double[] ay;

    public Buildingobj3(double x, double y) {
        this(x, y, 0, false, true, true, "MaskMask", "MaskMask");
    }

    public Buildingobj3(double x, double y, int depth, boolean persistent, boolean solid, boolean visible,
            String sprite, String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    @Override
    public void createEvent() {
        int a = 0;
        // nmb is at most 7; ax and ay get four slots per ring, matching the four corner writes in
        // each pass.
        nmb = 1 + (int) Math.ceil(GMLib.random(6));
        ax = new double[nmb * 4];
        ay = new double[nmb * 4];
        for (int i = 0; i < nmb; i++) {
            ax[a] = 8 + GMLib.random(14);
            ay[a] = 8 + GMLib.random(14);
            ax[a + 1] = -8 - GMLib.random(14);
            ay[a + 1] = 8 + GMLib.random(14);
            ax[a + 2] = -8 - GMLib.random(14);
            ay[a + 2] = -8 - GMLib.random(14);
            ax[a + 3] = 8 + GMLib.random(14);
            ay[a + 3] = -8 - GMLib.random(14);
            a += 4;
        }
        nice = 0;
        phs = 0;
    }

    @Override
    public void step() {
        // Each segment takes 10 steps to go from alf 0 to 1, and the next one starts as the
        // previous finishes.
        if (phs == 1 && nice < nmb)
            nice += 0.1;
    }

    @Override
    public void render() {
        GMLib.draw_set_color(0xffffff);
        Background tex = Background.get("vinestx1");
        double alf;
        int a = 0;
        for (int i = 0; i < nmb - 1; i++) {
            // a / 4 equals the segment index i. With nice = 1.5, segment 0 has alf 1, segment 1
            // has 0.5 and segment 2 has 0, so it is skipped.
            alf = nice - (double) a / 4;
            if (alf < 0)
                alf = 0;
            if (alf > 1)
                alf = 1;
            if (alf > 0) {
                // Visible vine segments range from just above alpha 0.3 up to about 0.97 at alf =
                // 1, so they never become fully opaque.
                GMLib.draw_set_alpha(0.3 + alf / 1.5);
                GMLib.d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_FAN, tex.tex);
                // Each of the four fans is one wall of the segment between z a * 4.4 and (a + 4) *
                // 4.4. It mixes corner offsets from ring a (slots a to a + 3) and ring a + 4
                // (slots a + 4 to a + 7).
                GMLib.d3d_vertex_texture(x + ax[a + 7], y + ay[a + 7], (a + 4) * 4.4, 0, 0);
                GMLib.d3d_vertex_texture(x + ax[a + 3], y + ay[a + 3], (a) * 4.4, 0, 1);
                GMLib.d3d_vertex_texture(x + ax[a + 4], y + ay[a + 4], (a) * 4.4, 1, 1);
                GMLib.d3d_vertex_texture(x + ax[a], y + ay[a], (a + 4) * 4.4, 1, 0);
                GMLib.d3d_primitive_end();
                GMLib.d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_FAN, tex.tex);
                GMLib.d3d_vertex_texture(x + ax[a + 6], y + ay[a + 6], (a + 4) * 4.4, 0, 0);
                GMLib.d3d_vertex_texture(x + ax[a + 2], y + ay[a + 2], (a) * 4.4, 0, 1);
                GMLib.d3d_vertex_texture(x + ax[a + 3], y + ay[a + 3], (a) * 4.4, 1, 1);
                GMLib.d3d_vertex_texture(x + ax[a + 7], y + ay[a + 7], (a + 4) * 4.4, 1, 0);
                GMLib.d3d_primitive_end();
                GMLib.d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_FAN, tex.tex);
                GMLib.d3d_vertex_texture(x + ax[a + 5], y + ay[a + 5], (a + 4) * 4.4, 0, 0);
                GMLib.d3d_vertex_texture(x + ax[a + 1], y + ay[a + 1], (a) * 4.4, 0, 1);
                GMLib.d3d_vertex_texture(x + ax[a + 2], y + ay[a + 2], (a) * 4.4, 1, 1);
                GMLib.d3d_vertex_texture(x + ax[a + 6], y + ay[a + 6], (a + 4) * 4.4, 1, 0);
                GMLib.d3d_primitive_end();
                GMLib.d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_FAN, tex.tex);
                GMLib.d3d_vertex_texture(x + ax[a + 4], y + ay[a + 4], (a + 4) * 4.4, 0, 0);
                GMLib.d3d_vertex_texture(x + ax[a], y + ay[a], (a) * 4.4, 0, 1);
                GMLib.d3d_vertex_texture(x + ax[a + 1], y + ay[a + 1], (a) * 4.4, 1, 1);
                GMLib.d3d_vertex_texture(x + ax[a + 5], y + ay[a + 5], (a + 4) * 4.4, 1, 0);
                GMLib.d3d_primitive_end();
            }
            a += 4;
        }
        // tex stays set to the brick texture after this pass, so the roof below is drawn in brick.
        tex = Background.get("mursteintx1");
        a = 0;
        for (int i = 0; i < nmb - 1; i++) {
            alf = nice - (double) a / 4;
            if (alf < 0)
                alf = 0;
            if (alf > 1)
                alf = 1;
            // Brick fades only to 1 - 1 / 1.3, about 0.23 at alf = 1; the 0.99 cutoff drops it
            // entirely for segments already covered.
            if (alf < 0.99) {
                // At alf 0.5 the brick alpha is about 0.62, laid over a vine layer of about 0.63.
                GMLib.draw_set_alpha(1 - alf / 1.3);
                GMLib.d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_FAN, tex.tex);
                GMLib.d3d_vertex_texture(x + ax[a + 7], y + ay[a + 7], (a + 4) * 4.4, 0, 0);
                GMLib.d3d_vertex_texture(x + ax[a + 3], y + ay[a + 3], (a) * 4.4, 0, 1);
                GMLib.d3d_vertex_texture(x + ax[a + 4], y + ay[a + 4], (a) * 4.4, 1, 1);
                GMLib.d3d_vertex_texture(x + ax[a], y + ay[a], (a + 4) * 4.4, 1, 0);
                GMLib.d3d_primitive_end();
                GMLib.d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_FAN, tex.tex);
                GMLib.d3d_vertex_texture(x + ax[a + 6], y + ay[a + 6], (a + 4) * 4.4, 0, 0);
                GMLib.d3d_vertex_texture(x + ax[a + 2], y + ay[a + 2], (a) * 4.4, 0, 1);
                GMLib.d3d_vertex_texture(x + ax[a + 3], y + ay[a + 3], (a) * 4.4, 1, 1);
                GMLib.d3d_vertex_texture(x + ax[a + 7], y + ay[a + 7], (a + 4) * 4.4, 1, 0);
                GMLib.d3d_primitive_end();
                GMLib.d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_FAN, tex.tex);
                GMLib.d3d_vertex_texture(x + ax[a + 5], y + ay[a + 5], (a + 4) * 4.4, 0, 0);
                GMLib.d3d_vertex_texture(x + ax[a + 1], y + ay[a + 1], (a) * 4.4, 0, 1);
                GMLib.d3d_vertex_texture(x + ax[a + 2], y + ay[a + 2], (a) * 4.4, 1, 1);
                GMLib.d3d_vertex_texture(x + ax[a + 6], y + ay[a + 6], (a + 4) * 4.4, 1, 0);
                GMLib.d3d_primitive_end();
                GMLib.d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_FAN, tex.tex);
                GMLib.d3d_vertex_texture(x + ax[a + 4], y + ay[a + 4], (a + 4) * 4.4, 0, 0);
                GMLib.d3d_vertex_texture(x + ax[a], y + ay[a], (a) * 4.4, 0, 1);
                GMLib.d3d_vertex_texture(x + ax[a + 1], y + ay[a + 1], (a) * 4.4, 1, 1);
                GMLib.d3d_vertex_texture(x + ax[a + 5], y + ay[a + 5], (a + 4) * 4.4, 1, 0);
                GMLib.d3d_primitive_end();
            }
            a += 4;
        }
        // Roof cap on the topmost ring
        GMLib.draw_set_alpha(1);
        // After the loops a is 4 * (nmb - 1), so the roof uses the top ring's four corners at z =
        // a * 4.4, drawn at full alpha whatever nice is.
        GMLib.d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_FAN, tex.tex);
        GMLib.d3d_vertex_texture(x + ax[a + 1], y + ay[a + 1], (a * 4.4), 0, 0);
        GMLib.d3d_vertex_texture(x + ax[a + 2], y + ay[a + 2], (a * 4.4), 0, 1);
        GMLib.d3d_vertex_texture(x + ax[a + 3], y + ay[a + 3], (a * 4.4), 1, 1);
        GMLib.d3d_vertex_texture(x + ax[a], y + ay[a], (a * 4.4), 1, 0);
        GMLib.d3d_primitive_end();
    }

}
