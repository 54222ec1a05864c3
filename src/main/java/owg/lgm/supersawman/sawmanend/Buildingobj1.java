/*
 * Draws a building as two textured blocks: a fixed base from z 0 to 64 and a randomly sized block
 * stacked on it. Once phs is 1, nice rises 0.01 per step to 1, about 100 steps, and the brick
 * texture cross-fades into the vine texture.
 */
package owg.lgm.supersawman.sawmanend;

import owg.lgm.Background;
import owg.lgm.Entity;
import owg.lgm.GMLib;

public class Buildingobj1 extends Entity {

    public int phs;
    public double azz;
    public double aee;
    public double nice;

    public Buildingobj1(double x, double y) {
        this(x, y, 0, false, true, true, "MaskMask", "MaskMask");
    }

    public Buildingobj1(double x, double y, int depth, boolean persistent, boolean solid, boolean visible,
            String sprite, String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    @Override
    public void createEvent() {
        phs = 0;
        // azz and aee set the upper block's extent and height (64 + azz * aee / 4); they are drawn
        // once and keep one shape for the object's life.
        azz = GMLib.random(15);
        aee = GMLib.random(15);
        nice = 0;
    }

    @Override
    public void step() {
        if (phs == 1 && nice < 1)
            nice += 0.01;
    }

    @Override
    public void render() {
        GMLib.draw_set_color(0xffffff);
        // The brick pass is skipped once nice reaches 0.99, so a fully faded building draws only
        // vines.
        if (nice < 0.99) {
            GMLib.draw_set_alpha(1 - nice);
            Background tex = Background.get("mursteintx3");
            GMLib.d3d_draw_block(x - 8, y - 20, 0, x + 20, y + 20, 64, tex.tex, 4, 4);
            GMLib.d3d_draw_block(x - azz, y - azz / 2, 64, x + aee / 1.5, y + aee, 64 + azz * aee / 4, tex.tex, 2, 2);
        }
        if (nice > 0) {
            GMLib.draw_set_alpha(nice);
            Background tex = Background.get("vinestx3");
            GMLib.d3d_draw_block(x - 8, y - 20, 0, x + 20, y + 20, 64, tex.tex, 4, 4);
            GMLib.d3d_draw_block(x - azz, y - azz / 2, 64, x + aee / 1.5, y + aee, 64 + azz * aee / 4, tex.tex, 2, 2);
        }
        GMLib.draw_set_alpha(1);
    }

}
