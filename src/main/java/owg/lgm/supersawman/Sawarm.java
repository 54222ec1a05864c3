/*
 * Drives the player's saw. Each step it pins itself to the end of the Sawman's arm, aims at the
 * mouse, and picks its sprite and engine loop from the supersaw flag. The left mouse button starts
 * and stops the blade, and an image_speed above zero is what handleCollisions reads to decide
 * whether touching enemies hurts them. Space or Shift toggles supersaw, which triples most damage
 * and adds a glow in render. Alarm 0 pays for it by draining the global score until it drops below
 * one and switches the mode off.
 */
package owg.lgm.supersawman;

import owg.lgm.Collider;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.gl.BlendMode;
import owg.lgm.in.KeyEventType;
import owg.lgm.in.KeyListener;
import owg.lgm.in.MB;
import owg.lgm.in.MouseEventType;
import owg.lgm.in.MouseListener;
import owg.lgm.in.VK;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.death.ObjectD_Escape;
import owg.lgm.supersawman.enema.Bussmann;
import owg.lgm.supersawman.enema.D_E_B_addmask;
import owg.lgm.supersawman.enema.Death_Egg_A;
import owg.lgm.supersawman.enema.Death_Egg_B;
import owg.lgm.supersawman.enema.Death_Egg_C;
import owg.lgm.supersawman.enema.Death_Egg_D;
import owg.lgm.supersawman.enema.Deathdog;
import owg.lgm.supersawman.enema.Evilpipe;
import owg.lgm.supersawman.enema.Evilwall;
import owg.lgm.supersawman.enema.Fatbastard;
import owg.lgm.supersawman.enema.Mogen1;
import owg.lgm.supersawman.enema.ObjectKnxHem;

/**
 * supersaw is used only as 0 (normal) or 1 (super); every check compares against 1, and the toggle
 * relies on 1 - supersaw.
 */
public class Sawarm extends Entity implements KeyListener, MouseListener, Collider {

	//{ Members
	public int supersaw;
	//}

	//{ Constructors
	public Sawarm(double x,double y){
		// Defaults: depth -21, not persistent, sprite "saw1" and no mask name.
		this(x, y, -21, false, false, true, "saw1", null);
	}
	
	public Sawarm(double x, double y, int depth, boolean persistent, boolean collider, boolean visible, String spr_name, String spr_mask) {
		super(x, y, depth, persistent, visible, collider, spr_name, spr_mask);
	}
	//}

	@Override
	public void createEvent() {
		this.image_speed = 0;
		// Delays the first score drain by five alarm ticks; after that, alarm 0 re-arms itself at
		// 1.
		this.alarm[0] = 5;
		this.supersaw = 0;
		this.updateVisual();
	}
	
	@Override
	public void step() {
		// Reposition before swapping the sprite so the saw never lags a frame behind the arm.
		this.updateVisual();
		if (supersaw == 1){
			sprite = Sprite.get("saw2");
			GMLib.sound_loop("enginesound4");
		}
		else{
			sprite = Sprite.get("saw1");
			GMLib.sound_stop("enginesound4");
		}
	}

	/**
	 * Needs a Sawman instance to exist, because its position and armdir are read without a check.
	 */
	protected void updateVisual() {
		Sawman sawman = GMLib.instance(Sawman.class);
		// The shoulder sits at (sawman.x + 10, sawman.y - 52), and the saw is placed 40 units out
		// along armdir; with armdir 0 it lands 50 units to the right of the Sawman at shoulder
		// height.
		this.x = sawman.x + 10 + GMLib.lengthdir_x(40, sawman.armdir);
		this.y = sawman.y - 52 + GMLib.lengthdir_y(40, sawman.armdir);	
		// The blade's angle follows the mouse independently of armdir, so the saw can point away
		// from the arm's direction.
		this.image_angle = GMLib.point_direction(x, y, GMLib.mouse_x(), GMLib.mouse_y());
	}

	@Override
	public void render() {
		// In super mode an additive-blended ellipse, 96 by 96, is drawn centred 32 units ahead of
		// the saw along image_angle, before the sprite so it glows behind it.
		if (supersaw != 1){}
		else {
			BlendMode.ADD.set();
			GMLib.draw_ellipse_color(
					x - 48 + GMLib.lengthdir_x(32, image_angle),
					y - 48 + GMLib.lengthdir_y(32, image_angle),
					x + 48 + GMLib.lengthdir_x(32, image_angle),
					y + 48 + GMLib.lengthdir_y(32, image_angle),
					0xFFFFFF,
					0x000000,
					false);
			// Blending is restored to normal so that later draws, including the two sprites below,
			// are not added.
			BlendMode.NORMAL.set();
		}
		Sawman sawman = GMLib.instance(Sawman.class);
		GMLib.draw_sprite_ext(
				this.sprite,
				this.image_index,	 
				this.x,
				this.y,
				this.image_xscale,
				this.image_yscale,
				this.image_angle,
				this.image_blend,
				this.image_alpha);

		// The arm is drawn after the saw so it sits on top; it pivots one pixel above the shoulder
		// used in updateVisual and takes the Sawman's blend and alpha but this saw's scale.
		GMLib.draw_sprite_ext(
				Sprite.get("sawarm"),
				0,	 
				sawman.x + 10,
				sawman.y - 53,
				this.image_xscale,
				this.image_yscale,
				sawman.armdir,
				sawman.image_blend,
				sawman.image_alpha);
		// Leaves the global draw colour set to green for whatever draws next.
		GMLib.draw_set_color(GMLib.c_green);
	}

	@Override
	public void alarmTriggered(int index) {
		switch (index) {
		case 0: 
			// Runs every step: the super saw drains the score until it runs out
			alarm[0] = 1;
			// Two passes drain up to 2 score per tick; if the first pass hits zero, supersaw
			// becomes 0 and the second pass does nothing. Example: score 3 goes to 1 and the mode
			// stays on; score 1 goes to 0 and the mode shuts off.
			for (int i=0;i<2;i++){
				if (supersaw==1){
					SuperSawmanGlobals.global.score += -1;
					if (SuperSawmanGlobals.global.score < 1){
						GMLib.sound_play("thundersound1");
						GMLib.instance_create(this.x + 0, this.y + 0, Biglisht.class);
						this.supersaw = 0;
						// The same speed rule as in keyEvent: a running blade drops to the normal
						// speed of 0.33, and a stopped blade stays at 0.
						if (this.image_speed > 0){
							if (supersaw ==1){
								this.image_speed = 1;
							}
							else{
								this.image_speed = 0.33;
							}
						}
						else{
							this.image_speed = 0;
						}
					}	
				}		
			}	 
			break;
		default:
			super.alarmTriggered(index);
			break;
		}
	}

	@Override
	public void handleCollisions() {		
		// Each colliding enemy is matched by the first instanceof branch that fits, so the order
		// of these checks decides which rule applies. Damage is applied on every call while
		// contact lasts.
		for (Enemycounter target : this.getCollisions(Enemycounter.class)) {
			if (target instanceof Deathdog) {
				if (image_speed > 0) {
					GMLib.instance_create(
							target.x + 0,
							target.y - 8,
							Blood.class);

					GMLib.sound_play("bloodsound1");	

					if (supersaw == 1){
						((Deathdog) target).life += -3;	
					}

					else{
						((Deathdog) target).life -= 1;
					}	
				}
			}
			else if (target instanceof Fatbastard) {
				if (image_speed > 0) {

					for (int i=0;i<5;i++){
						GMLib.instance_create(
								target.x + -16 + GMLib.random(32),
								target.y - GMLib.random(48),
								Blood.class);
					}

					GMLib.sound_play("bloodsound1");	
					if (supersaw == 1){

						((Fatbastard) target).life += -3;
					}
					else{
						((Fatbastard) target).life -= 1;
					}
				}			
			}	
			else if (target instanceof Evilpipe) {
				if (image_speed > 0) {
					GMLib.instance_create(
							target.x - 32,
							target.y - 32,
							Smoke.class);

					GMLib.sound_play("damagesound1");
					if (supersaw == 1){

						((Evilpipe) target).life += -3;
					}
					else{
						((Evilpipe) target).life -= 1;
					}
				}			
			}	
			else if (target instanceof Evilwall) {
				if (image_speed > 0) {
					GMLib.instance_create(
							target.x + 32,
							target.y + 32,
							Brick.class);									

					GMLib.sound_play("damagesound1");
					if (supersaw == 1){
						((Evilwall) target).life += -3;
					}
					else{
						((Evilwall) target).life -= 1;
					}
				}			
			}	
			else if (target instanceof Mogen1) {
				if (image_speed > 0) {
					// Mogen1 only takes damage while phs is below 1.
					if (((Mogen1) target).phs < 1){
						GMLib.instance_create(
								target.x - 32 + Math.random() *64,
								target.y - Math.random() * 64,
								Brick.class);

						GMLib.sound_play("damagesound1");
						if (supersaw == 1){

							((Mogen1) target).life += -3;
						}
						else{
							((Mogen1) target).life -= 1;
						}
					}
				}			
			}	
			else if (target instanceof Bussmann) {
				if (image_speed > 0) {
					// Bussmann is only hurt when its vertical scale is effectively 1.
					if (target.image_yscale > 0.99){
						GMLib.instance_create(
								target.x - 32 + Math.random() *64,
								target.y - Math.random() * 64,
								Brick.class);

						GMLib.sound_play("damagesound1");
						if (supersaw == 1){

							((Bussmann) target).life += -3;
						}
						else{
							((Bussmann) target).life -= 1;
						}
					}
				}			
			}	
			else if (target instanceof ObjectKnxHem) {
				if (image_speed > 0) {
					// ObjectKnxHem takes reduced damage, 2 in super mode or 0.5 otherwise, and
					// only while phs is positive.
					if (((ObjectKnxHem) target).phs > 0){
						GMLib.instance_create(
								target.x - 32 + Math.random() *64,
								target.y - Math.random() * 64,
								Brick.class);

						GMLib.sound_play("damagesound1");
						if (supersaw == 1){

							((ObjectKnxHem) target).life += -2;
						}
						else{
							((ObjectKnxHem) target).life -= 0.5;
						}
					}
				}			
			}	
			else if (target instanceof Death_Egg_A) {
				if (image_speed > 0) {
					// Death_Egg_A is hurt for any phs of 0 or above.
					if (((Death_Egg_A) target).phs > -1){
						GMLib.instance_create(
								target.x + -40 + GMLib.random(80),
								target.y + -40 + GMLib.random(80),
								Graydeb.class);

						GMLib.sound_play("carcrashsound1");
						if (supersaw == 1){

							((Death_Egg_A) target).life += -3;
						}
						else{
							((Death_Egg_A) target).life -= 1;
						}
					}
				}			
			}	
			else if (target instanceof Death_Egg_B) {
				if (image_speed > 0) {
					GMLib.instance_create(
							target.x + -40 + GMLib.random(80),
							target.y + -40 + GMLib.random(80),
							Graydeb.class);

					GMLib.sound_play("carcrashsound1");
					if (supersaw == 1){

						((Death_Egg_B) target).life += -3;
					}
					else{
						((Death_Egg_B) target).life -= 1;
					}
				}			
			}	
			else if (target instanceof Death_Egg_D) {
				if (image_speed > 0) {
					// Death_Egg_D is hurt only in phase 5. This branch comes before Death_Egg_C in
					// the chain.
					if (((Death_Egg_D) target).phs == 5){
						GMLib.instance_create(
								target.x + -40 + GMLib.random(80),
								target.y + -40 + GMLib.random(80),
								Graydeb.class);
						if (supersaw == 1){

							((Death_Egg_D) target).life += -3;
						}
						else{
							((Death_Egg_D) target).life -= 1;
						}
						GMLib.sound_play("carcrashsound1");
					}
				}			
			}	
			else if (target instanceof Death_Egg_C) {
				if (image_speed > 0) {
					// Death_Egg_C is hurt in phase -1, or in any phase while its life is still 50
					// or more.
					if (((Death_Egg_C) target).phs == -1 
							|| ((Death_Egg_C) target).life > 49){
						GMLib.instance_create(
								target.x + -40 + GMLib.random(80),
								target.y + -40 + GMLib.random(80),
								Graydeb.class);

						GMLib.sound_play("carcrashsound1");
						if (supersaw == 1){

							((Death_Egg_C) target).life += -3;
						}
						else{
							((Death_Egg_C) target).life -= 1;
						}
					}
				}			
			}		
			else{
				// Any other Enemycounter bleeds and takes the standard damage; ObjectD_Escape is
				// the only one left untouched.
				if (target instanceof ObjectD_Escape == false){
					if (image_speed > 0) {
						GMLib.instance_create(
								target.x + 0,
								target.y - 24,
								Blood.class);

						GMLib.sound_play("bloodsound1");
						if (supersaw == 1){

							target.life += -3;
						}
						else{
							target.life -= 1;
						}
					}
				}
			}
		}
		// Cutting a D_E_B_addmask hurts the single Death_Egg_B instance rather than the mask
		// itself, so several overlapping masks each deal damage on the same call.
		for (D_E_B_addmask target: this.getCollisions(D_E_B_addmask.class)){
			if (image_speed > 0) {
				GMLib.instance_create(
						target.x + -40 + GMLib.random(80),
						target.y + -40 + GMLib.random(80),
						Graydeb.class);

				GMLib.sound_play("carcrashsound1");
				if (supersaw == 1){

					GMLib.instance(Death_Egg_B.class).life += -3;
				}
				else{
					GMLib.instance(Death_Egg_B.class).life -= 1;
				}
			}
		}

		super.handleCollisions();
	}

	@Override
	public void keyEvent(KeyEventType type, VK key) {
		switch (type) {
		case PRESS: {
			switch (key) {
			case SPACE:
			case SHIFT: {
				// The toggle in either direction needs a positive score and goat equal to 1.
				if (SuperSawmanGlobals.global.score > 0 && SuperSawmanGlobals.global.goat==1){
					this.supersaw = 1-this.supersaw;
					GMLib.sound_play("holysound1");
					GMLib.instance_create(
							this.x + 0, 
							this.y + 0, 
							Biglisht.class);
					// A spinning blade switches straight to the new mode's speed (1 for super,
					// 0.33 for normal), while a stopped blade stays stopped.
					if (this.image_speed > 0){
						if (supersaw ==1){
							this.image_speed = 1;
						}
						else{
							this.image_speed = 0.33;
						}
					}
					else{
						this.image_speed = 0;
					}
				}
			} 
			}
		}
		}
	}

	@Override
	public void mouseEvent(MouseEventType type, MB btn) {
		switch (type) {
		case DOWN:
			switch (btn) {
			case LEFT:
				// Acts only when the blade is stopped, so the saw sound loop is started once per
				// press.
				if (this.image_speed == 0.0) {
					if (supersaw == 1){
						this.image_speed = 1;
					}
					else{
						this.image_speed = 0.33;
					}
					GMLib.sound_loop("sawsound1");
				}
			}
			break;
		case RELEASE:
			switch (btn) {
			case LEFT:
				// Zeroing image_speed both stops the animation and turns off damage in
				// handleCollisions.
				this.image_speed = 0;
				GMLib.sound_stop("sawsound1");	
			}
			break;
		}
	}
}
