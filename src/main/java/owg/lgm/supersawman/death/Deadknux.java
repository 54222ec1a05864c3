/*
 * Runs a dead body that jumps up, falls and bounces, and splits in two when a spinning saw arm
 * reaches it. createEvent plays two sounds, gives an upward kick of 6 and adds 14 to the global
 * score. handleCollisions does the cut. It spawns two Deadfraction instances that share this
 * sprite and sets their corner fields so that each covers one side of the blade line. It then
 * flings the pieces apart and destroys this body.
 */
package owg.lgm.supersawman.death;

import owg.lgm.Collider;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Sawarm;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.util.math.Trig;

public class Deadknux extends Entity implements Collider{
public Deadknux(double x, double y){
this(x,y,0,false,false,true,"Knuxdeada",null);
}
public Deadknux(double x, double y, int depth, boolean permanent,boolean solid,boolean visible,String sprite, String mask){
super(x,y,depth,permanent,visible,solid,sprite,mask);
}
@Override public void createEvent(){
GMLib.sound_play("bloodsound2");
this.image_speed = .3;
this.friction = .1;
GMLib.sound_play("screamsound1");
this.vspeed = -6.0;
SuperSawmanGlobals.global.score +=14.0;
}
@Override public void step(){
// Gravity of 0.34 per step applies while one pixel below the next vertical position is free;
// otherwise vertical speed is zeroed.
if (place_free(this.x + 0.0, this.y + this.vspeed + 1.0)){
this.vspeed +=  .34;
}
else{
this.vspeed = 0.0;
}
if (this.y > GMLib.room_height()){
this.destroy();
}
}
@Override public void handleCollisions(){
for(Sawarm other : this.getCollisions(Sawarm.class)){
// Only a spinning saw whose blade tip is close enough cuts the body in two halves
if ((other.image_speed > 0.0)&&Trig.dist(this.x,this.y,(other.x + GMLib.lengthdir_x(32.0,other.image_angle)),(other.y + GMLib.lengthdir_y(32.0,other.image_angle))) < 16.0){
// The blade tip is taken 32 pixels from the arm origin along image_angle and must lie within 16
// pixels of this body's origin.
Deadfraction ins;
double dir,dist;
// Both branches build the same pair of pieces, so the side of the arm the body is on does not
// change the result.
if (this.x > other.x) {
ins = GMLib.instance_create(this.x,this.y,Deadfraction.class);
{
ins.sprite = this.sprite;
dir = other.image_angle;
// Width plus height is at least the sprite's diagonal, so corners this far from the origin reach
// past every sprite edge; a 32 by 48 sprite gives dist = 80.
dist = sprite_width() + sprite_height();
// x1,y1 and x2,y2 lie dist away on either side of the sprite origin along the blade angle, tracing
// the cut line.
ins.x1 = this.sprite_xoffset() + GMLib.lengthdir_x(dist,dir + 180);
ins.y1 = this.sprite_yoffset() + GMLib.lengthdir_y(dist, dir + 180);
ins.x2 = this.sprite_xoffset() + GMLib.lengthdir_x(dist,dir);
ins.y2 = this.sprite_yoffset() + GMLib.lengthdir_y(dist, dir);
// The far corners are pushed dist perpendicular to the cut, at dir + 90 here and dir + 270 for the
// second piece, so each quad keeps only one side of the line.
ins.x4 = this.sprite_xoffset() + ins.x2 + GMLib.lengthdir_x(dist,dir + 90);
ins.y4 = this.sprite_yoffset() + ins.y2 + GMLib.lengthdir_y(dist, dir + 90);
ins.x3 = this.sprite_xoffset() + ins.x1 + GMLib.lengthdir_x(dist,dir + 90);
ins.y3 = this.sprite_yoffset() + ins.y1 + GMLib.lengthdir_y(dist, dir + 90);
// random(4.0) gives 0 up to 4, so each piece leaves at 3 to 7 pixels per step, perpendicular to
// the blade toward its own side, and the vspeed reduction adds an upward kick.
ins.setSpeed(3.0 + GMLib.random(4.0));
ins.setDirection(other.image_angle + 90);
ins.vspeed -= 3.0;
};
ins = GMLib.instance_create(this.x,this.y,Deadfraction.class);
{
ins.sprite = this.sprite;
dir = other.image_angle;
dist = sprite_width() + sprite_height();
ins.x1 = this.sprite_xoffset() + GMLib.lengthdir_x(dist,dir + 180);
ins.y1 = this.sprite_yoffset() + GMLib.lengthdir_y(dist, dir + 180);
ins.x2 = this.sprite_xoffset() + GMLib.lengthdir_x(dist,dir);
ins.y2 = this.sprite_yoffset() + GMLib.lengthdir_y(dist, dir);
ins.x4 = this.sprite_xoffset() + ins.x2 + GMLib.lengthdir_x(dist,dir + 270);
ins.y4 = this.sprite_yoffset() + ins.y2 + GMLib.lengthdir_y(dist, dir + 270);
ins.x3 = this.sprite_xoffset() + ins.x1 + GMLib.lengthdir_x(dist,dir + 270);
ins.y3 = this.sprite_yoffset() + ins.y1 + GMLib.lengthdir_y(dist, dir + 270);
ins.setSpeed(3.0 + GMLib.random(4.0));
ins.setDirection(other.image_angle + 270);
ins.vspeed -= 3.0;
};
}
else {
ins = GMLib.instance_create(this.x,this.y,Deadfraction.class);
{
ins.sprite = this.sprite;
dir = other.image_angle;
dist = sprite_width() + sprite_height();
ins.x1 = this.sprite_xoffset() + GMLib.lengthdir_x(dist,dir + 180);
ins.y1 = this.sprite_yoffset() + GMLib.lengthdir_y(dist, dir + 180);
ins.x2 = this.sprite_xoffset() + GMLib.lengthdir_x(dist,dir);
ins.y2 = this.sprite_yoffset() + GMLib.lengthdir_y(dist, dir);
ins.x4 = this.sprite_xoffset() + ins.x2 + GMLib.lengthdir_x(dist,dir + 90);
ins.y4 = this.sprite_yoffset() + ins.y2 + GMLib.lengthdir_y(dist, dir + 90);
ins.x3 = this.sprite_xoffset() + ins.x1 + GMLib.lengthdir_x(dist,dir + 90);
ins.y3 = this.sprite_yoffset() + ins.y1 + GMLib.lengthdir_y(dist, dir + 90);
ins.setSpeed(3.0 + GMLib.random(4.0));
ins.setDirection(other.image_angle + 90);
ins.vspeed -= 3.0;
};
ins = GMLib.instance_create(this.x,this.y,Deadfraction.class);
{
ins.sprite = this.sprite;
dir = other.image_angle;
dist = sprite_width() + sprite_height();
ins.x1 = this.sprite_xoffset() + GMLib.lengthdir_x(dist,dir + 180);
ins.y1 = this.sprite_yoffset() + GMLib.lengthdir_y(dist, dir + 180);
ins.x2 = this.sprite_xoffset() + GMLib.lengthdir_x(dist,dir);
ins.y2 = this.sprite_yoffset() + GMLib.lengthdir_y(dist, dir);
ins.x4 = this.sprite_xoffset() + ins.x2 + GMLib.lengthdir_x(dist,dir + 270);
ins.y4 = this.sprite_yoffset() + ins.y2 + GMLib.lengthdir_y(dist, dir + 270);
ins.x3 = this.sprite_xoffset() + ins.x1 + GMLib.lengthdir_x(dist,dir + 270);
ins.y3 = this.sprite_yoffset() + ins.y1 + GMLib.lengthdir_y(dist, dir + 270);
ins.setSpeed(3.0 + GMLib.random(4.0));
ins.setDirection(other.image_angle + 270);
ins.vspeed -= 3.0;
};
}
// Returning right after destroy ends the loop at the first cutting arm, so a body overlapping
// several arms is split only once and skips the ground bounce.
this.destroy();
return;
}
}
for(Ground ground : this.getCollisions(Ground.class)){
this.move_bounce_solid(false);
}
}
}
