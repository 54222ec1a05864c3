/*
 * Solid ground piece drawn with the "topL" sprite at depth -2 when built by the two-argument
 * constructor.
 */
package owg.lgm.supersawman;

public class TopL extends Ground {
	public TopL(double x, double y) {		
		this(x,y,-2,false,true,true,"topL",null);
	}
	public TopL(double x, double y, int depth, boolean persistent, boolean solid,boolean visible, String sprite,String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
}
