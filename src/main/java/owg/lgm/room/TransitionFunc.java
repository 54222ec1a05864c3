/*
 * Draws one transition frame between prev and next at progress interp.
 */
package owg.lgm.room;

import owg.lgm.gl.Tex2D;

public interface TransitionFunc {
    void render(Tex2D prev,Tex2D next,float interp);
}
