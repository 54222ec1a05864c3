// Stand-in for the author's utility library (owg.util): a set that keeps insertion order.
package owg.util.iorderset;

import java.util.List;
import java.util.Set;

public interface IOrderSet<E> extends Set<E> {
	/** The earliest inserted element still present, or null when empty. */
	E first();

	/** Appends every element to output in insertion order. */
	void addTo(List<? super E> output);
}
