/*
 * Ground piece at depth -2 drawn with the groundSpjoing sprite.
 */
package owg.lgm.supersawman;

public class Spjoingground extends Ground {
	
	public Spjoingground(double x, double y) {
		this(x, y, -2, false, true, true, "groundSpjoing", null);
	}
	
	public Spjoingground(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	/**
	 * Zero image speed holds the sprite on one frame instead of animating it.
	 */
	public void createEvent() {
		this.image_speed = 0;
	}

}
