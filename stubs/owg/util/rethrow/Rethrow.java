// Stand-in for the author's utility library (owg.util): rethrows any throwable as an unchecked one.
package owg.util.rethrow;

public class Rethrow {
	/** Never returns: throws t itself if unchecked, else t wrapped in a RuntimeException. */
	public static RuntimeException rethrow(Throwable t) {
		if (t instanceof RuntimeException)
			throw (RuntimeException) t;
		if (t instanceof Error)
			throw (Error) t;
		throw new RuntimeException(t);
	}
}
