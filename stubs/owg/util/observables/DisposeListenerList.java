// Stand-in for the author's utility library (owg.util): the listeners to be told when owner is disposed.
package owg.util.observables;

public class DisposeListenerList {
	protected final Disposable owner;

	public DisposeListenerList(Disposable owner) {
		this.owner = owner;
	}
}
