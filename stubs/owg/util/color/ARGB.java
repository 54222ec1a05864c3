// Stand-in for the author's utility library (owg.util): colour helpers for the engine's 0xAABBGGRR ints (red in the low byte).
package owg.util.color;

public class ARGB {
	public static float rf(int color) {
		return (color & 0xFF) / 255f;
	}

	public static float gf(int color) {
		return ((color >>> 8) & 0xFF) / 255f;
	}

	public static float bf(int color) {
		return ((color >>> 16) & 0xFF) / 255f;
	}

	/** Interpolates each channel from a (f=0) to b (f=1), rounded and held within 0..255. */
	public static int mix(int a, int b, float f) {
		int r = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			int ca = (a >>> shift) & 0xFF, cb = (b >>> shift) & 0xFF;
			int c = Math.round(ca + (cb - ca) * f);
			r |= Math.min(Math.max(c, 0), 255) << shift;
		}
		return r;
	}

	/** Writes red, green, blue and alpha in 0..1 to out[off..off+3]. */
	public static void toRGBAf(float[] out, int off, int color) {
		out[off] = rf(color);
		out[off + 1] = gf(color);
		out[off + 2] = bf(color);
		out[off + 3] = (color >>> 24) / 255f;
	}

	/** Multiplies red, green and blue by alpha; the alpha byte is kept. */
	public static int premul(int color, float alpha) {
		int r = color & 0xFF000000;
		for (int shift = 0; shift < 24; shift += 8) {
			r |= Math.round(((color >>> shift) & 0xFF) * alpha) << shift;
		}
		return r;
	}
}
