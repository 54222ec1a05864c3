/*
 * Contract for objects that take other Destructibles and dispose them together with themselves.
 */
package owg.lgm.util;

public interface AutoDestructible {
	public void autoDestroy(Destructible d);

	public void dispose();
}
