/*
 * Builds a random tower once into a static D3DPrimitive and draws it twice per frame. The tower
 * has nmb rings of four corners, each offset 8 to 22 from (x, y) in its own quadrant. Consecutive
 * rings are joined by four side quads, and the top ring is capped. Once phs is 1, nice climbs 0.1
 * per step toward nmb; render draws the mesh with a vine texture at alpha nice / nmb and a brick
 * texture at the complementary alpha.
 */
package owg.lgm.supersawman.sawmanend;

import owg.lgm.Background;
import owg.lgm.D3DPrimitive;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.gl.BufferUsage;
import owg.lgm.gl.PrimitiveType;
import owg.lgm.plaf.Engine;

public class Buildingobj2 extends Entity {

    public int phs;
    public int nmb;
    public double nice;
    public D3DPrimitive me;

    public Buildingobj2(double x, double y) {
        this(x, y, 0, false, true, true, "MaskMask", "MaskMask");
    }

    public Buildingobj2(double x, double y, int depth, boolean persistent, boolean solid, boolean visible,
            String sprite, String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    @Override
    public void createEvent() {
        nice = 0;
        phs = 0;

        int a = 0;
        // nmb is 1 plus the ceiling of random(6), so at most 7; each ring takes four slots in ax
        // and ay.
        nmb = 1 + (int) Math.ceil(GMLib.random(6));
        double[] ax = new double[nmb * 4];
        double[] ay = new double[nmb * 4];
        for (int i = 0; i < nmb; i++) {
            // Corner order in each ring is +x+y, -x+y, -x-y, +x-y, each coordinate 8 + random(14)
            // from the centre.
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

        me = new D3DPrimitive(Engine.EN.gl, 30, BufferUsage.STATIC_DRAW);
        autoDestroy(me);
        me.begin(PrimitiveType.TRIANGLES);
        a = 0;
        // Runs nmb - 1 times, each pass emitting the four side quads between heights a * 4.4 and
        // (a + 4) * 4.4, 17.6 apart. With a = 4 that is z 17.6 to 35.2, using corner offsets from
        // ring a and ring a + 4.
        for (int i = 0; i < nmb - 1; i++) {
            quad(x + ax[a + 7], y + ay[a + 7], (a + 4) * 4.4, 0, 0, x + ax[a + 3], y + ay[a + 3], (a) * 4.4, 0, 1,
                    x + ax[a + 4], y + ay[a + 4], (a) * 4.4, 1, 1, x + ax[a], y + ay[a], (a + 4) * 4.4, 1, 0);
            quad(x + ax[a + 6], y + ay[a + 6], (a + 4) * 4.4, 0, 0, x + ax[a + 2], y + ay[a + 2], (a) * 4.4, 0, 1,
                    x + ax[a + 3], y + ay[a + 3], (a) * 4.4, 1, 1, x + ax[a + 7], y + ay[a + 7], (a + 4) * 4.4, 1, 0);
            quad(x + ax[a + 5], y + ay[a + 5], (a + 4) * 4.4, 0, 0, x + ax[a + 1], y + ay[a + 1], (a) * 4.4, 0, 1,
                    x + ax[a + 2], y + ay[a + 2], (a) * 4.4, 1, 1, x + ax[a + 6], y + ay[a + 6], (a + 4) * 4.4, 1, 0);
            quad(x + ax[a + 4], y + ay[a + 4], (a + 4) * 4.4, 0, 0, x + ax[a], y + ay[a], (a) * 4.4, 0, 1,
                    x + ax[a + 1], y + ay[a + 1], (a) * 4.4, 1, 1, x + ax[a + 5], y + ay[a + 5], (a + 4) * 4.4, 1, 0);
            a += 4;
        }
        // After the loop a is 4 * (nmb - 1), the last ring's first slot, so the cap sits at z = a
        // * 4.4; for nmb = 3, a = 8 and z = 35.2.
        quad(x + ax[a + 1], y + ay[a + 1], (a * 4.4), 0, 0, x + ax[a + 2], y + ay[a + 2], (a * 4.4), 0, 1,
                x + ax[a + 3], y + ay[a + 3], (a * 4.4), 1, 1, x + ax[a], y + ay[a], (a * 4.4), 1, 0);
    }

    // Emits a quad as two triangles sharing the first and third vertex
    private void quad(double x1, double y1, double z1, double tx1, double ty1, double x2, double y2, double z2,
            double tx2, double ty2, double x3, double y3, double z3, double tx3, double ty3, double x4, double y4,
            double z4, double tx4, double ty4) {
        // Every vertex gets the normal (0, 0, 1), including those on the side walls.
        me.vertex(x1, y1, z1, 0, 0, 1, tx1, ty1, -1, 1);
        me.vertex(x2, y2, z2, 0, 0, 1, tx2, ty2, -1, 1);
        me.vertex(x3, y3, z3, 0, 0, 1, tx3, ty3, -1, 1);

        me.vertex(x1, y1, z1, 0, 0, 1, tx1, ty1, -1, 1);
        me.vertex(x3, y3, z3, 0, 0, 1, tx3, ty3, -1, 1);
        me.vertex(x4, y4, z4, 0, 0, 1, tx4, ty4, -1, 1);
    }

    @Override
    public void step() {
        // At 0.1 per step the fade takes about 10 * nmb steps, so taller towers fade more slowly
        // but all reach an alpha ratio near 1.
        if (phs == 1 && nice < nmb)
            nice += 0.1;
    }

    @Override
    public void render() {
        GMLib.draw_set_color(0xffffff);

        // Vines are drawn first and brick over them; at nice / nmb = 0.4 vines get alpha 0.4 and
        // brick 0.6.
        if (nice > 0) {
            GMLib.draw_set_alpha(nice / nmb);
            Background bg = Background.get("vinestx2");
            bg.tex.begin();
            me.render();
            bg.tex.end();
        }
        // Once the ratio reaches 0.99 the brick pass stops and only vines remain.
        if (nice / nmb < 0.99) {
            GMLib.draw_set_alpha(1 - nice / nmb);
            Background bg = Background.get("mursteintx2");
            bg.tex.begin();
            me.render();
            bg.tex.end();
        }
        GMLib.draw_set_alpha(1);
    }

}
