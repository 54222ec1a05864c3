/*
 * A fade-out overlay that shows the shared sprite SuperSawmanGlobals.global.hem and lowers its
 * alpha by 0.05 per step. Once alpha is no longer positive, it destroys itself, then disposes of
 * that shared sprite and clears it.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class Deathtranstiche extends Entity {

	public Deathtranstiche(double x, double y) {
		this(x, y, -99999, false, false, true, null, null);
	}
	
	public Deathtranstiche(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		sprite=SuperSawmanGlobals.global.hem;
	}

	public void step() {
		if (image_alpha>0) {image_alpha+=-.05;} else {
			destroy();
			// The null check lets the fade finish even when hem is already empty.
			if (SuperSawmanGlobals.global.hem!=null) {SuperSawmanGlobals.global.hem.dispose();}
			SuperSawmanGlobals.global.hem=null;
			sprite=null;
		}
	}
}
