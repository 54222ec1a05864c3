/*
 * Lists the selectable room transition effects; each constant holds one TransitionFunc made when
 * the enum loads and forwards render to it, so every use of a constant shares that instance and
 * its fields. NONE holds null, so render on NONE throws NullPointerException, and callers must
 * skip it.
 */
package owg.lgm.room;

import owg.lgm.gl.Tex2D;
import owg.util.compass.Compass;

public enum TransitionKind implements TransitionFunc {
    NONE(null),//no transition effect
    /**
     * Each FROM direction pairs with the opposite compass point, e.g. FROM_LEFT with EAST.
     */
    CREATE_FROM_LEFT(new DirectionalTransition(Compass.EAST, 1, true, 1, true)),
    CREATE_FROM_RIGHT(new DirectionalTransition(Compass.WEST, 1, true, 1, true)),
    CREATE_FROM_TOP(new DirectionalTransition(Compass.SOUTH, 1, true, 1, true)),
    CREATE_FROM_BOTTOM(new DirectionalTransition(Compass.NORTH, 1, true, 1, true)),
    CREATE_FROM_CENTER(new CentralTransition()),
    SHIFT_FROM_LEFT(new DirectionalTransition(Compass.EAST, 1, true, 1, false)),
    SHIFT_FROM_RIGHT(new DirectionalTransition(Compass.WEST, 1, true, 1, false)),
    SHIFT_FROM_TOP(new DirectionalTransition(Compass.SOUTH, 1, true, 1, false)),
    SHIFT_FROM_BOTTOM(new DirectionalTransition(Compass.NORTH, 1, true, 1, false)),
    INTERLACED_FROM_LEFT(new InterlacingTransition(Compass.EAST)),
    INTERLACED_FROM_RIGHT(new InterlacingTransition(Compass.WEST)),
    INTERLACED_FROM_TOP(new InterlacingTransition(Compass.SOUTH)),
    INTERLACED_FROM_BOTTOM(new InterlacingTransition(Compass.NORTH)),
    PUSH_FROM_LEFT(new DirectionalTransition(Compass.EAST, 1, false, 1, false)),
    PUSH_FROM_RIGHT(new DirectionalTransition(Compass.WEST, 1, false, 1, false)),
    PUSH_FROM_TOP(new DirectionalTransition(Compass.SOUTH, 1, false, 1, false)),
    PUSH_FROM_BOTTOM(new DirectionalTransition(Compass.NORTH, 1, false, 1, false)),
    /**
     * The opposite signs start the incoming frame turned 180 degrees one way or the other,
     * unwinding to 0.
     */
    ROTATE_TO_THE_LEFT(new RotateTransition(180)),
    ROTATE_TO_THE_RIGHT(new RotateTransition(-180)),
    BLEND_THE_ROOMS(new FadeTransition(false)),
    FADE_OUT_AND_IN(new FadeTransition(true)),
    ;

    /**
     * values() builds a new array on every call; this one is built once and shared, so callers
     * must not modify it.
     */
    public static final TransitionKind[] VALUES = values();

    protected final TransitionFunc func;
    TransitionKind(TransitionFunc func) {
        this.func = func;
    }

    @Override
    public void render(Tex2D prev, Tex2D next, float interp) {
        func.render(prev,next,interp);
    }
}
