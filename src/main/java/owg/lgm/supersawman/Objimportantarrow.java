/*
 * A visible, non-solid marker drawn at depth 3 with the "sprimportantarrow" sprite, whose only
 * behaviour is a slowed animation.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;

public class Objimportantarrow extends Entity {

		
		public Objimportantarrow(double x, double y) {
			this(x, y, 3, false, false, true, "sprimportantarrow", null);
		}

		public Objimportantarrow(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {		
			super(x, y, depth, persistent, visible, solid, sprite, mask);	
		}

		@Override
		public void createEvent() {
			// 0.1 advances the animation one frame every 10 steps.
			this.image_speed = 0.1;
		}

	}
