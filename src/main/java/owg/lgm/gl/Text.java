package owg.lgm.gl;

import com.jogamp.opengl.GL2ES1;

import owg.lgm.util.Destructible;

/**
 * An instance of text which may be rendered
 */
public interface Text extends Destructible {
	/**
	 * TextImpl expects prepare, then putChar once per glyph, then finish, then render.
	 */
	void prepare(int numGlyphs);

	void putChar(CharSequence text, int ind, int page, float x0, float y0, float s0, float t0, float x1, float y1, float s1, float t1);

	void finish();

	void render(GL2ES1 gl);
}
