// Stand-in for the author's utility library (owg.util): Thread.join without the checked exception.
package owg.util.exceptionless;

public class Join {
	/** Waits until the thread has ended; an interrupt does not cut the wait short, but is kept for the caller. */
	public static void join(Thread t) {
		boolean interrupted = false;
		while (t.isAlive()) {
			try {
				t.join();
			} catch (InterruptedException err) {
				interrupted = true;
			}
		}
		if (interrupted)
			Thread.currentThread().interrupt();
	}
}
