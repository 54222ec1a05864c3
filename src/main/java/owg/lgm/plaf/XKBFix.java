/*
 * Turns on X keyboard detectable auto-repeat for the X11 display behind a NEWT GL window. apply
 * does nothing unless the window's upstream widget is the X11 WindowDriver. Otherwise it runs a
 * task on the window's event thread, waiting for it to finish. The task extracts the bundled
 * native library into a fixed folder under java.io.tmpdir, loads it, and calls it while holding
 * the window driver's lock.
 */
package owg.lgm.plaf;

import com.jogamp.common.util.locks.RecursiveLock;
import com.jogamp.newt.Display;
import com.jogamp.newt.opengl.GLWindow;

import java.io.File;

import jogamp.newt.driver.x11.DisplayDriver;
import jogamp.newt.driver.x11.WindowDriver;

import owg.util.nativelibraryloader.NativeLibraryLoader;
import owg.util.xkb.XkbDetectableAutoRepeat;

public class XKBFix {
    /**
     * Platform entries are matched against the OS name and architecture; the 32-bit x86 and AMD64
     * Linux entries each name their own shared library file.
     */
    protected static final NativeLibraryLoader.PlatformSupport LINUX = new NativeLibraryLoader.PlatformSupport((osName,osArch) ->
        NativeLibraryLoader.isLinux(osName) && NativeLibraryLoader.X86.contains(osArch), 
        null, "libXkbDetectableAutoRepeat-linux.so");
    protected static final NativeLibraryLoader.PlatformSupport LINUX64 = new NativeLibraryLoader.PlatformSupport((osName,osArch) ->
        NativeLibraryLoader.isLinux(osName) && NativeLibraryLoader.AMD64.contains(osArch), 
        null, "libXkbDetectableAutoRepeat-linux64.so");

	public static void apply(Display display, final GLWindow window) {
    	if (window.getUpstreamWidget() instanceof WindowDriver) {
    		window.runOnEDTIfAvail(true, new Runnable() {
    			@Override
				public void run() {
		    		String tmpDir = System.getProperty("java.io.tmpdir");
		    		File temp = new File(tmpDir, "XkbDetectableAutoRepeat");
					NativeLibraryLoader loader = new NativeLibraryLoader(
						XkbDetectableAutoRepeat.class,
						temp, false,
						LINUX, LINUX64);
			    	RecursiveLock lock = ((WindowDriver) window.getUpstreamWidget()).getLock();
			    	// Any Exception from extraction, loading or the call is printed to stderr, and
			    	// the finally block still releases this lock.
			    	lock.lock();
			        try {
			        	loader.extract();
			        	loader.load();
			        	
			        	System.out.println("Applying xkb detectable autorepeat (displayHandle=" + display.getHandle() + ")");
			        	// The native call needs an X11 DisplayDriver handle; other displays only
			        	// get the message above.
			        	if (display instanceof DisplayDriver) {
			        		XkbDetectableAutoRepeat.XkbSetDetectableAutoRepeat(display.getHandle(), true);
			        	}
			        } catch (Exception err) {
			        	System.err.println("Warning: Failed to apply xkb detectable autorepeat: ");
			        	err.printStackTrace();
			        } finally {
			        	lock.unlock();
			        }
    			}
    		});
    	}
    }

}
