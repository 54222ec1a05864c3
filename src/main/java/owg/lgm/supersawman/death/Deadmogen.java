/*
 * Plays out an explosion. On creation it launches a SawThrow 32 pixels above, adds 10 to the
 * score, zeroes life and arms alarm 0 for 120 steps. Until that alarm fires, every step spawns
 * smoke and a brick and plays a blood sound. render layers two sprites at the same frame index.
 */
package owg.lgm.supersawman.death;

import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.Biglisht;
import owg.lgm.supersawman.Brick;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.SawThrow;
import owg.lgm.supersawman.Smoke;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class Deadmogen extends Enemycounter{
public Deadmogen(double x, double y){
this(x,y,0,false,false,true,"mogenexplosion",null);
}
public Deadmogen(double x, double y, int depth, boolean permanent,boolean solid,boolean visible,String sprite, String mask){
super(x,y,depth,permanent,visible,solid,sprite,mask);
}
@Override public void createEvent(){
this.alarm[0] = 120;
GMLib.instance_create(this.x + 0.0, this.y + -32.0, SawThrow.class);
GMLib.sound_play("mogensound3");
SuperSawmanGlobals.global.score += 10.0;
this.life = 0.0;
}
@Override public void step(){
GMLib.instance_create(this.x + 0.0, this.y + 0.0, Smoke.class);
GMLib.instance_create(this.x + 0.0, this.y + 0.0, Brick.class);
GMLib.sound_play("bloodsound2");
}
@Override public void render(){
GMLib.draw_sprite(Sprite.get("mogenexplosion"),this.image_index,this.x + 0.0, this.y + 0.0);
GMLib.draw_sprite(Sprite.get("sprite45"),this.image_index,this.x + 0.0, this.y + 0.0);
}
@Override public void alarmTriggered(int alarmIndex){switch(alarmIndex){
case 0:
this.destroy();
GMLib.instance_create(this.x + 0.0, this.y + 0.0, Biglisht.class);
break;
default:
// Any other alarm index goes to Enemycounter's handling.
super.alarmTriggered(alarmIndex);
break;
}
}
}
