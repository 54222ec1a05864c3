// Stand-in for the author's utility library (owg.util): a growable int list with public live fields.
package owg.util.primitivelists;

import java.util.Arrays;

public class IntList {
	/** The backing array; only the first length entries are in use. */
	public int[] data;
	public int length;

	public IntList(int initialCapacity) {
		data = new int[initialCapacity];
	}

	public void add(int v) {
		ensureCapacity(length + 1);
		data[length++] = v;
	}

	public void ensureCapacity(int minCapacity) {
		if (minCapacity > data.length) data = Arrays.copyOf(data, Math.max(minCapacity, data.length * 2));
	}
}
