// Stand-in for the author's utility library (owg.util): finds the folder that holds the application's code.
package owg.util.applicationdirectory;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

public class ApplicationDirectoryFinder {
	/** The class folder when the anchor is loaded from a directory, else the folder of its jar. */
	public static File findApplicationDirectory(Class<?> anchor) throws IOException {
		try {
			File location = new File(anchor.getProtectionDomain().getCodeSource().getLocation().toURI());
			return (location.isDirectory() ? location : location.getParentFile()).getCanonicalFile();
		} catch (URISyntaxException err) {
			throw new IOException("Cannot locate the code of " + anchor.getName(), err);
		}
	}
}
