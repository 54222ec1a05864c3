/*
 * Declares a hover check and the enter, hovering and exit callbacks.
 */
package owg.lgm.in;

import owg.lgm.util.Destructible;

public interface MouseIntersector extends Destructible {
	void checkMouseHover();
	void mouseEntered();
	void mouseHovering();
	void mouseExited();
}
