/*
 * The player character entity reads arrow/WASD keys to walk and jump and the right mouse button to
 * charge a head throw. Each step it applies gravity, softens health loss, turns the arm toward the
 * mouse and changes room according to the global goon mode. handleCollisions lowers the shared
 * global health and raises a red screen-flash level, and endStep calls noMoreHealth once health
 * reaches 0. Four alarms tie things together: 0 throws the head, 1 drives the walk cycle, 2 ends
 * walking and 3 resets the spring grounds after a high jump.
 */
package owg.lgm.supersawman;

import owg.lgm.Collider;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.in.KeyEventType;
import owg.lgm.in.KeyListener;
import owg.lgm.in.MB;
import owg.lgm.in.MouseEventType;
import owg.lgm.in.MouseIntersector;
import owg.lgm.in.MouseListener;
import owg.lgm.in.VK;
import owg.lgm.plaf.Engine;
import owg.lgm.room.Room;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.bulet.BUSobjobjobj;
import owg.lgm.supersawman.bulet.EvilLaser;
import owg.lgm.supersawman.bulet.Evilball;
import owg.lgm.supersawman.bulet.Evilsmoke;
import owg.lgm.supersawman.bulet.EvilsmokeR;
import owg.lgm.supersawman.bulet.HammerKill;
import owg.lgm.supersawman.bulet.Takwarf;
import owg.lgm.supersawman.enema.D_E_B_addmask;
import owg.lgm.supersawman.enema.Death_Egg_A;
import owg.lgm.supersawman.enema.Death_Egg_B;
import owg.lgm.supersawman.enema.Death_Egg_C;
import owg.lgm.supersawman.enema.Death_Egg_D;
import owg.lgm.supersawman.enema.Deathdog;
import owg.lgm.supersawman.enema.Fatbastard;
import owg.lgm.supersawman.enema.Mogen1;
import owg.lgm.supersawman.enema.ObjectKnxHem;
import owg.lgm.supersawman.enema.Wheelbs;
import owg.util.exceptionless.Sleep;

public class Sawman extends Entity implements KeyListener, Collider,
		MouseListener, MouseIntersector {
	/**
	 * Health as it was after the previous step, kept so that step can scale down any new loss.
	 */
	public double prlf;
	/**
	 * able 1 allows key and mouse input; head 0 means the head is still attached; go is 1 while
	 * walking; hema flips between 0 and 1 as the walk frame; mxsp is the move step in pixels;
	 * megajump 1 turns jumps into high jumps.
	 */
	public int able, megajump, go, head, mxsp, hema;
	/**
	 * armdir is the arm angle in degrees; charge counts right-button presses up to 100; damage is
	 * the red-flash level, capped at 9 when drawn.
	 */
	public double armdir, charge, damage;
	
	public Sawman(double _x, double _y) {
		super(_x, _y, -20,false,true,false, "sawman", null);
	}

	public void createEvent() {
		// Starts the walk-frame timer, which alarm 1 re-arms every 4 steps from then on.
		alarm[1] = 4;
		SuperSawmanGlobals.global.health = 100;
		able = 1;
		image_speed = 0;
		image_index = 0;
		armdir = 315;
		// The head and arm are separate instances; alarm 0 later fetches the Sawhead to throw it.
		GMLib.instance_create(x + 0, y + 0, Sawhead.class);
		GMLib.instance_create(x + 0, y + 0, Sawarm.class);
		charge = 0;
		head = 0;
		go = 0;
		megajump = 0;
		prlf = SuperSawmanGlobals.global.health;
		mxsp = 6;
		damage = 0;
		// A screen capture left by an earlier death means this start follows a death, so the
		// transition object is created.
		if (SuperSawmanGlobals.global.hem != null)
			GMLib.instance_create(0, 0, Deathtranstiche.class);
		hema = 0;
	}

	public void step() {
		pressingDir = 0;
		// Health loss is eased in over several steps
		if (SuperSawmanGlobals.global.health < prlf)
			SuperSawmanGlobals.global.health = (SuperSawmanGlobals.global.health * 2 + prlf) / 3;
		prlf = SuperSawmanGlobals.global.health;
		double goaldir = GMLib.point_direction(x + 10, y - 53, GMLib.mouse_x(),
				GMLib.mouse_y());
		// The sign of lengthdir_y of the angle difference picks the turn direction; the arm turns
		// 5 degrees a step, so it swings back and forth around goaldir once it reaches it.
		if (GMLib.lengthdir_y(1, armdir - goaldir) > 0)
			armdir += 5;
		if (GMLib.lengthdir_y(1, armdir - goaldir) < 0)
			armdir -= 5;
		// With negative vspeed this checks above, so hitting a ceiling also zeroes vspeed; gravity
		// adds 0.4 a step.
		if (place_free(x + 0, y + vspeed + 1))
			vspeed += 0.4;
		else
			vspeed = 0;
		if (SuperSawmanGlobals.global.goon == 1)
			if (x > GMLib.room_width() + sprite_xoffset() - mxsp) {
				if (GMLib.room().equals("room23")) {
					GMLib.transition_kind(7);
					GMLib.room_goto("room25");
				} else {
					GMLib.transition_kind(7);
					GMLib.room_goto_next();
				}
			}
		if (SuperSawmanGlobals.global.goon == 2)
			if (y < 0) {
				GMLib.transition_kind(8);
				GMLib.room_goto_next();
			}
		if (SuperSawmanGlobals.global.goon == 3)
			if (x > GMLib.room_width() + sprite_xoffset() - mxsp) {
				GMLib.transition_kind(0);
				GMLib.room_goto_next();
			}
		// In the upward-exit mode the last 64 pixels are climbed automatically with input disabled
		// until y < 0 changes room.
		if ((SuperSawmanGlobals.global.goon == 2) && (y < 64)) {
			vspeed = -mxsp;
			able = 0;
		}
	}

	public void endStep() {
		// Runs the death check after step and collisions, so each loss of that step counts.
		if (SuperSawmanGlobals.global.health <= 0)
			noMoreHealth();
	}

	public void render() {
		GMLib.draw_set_font(null);
		GMLib.draw_set_halign(GMLib.fa_left);
		// The walk frames sit 2 above the standing frames and are used only while moving on the
		// alternate hema beat.
		if (hema != 0 && x != xprevious)
			GMLib.draw_sprite_ext(sprite, 2 + image_index, x, y, image_xscale,
					image_yscale, image_angle, image_blend, image_alpha);
		else
			GMLib.draw_sprite_ext(sprite, image_index, x, y, image_xscale,
					image_yscale, image_angle, image_blend, image_alpha);
		if (head == 0)
			GMLib.draw_sprite(Sprite.get("sawhead"), 0, x, y - 58);

		// The cap keeps alpha at 0.9 or less; the flash then fades by one tenth per render, e.g. 3
		// gives 0.3, 0.2, 0.1.
		if (damage > 9)
			damage = 9;
		if (damage > 0) {
			GMLib.draw_set_color(GMLib.c_red);
			GMLib.draw_set_alpha(damage / 10);
			GMLib.draw_rectangle(0, 0, GMLib.room_width(),
					GMLib.room_height(), false);
			GMLib.draw_set_alpha(1);
			damage -= 1;
		}
		// The HUD is placed at the origin of view 0 so it follows the camera: an 80 by 16 health
		// bar, with the score 96 pixels to the right.
		Room.ViewData view0 = Room.CURRENT.views[0];
		GMLib.draw_healthbar(view0.xview, view0.yview, view0.xview
				+ 80, view0.yview
				+ 16, SuperSawmanGlobals.global.health,
				GMLib.c_black, GMLib.c_black, GMLib.c_white, 0,
				true, 0);
		GMLib.draw_set_color(65280);
		GMLib.draw_text(view0.xview + 96, view0.yview,
				String.valueOf(SuperSawmanGlobals.global.score));
	}

	public void noMoreHealth() {
		// The dead sprite is set and the thread sleeps before the screen is grabbed.
		GMLib.sound_play("screamsound1");
		sprite = Sprite.get("sawdead");
		image_index = 0;
		image_speed = 1;
		Sleep.sleep(1);
		Sleep.sleep(1000);
		GMLib.instance_destroy_all(Deathtranstiche.class);
		if (SuperSawmanGlobals.global.hem != null)
			SuperSawmanGlobals.global.hem.dispose();
		// The previous capture is disposed first; createEvent reads this capture on the next start
		// to create Deathtranstiche.
		SuperSawmanGlobals.global.hem = Sprite.create_from_screen(Engine.EN.fbm, 0, 0, 640, 480,
				false, false, 0, 0);
		// Dying in room23 while a Death_Egg_D exists sends the player to room26 rather than
		// restarting.
		if (GMLib.room().equals("room23") && GMLib.instance_exists(Death_Egg_D.class)) {
			GMLib.transition_kind(0);
			GMLib.room_goto("room26");
		} else {
			GMLib.transition_kind(0);
			GMLib.room_restart();
		}
	}

	public void outsideRoom(){ 
		// In mode 3 both branches run: the room changes and health is set to 0 as well.
		if (SuperSawmanGlobals.global.goon == 3) {
			GMLib.transition_kind(0);
			GMLib.room_goto_next();
		}
		if (SuperSawmanGlobals.global.goon != 2) {
			SuperSawmanGlobals.global.health = 0;
		}
	}

	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
		case 0:
			image_index = 0;
			image_speed = 0;
			GMLib.sound_stop("chargesound1");
			Sawhead o = GMLib.instance(Sawhead.class);
			// Alarm 0 fires two steps after the last charge press; throw speed grows with charge,
			// e.g. charge 100 gives 4 + 50 = 54.
			o.move_towards_point(GMLib.mouse_x(), GMLib.mouse_y(),
					4 + charge
							/ 2);
			// Stops the head being drawn on the body and blocks further charging.
			head = 1;
			GMLib.sound_play("throwsound1");
			break;
		case 1:
			alarm[1] = 4;
			// The step sound plays only on the 0 to 1 flip while walking, so once per 8 steps.
			if ((go == 1) && (hema == 0))
				GMLib.sound_play("stepsound1");
			hema = 1 - hema;
			break;
		case 2:
			// Each move re-arms this alarm to 1, so go falls back to 0 after a step without
			// movement.
			go=0;
			break;
		case 3:
			for(Spjoingground g:GMLib.instances(Spjoingground.class)){
				g.image_index=0;
				g.image_speed=0;
			}
			break;
		default:
			super.alarmTriggered(alarmIndex);
		}
	}
	public void handleCollisions() {
		//Bad interactions
		for(Deathdog b:getCollisions(Deathdog.class)){//==================Deathdog
			if(b.phs>9){
				damage+=1;
				SuperSawmanGlobals.global.health+=-1;
				GMLib.sound_play("owsound1");
			}
		}
		for(Fatbastard b:getCollisions(Fatbastard.class)){//==================Fatbastard
			if(b.vspeed>0){
				damage+=2;
				SuperSawmanGlobals.global.health+=-2;
				GMLib.sound_play("owsound1");
			}
			if(b.vspeed<0){
				damage+=1;
				SuperSawmanGlobals.global.health+=-1;
				GMLib.sound_play("owsound1");
			}
		}
		// Only a fall faster than 1 hurts, costing vspeed/2, e.g. 8 gives 4; the flash is set to
		// 10 and capped to 9 when drawn.
		for(Spike b:getCollisions(Spike.class)){//==================Spike
			if(vspeed>1){
				damage=10;
				SuperSawmanGlobals.global.health+=-(vspeed/2);
				GMLib.sound_play("owsound1");
			}
		}
		for(Bmog b:getCollisions(Bmog.class)){//==================Bmog
			damage+=1;
			SuperSawmanGlobals.global.health+=-1;
			GMLib.sound_play("owsound1");
			b.destroy();
		}
		for(EvilsmokeR b:getCollisions(EvilsmokeR.class)){//==================EvilsmokeR
			damage+=1;
			int a=0;
			// Pushback tries y offsets 0, -1, … down to 1 - 2*mxsp and takes the first free spot,
			// so the push can climb a slope; if none is free the player stays put.
			for(int i=0;i<mxsp*2;i++){
				if(place_free(x+mxsp,y+a)){
					x+=mxsp;
					y+=a;
					break;
				}
				a=a-1;
			}
			SuperSawmanGlobals.global.health+=-1;
			GMLib.sound_play("owsound1");
			b.destroy();
		}
		for(Evilsmoke b:getCollisions(Evilsmoke.class)){//==================Evilsmoke
			// HammerKill is an Evilsmoke here but has its own harsher handling further down.
			if(b instanceof HammerKill) continue;
			damage+=1;
			int a=0;
			for(int i=0;i<mxsp*2;i++){
				if(place_free(x-mxsp,y+a)){
					x-=mxsp;
					y+=a;
					break;
				}
				a=a-1;
			}
			SuperSawmanGlobals.global.health+=-1;
			GMLib.sound_play("owsound1");
			b.destroy();
		}
		for(Evilball b:getCollisions(Evilball.class)){//==================Evilball
			b.destroy();
			// The explosion is placed where the ball was.
			GMLib.instance_create(b.x + 0, b.y + 0, Explosion.class);
			SuperSawmanGlobals.global.health+=-5;
			GMLib.sound_play("owsound1");
			GMLib.sound_play("throwsound1");
			damage+=2;
		}
		for(Mogen1 b:getCollisions(Mogen1.class)){//==================Mogen1
			if(b.phs>0){
				damage+=1;
				SuperSawmanGlobals.global.health+=-1;
				GMLib.sound_play("owsound1");
			}
		}
		for(Wheelbs b:getCollisions(Wheelbs.class)){//==================Wheelbs
			if(b.image_index==0){
				damage+=1;
				SuperSawmanGlobals.global.health+=-1;
				GMLib.sound_play("owsound1");
			}else{
				damage+=2;
				SuperSawmanGlobals.global.health+=-2;
				GMLib.sound_play("owsound1");
			}
		}
		for(BUSobjobjobj b:getCollisions(BUSobjobjobj.class)){//==================BUSobjobjobj
			// Takwarf is handled by its own loop further down.
			if(b instanceof Takwarf) continue;
			damage+=4;
			int a=0;
			for(int i=0;i<mxsp*2;i++){
				if(place_free(x+mxsp,y+a)){
					x+=mxsp;
					y+=a;
					break;
				}
				a=a-1;
			}
			SuperSawmanGlobals.global.health+=-12;
			GMLib.sound_play("owsound1");
			b.destroy();
		}
		for(ObjectKnxHem b:getCollisions(ObjectKnxHem.class)){//==================ObjectKnxHem
			if(b.phs>0){
				damage+=1;
				SuperSawmanGlobals.global.health+=-1;
				// Sprites are compared by identity with the shared instance from Sprite.get.
				if(b.sprite==Sprite.get("Knuxjuphem")){
					damage+=1;
					SuperSawmanGlobals.global.health+=-1;
				}
				if(b.sprite==Sprite.get("knuxhithem")){
					damage+=2;
					SuperSawmanGlobals.global.health+=-2;
				}
				GMLib.instance_create(x + 0, y
						+ -16, Blood.class);
				GMLib.sound_play("owsound1");
			}
		}
		for(Takwarf b:getCollisions(Takwarf.class)){//==================Takwarf
			damage+=6;
			int a=0;
			for(int i=0;i<mxsp*2;i++){
				if(place_free(x+mxsp,y+a)){
					x+=mxsp;
					y+=a;
					break;
				}
				a=a-1;
			}
			SuperSawmanGlobals.global.health+=-12;
			GMLib.sound_play("owsound1");
			b.destroy();
		}
		for(Death_Egg_A b:getCollisions(Death_Egg_A.class)){//==================Death_Egg_A
			damage+=1;
			SuperSawmanGlobals.global.health+=-1;
			GMLib.sound_play("owsound1");
			int a=0;
			for(int i=0;i<mxsp*2;i++){
				if(place_free(x-mxsp,y+a)){
					x-=mxsp;
					y+=a;
					break;
				}
				a=a-1;
			}
		}
		for(EvilLaser b:getCollisions(EvilLaser.class)){//==================EvilLaser
			damage+=1;
			int a=0;
			for(int i=0;i<mxsp*2;i++){
				if(place_free(x-mxsp,y+a)){
					x-=mxsp;
					y+=a;
					break;
				}
				a=a-1;
			}
			SuperSawmanGlobals.global.health+=-12;
			GMLib.sound_play("owsound1");
			b.destroy();
		}
		for(Death_Egg_B b:getCollisions(Death_Egg_B.class)){//==================Death_Egg_B
			if(b.image_index==0){
				damage+=1;
				SuperSawmanGlobals.global.health+=-2;
				GMLib.sound_play("owsound1");
			}else{
				damage+=2;
				SuperSawmanGlobals.global.health+=-3;
				GMLib.sound_play("owsound1");
			}
		}
		for(D_E_B_addmask b:getCollisions(D_E_B_addmask.class)){//==================D_E_B_addmask
			if(b.image_index==1){
				damage+=1;
				SuperSawmanGlobals.global.health+=-1;
				GMLib.sound_play("owsound1");
			}else{
				damage+=2;
				SuperSawmanGlobals.global.health+=-2;
				GMLib.sound_play("owsound1");
			}
		}
		for(Death_Egg_C b:getCollisions(Death_Egg_C.class)){//==================Death_Egg_C
			// Death_Egg_D is a Death_Egg_C that hits harder and does not push.
			if(b instanceof Death_Egg_D){//==================Death_Egg_D
				damage+=2;
				SuperSawmanGlobals.global.health+=-2;
				GMLib.sound_play("owsound1");
			}else{
				damage+=1;
				SuperSawmanGlobals.global.health+=-1;
				GMLib.sound_play("owsound1");
				int a=0;
				for(int i=0;i<mxsp*2;i++){
					if(place_free(x-mxsp,y+a)){
						x-=mxsp;
						y+=a;
						break;
					}
					a=a-1;
				}
			}
		}
		for(HammerKill b:getCollisions(HammerKill.class)){//==================HammerKill
			damage+=2;
			int a=0;
			for(int i=0;i<mxsp*2;i++){
				if(place_free(x-mxsp,y+a)){
					x-=mxsp;
					y+=a;
					break;
				}
				a=a-1;
			}
			SuperSawmanGlobals.global.health+=-7;
			GMLib.sound_play("owsound1");
			b.destroy();
		}
	}
	/**
	 * Bits are 1 for left, 2 for right and 4 for up. They are cleared at the start of each step
	 * and set only while able is 1; a key moves the player only when it sets its bit.
	 */
	public byte pressingDir=0;
	public void keyEvent(KeyEventType type, VK key) {
		switch(type){
		case DOWN:
			switch(key){
			case LEFT:
			case A:
				// The bit makes repeated DOWN events for the same direction within one step move
				// the player only once.
				if((able == 1) && (!((pressingDir & 1) != 0)))
					pressingDir|=1;
				else
					break;
				// Walking uses the same upward-search as pushback; finding a spot returns at once,
				// keeping go and alarm 2 set.
				if (x > (0 + 32)){
					int a=0;
					for(int i=0;i<mxsp*2;i++){
						if(place_free(x-mxsp,y+a)){
							x-=mxsp;
							go=1;
							alarm[2] = 1;
							y+=a;
							return;
						}
						a=a-1;
					}
				}
				break;
			case UP:
			case W:
				if((able == 1) && (!((pressingDir & 4) != 0)))
					pressingDir|=4;
				else
					break;
				// The ground is sensed 7 pixels below, a wider margin than gravity's check, so a
				// jump is allowed just before landing.
				if (!place_free(x + 0, y + vspeed + 7))
					if (megajump == 1) {
						vspeed = -16;
						// Alarm 3 resets the spring grounds after 5 steps.
						alarm[3] = 5;
						GMLib.instance_create(x + 0, y + ystart,
								Objecwaterrise.class);
						GMLib.sound_play("spjoingsound");
						for(Spjoingground g:GMLib.instances(Spjoingground.class)){
							g.image_index=1;
							g.image_speed=0;
						}
					} else {
						vspeed = -8;
					}
				break;
			case RIGHT:
			case D:
				if((able == 1) && (!((pressingDir & 2) != 0)))
					pressingDir|=2;
				else
					break;
				if (x < GMLib.room_width() - 32){
					int a=0;
					for(int i=0;i<mxsp*2;i++){
						if(place_free(x+mxsp,y+a)){
							x+=mxsp;
							alarm[2] = 1;
							go=1;
							y+=a;
							return;
						}
						a=a-1;
					}
				}else
					if ((SuperSawmanGlobals.global.goon == 1)||(SuperSawmanGlobals.global.goon==3)){
						go=1;
						alarm[2] = 0;
						hspeed = mxsp;
						able = 0;
					}
				break;
			default:
				super.keyEvent(type, key);
			}
			break;
		default:
			super.keyEvent(type, key);
		}
	}

	public void mouseEvent(MouseEventType type, MB btn) {
		switch (type) {
		case DOWN:
			switch (btn) {
			case RIGHT:
				// Every DOWN event adds one charge up to 100 and keeps alarm 0 at 2, so the throw
				// happens two steps after the presses stop; the charge sound plays only on the
				// first press.
				if ((able == 1) && (head == 0)) {
					if (charge == 0)
						GMLib.sound_play("chargesound1");
					if (charge < 100) {
						charge++;
						image_speed = 0;
						image_index = 1;
						alarm[0] = 2;
					}
				}
				break;
			default:
				super.mouseEvent(type, btn);
			}
			break;
		default:
			super.mouseEvent(type, btn);
		}
	}
}
