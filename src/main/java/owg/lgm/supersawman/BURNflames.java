/*
 * A flame shown with additive blending; the short constructor creates it invisible and not solid,
 * and Burnobject later makes every instance visible.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.gl.BlendMode;

public class BURNflames extends Entity {
	public BURNflames(double x, double y) {
		this(x, y, 100, false, false, false, "sprFLAMESzomg", null);
	}
	
	public BURNflames(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		// random(.4) adds 0 to 0.4, so the animation speed lies between 0.2 and 0.6 frames per
		// step.
		image_speed = .2+GMLib.random(.4);
	}

	public void render() {
		BlendMode.ADD.set();
		GMLib.draw_sprite(Sprite.get("sprFLAMESzomg"), image_index, x + 0.0, y + 0.0);
		// Resetting to NORMAL right after the draw keeps later renders from being blended
		// additively.
		BlendMode.NORMAL.set();
	}
}
