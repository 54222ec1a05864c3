package owg.lgm.supersawman.levelcontrols;

import owg.lgm.Entity;

/** The L15 entity that simply blinks its sign. */
public class L15lissom extends Entity {

	/** High level parameter setting constructor. */
	public L15lissom(double x, double y) {
		this(x, y, 0, false, false, false, "gogodown", null);
	}

	/** High level parameter setting constructor. */
	public L15lissom(double x, double y, int depth, boolean persistent,
			boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void alarmTriggered(int alarmIndex) {
		// Blinks every 15 steps once alarm 0 is armed; nothing in this class arms it, Smokerman
		// does when its background settles.
		switch (alarmIndex) {
		case 0:
			this.alarm[0] = 15;
			this.visible = !this.visible;
			break;
		default:
			super.alarmTriggered(alarmIndex);
		}
	}

}
