/*
 * A one-shot explosion that plays "explosionsound1" when created and destroys itself when its
 * "explosion" sprite animation finishes.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;

public class Explosion extends Entity {
	public Explosion(double x, double y) {
		this(x, y, 0, false, false, true, "explosion", null);
	}
	
	public Explosion(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		GMLib.sound_play("explosionsound1");
	}

	public void animationEnd() {
		destroy();
	}
}
