// Stand-in for the author's utility library (owg.util): an assertion that is always evaluated.
package owg.util.asserter;

public class Asserter {
	public static void check(boolean condition) {
		if (!condition)
			throw new AssertionError("Check failed");
	}
}
