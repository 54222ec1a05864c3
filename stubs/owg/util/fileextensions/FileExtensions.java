// Stand-in for the author's utility library (owg.util): file name extension helpers.
package owg.util.fileextensions;

public class FileExtensions {
	/** The extension of the last path element without the dot, or "" if it has none. */
	public static String getFileExtension(String path) {
		int dot = lastDot(path);
		return dot < 0 ? "" : path.substring(dot + 1);
	}

	/** The path without the last ".ext" of its last element. */
	public static String stripFileExtension(String name) {
		int dot = lastDot(name);
		return dot < 0 ? name : name.substring(0, dot);
	}

	protected static int lastDot(String path) {
		int dot = path.lastIndexOf('.');
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return dot > sep ? dot : -1;
	}
}
