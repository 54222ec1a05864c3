/*
 * Moves a thrown saw in an arc from its start toward the Sawman instance and hands it over on
 * landing. Vertical motion is plain gravity, while x is blended between xstart and the Sawman's x
 * by a weight, boeg, taken from the current vspeed. Once the saw is below the Sawman and falling,
 * it sets the global goat flag to 1, plays a sound, destroys itself, shows a message box, and
 * waits for Enter.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.in.VK;
import owg.lgm.plaf.Engine;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;

public class SawThrow extends Entity {

		double boeg ;
 		
 		public SawThrow(double x, double y) {
 			this(x, y, 0, false, false, true, "saw2", null);
 		}

 		public SawThrow(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {		
 			super(x, y, depth, persistent, visible, solid, sprite, mask);	
 		}

 		@Override
 		public void createEvent() {
 			this.image_speed = 0;
 			
 			this.image_angle = 45;
 			
 			vspeed = -6;
 			
 			boeg = 0;
 		}

 		@Override
 		public void step() {
 			this.vspeed += 0.14;
 			
 			// The vspeed > 0 test stops a trigger on the way up, while the saw is still rising
 			// from a start below the Sawman.
 			if (y > GMLib.instance(Sawman.class).y && this.vspeed > 0) {
 				SuperSawmanGlobals.global.goat = 1;
 				GMLib.sound_play("swordsound1");
 				this.destroy();
 				
 				// The box is drawn only when beginOverdraw returns true, and endOverdraw must
 				// follow: a black 320x80 rectangle with a white outline, text centred at x=320.
 				if (SuperSawmanScripts.beginOverdraw()) {
 					GMLib.draw_set_color(GMLib.c_black);
 					GMLib.draw_rectangle(160, 200, 480, 280, false);
 					GMLib.draw_set_color(GMLib.c_white);
 					GMLib.draw_rectangle(160, 200, 480, 280, true);
 					GMLib.draw_set_font(null);
 					GMLib.draw_set_halign(GMLib.fa_center);
 					GMLib.draw_set_color(0xFFFFFF);
 					GMLib.draw_text_transformed(320, 215, ("Got chainsaw! Press shift or space \nto use. Drains points.\n        (press enter)"),1,1,5);
 					SuperSawmanScripts.endOverdraw();
 				}
 				Engine.EN.ih.waitUntilKey(33, 10000, VK.ENTER);
 			}
 			
 			
 			
 			// Starting at -6 with 0.14 added per step, vspeed gives boeg 0 at launch (saw at
 			// xstart), 0.5 at the apex after about 43 steps, and 1 (over the Sawman) once vspeed
 			// reaches 6 after about 86 steps.
 			boeg = (0.5+(this.vspeed/12));
 			
 			// This line still runs in the same step after destroy() above; a boeg above 1 places x
 			// beyond the Sawman.
 			this.x = xstart*(1-boeg)+GMLib.instance(Sawman.class).x * (boeg);

 			
 		
 		}

 	}
