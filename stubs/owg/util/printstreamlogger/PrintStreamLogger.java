// Stand-in for the author's utility library (owg.util): replaces System.out/err, still printing to the console.
package owg.util.printstreamlogger;

import java.io.IOException;
import java.io.PrintStream;

public class PrintStreamLogger {
	/** Wraps the console streams in auto-flushing ones, so output from both keeps its order. */
	public static void replaceOut() throws IOException {
		System.setOut(new PrintStream(System.out, true));
		System.setErr(new PrintStream(System.err, true));
	}
}
