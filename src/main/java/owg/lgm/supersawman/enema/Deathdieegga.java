package owg.lgm.supersawman.enema;

import owg.lgm.GMLib;
import owg.lgm.supersawman.ExplosionMogen;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;
import owg.lgm.supersawman.death.ObjectD_Escape;
import owg.lgm.supersawman.eggslice2.Objectdeadegg;

/**
 * Death Egg death animation: drifts left while animating, then leaves the
 * dead egg behind, explodes and stops all music and sound.
 */
public class Deathdieegga extends ObjectD_Escape {

	public Deathdieegga(double x, double y) {
        this(x, y, -50, false, false, true, "Death_EggDIE", null);
    }

    public Deathdieegga(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
				super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		image_speed = 0.5;
		GMLib.instance_create(x+0, y+0, ExplosionMogen.class);
		hspeed = -1;
	}

	/**
	 * Left empty, so movement comes only from hspeed -1. The inherited step and outside-room
	 * handling do not run.
	 */
	public void step() {

	}

    public void animationEnd() {
        GMLib.instance_create(x + 0, y + 0, Objectdeadegg.class);
        GMLib.instance_create(x + 0, y + 0, ExplosionMogen.class);
        
        this.destroy();
        
        // Stop the music
        SuperSawmanScripts.stopMusic();
        GMLib.sound_stop_all();
        // Played after sound_stop_all so the final explosion isn't cut off.
        GMLib.sound_play("explosionsound3");
    }
    
	public void outsideRoom() {

	}
}
