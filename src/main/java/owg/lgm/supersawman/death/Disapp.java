/*
 * Fades an explosion sprite by lowering alpha 0.05 each step and destroys it once alpha drops
 * below 0.1, about 19 steps from an alpha of 1.
 */
package owg.lgm.supersawman.death;

import owg.lgm.Entity;

public class Disapp extends Entity{
public Disapp(double x, double y){
this(x,y,0,false,false,true,"mogenexplosion",null);
}
public Disapp(double x, double y, int depth, boolean permanent,boolean solid,boolean visible,String sprite, String mask){
super(x,y,depth,permanent,visible,solid,sprite,mask);
}
@Override public void step(){
if (this.image_alpha < .1){
this.destroy();
}
this.image_alpha += -.05;
}
}
