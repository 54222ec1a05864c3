/*
 * Runs a timed level on alarm 1, which re-arms on every firing and raises currstep by one. From
 * tick 98 to 350 a Banaan drops from y 0 at a random x every 14 ticks, and from tick 64 to 224 a
 * Deathdog appears at (20, 128) every 32 ticks. step() ends the level once currstep passes 355 and
 * no Enemycounter instance is left, setting goon to 1, playing the sound and arming alarm 0 a
 * single time.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Banaan;
import owg.lgm.supersawman.enema.Deathdog;

public class L19 extends AbstractL {
    public L19(double x, double y) {
        this(x, y, 1, false, false, false, "gogogo", null);
    }

    public L19(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
            String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    public void createEvent() {
        // Starting at -30 adds 30 quiet firings before the count reaches 0; the lower bounds below
        // also keep negative multiples such as -28 out of the modulo tests.
        this.currstep = -30;
        this.endstep = 355;
        this.phs = 0;
        SuperSawmanGlobals.global.goon = 0;
        this.alarm[1] = 2;
    }

    public void step() {
        if (GMLib.instance_number(Enemycounter.class) == 0
                && this.currstep > this.endstep
                && this.phs > -1) {
            SuperSawmanGlobals.global.goon = 1;
            this.phs = -1;
            this.alarm[0] = 17;
            GMLib.sound_play("gosound");
        }
    }

    public void alarmTriggered(int index) {
        switch (index) {
            case 1:
                this.alarm[1] = 2;
                if ((this.currstep < this.endstep)
                        && (this.currstep > 90)
                        && (this.currstep % 14 == 0)) {
                    GMLib.instance_create(20.0D + GMLib.random(600.0D), 0.0D, Banaan.class);
                }

                // The effective upper bound is endstep - 120 = 235, so the multiples of 32 from 64
                // to 224 give six dogs.
                if ((this.currstep < this.endstep)
                        && (this.currstep > 60)
                        && (this.currstep < this.endstep - 120)
                        && (this.currstep % 32 == 0)) {
                    GMLib.instance_create(20.0D, 128.0D, Deathdog.class);
                }
                this.currstep += 1;
                break;
            default:
                super.alarmTriggered(index);
        }
    }
}
