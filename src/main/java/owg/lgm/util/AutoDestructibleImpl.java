/*
 * Collects registered Destructibles and disposes each of them on the first dispose of this object.
 */
package owg.lgm.util;

import owg.util.iorderset.IOrderHashSet;

public class AutoDestructibleImpl extends DestructibleImpl implements AutoDestructible {
	protected final IOrderHashSet<Destructible> autoDestructibles = new IOrderHashSet<>();

	@Override
	public void autoDestroy(Destructible d) {
		this.autoDestructibles.add(d);
	}

	@Override
	public void dispose() {
		// A repeated dispose returns early, so children are not disposed a second time.
		if (this.destroyed) return;

		for (Destructible d : this.autoDestructibles) {
			d.dispose();
		}
		this.destroyed = true;
	}
}
