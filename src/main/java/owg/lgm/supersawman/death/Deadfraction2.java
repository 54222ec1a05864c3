/*
 * Draws a dead body as one textured quad, lets it fall and reacts to saw heads and ground.
 * createEvent sets the four corners to the full sprite rectangle and adds 10 to the global score.
 * step applies gravity and removes the body below the room. render maps each corner to both screen
 * and texture space.
 */
package owg.lgm.supersawman.death;

import owg.lgm.Collider;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.gl.PrimitiveType;
import owg.lgm.gl.Tex2D;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Sawhead;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class Deadfraction2 extends Entity implements Collider{
/**
 * Corner offsets from the sprite's top-left, in pixels, ordered top-left, top-right, bottom-left,
 * bottom-right, so render's triangle strip covers the quad with two triangles.
 */
public double x1, y1, x2, y2, x3, y3, x4, y4;
public Deadfraction2(double x, double y){
this(x,y,0,false,false,true,"deathdogdead",null);
}
public Deadfraction2(double x, double y, int depth, boolean permanent,boolean solid,boolean visible,String sprite, String mask){
super(x,y,depth,permanent,visible,solid,sprite,mask);
}
@Override public void createEvent(){
GMLib.sound_play("bloodsound2");
this.image_speed = .3;
this.friction = .1;
this.x1 = 0.0;
this.y1 = 0.0;
this.x2 = sprite_width();
this.y2 = 0.0;
this.x3 = 0.0;
this.y3 = sprite_height();
this.x4 = sprite_width();
this.y4 = sprite_height();
SuperSawmanGlobals.global.score +=10.0;
}
@Override public void step(){
// Gravity of 0.34 per step applies only while the spot one pixel below the next vertical position
// is free; otherwise the fall stops dead.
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
@Override public void render(){
GMLib.draw_set_color(16777215);
Tex2D spr = this.sprite.textures[(int)this.image_index];
GMLib.draw_primitive_begin_texture(PrimitiveType.TRIANGLE_STRIP,spr);
// Texture coordinates are the corner offset divided by the texture size, so with a 64-pixel-wide
// texture a corner at x2 = 32 samples u = 0.5.
GMLib.draw_vertex_texture(this.x - this.sprite_xoffset() + this.x1,this.y - this.sprite_yoffset() + this.y1,this.x1 / spr.texWidth,this.y1 / spr.texHeight);
GMLib.draw_vertex_texture(this.x - this.sprite_xoffset() + this.x2,this.y - this.sprite_yoffset() + this.y2,this.x2 / spr.texWidth,this.y2 / spr.texHeight);
GMLib.draw_vertex_texture(this.x - this.sprite_xoffset() + this.x3,this.y - this.sprite_yoffset() + this.y3,this.x3 / spr.texWidth,this.y3 / spr.texHeight);
GMLib.draw_vertex_texture(this.x - this.sprite_xoffset() + this.x4,this.y - this.sprite_yoffset() + this.y4,this.x4 / spr.texWidth,this.y4 / spr.texHeight);
GMLib.draw_primitive_end();
}
@Override public void handleCollisions(){
for (Sawhead other : this.getCollisions(Sawhead.class)){
// Each overlapping saw head adds a tenth of its velocity, so a head at hspeed 20 pushes the body
// by 2 that step.
this.hspeed += other.hspeed / 10.0;
this.vspeed += other.vspeed / 10.0;
}
for(Ground other : this.getCollisions(Ground.class)){
this.move_bounce_solid(false);
}
}
}
