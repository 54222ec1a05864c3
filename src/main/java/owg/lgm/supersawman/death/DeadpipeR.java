/*
 * Shows the broken pipe mirrored by an xscale of -1, keeping the same sprite and frame 2.
 */
package owg.lgm.supersawman.death;

import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class DeadpipeR extends Deadpipe{
public DeadpipeR(double x, double y){
this(x,y,0,false,false,true,"facpipeL",null);
}
public DeadpipeR(double x, double y, int depth, boolean permanent,boolean solid,boolean visible,String sprite, String mask){
super(x,y,depth,permanent,visible,solid,sprite,mask);
}
/**
 * super.createEvent is not called, so frame, speed and score are set here; calling both would add
 * the score twice.
 */
@Override public void createEvent(){
this.image_index = 2.0;
this.image_speed = 0.0;
SuperSawmanGlobals.global.score += 2.0;
this.image_angle = 0.0;
this.image_xscale = -1.0;
this.image_yscale = 1.0;
}
}
