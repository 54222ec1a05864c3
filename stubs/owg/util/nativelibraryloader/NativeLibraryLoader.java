// Stand-in for the author's utility library (owg.util): extracts a platform's native library from the classpath and loads it.
package owg.util.nativelibraryloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Set;
import java.util.function.BiPredicate;

public class NativeLibraryLoader {
	/** os.arch names of 32-bit x86 and of x86-64. */
	public static final Set<String> X86 = Set.of("x86", "i386", "i486", "i586", "i686");
	public static final Set<String> AMD64 = Set.of("amd64", "x86_64", "x86-64");

	public static boolean isLinux(String osName) {
		return osName.toLowerCase(Locale.ROOT).startsWith("linux");
	}

	public static class PlatformSupport {
		/** Takes os.name and os.arch. */
		public final BiPredicate<String, String> matches;
		/** Classpath folder of the library relative to the anchor class, or null for the anchor's own package. */
		public final String resourceFolder;
		public final String libraryFileName;

		public PlatformSupport(BiPredicate<String, String> matches, String resourceFolder, String libraryFileName) {
			this.matches = matches;
			this.resourceFolder = resourceFolder;
			this.libraryFileName = libraryFileName;
		}
	}

	protected final Class<?> anchor;
	protected final File extractDir;
	protected final boolean deleteOnExit;
	protected final PlatformSupport[] platforms;
	protected File extracted;

	public NativeLibraryLoader(Class<?> anchor, File extractDir, boolean deleteOnExit, PlatformSupport... platforms) {
		this.anchor = anchor;
		this.extractDir = extractDir;
		this.deleteOnExit = deleteOnExit;
		this.platforms = platforms;
	}

	/** Copies the library of the first platform matching os.name and os.arch into extractDir. */
	public void extract() throws IOException {
		String osName = System.getProperty("os.name"), osArch = System.getProperty("os.arch");
		PlatformSupport platform = null;
		for (PlatformSupport p : platforms)
			if (p.matches.test(osName, osArch)) {
				platform = p;
				break;
			}
		if (platform == null)
			throw new UnsupportedOperationException("No native library for " + osName + "/" + osArch);
		String resource = platform.resourceFolder == null ? platform.libraryFileName : platform.resourceFolder + "/" + platform.libraryFileName;
		try (InputStream in = anchor.getResourceAsStream(resource)) {
			if (in == null)
				throw new FileNotFoundException("Native library " + resource + " not found on the classpath beside " + anchor.getName());
			Files.createDirectories(extractDir.toPath());
			File target = new File(extractDir, platform.libraryFileName);
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			if (deleteOnExit)
				target.deleteOnExit();
			extracted = target;
		}
	}

	public void load() {
		if (extracted == null)
			throw new IllegalStateException("No native library has been extracted");
		System.load(extracted.getAbsolutePath());
	}
}
