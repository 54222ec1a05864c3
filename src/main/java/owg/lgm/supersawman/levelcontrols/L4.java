/*
 * Runs a frame-counted wave script in step(). Three Fatbastard enemies appear at (640, 128) on
 * frames 35, 55 and 75. Deathdogs then appear at x 640 every ten frames from 130 to 240 at heights
 * 96 or 128, with a gap between 160 and 200, ending in three at once (64, 96 and 128) on frame
 * 240. currstep is raised after the spawns, and the end check fires once, guarded by phs, when
 * currstep has passed endstep and no Enemycounter instance exists, setting goon to 1.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Deathdog;
import owg.lgm.supersawman.enema.Fatbastard;

public class L4 extends AbstractL {
    public L4(double x, double y) {
        this(x, y, 1, false, false, false, "gogogo", null);
    }

    public L4(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
            String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    public void createEvent() {
        this.currstep = 0;
        // Endstep 320 lies 80 frames past the last spawn on frame 240, so even if every enemy is
        // gone earlier, the level cannot end before currstep reaches 321.
        this.endstep = 320;
        this.phs = 0;
        SuperSawmanGlobals.global.goon = 0;
    }

    public void step() {
        if (this.currstep == 35) {
            GMLib.instance_create(640.0D, 128.0D, Fatbastard.class);
        }

        if (this.currstep == 55) {
            GMLib.instance_create(640.0D, 128.0D, Fatbastard.class);
        }

        if (this.currstep == 75) {
            GMLib.instance_create(640.0D, 128.0D, Fatbastard.class);
        }

        if (this.currstep == 130) {
            GMLib.instance_create(640.0D, 96.0D, Deathdog.class);
        }

        if (this.currstep == 140) {
            GMLib.instance_create(640.0D, 128.0D, Deathdog.class);
        }

        if (this.currstep == 150) {
            GMLib.instance_create(640.0D, 128.0D, Deathdog.class);
        }

        if (this.currstep == 160) {
            GMLib.instance_create(640.0D, 96.0D, Deathdog.class);
        }

        if (this.currstep == 200) {
            GMLib.instance_create(640.0D, 128.0D, Deathdog.class);
        }

        if (this.currstep == 210) {
            GMLib.instance_create(640.0D, 128.0D, Deathdog.class);
        }

        if (this.currstep == 220) {
            GMLib.instance_create(640.0D, 96.0D, Deathdog.class);
        }

        if (this.currstep == 230) {
            GMLib.instance_create(640.0D, 128.0D, Deathdog.class);
        }

        // Three separate tests on the same frame create three dogs at once; each creation stands
        // alone, so removing one line removes only that height.
        if (this.currstep == 240) {
            GMLib.instance_create(640.0D, 64.0D, Deathdog.class);
        }

        if (this.currstep == 240) {
            GMLib.instance_create(640.0D, 96.0D, Deathdog.class);
        }

        if (this.currstep == 240) {
            GMLib.instance_create(640.0D, 128.0D, Deathdog.class);
        }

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
