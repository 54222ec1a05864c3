/*
 * Holds the end of the level behind a victory pause. Once no Enemycounter instance exists (the
 * endstep 0 test already holds after the first increment), step() sets phs to -1 so it triggers
 * only once, calls victoryPose() and arms alarm 1 for 160. Alarm 1 then sets goon to 1, undoes the
 * pose, plays the sound and arms alarm 0; other indices go to the superclass.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class L5 extends AbstractL {
    public L5(double x, double y) {
        this(x, y, 1, false, false, false, "gogogo", null);
    }

    public L5(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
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
            this.phs = -1;
            this.alarm[1] = 160;
            victoryPose();
        }
    }

    public void alarmTriggered(int index) {
        switch (index) {
            case 1:
                SuperSawmanGlobals.global.goon = 1;
                this.phs = -1;
                this.alarm[0] = 17;
                unVictoryPose();
                GMLib.sound_play("gosound");
                break;
            default:
                super.alarmTriggered(index);
        }
    }
}
