/*
 * A one-shot explosion that plays "explosionsound1" when created and destroys itself once its
 * "mogenexplosion" sprite animation finishes.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;

public class ExplosionMogen extends Entity {
	public ExplosionMogen(double x, double y) {
		this(x, y, 0, false, false, true, "mogenexplosion", null);
	}
	
	public ExplosionMogen(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		GMLib.sound_play("explosionsound1");
	}

	public void animationEnd() {
		destroy();
	}
}
