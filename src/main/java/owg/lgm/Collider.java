/*
 * Destructible object with two collision phases: handling collisions and then ending them.
 */
package owg.lgm;

import owg.lgm.util.Destructible;

public interface Collider extends Destructible {
    abstract public void handleCollisions();

    abstract public void endCollisions();
}
