package owg.lgm.util;

public interface Destructible {
	/** Release all resources this object uses.
	 * <p>
	 * Once disposed, this object may NOT be used, and doing so will cause undefined results.
	 * <p>
	 * Disposing multiple times is undefined behavior.
	 */
	public void dispose();


	/**
	 * True once dispose has run.
	 */
	public boolean isDisposed();
}
