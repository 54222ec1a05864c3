/*
 * Scripts a level by frame count in step(). A Fatbastard appears at (320, 8) every 100 frames from
 * 40 to 340, Deathdog bursts come near (120, 15) on frames 120 and 130, and a late cluster near
 * (105, 2) arrives between frames 380 and 396. The counter advances only while the controller's
 * own y is below 328, so the whole schedule and the end check wait whenever y is at 328 or more.
 * Completion sets goon to 2, once.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Deathdog;
import owg.lgm.supersawman.enema.Fatbastard;

public class L8 extends AbstractL {
    public L8(double x, double y) {
        this(x, y, 1, false, false, false, "gogoup", null);
    }

    public L8(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
            String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    public void createEvent() {
        this.currstep = 0;
        this.endstep = 400;
        this.phs = 0;
        SuperSawmanGlobals.global.goon = 0;
    }

    public void step() {
        if (this.currstep == 40) {
            GMLib.instance_create(320.0D, 8.0D, Fatbastard.class);
        }

        if (this.currstep == 140) {
            GMLib.instance_create(320.0D, 8.0D, Fatbastard.class);
        }

        if (this.currstep == 240) {
            GMLib.instance_create(320.0D, 8.0D, Fatbastard.class);
        }

        if (this.currstep == 340) {
            GMLib.instance_create(320.0D, 8.0D, Fatbastard.class);
        }

        if (this.currstep == 120) {
            GMLib.instance_create(128.0D, 7.0D, Deathdog.class);
        }

        if (this.currstep == 120) {
            GMLib.instance_create(129.0D, 16.0D, Deathdog.class);
        }

        if (this.currstep == 130) {
            GMLib.instance_create(120.0D, 12.0D, Deathdog.class);
        }

        if (this.currstep == 130) {
            GMLib.instance_create(130.0D, 16.0D, Deathdog.class);
        }

        if (this.currstep == 130) {
            GMLib.instance_create(110.0D, 15.0D, Deathdog.class);
        }

        if (this.currstep == 130) {
            GMLib.instance_create(118.0D, 19.0D, Deathdog.class);
        }

        if (this.currstep == 380) {
            GMLib.instance_create(112.0D, 1.0D, Deathdog.class);
        }

        if (this.currstep == 380) {
            GMLib.instance_create(113.0D, 4.0D, Deathdog.class);
        }

        if (this.currstep == 380) {
            GMLib.instance_create(105.0D, 2.0D, Deathdog.class);
        }

        // The two tests on frame 390 create dogs at the same point, so that frame yields two. 396
        // is tested before 395, but only one can match in a given step, so the order has no
        // effect.
        if (this.currstep == 390) {
            GMLib.instance_create(105.0D, 2.0D, Deathdog.class);
        }

        if (this.currstep == 390) {
            GMLib.instance_create(105.0D, 2.0D, Deathdog.class);
        }

        if (this.currstep == 396) {
            GMLib.instance_create(105.0D, 2.0D, Deathdog.class);
        }

        if (this.currstep == 395) {
            GMLib.instance_create(105.0D, 2.0D, Deathdog.class);
        }

        // While y is 328 or more, currstep stays put; if it rests on a spawn frame, that frame's
        // creations run again on every call until y falls below 328.
        if (this.y < 328.0D) {
            this.currstep += 1;
        }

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
