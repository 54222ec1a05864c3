// Stand-in for the author's utility library (owg.util): Thread.sleep without the checked exception.
package owg.util.exceptionless;

public class Sleep {
	/** Blocks for the full time; an interrupt does not cut the sleep short, but is kept for the caller. */
	public static void sleep(long millis) {
		boolean interrupted = false;
		long end = System.nanoTime() + millis * 1000000L;
		long left;
		while ((left = end - System.nanoTime()) > 0) {
			try {
				Thread.sleep(left / 1000000L, (int) (left % 1000000L));
			} catch (InterruptedException err) {
				interrupted = true;
			}
		}
		if (interrupted)
			Thread.currentThread().interrupt();
	}
}
