/*
 * Acts as the look-at target of the ending's 3D view. Once the environment reaches stage 4 it
 * slows to a stop and starts the ending music once. It then sets the global camera flag, creates
 * the alternate camera and holds still. It also owns the pollen buffer and draws it with the
 * pollen texture bound.
 */
package owg.lgm.supersawman.sawmanend;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;

public class Cam extends Entity {
	public int hoema;
	public PollenBuffer pb;

	public Cam(double _x, double _y) {
		this(_x, _y, 0, false, false, true, null, null);
	}

	public Cam(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
			String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		hoema = 0;

		pb = GMLib.instance_create(x, y, PollenBuffer.class);

	}

	public void step() {
		if (SuperSawmanGlobals.global.camera == 0) {
			if (x > 640)
				setSpeed(getSpeed() - 0.01);
			Environmentobj1 env = GMLib.instance(Environmentobj1.class);
			// hoema latches, so the music starts only on the first step the speed falls below 0.3.
			if (env.move == 4 && getSpeed() < .3 && hoema == 0) {
				hoema = 1;
				SuperSawmanScripts.playMusic("Theend.mid", false, 1.0);
			}
			if (getSpeed() < 0.001 && env.move == 4) {
				SuperSawmanGlobals.global.camera = 1;
				GMLib.instance_create(0, 0, Alternatecamera.class);
				env.alarm[12] = 600;
				env.move = 5;
			}
		} else {
			// Restoring the previous position cancels any motion while the alternate camera is
			// active.
			x = xprevious;
			y = yprevious;
		}
	}

	public void render(){
		Sprite spr = Sprite.get("pollenSPR");
		spr.textures[0].begin();
		pb.render();
		spr.textures[0].end();
	}
}
