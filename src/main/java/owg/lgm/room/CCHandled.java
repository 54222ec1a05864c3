package owg.lgm.room;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Lists the creation code ids associated with the annotated class.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface CCHandled {
	/**
	 * RUNTIME retention lets these ids be read by reflection.
	 */
	String[] value();
}
