// Stand-in for the author's utility library (owg.util): shared zero-length arrays.
package owg.util.emptyarray;

public class Empty {
	public static final byte[] BYTE_ARRAY = new byte[0];
}
