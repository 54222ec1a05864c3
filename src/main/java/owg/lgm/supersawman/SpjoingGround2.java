/*
 * Ground piece at depth -2 drawn with the groundSpjoing2 sprite; all of its behavior comes from
 * Ground.
 */
package owg.lgm.supersawman;

public class SpjoingGround2 extends Ground {

	public SpjoingGround2(double x, double y) {
		this(x, y, -2, false, true, true, "groundSpjoing2", null);
	}

	public SpjoingGround2(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

}
