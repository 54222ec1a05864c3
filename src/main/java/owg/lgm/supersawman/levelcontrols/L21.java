/*
 * Finishes as soon as no Enemycounter instance remains. Because endstep is 0 and currstep is
 * raised before the test, the time condition holds from the first step, so completion depends only
 * on the enemy count. It then sets goon to 1, plays the sound and arms alarm 0, once only because
 * phs becomes -1.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class L21 extends AbstractL {
    public L21(double x, double y) {
        this(x, y, 1, false, false, false, "gogogo", null);
    }

    public L21(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
            String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    public void createEvent() {
        this.currstep = 0;
        this.endstep = 0;
        this.phs = 0;
        SuperSawmanGlobals.global.goon = 0;
    }

    public void step() {
        this.currstep += 1;

        if (GMLib.instance_number(Enemycounter.class) == 0
                && this.currstep > this.endstep
                && this.phs > -1) {
            SuperSawmanGlobals.global.goon = 1;
            this.phs = -1;
            this.alarm[0] = 17;
            GMLib.sound_play("gosound");
        }
    }
}
