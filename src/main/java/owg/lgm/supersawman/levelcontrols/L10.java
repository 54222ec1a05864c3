/*
 * Level 10 controller with no spawns: with endstep 0 it ends on the first step with no
 * Enemycounter, holds the victory pose and fanfare for 160 steps through alarm 1, then sets goon
 * to 1, returns control and starts the sign blinking.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class L10 extends AbstractL {

	public L10(double x, double y) {
		this(x, y, 1, false, false, false, "gogogo", null);
	}

	public L10(double x, double y, int depth, boolean persistent, boolean solid,
			boolean visible,
			String sprite,
			String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		this.currstep = 0;
		this.endstep = 0;
		this.phs = 0;
		SuperSawmanGlobals.global.goon = 0;
	}

	@Override
	public void step() {
		this.currstep++;
		if (GMLib.instance_number(Enemycounter.class) == 0) {
			if (this.currstep > this.endstep) {
				// Setting phs to -1 keeps the victory sequence from starting again on later steps.
				if (this.phs > -1) {
					this.phs = -1;
					this.alarm[1] = 160;
					this.victoryPose();
				}
			}
		}
	}

	@Override
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
			case 1:
				SuperSawmanGlobals.global.goon = 1;
				this.phs = -1;
				this.alarm[0] = 17;
				this.unVictoryPose();
				GMLib.sound_play("gosound");
				break;
			default:
				super.alarmTriggered(alarmIndex);
				break;
		}
	}
}
