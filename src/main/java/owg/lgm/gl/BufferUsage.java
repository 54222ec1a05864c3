/*
 * Maps the two supported GL buffer usage hints to enum constants, and back through of, which
 * throws IllegalArgumentException for any other value.
 */
package owg.lgm.gl;

import com.jogamp.common.util.IntObjectHashMap;
import com.jogamp.opengl.GL2ES2;

public enum BufferUsage {
    STATIC_DRAW(GL2ES2.GL_STATIC_DRAW),
    DYNAMIC_DRAW(GL2ES2.GL_DYNAMIC_DRAW),
    ;

    public final int value;

    BufferUsage(int value) {
        this.value = value;
    }

    public static BufferUsage of(int glUsage) throws IllegalArgumentException {
        BufferUsage r = (BufferUsage)map.get(glUsage);
        if (r == null) {
            throw new IllegalArgumentException("Unrecognized usage enum: "+glUsage+" ("+Integer.toHexString(glUsage)+")");
        }
        return r;
    }

    /**
     * Filled once in the static block, keyed by each constant's GL value.
     */
    protected static final IntObjectHashMap map;

    static {
        map = new IntObjectHashMap();
        for (BufferUsage v : values()) {
            map.put(v.value, v);
        }
    }
}
