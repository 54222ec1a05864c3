// Stand-in for the author's utility library (owg.util): reads plain objects as packed binary structs.
package owg.util.struct;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Comparator;

public class Struct {
	/** The position of a field in the struct; fields are laid out in ascending order, without padding. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface N {
		int value();
	}

	protected static final ClassValue<Field[]> fields = new ClassValue<Field[]>() {
		@Override
		protected Field[] computeValue(Class<?> type) {
			return Arrays.stream(type.getDeclaredFields()).filter(f -> f.isAnnotationPresent(N.class))
				.sorted(Comparator.comparingInt(f -> f.getAnnotation(N.class).value())).toArray(Field[]::new);
		}
	};

	/** The byte size of the @N fields: byte 1, short 2, int 4, byte[] its current length. */
	public static int sizeOf(Object struct) throws IOException {
		int size = 0;
		try {
			for (Field f : fields.get(struct.getClass())) {
				Class<?> t = f.getType();
				if (t == byte.class) size += 1;
				else if (t == short.class) size += 2;
				else if (t == int.class) size += 4;
				else if (t == byte[].class) size += ((byte[]) f.get(struct)).length;
				else throw new IOException("Unsupported struct field type: " + f);
			}
		} catch (IllegalAccessException err) {
			throw new IOException(err);
		}
		return size;
	}

	/** Fills the @N fields in order with relative gets in the buffer's byte order; a byte[] is filled to its length. */
	public static void read(Object struct, ByteBuffer data) throws IOException {
		try {
			for (Field f : fields.get(struct.getClass())) {
				Class<?> t = f.getType();
				if (t == byte.class) f.setByte(struct, data.get());
				else if (t == short.class) f.setShort(struct, data.getShort());
				else if (t == int.class) f.setInt(struct, data.getInt());
				else if (t == byte[].class) data.get((byte[]) f.get(struct));
				else throw new IOException("Unsupported struct field type: " + f);
			}
		} catch (IllegalAccessException err) {
			throw new IOException(err);
		}
	}
}
