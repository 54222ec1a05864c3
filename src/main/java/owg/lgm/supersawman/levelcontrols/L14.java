/*
 * Level 14 controller with no spawns: once no Enemycounter or Deadwheels remain, it removes plain
 * Ground blocks and poses the player for 160 steps, then sets goon to 3 and blinks the sign; while
 * goon is nonzero, view 0 scrolls right one pixel per step until xview reaches 160.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.room.Room;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.death.Deadwheels;

/** Level 14 controller. */
public class L14 extends AbstractL {

	/** Instantiates a new instance. */
	public L14(double x, double y) {
		this(x, y, 1, false, false, false, "gogogo", null);
	}

	/** High level parameter-setting constructor. */
	public L14(double x, double y, int depth, boolean persistent, boolean solid, boolean visible,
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
			if (GMLib.instance_number(Deadwheels.class) == 0) {
				if (this.currstep > this.endstep) {
					if (this.phs > -1) {
						this.phs = -1;
						for (Ground g : GMLib.instances(Ground.class)) {
							// The exact class test spares subclasses of Ground, so only plain
							// Ground instances are destroyed.
							if (g.getClass() == Ground.class) {
								g.destroy();
							}
						}
						this.alarm[1] = 160;
						this.victoryPose();
					}
				}
			}
		}
		// Since createEvent sets goon to 0 and alarm 1 is the first to change it, the scroll
		// starts only after the pose ends.
		if (SuperSawmanGlobals.global.goon != 0) {
			if (Room.CURRENT.views[0].xview < 160) {
				Room.CURRENT.views[0].xview++;
			}
		}
	}

	@Override
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
			case 1:
				SuperSawmanGlobals.global.goon = 3;
				this.phs = -1;
				this.alarm[0] = 17;
				this.unVictoryPose();
				GMLib.sound_play("gosound");
				break;
			default:
				super.alarmTriggered(alarmIndex);
		}
	}
}
