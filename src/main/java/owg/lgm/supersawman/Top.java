/*
 * Solid ground piece drawn with the "top" sprite at depth -2 when built by the two-argument
 * constructor.
 */
package owg.lgm.supersawman;

public class Top extends Ground {
	public Top(double x, double y) {		
		this(x,y,-2,false,true,true,"top",null);
	}
	public Top(double x, double y, int depth, boolean persistent, boolean solid,boolean visible, String sprite,String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
}
