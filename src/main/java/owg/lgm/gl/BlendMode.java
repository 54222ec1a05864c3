package owg.lgm.gl;

import com.jogamp.opengl.GL2ES1;

import owg.lgm.plaf.Engine;

/**
 * Part (but not all) of the blend state.
 */
public enum BlendMode {
    /**
     * source
     */
    REPLACE(GL2ES1.GL_ONE, GL2ES1.GL_ZERO),

    /**
     * src*alpha.src + dest*(1-alpha.src)
     */
    NORMAL(GL2ES1.GL_SRC_ALPHA, GL2ES1.GL_ONE_MINUS_SRC_ALPHA),

    /**
     * src + dest*(1-alpha.src)
     */
    NORMAL_PRE(GL2ES1.GL_ONE, GL2ES1.GL_ONE_MINUS_SRC_ALPHA),

    /**
     * alpha.src * source + dest
     */
    ADD(GL2ES1.GL_SRC_ALPHA, GL2ES1.GL_ONE),

    /**
     * pre-multiplied alpha version of ADD.
     */
    ADD_PRE(GL2ES1.GL_ONE, GL2ES1.GL_ONE),

    /**
     * src*(1-dest) + dest*(1-src)
     */
    INVERT(GL2ES1.GL_ONE_MINUS_DST_COLOR, GL2ES1.GL_ONE_MINUS_SRC_COLOR),

    /**
     * src*dest + dest*(1-alpha.src)
     */
    MULTIPLY(GL2ES1.GL_DST_COLOR, GL2ES1.GL_ONE_MINUS_SRC_ALPHA),

    /**
     * dest*(1-src)
     */
    SUBTRACT(GL2ES1.GL_ZERO, GL2ES1.GL_ONE_MINUS_SRC_COLOR)
    ;

    /**
     * These factors take effect only while GL blending is enabled.
     */
    public final int src, dst;

    BlendMode(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }

    /**
     * Set the blend function on the engine's GL.
     */
    public void set() {
        // Uses the engine's shared GL, so it must be called on the thread where that context is
        // current.
        Engine.EN.gl.glBlendFunc(this.src, this.dst);
    }
}
