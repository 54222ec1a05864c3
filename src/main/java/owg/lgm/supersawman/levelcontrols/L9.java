/*
 * Spawns a Deathdog at (105, 2) every five frames while currstep is under 400, then ends the level
 * with goon 2 once no Enemycounter instance remains. nextSpawn holds the frame of the next spawn.
 * It must start equal to currstep (both 0) so that the exact-match test keeps lining up, which
 * gives 80 spawns on frames 0 to 395.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Deathdog;

public class L9 extends AbstractL {
    int nextSpawn;

    public L9(double x, double y) {
        this(x, y, 1, false, false, false, "gogoup", null);
    }

    public L9(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
            String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    public void createEvent() {
        this.currstep = 0;
        this.endstep = 400;
        this.phs = 0;
        SuperSawmanGlobals.global.goon = 0;
        this.nextSpawn = 0;
    }

    public void step() {
        if ((this.currstep < 400) && (this.currstep == this.nextSpawn)) {
            GMLib.instance_create(105.0D, 2.0D, Deathdog.class);
            this.nextSpawn += 5;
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
