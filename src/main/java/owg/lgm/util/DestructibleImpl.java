/*
 * Minimal Destructible that only records disposal in a flag, which subclasses may check to skip
 * repeated work.
 */
package owg.lgm.util;

public class DestructibleImpl implements Destructible {
	protected boolean destroyed = false;

	@Override
	public void dispose() {
		this.destroyed = true;
	}

	@Override
	public boolean isDisposed() {
		return destroyed;
	}
}
