/*
 * Maps an NIO buffer class to the byte width of its element type.
 */
package owg.lgm.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

public class BufferUtil {

	public static int sizeOfBufferElem(Class<? extends Buffer> type) {
		// isAssignableFrom also accepts subclasses, so any FloatBuffer implementation yields 4.
		// Any type not listed throws, with the class name as the message.
		if (ByteBuffer.class.isAssignableFrom(type)) return Byte.BYTES;
		if (ShortBuffer.class.isAssignableFrom(type)) return Short.BYTES;
		if (IntBuffer.class.isAssignableFrom(type)) return Integer.BYTES;
		if (LongBuffer.class.isAssignableFrom(type)) return Long.BYTES;
		if (FloatBuffer.class.isAssignableFrom(type)) return Float.BYTES;
		if (DoubleBuffer.class.isAssignableFrom(type)) return Double.BYTES;
		if (CharBuffer.class.isAssignableFrom(type)) return Character.BYTES;
		throw new RuntimeException(type.getName());
	}

}
