package owg.lgm.gl;

import com.jogamp.common.util.IntObjectHashMap;
import com.jogamp.opengl.GL;

public enum Wrap {
	CLAMP_TO_EDGE(GL.GL_CLAMP_TO_EDGE), MIRRORED_REPEAT(GL.GL_MIRRORED_REPEAT), REPEAT(GL.GL_REPEAT);

	public final int value;

	/**
	 * Reverse lookup from GL constant to Wrap, filled once after all constants exist.
	 */
	protected static final IntObjectHashMap map = new IntObjectHashMap();
	static {
		for (Wrap v : values()) map.put(v.value, v);
	}

	/**
	 * Get the wrap mode which corresponds to the GL constant value provided.
	 * @param glTextureWrap The GL constant value of the wrap mode being decoded
	 * @return The wrap mode represented by the constant value
	 * @throws IllegalArgumentException If there is no corresponding wrap mode.
	 */
	public static Wrap of(int glTextureWrap) throws IllegalArgumentException {
		// The map returns Object, hence the cast. Unknown values give null and then an exception.
		final Wrap r = (Wrap)map.get(glTextureWrap);
		if (r == null) throw new IllegalArgumentException("Unrecognized minification filter enum: " +
				glTextureWrap + " (" + Integer.toHexString(glTextureWrap) + ")");
		return r;
	}

	Wrap(int value) { this.value = value; }
}
