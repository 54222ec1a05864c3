/*
 * A single shared instance, global, holds mutable game state; SuperSawmanScripts reads and writes
 * its music and progresse fields.
 */
package owg.lgm.supersawman.accessories;

import owg.lgm.Sprite;

public class SuperSawmanGlobals {
	
	public static SuperSawmanGlobals global = new SuperSawmanGlobals();
	
	public double score;
	public double health;
	public String music;
	public int progresse;
	public int goon;
	public int goat;
	public int camera;
	
	public Sprite hem;

}
