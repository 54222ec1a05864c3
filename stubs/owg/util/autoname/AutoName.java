// Stand-in for the author's utility library (owg.util): generated names that tell which code created an object.
package owg.util.autoname;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AutoName {
	/** When set, names also carry the first creating frame outside the class and the library classes. */
	public static boolean enabled = false;

	protected static final Set<Class<?>> libraryClasses = ConcurrentHashMap.newKeySet();
	protected static final AtomicInteger counter = new AtomicInteger();
	protected static final StackWalker walker = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

	/** Frames in this class or its subclasses are skipped when naming. */
	public static void addLibraryClass(Class<?> c) {
		libraryClasses.add(c);
	}

	public static String create(Class<?> c) {
		String name = (c.getSimpleName().isEmpty() ? c.getName() : c.getSimpleName()) + "#" + counter.incrementAndGet();
		if (!enabled)
			return name;
		StackWalker.StackFrame creator = walker.walk(frames -> frames.filter(f -> !skipped(f.getDeclaringClass(), c)).findFirst().orElse(null));
		if (creator == null)
			return name;
		return name + "@" + creator.getDeclaringClass().getSimpleName() + "." + creator.getMethodName() + ":" + creator.getLineNumber();
	}

	protected static boolean skipped(Class<?> frameClass, Class<?> c) {
		if (frameClass == AutoName.class || frameClass.isAssignableFrom(c))
			return true;
		for (Class<?> lib : libraryClasses)
			if (lib.isAssignableFrom(frameClass))
				return true;
		return false;
	}
}
