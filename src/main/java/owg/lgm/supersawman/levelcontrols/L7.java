/*
 * Spawns nothing itself; it only counts frames. Once currstep has passed 60 (after 61 calls of
 * step(), since the increment comes first) and no Enemycounter instance exists, it sets goon to 2,
 * plays the sound and arms alarm 0, once only because of phs.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class L7 extends AbstractL {
    public L7(double x, double y) {
        this(x, y, 1, false, false, false, "gogoup", null);
    }

    public L7(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
            String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    public void createEvent() {
        this.currstep = 0;
        this.endstep = 60;
        this.phs = 0;
        SuperSawmanGlobals.global.goon = 0;
    }

    public void step() {
        this.currstep += 1;

        if (GMLib.instance_number(Enemycounter.class) == 0
                && this.currstep > this.endstep
                && this.phs > -1) {
            SuperSawmanGlobals.global.goon = 2;
            this.phs = -1;
            this.alarm[0] = 17;
            GMLib.sound_play("gosound");
        }
    }
}
