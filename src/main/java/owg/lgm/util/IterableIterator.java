package owg.lgm.util;

import java.util.Iterator;

/**
 * An iterator that can stand in a for-each loop; iterating it walks this same iterator.
 */
public interface IterableIterator<T> extends Iterator<T>, Iterable<T> {
	@Override
	default Iterator<T> iterator() {
		return this;
	}
}
