/*
 * Scatters wheel parts that fall under 0.3 gravity pointing down and add 5 to the score. Each step
 * turns the sprite to follow the flight path, and a part is destroyed on leaving the room.
 */
package owg.lgm.supersawman.death;

import owg.lgm.Entity;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class Deadwheels extends Entity{
public Deadwheels(double x, double y){
this(x,y,-10,false,false,true,"wheelparts",null);
}
public Deadwheels(double x, double y, int depth, boolean permanent,boolean solid,boolean visible,String sprite, String mask){
super(x,y,depth,permanent,visible,solid,sprite,mask);
}
@Override public void createEvent(){
this.gravity = 0.3;
this.gravity_direction = 270.0;
SuperSawmanGlobals.global.score +=5.0;
this.friction = .1;
}
@Override public void step(){
this.image_angle = 135 + this.getDirection();
}
@Override public void outsideRoom(){
this.destroy();
}
}
