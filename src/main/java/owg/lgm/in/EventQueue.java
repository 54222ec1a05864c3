package owg.lgm.in;

import java.util.ArrayList;

/** Parallel lists of event types and the ids they refer to. */
public class EventQueue<T, I> {
	public final ArrayList<T> types;
	public final ArrayList<I> ids;
	
	public EventQueue() {
		types = new ArrayList<T>(64);
		ids = new ArrayList<I>(64);
	}

	/**
	 * Both lists grow together, so index i in each describes one event; clear both or neither.
	 */
	public void offer(T type, I id) {
		types.add(type);
		ids.add(id);
	}
	
	public int size() {
		return types.size();
	}

}
