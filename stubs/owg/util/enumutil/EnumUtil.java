// Stand-in for the author's utility library (owg.util): enum constants as an immutable list.
package owg.util.enumutil;

import java.util.List;

public class EnumUtil {
	/** The constants of the enum type in ordinal order. */
	public static <E extends Enum<?>> List<E> getEnumConstantsImmutable(Class<E> type) {
		return List.of(type.getEnumConstants());
	}
}
