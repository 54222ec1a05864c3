// Stand-in for the author's utility library (owg.util): a base class that runs its dispose tasks once, in order.
package owg.util.observables;

import java.util.ArrayList;

public class DisposableImpl {
	protected final ArrayList<Runnable> disposeTasks = new ArrayList<>();
	protected boolean disposed = false;

	public void addDisposeTask(Runnable task) {
		disposeTasks.add(task);
	}

	public void dispose() {
		if (disposed) return;
		disposed = true;
		for (Runnable task : disposeTasks) task.run();
	}
}
