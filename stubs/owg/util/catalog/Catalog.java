// Stand-in for the author's utility library (owg.util): a registry that indexes each element under every class and
// interface it is an instance of, in insertion order.
package owg.util.catalog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import owg.util.iorderset.IOrderHashSet;
import owg.util.iorderset.IOrderSet;

public class Catalog<E> implements Iterable<E> {
	/** Every class and interface that instances of a class are instances of. */
	protected static final ClassValue<Class<?>[]> TYPES = new ClassValue<Class<?>[]>() {
		@Override
		protected Class<?>[] computeValue(Class<?> type) {
			Set<Class<?>> types = new LinkedHashSet<>();
			collect(type, types);
			return types.toArray(new Class<?>[0]);
		}
	};

	protected static void collect(Class<?> type, Set<Class<?>> output) {
		if (type == null || !output.add(type)) return;
		for (Class<?> i : type.getInterfaces()) collect(i, output);
		collect(type.getSuperclass(), output);
	}

	/** All elements in insertion order. SaveGame stores only this; the index is rebuilt from it. */
	protected final IOrderHashSet<E> all = new IOrderHashSet<>();
	/** The elements of each type; found empty while all is not only after a load, and then rebuilt. */
	protected transient HashMap<Class<?>, IOrderHashSet<E>> index = new HashMap<>();

	public Catalog() {
	}

	protected HashMap<Class<?>, IOrderHashSet<E>> index() {
		if (index.isEmpty() && !all.isEmpty()) {
			for (E e : all) indexAdd(e);
		}
		return index;
	}

	protected void indexAdd(E e) {
		for (Class<?> t : TYPES.get(e.getClass())) index.computeIfAbsent(t, k -> new IOrderHashSet<>()).add(e);
	}

	protected IOrderHashSet<E> set(Class<?> type) {
		return index().computeIfAbsent(type, k -> new IOrderHashSet<>());
	}

	public boolean add(E e) {
		index();
		if (!all.add(e)) return false;
		indexAdd(e);
		return true;
	}

	/** Returns whether e was present. */
	public boolean remove(Object e) {
		HashMap<Class<?>, IOrderHashSet<E>> index = index();
		if (!all.remove(e)) return false;
		for (Class<?> t : TYPES.get(e.getClass())) index.get(t).remove(e);
		return true;
	}

	/** A live view of the instances of type, never null. */
	@SuppressWarnings("unchecked")
	public <T> IOrderSet<T> getInstances(Class<T> type) {
		return (IOrderSet<T>) set(type);
	}

	/** The first inserted instance of type, or null. */
	public <T> T first(Class<T> type) {
		return getInstances(type).first();
	}

	public int getCount(Class<?> type) {
		return set(type).size();
	}

	public boolean contains(Class<?> type) {
		return !set(type).isEmpty();
	}

	@Override
	public Iterator<E> iterator() {
		return all.iterator();
	}
}
