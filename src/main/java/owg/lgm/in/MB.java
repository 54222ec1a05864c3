/*
 * Names three mouse buttons and prints each one prefixed with MB.
 */
package owg.lgm.in;

/**mouse button*/
public enum MB {
	LEFT, MIDDLE, RIGHT;
	
	public String toString() {
		return "MB."+name();
	}
}
