/*
 * Spawns two Fatbastard enemies at (640, 128) from step(), on frames 145 and 160. The level ends
 * once currstep has passed endstep and no Enemycounter instance exists; it then sets goon to 1,
 * plays the sound and arms alarm 0, with phs guarding against a repeat.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Fatbastard;

public class L3 extends AbstractL {
    public L3(double x, double y) {
        this(x, y, 1, false, false, false, "gogogo", null);
    }

    public L3(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
            String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    public void createEvent() {
        this.currstep = 0;
        this.endstep = 160;
        this.phs = 0;
        SuperSawmanGlobals.global.goon = 0;
    }

    public void step() {
        if (this.currstep == 145) {
            GMLib.instance_create(640.0D, 128.0D, Fatbastard.class);
        }

        if (this.currstep == 160) {
            GMLib.instance_create(640.0D, 128.0D, Fatbastard.class);
        }

        // Endstep 160 is also the last spawn frame, so this increment makes currstep 161 on that
        // same step and the enemy-count test is already in play right after the second spawn.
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
