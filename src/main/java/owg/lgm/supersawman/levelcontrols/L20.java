/*
 * Ends a level with a delayed victory. step() waits only for the absence of Enemycounter
 * instances, since currstep is raised before the test and endstep 0 is passed on the first step.
 * It then calls victoryPose() and arms alarm 1 for 160. When alarm 1 fires, goon becomes 2, the
 * pose is undone, the sound plays and alarm 0 is armed; other alarm indices go to the superclass.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class L20 extends AbstractL {
    public L20(double x, double y) {
        this(x, y, 1, false, false, false, "gogoup", null);
    }

    public L20(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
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
                SuperSawmanGlobals.global.goon = 2;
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
