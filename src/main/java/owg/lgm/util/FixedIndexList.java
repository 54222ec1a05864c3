package owg.lgm.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.NoSuchElementException;

import owg.util.primitivelists.IntList;

/** A list whose elements will NEVER be changed once set.
 *
 *
 * @param <E> The type of element that may be stored
 */
public class FixedIndexList<E> {
	public static final int DEFAULT_INITIAL_CAPACITY = 16;

// =============================================================================================
	// VALS
// =============================================================================================
	private int capacity;
	private int size;
	/**
	 * Freed slots waiting for reuse. add takes the most recently freed slot.
	 */
	private IntList deletedIndices = new IntList(64);
	private Object[] allInstances;
// =============================================================================================
	// METH
// =============================================================================================
	public FixedIndexList() {
		this(DEFAULT_INITIAL_CAPACITY);
	}

	public FixedIndexList(int initialCapacity) {
		this.capacity = initialCapacity;
		this.allInstances = new Object[capacity];
		this.size = 0;
	}

	/**
	 * No spare capacity, so the first add grows the array.
	 */
	public FixedIndexList(Collection<? extends E> initialElements) {
		this.capacity = initialElements.size();
		this.allInstances = initialElements.toArray();
		for (int i=0; i<initialElements.size(); i++) {
			// Null elements are caught only when assertions are enabled.
			assert this.allInstances[i] != null;
		}
		this.size = initialElements.size();
	}

	public void set(int index, E e) {
		if (index < this.size) {
			// set never overwrites an element. Only empty slots can be filled.
			if (this.allInstances[index] != null) throw new IllegalStateException("The list already has an element ("+this.allInstances[index]+") at index: "+index);

			//The element is an old index
			for (int i=0; i < this.deletedIndices.length; i++) {
				if (this.deletedIndices.data[i] == index) {
					//Remove and move last element in
					this.deletedIndices.data[i] = this.deletedIndices.data[this.deletedIndices.length-1];
					this.deletedIndices.length--;
					break;
				}
			}
		} else {
			//If index is past our current size we will need to ensure the capacity
			if (index >= this.capacity) {
				// Grows to twice index+1, so index 20 gives 42. Slots skipped over stay null and
				// are never in deletedIndices, so add will not fill them.
				this.ensureCapacity((index+1)*2);
			}
			this.size = index + 1;
		}

		this.allInstances[index] = e;
	}

	/** Add an element.
	 * <p>
	 * The element <strong>MUST NOT</strong> be <code>null</code>
	 *
	 * @param e The element, must not be <code>null</code>
	 * @return The index of the newly added element
	 */
	public int add(E e)  {
		assert e != null;
		final int index;
		if (this.deletedIndices.length == 0) {
			//new index
			if (this.size >= this.capacity) {
				// Growth is 2n+1, e.g. 16 gives 33, and 0 capacity gives 1.
				this.ensureCapacity(1+this.size*2);
			}
			assert this.size < this.capacity;
			index = this.size;
			this.size++;
		} else {
			//The element is an old index
			index = this.deletedIndices.data[this.deletedIndices.length-1];
			this.deletedIndices.length--;
		}
		this.allInstances[index] = e;
		return index;
	}

	/** Remove the object.
	 *
	 * @param e The object to remove
	 * @return The index it was located at
	 */
	public int remove(E e) {
		for (int i=0; i<this.size; i++) {
			// Matches by identity, not equals. Only the first match is removed.
			if (this.allInstances[i] == e) {
				this.removeIndex(i);
				return i;
			}
		}
		return -1;
	}

	/** Gets whether or not the specified index contains an object.
	 *
	 * @param index the index to test
	 * @return <code>true</code> if the index contains an object
	 */
	public boolean containsIndex(int index) {
		return index>=0 && index<this.size && this.allInstances[index] != null;
	}

	/** Get the object at the specified index
	 */
	@SuppressWarnings("unchecked")
	public E get(int index) {
		Object o;
		// Indices at or beyond capacity throw ArrayIndexOutOfBoundsException instead.
		if ((o = this.allInstances[index]) == null) {
			throw new NoSuchElementException("No element at index: "+index);
		}
		return (E)o;
	}

	/** Removes the element a 'index' and marks its index as 'old' for later use
	 *
	 * @param index The index to remove
	 * @return The object removed
	 * @throws NoSuchElementException If this index has no element
	 */
	@SuppressWarnings("unchecked")
	public E removeIndex(int index) {
		Object o;
		// The null check keeps an index from being added to the free list twice.
		if ((o = this.allInstances[index]) == null) throw new NoSuchElementException("No element at index: "+index);
		this.deletedIndices.add(index);
		this.allInstances[index] = null;
		return (E)o;
	}

	/** Returns true if the list contains an object
	 */
	public boolean contains(E e) {
		for (int i = 0; i < this.size; i++) {
			if (this.allInstances[i] == e) return true;
		}
		return false;
	}

	/** Ensures the capacity of this list
	 *
	 * @param minimum the constant capacity that must be allocated
	 */
	protected void ensureCapacity(int minimum) {
		if (this.capacity < minimum) {
			this.allInstances = Arrays.copyOf(this.allInstances,minimum);
			this.capacity = minimum;
		}
	}

	/** Gets the size of this list, including indices that are empty.
	 * Iterate over all and check containsIndex(i) to get a more accurate size.
	 * Also note that indices up to "size" may be null.
	 *
	 * @return The size of this list
	 */
	public int size() {
		return this.size;
	}

	/** Remove all objects from this list */
	public void clear() {
		Arrays.fill(this.allInstances, null);
		// Capacity is kept.
		this.deletedIndices.length = 0;
		this.size = 0;
	}

	//Debug
	@Override
	public String toString() {
		return Arrays.toString(this.allInstances);
	}
}
