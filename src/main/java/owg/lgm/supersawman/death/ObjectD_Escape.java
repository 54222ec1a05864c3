/*
 * Scripts an escape in phases held in phs. createEvent adds 13 to the score and arms alarm 1 for
 * 75 steps, with phase 0 exploding in place. Alarm 1 swaps to the animated escape sprite and arms
 * alarm 2 ten steps later. Alarm 2 rolls it right at speed 3 while spinning and starts the rolling
 * sound, which outsideRoom stops.
 */
package owg.lgm.supersawman.death;

import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Explosion;
import owg.lgm.supersawman.ObjectCLANK;
import owg.lgm.supersawman.SmokeUp;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Deathdieegga;

public class ObjectD_Escape extends Enemycounter{
public double ygoal;
public int phs,die;
public ObjectD_Escape(double x, double y){
this(x,y,0,false,true,false,"Death_EggSmoked",null);
}
public ObjectD_Escape(double x, double y, int depth, boolean permanent,boolean visible,boolean solid,String sprite, String mask){
super(x,y,depth,permanent,visible,solid,sprite,mask);
}
@Override public void createEvent(){
SuperSawmanGlobals.global.score += 13.0;
this.phs = 0;
this.alarm[1] = 75;
GMLib.sound_play("clanksoundaz");
GMLib.sound_play("kopiavowsound1");
this.die = 0;
}
@Override public void step(){
for(int i=0;i<2;i++){
GMLib.instance_create(this.x + 0.0, this.y + 0.0, SmokeUp.class);
}
if (this.phs == 0){
// In phase 0 each step drops an explosion at a random point within 64 pixels of the origin on both
// axes.
GMLib.instance_create(((this.x + -64.0) + GMLib.random(128.0)),((this.y + -64.0) + GMLib.random(128.0)), Explosion.class);
}
if (this.phs == 2){
this.image_angle += -2.87;
}
// ygoal is not set in this class, so it stays 0.0 unless the creator assigns it; reaching it
// faster than 1 per step plays a clank.
if (this.y < this.ygoal){
this.vspeed += 3.0 / 10.0;
}
else{
if (this.vspeed > 1.0){
GMLib.sound_play("clanksoundaz");
GMLib.instance_create(this.x + 0.0, this.y + 0.0, ObjectCLANK.class);
}
this.vspeed = 0.0;
}
// die starts at 0 and is only compared here, so this branch runs only if another object sets it to
// 1.
if (this.die == 1 && this.x > 400){
this.phs = -2;
this.destroy();
GMLib.instance_create(this.x + 0.0, this.y + 0.0, Deathdieegga.class);
GMLib.instance_create(this.x + 0.0, this.y + 0.0, SmokeUp.class);
this.hspeed = 0.0;
}
}
@Override public void outsideRoom(){
if (this.die == 0){
this.destroy();
GMLib.sound_stop("DeathRolling");
}
}
@Override public void alarmTriggered(int alarmIndex){switch (alarmIndex){
case 1:
this.phs = 1;
this.sprite = Sprite.get("Death_EggEscape");
this.image_index = 0.0;
this.image_speed = 1;
this.alarm[2] = 10;
break;
case 2:
this.phs = 2;
this.hspeed = 3;
GMLib.sound_play("DeathRolling");
break;
default:
super.alarmTriggered(alarmIndex);
break;
}
}
}
