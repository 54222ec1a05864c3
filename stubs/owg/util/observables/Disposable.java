// Stand-in for the author's utility library (owg.util): an object that announces its disposal.
package owg.util.observables;

public interface Disposable {
	DisposeListenerList disposeListeners();
}
