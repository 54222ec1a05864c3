/*
 * Drives a level from step(), where currstep counts frames from 0. On fixed frames Deathdog
 * enemies are created at x 640: one at a time on frames 80 to 200, and three at once (y 96, 128
 * and 160) on frames 300 and 310. After the spawns the counter advances and the end check runs.
 * Once currstep exceeds endstep, no Enemycounter instance exists and phs is still above -1, the
 * level sets the shared goon flag to 1, plays the sound and arms alarm 0; setting phs to -1 makes
 * that block run only once.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Deathdog;

public class L2 extends AbstractL {
    public L2(double x, double y) {
        this(x, y, 1, false, false, false, "gogogo", null);
    }

    public L2(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
            String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    public void createEvent() {
        this.currstep = 0;
        this.endstep = 320;
        this.phs = 0;
        SuperSawmanGlobals.global.goon = 0;
    }

    public void step() {
        if (this.currstep == 80) {
            GMLib.instance_create(640.0D, 128.0D, Deathdog.class);
        }

        if (this.currstep == 100) {
            GMLib.instance_create(640.0D, 128.0D, Deathdog.class);
        }

        if (this.currstep == 180) {
            GMLib.instance_create(640.0D, 128.0D, Deathdog.class);
        }

        if (this.currstep == 190) {
            GMLib.instance_create(640.0D, 128.0D, Deathdog.class);
        }

        if (this.currstep == 200) {
            GMLib.instance_create(640.0D, 128.0D, Deathdog.class);
        }

        if (this.currstep == 300) {
            GMLib.instance_create(640.0D, 96.0D, Deathdog.class);
        }

        if (this.currstep == 300) {
            GMLib.instance_create(640.0D, 160.0D, Deathdog.class);
        }

        if (this.currstep == 300) {
            GMLib.instance_create(640.0D, 128.0D, Deathdog.class);
        }

        if (this.currstep == 310) {
            GMLib.instance_create(640.0D, 96.0D, Deathdog.class);
        }

        if (this.currstep == 310) {
            GMLib.instance_create(640.0D, 128.0D, Deathdog.class);
        }

        if (this.currstep == 310) {
            GMLib.instance_create(640.0D, 160.0D, Deathdog.class);
        }
        // Because the increment comes before the check, the earliest finish is the step where
        // currstep goes from 320 to 321, after the last wave on frame 310.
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
