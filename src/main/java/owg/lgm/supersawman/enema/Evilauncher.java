/*
 * Stationary enemy that fires an Evilball2 from its own position, with a sound, each time its
 * animation completes. endStep greys it once life drops under 25. Once life goes below zero, it is
 * destroyed with an Explosion 32 px right and down. phs goes 0 → 1 → -1, so each branch runs only
 * once.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Explosion;
import owg.lgm.supersawman.bulet.Evilball2;

public class Evilauncher extends Enemycounter {
	int phs;

	public Evilauncher(double x, double y) {
		this(x, y, 0, false, false, true, "evilauncher", null);
	}

	public Evilauncher(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
			String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		life = 50;
		phs = 0;
		image_speed = 0.5;
	}

	@Override
	public void endStep() {
		if (life < 25 && phs == 0) {
			image_blend = GMLib.c_gray;
			GMLib.sound_play("carcrashsound1");
			phs = 1;
		}

		if (life < 0 && phs > -1) {
			image_index = 2;
			image_speed = 0;
			GMLib.sound_play("carcrashsound1");
			destroy();
			GMLib.instance_create(x + 32, y + 32, Explosion.class);
			phs = -1;
		}
	}

	@Override
	public void animationEnd() {
		GMLib.sound_play("damagesound1");
		GMLib.instance_create(x + 0, y + 0, Evilball2.class);
	}
}
