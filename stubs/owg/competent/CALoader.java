// Stands in for the loader of the author's CompetentAudio library. There is no native part to
// load; this ties the library's shutdown to the JVM's, since nothing else shuts audio down.
package owg.competent;

public class CALoader
{
	private static boolean initialized;

	public static synchronized void initialize ()
	{
		if (initialized) return;
		initialized = true;
		Runtime.getRuntime().addShutdownHook(new Thread(() ->
		{
			for (var listener : CompetentAudio.uninitializeListeners()) listener.accept(CompetentAudio.CA);
		}, "ca-uninitialize"));
	}
}
