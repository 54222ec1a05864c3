/*
 * Receives a key event type together with the key it concerns.
 */
package owg.lgm.in;

import owg.lgm.util.Destructible;

public interface KeyListener extends Destructible {
	void keyEvent(KeyEventType type, VK key);
}
