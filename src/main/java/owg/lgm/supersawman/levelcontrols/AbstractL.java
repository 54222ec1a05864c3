package owg.lgm.supersawman.levelcontrols;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.Sawman;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;

/** Common class for L## classes - they are like an "assemble the room people" that controls each level's progression. */
public abstract class AbstractL extends Entity {

	/** Generic controller variables. */
	int currstep, endstep, phs;

	/** Instantiates a new instance. */
	public AbstractL(double x, double y, int depth, boolean persistent, boolean visible, boolean solid, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	/**
	 * Alarm 0 blinks the sign by flipping visibility and rearming itself every 17 steps, so once
	 * started it never stops.
	 */
	@Override
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
			case 0:
				this.alarm[0] = 17;
				this.visible = !this.visible;
				break;
			default:
				super.alarmTriggered(alarmIndex);
				break;
		}
	}

	/**
	 * Simply performs the victory pose with the player, takes control from him and
	 * plays the fanfare.
	 */
	protected void victoryPose() {
		// Sets able to 0 to take control from the player; unVictoryPose sets it back to 1.
		Sawman s = GMLib.instance(Sawman.class);
		s.sprite = Sprite.get("sawsucc1");
		s.image_index = 0;
		s.image_speed = 1;
		s.able = 0;
		SuperSawmanScripts.playMusic("fanfare.mid", false, 1);
	}

	/**
	 * Returns the player from victory pose and gives control back to him.
	 */
	protected void unVictoryPose() {
		Sawman s = GMLib.instance(Sawman.class);
		s.sprite = Sprite.get("sawman");
		s.image_index = 0;
		s.image_speed = 0;
		s.able = 1;
	}
}
