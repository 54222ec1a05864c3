// Stand-in for the author's utility library (owg.util): JNI declaration of Xlib's XkbSetDetectableAutoRepeat.
package owg.util.xkb;

public class XkbDetectableAutoRepeat {
	/** Implemented by the native library libXkbDetectableAutoRepeat-linux(64).so, which must be loaded first. */
	public static native boolean XkbSetDetectableAutoRepeat(long displayHandle, boolean detectable);
}
