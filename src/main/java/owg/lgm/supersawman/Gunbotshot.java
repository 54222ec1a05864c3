/*
 * An effect at depth -40 that plays its "Haembotshot" animation once and destroys itself when that
 * animation ends.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;

public class Gunbotshot extends Entity {
	public Gunbotshot(double x, double y) {
		this(x, y, -40, false, false, true, "Haembotshot", null);
	}
	
	public Gunbotshot(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void animationEnd() {
		destroy();
	}
}
