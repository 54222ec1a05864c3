/*
 * Leaves a broken pipe frozen on frame 2 of its sprite with animation stopped, and adds 2 to the
 * global score.
 */
package owg.lgm.supersawman.death;

import owg.lgm.Entity;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class Deadpipe extends Entity{
public Deadpipe(double x, double y){
this(x,y,0,false,true,false,"facpipeL",null);
}
/**
 * This constructor takes visible before solid, the same order it passes to Entity.
 */
public Deadpipe(double x, double y, int depth, boolean permanent,boolean visible,boolean solid,String sprite, String mask){
super(x,y,depth,permanent,visible,solid,sprite,mask);
}
@Override public void createEvent(){
this.image_index = 2.0;
this.image_speed = 0.0;
SuperSawmanGlobals.global.score += 2.0;
}
}
