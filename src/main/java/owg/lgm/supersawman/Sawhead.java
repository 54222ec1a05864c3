/*
 * Drives the saw head that sits above the Sawman and leaves it while the Sawman's head value is
 * nonzero. Each step reads the one Sawman instance and either pins the head 58 pixels above it, or
 * spins the head and counts charge until a return flight starts. Catching the head clears the
 * Sawman's head and charge. handleCollisions bounces the head off Ground and turns its speed into
 * damage, debris or blood, plus a sound, for each kind of enemy it touches.
 */
package owg.lgm.supersawman;

import owg.lgm.Collider;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.supersawman.bulet.Evilsmoke;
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
import owg.lgm.supersawman.enema.ObjectKnxHem;
import owg.util.math.Trig;

public class Sawhead extends Entity implements Collider {
	
	/**
	 * Steps counted since the head left the Sawman; it is reset to 0 while attached and compared
	 * against the return delay in step.
	 */
	public double charge;
	
	public Sawhead(double x, double y) {
		this(x, y, 1, false, false, true, "sawhead", null);
	}

	public Sawhead(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		this.charge = 0;
	}
	
	public void step() {
		Sawman sawman = GMLib.instance(Sawman.class);
		// Zero means the head is attached, so it follows the Sawman and stays unspun and
		// uncharged.
		if(sawman.head == 0) {
			this.x = sawman.x;
			this.y = sawman.y - 58;
			this.image_angle = 0;
			this.charge = 0;
		} else {
			this.image_angle += 7;
			this.charge += 1;
			// The return delay grows with the Sawman's own charge: with sawman.charge 40, homing
			// starts once charge exceeds 15 + 10 = 25.
			if(this.charge > 15 + sawman.charge/4) {
				this.mp_potential_step(sawman.x, sawman.y - 58, 24, false);
				// Within 20 pixels of the anchor point the head counts as caught; clearing
				// sawman.head here makes the next step reattach it.
				if(Trig.dist(this.x, this.y, sawman.x, sawman.y - 58) < 20) {
					sawman.charge = 0;
					GMLib.sound_play("landsound1");
					this.setSpeed(0);
					sawman.head = 0;
				}
			}
		}
		// Set after movement so the head is drawn only while detached.
		this.visible = sawman.head != 0;
	}
	
	public void render() {
		GMLib.draw_sprite_ext(this.sprite, this.image_index, this.x, this.y, this.image_xscale, this.image_yscale, this.image_angle, this.image_blend, this.image_alpha);
		// A second copy at the previous position with half alpha leaves a motion trail.
		GMLib.draw_sprite_ext(this.sprite, this.image_index, this.xprevious, this.yprevious, this.image_xscale, this.image_yscale, this.image_angle, this.image_blend, this.image_alpha/2);
	}
	
	/**
	 * Nearly every hit needs the head to be moving (speed > 0), and the checks repeat on each
	 * collision pass while contact lasts. Speed cubed over 2000 is the common damage rule, so
	 * speed 20 removes 8000/2000 = 4 life.
	 */
	public void handleCollisions() {
		for(Ground other : this.getCollisions(Ground.class)) {
			this.move_bounce_solid(true);
			GMLib.sound_play("crashsound1");
		}
		for(Enemycounter other : this.getCollisions(Enemycounter.class)) {
			if(other instanceof Death_Egg_A) {
				// Death_Egg_A takes damage only while its phs is above -1.
				if(this.getSpeed() > 0 && ((Death_Egg_A)other).phs > -1) {
					for(int q = 0; q < 5; q++) {
						GMLib.instance_create(other.x + -16 + GMLib.random(32), other.y + -GMLib.random(48), Graydeb.class);
					}
					((Death_Egg_A)other).life += -Math.pow(this.getSpeed(), 3)/2000;
					GMLib.sound_play("carcrashsound1");
				}
			} else if(other instanceof Death_Egg_B) {
				if(this.getSpeed() > 0) {
					for(int q = 0; q < 5; q++) {
						GMLib.instance_create(other.x + -16 + GMLib.random(32), other.y + -GMLib.random(48), Graydeb.class);
					}	
					((Death_Egg_B)other).life += -Math.pow(this.getSpeed()/2, 3)/2000;
					GMLib.sound_play("carcrashsound1");
				}
			} else if(other instanceof Death_Egg_D) {
				// Death_Egg_D is hurt only when its phs equals 5.
				if(this.getSpeed() > 0 && ((Death_Egg_D)other).phs == 5) {
					for(int q = 0; q < 5; q++) {
						GMLib.instance_create(other.x + -16 + GMLib.random(32), other.y + -GMLib.random(48), Graydeb.class);
					}	
					((Death_Egg_D)other).life += -Math.pow(this.getSpeed()/2, 3)/2000;
					GMLib.sound_play("carcrashsound1");
				}
			} else if(other instanceof Death_Egg_C) {
				// Death_Egg_C is hurt when its phs is -1 or while its life is above 49.
				if(this.getSpeed() > 0 && (((Death_Egg_C)other).phs== - 1 || ((Death_Egg_C)other).life > 49)) {
					for(int q = 0; q < 5; q++) {
						GMLib.instance_create(other.x + -16 + GMLib.random(32), other.y + -GMLib.random(48), Graydeb.class);
					}	
					((Death_Egg_C)other).life += -Math.pow(this.getSpeed(), 3)/2000;
					GMLib.sound_play("carcrashsound1");
				}
			} else if(other instanceof ObjectD_Escape) {
				// ObjectD_Escape takes no damage from the head
			} else {
				if(other instanceof Bussmann) {
					// Bussmann also needs the head's image_speed to be positive and its own yscale
					// to be above 0.99.
					if(this.image_speed > 0) {
						if(other.image_yscale > 0.99 && this.getSpeed() > 0) {
							GMLib.instance_create(other.x + 0, other.y + -8, Blood.class);
							((Bussmann)other).life += -Math.pow(this.getSpeed(), 3)/2000;
							GMLib.sound_play("bloodsound1");
						}
					}
				} else if(other instanceof Evilwall) {
					if(this.getSpeed() > 0) {
						GMLib.instance_create(other.x + 32, other.y + 32, Brick.class);
						((Evilwall)other).life += -20;
						GMLib.sound_play("damagesound1");
					}
				} else if(other instanceof Evilpipe) {
					if(this.getSpeed() > 0) {
						GMLib.instance_create(other.x + -32, other.y + -32, Evilsmoke.class);
						((Evilpipe)other).life += -((this.hspeed*this.hspeed + this.vspeed*this.vspeed)/3);
						GMLib.sound_play("damagesound1");
					}
				} else if(other instanceof Fatbastard) {
					if(this.getSpeed() > 0) {
						for(int q = 0; q < 5; q++) {
							GMLib.instance_create(other.x + -16 + GMLib.random(32), other.y + -GMLib.random(48), Blood.class);
						}
						((Fatbastard)other).life += -Math.pow(this.getSpeed(), 3)/2000;
						GMLib.sound_play("bloodsound1");
					}
				} else if(other instanceof Deathdog) {
					if(this.getSpeed() > 0) {
						GMLib.instance_create(other.x + 0, other.y + -8, Blood.class);						
						((Deathdog)other).life += -this.getSpeed()/2;
						GMLib.sound_play("bloodsound1");
					}
				} else if(other instanceof ObjectKnxHem) {
					if(this.getSpeed() > 0) {
						GMLib.instance_create(other.x + 0, other.y + -24, Blood.class);						
						((ObjectKnxHem)other).life += -this.getSpeed()/4;
						GMLib.sound_play("bloodsound1");
					}
				} else if(this.getSpeed() > 0) {
					GMLib.instance_create(other.x + 0, other.y + -24, Blood.class);
					// Any other Enemycounter loses squared speed over 50: speed 20 removes 400/50
					// = 8.
					other.life += -((this.hspeed*this.hspeed + this.vspeed*this.vspeed)/50);
					GMLib.sound_play("bloodsound1");
				}
	
			}
		}
		for(D_E_B_addmask other : this.getCollisions(D_E_B_addmask.class)) {
			if(this.getSpeed() > 0) {
				for(int q = 0; q < 5; q++) {
					GMLib.instance_create(other.x + -16 + GMLib.random(32), other.y + -GMLib.random(48), Graydeb.class);
				}	
				// Mask hits are charged to the Death_Egg_B instance found by global lookup, at
				// full speed cubed rather than the halved speed used for direct Death_Egg_B hits.
				GMLib.instance(Death_Egg_B.class).life += -Math.pow(this.getSpeed(), 3)/2000;
				GMLib.sound_play("carcrashsound1");
			}				
		}
		super.handleCollisions();
	}

}
