/*
 * Scripts a level's enemy waves from a self-rearming alarm rather than from step(): alarm 1 fires
 * over and over, advances currstep by one per firing and spawns Bussmann enemies on fixed ticks
 * from two sides. step() only watches for the end. Once currstep has passed endstep, no
 * Enemycounter instance remains and phs is still above -1, it sets the shared goon flag to 1,
 * plays the sound and arms alarm 0. createEvent() must run first to reset the counters and start
 * alarm 1.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Bussmann;

public class L18 extends AbstractL {
    public L18(double x, double y) {
        this(x, y, 1, false, false, false, "gogogo", null);
    }

    public L18(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
            String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    public void createEvent() {
        this.currstep = 0;
        this.endstep = 190;
        this.phs = 0;
        SuperSawmanGlobals.global.goon = 0;
        // Starts the wave clock; without this alarm currstep never advances, so the end check in
        // step() can never pass.
        this.alarm[1] = 4;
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
                // Re-arming first keeps the clock ticking after the schedule is over; currstep
                // counts alarm firings, not steps.
                this.alarm[1] = 5;
                // Left-side spawns move 8 units right each time (128 up to 160) and right-side
                // ones 8 units left (512 down to 480); on tick 160 both sides spawn. The last
                // spawn is on tick 190, equal to endstep, so the level cannot end before it.
                if (this.currstep == 30) {
                    GMLib.instance_create(128.0D, 384.0D, Bussmann.class);
                }
                if (this.currstep == 120) {
                    GMLib.instance_create(136.0D, 384.0D, Bussmann.class);
                }
                if (this.currstep == 140) {
                    GMLib.instance_create(144.0D, 384.0D, Bussmann.class);
                }
                if (this.currstep == 160) {
                    GMLib.instance_create(152.0D, 384.0D, Bussmann.class);
                }
                if (this.currstep == 180) {
                    GMLib.instance_create(160.0D, 384.0D, Bussmann.class);
                }
                if (this.currstep == 40) {
                    GMLib.instance_create(512.0D, 384.0D, Bussmann.class);
                }
                if (this.currstep == 130) {
                    GMLib.instance_create(504.0D, 384.0D, Bussmann.class);
                }
                if (this.currstep == 160) {
                    GMLib.instance_create(496.0D, 384.0D, Bussmann.class);
                }
                if (this.currstep == 170) {
                    GMLib.instance_create(488.0D, 384.0D, Bussmann.class);
                }
                if (this.currstep == 190) {
                    GMLib.instance_create(480.0D, 384.0D, Bussmann.class);
                }

                this.currstep += 1;
                break;
            default:
                super.alarmTriggered(index);
        }
    }
}
