// Stand-in for the author's utility library (owg.util): an insertion-ordered hash set whose iterators survive
// any add or remove: they never throw ConcurrentModificationException, skip a live element or repeat one.
package owg.util.iorderset;

import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class IOrderHashSet<E> extends AbstractSet<E> implements IOrderSet<E> {
	/**
	 * A removed node keeps its prev link, so an iterator standing on it can walk back to a node that
	 * is still linked and continue from that node's next.
	 */
	protected static class Node<E> {
		final E value;
		Node<E> prev, next;
		boolean removed;

		Node(E value) {
			this.value = value;
		}
	}

	protected final HashMap<Object, Node<E>> nodes = new HashMap<>();
	protected Node<E> head, tail;

	public IOrderHashSet() {
	}

	@Override
	public boolean add(E e) {
		if (nodes.containsKey(e)) return false;
		Node<E> n = new Node<>(e);
		nodes.put(e, n);
		n.prev = tail;
		if (tail == null) head = n;
		else tail.next = n;
		tail = n;
		return true;
	}

	@Override
	public boolean remove(Object o) {
		Node<E> n = nodes.remove(o);
		if (n == null) return false;
		if (n.prev == null) head = n.next;
		else n.prev.next = n.next;
		if (n.next == null) tail = n.prev;
		else n.next.prev = n.prev;
		n.removed = true;
		return true;
	}

	@Override
	public void clear() {
		for (Node<E> n = head; n != null; n = n.next) {
			n.removed = true;
			n.prev = null;
		}
		nodes.clear();
		head = tail = null;
	}

	@Override
	public boolean contains(Object o) {
		return nodes.containsKey(o);
	}

	@Override
	public int size() {
		return nodes.size();
	}

	/**
	 * Identity, not content: SaveGame keys the objects it writes by equals, so two sets with equal
	 * contents (such as the rooms of two entities) would otherwise be loaded as one shared set.
	 */
	@Override
	public boolean equals(Object o) {
		return o == this;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}

	@Override
	public E first() {
		return head == null ? null : head.value;
	}

	@Override
	public void addTo(List<? super E> output) {
		for (Node<E> n = head; n != null; n = n.next) output.add(n.value);
	}

	@Override
	public Iterator<E> iterator() {
		return new Iterator<E>() {
			/** The node last returned, or null before the first call to next. */
			Node<E> last;

			Node<E> following() {
				Node<E> n = last;
				while (n != null && n.removed) n = n.prev;
				return n == null ? head : n.next;
			}

			@Override
			public boolean hasNext() {
				return following() != null;
			}

			@Override
			public E next() {
				Node<E> n = following();
				if (n == null) throw new NoSuchElementException();
				last = n;
				return n.value;
			}
		};
	}
}
