/*
 * Receives a mouse event type together with the button it concerns.
 */
package owg.lgm.in;

import owg.lgm.util.Destructible;

public interface MouseListener extends Destructible {
	void mouseEvent(MouseEventType type, MB button);
}
