/*
 * Runs a TransitionFunc over targetTime frames between two textures it registers for destruction.
 * init(next) must come before render, and each render call advances one frame.
 */
package owg.lgm.room;

import owg.lgm.gl.Tex2D;
import owg.lgm.util.AutoDestructibleImpl;

public class Transition extends AutoDestructibleImpl {
    protected TransitionFunc func;
    protected int currentTime;
    protected int targetTime;
    protected Tex2D prev;
    protected Tex2D next;

    public Transition(TransitionFunc func,int time,Tex2D prev) {
        this.func=func;
        this.targetTime=time;
        this.prev=prev;
        this.autoDestroy(prev);
    }

    public void init(Tex2D next) {
        this.currentTime=0;
        this.next = next;
        this.autoDestroy(next);
    }

    public boolean render() {
        currentTime++;
        // Progress starts at 1/targetTime rather than 0, e.g. targetTime 4 gives 0.25, 0.5, 0.75
        // and 1, returning true on the fourth call.
        func.render(prev,next,currentTime/(float)targetTime);
        if(currentTime>=targetTime) {
            return true;
        }else return false;
    }
}
