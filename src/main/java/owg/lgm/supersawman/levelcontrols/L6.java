/*
 * Schedules Deathdog spawns from step() by frame number, at small y values (7 to 28) and x values
 * between 125 and 280. They come one at a time on frames 80 to 200, in groups on frames 300 and
 * 310, and once more on frame 360. After currstep is raised, the one-time end check waits until no
 * Enemycounter instance exists and currstep is past endstep. It then sets goon to 2 rather than 1,
 * plays the sound and arms alarm 0.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Deathdog;

public class L6 extends AbstractL {
    public L6(double x, double y) {
        this(x, y, 1, false, false, false, "gogoup", null);
    }

    public L6(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
            String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    public void createEvent() {
        this.currstep = 0;
        // Endstep equals the last spawn frame, 360, so the end check opens on that same step, just
        // after the last dog is created.
        this.endstep = 360;
        this.phs = 0;
        SuperSawmanGlobals.global.goon = 0;
    }

    public void step() {
        if (this.currstep == 80) {
            GMLib.instance_create(230.0D, 28.0D, Deathdog.class);
        }

        if (this.currstep == 100) {
            GMLib.instance_create(242.0D, 18.0D, Deathdog.class);
        }

        if (this.currstep == 180) {
            GMLib.instance_create(280.0D, 28.0D, Deathdog.class);
        }

        if (this.currstep == 190) {
            GMLib.instance_create(265.0D, 18.0D, Deathdog.class);
        }

        if (this.currstep == 200) {
            GMLib.instance_create(256.0D, 28.0D, Deathdog.class);
        }

        // Frame 300 creates three dogs and frame 310 two more, each from its own test and each at
        // a slightly different point.
        if (this.currstep == 300) {
            GMLib.instance_create(125.0D, 7.0D, Deathdog.class);
        }

        if (this.currstep == 300) {
            GMLib.instance_create(144.0D, 14.0D, Deathdog.class);
        }

        if (this.currstep == 300) {
            GMLib.instance_create(150.0D, 7.0D, Deathdog.class);
        }

        if (this.currstep == 310) {
            GMLib.instance_create(125.0D, 14.0D, Deathdog.class);
        }

        if (this.currstep == 310) {
            GMLib.instance_create(136.0D, 7.0D, Deathdog.class);
        }

        if (this.currstep == 360) {
            GMLib.instance_create(128.0D, 14.0D, Deathdog.class);
        }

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
