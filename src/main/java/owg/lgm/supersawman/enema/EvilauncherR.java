/*
 * Mirrored launcher that fires an EvilballR, with a sound, each time its animation completes.
 * endStep greys it once life drops under 25. Below zero it is destroyed with an Explosion 32 px
 * left and 32 px down. phs goes 0 → 1 → -1, so each branch runs only once.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Explosion;
import owg.lgm.supersawman.bulet.EvilballR;

public class EvilauncherR extends Enemycounter {
	public int phs;

	public EvilauncherR(double x, double y) {
		this(x, y, 0, false, false, true, "evilauncher", null);
	}

	public EvilauncherR(double x, double y, int depth, boolean persistent, boolean solid, boolean visible,
			String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		life = 50;
		phs = 0;
		image_speed = 0.5;
		image_angle = 0;
		image_yscale = 1;
		// The negative x scale flips the shared evilauncher sprite to face the other way.
		image_xscale = -1;
	}

	@Override
	public void endStep() {
		if (life < 25 && phs == 0) {
			image_blend = GMLib.c_gray;
			GMLib.sound_play("carcrashsound1");
			phs = 1;
		}

		if (life < 0 && phs > -1) {
			image_speed = 0;
			image_index = 2;
			GMLib.sound_play("carcrashsound1");
			destroy();
			GMLib.instance_create(x + -32, y + 32, Explosion.class);
			phs = -1;
		}
	}

	@Override
	public void animationEnd() {
		GMLib.sound_play("damagesound1");
		GMLib.instance_create(x + 0, y + 0, EvilballR.class);
	}
}
