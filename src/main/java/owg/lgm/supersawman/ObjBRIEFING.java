/*
 * Shows a briefing as a series of full-screen backgrounds, crossfading from BGA to BGB while able
 * rises from 0 to 1. Pressing Enter after a fade completes resets able, advances phs and picks the
 * next pair of backgrounds. Once the fade of phase 3 completes, step moves to the next room.
 * Shift+Enter skips straight to it.
 */
package owg.lgm.supersawman;

import owg.lgm.Background;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.in.KeyEventType;
import owg.lgm.in.KeyListener;
import owg.lgm.in.VK;
import owg.lgm.room.Room;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;

public class ObjBRIEFING extends Entity implements KeyListener {

	int phs;
	double able;
	String BGB;
	String BGA;

	public ObjBRIEFING(double x, double y) {
		this(x, y, 0, false, false, true, null, null);
	}

	public ObjBRIEFING(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
			String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		this.phs = 0;
		this.BGB = "background001";
		this.BGA = "background000";
		this.able = 0;
		SuperSawmanScripts.playMusic("Briefing.mid");
		Room.CURRENT.info.backgroundColor = GMLib.c_gray;
	}

	public void step() {
		// able grows by .02 per step, so a fade lasts about 50 steps. The else branch clamps it to
		// exactly 1, which the equality test in keyEvent relies on.
		if (this.able < 1) {
			this.able += .02;
		} else {
			this.able = 1;
			if (this.phs == 3) {
				GMLib.transition_kind(0);
				GMLib.room_goto_next();
			}
		}
	}

	public void render() {
		// Crossfade from BGA to BGB as able goes from 0 to 1
		if (this.BGA.equals("background000")) {
			GMLib.draw_background_ext(Background.get(this.BGA), 0, 0, 10, 10, 0, GMLib.c_white, 1 - this.able);
		} else {
			GMLib.draw_background_ext(Background.get(this.BGA), 0, 0, 1, 1, 0, GMLib.c_white, 1 - this.able);
		}
		if (this.BGB.equals("background000")) {
			GMLib.draw_background_ext(Background.get(this.BGB), 0, 0, 10, 10, 0, GMLib.c_white, this.able);
		} else {
			GMLib.draw_background_ext(Background.get(this.BGB), 0, 0, 1, 1, 0, GMLib.c_white, this.able);
		}
	}

	@Override
	public void keyEvent(KeyEventType type, VK key) {
		switch (type) {
		case PRESS:
			switch (key) {
			case ENTER:
				if (GMLib.keyboard_check(VK.SHIFT)) {
					GMLib.transition_kind(0);
					GMLib.room_goto_next();
				} else {
					// Presses during a fade are ignored. The third press fades into background000,
					// and step then leaves the room.
					if (this.able == 1) {
						this.able = 0;
						this.phs++;
						if (this.phs == 3) {
							this.BGA = "background003";
							this.BGB = "background000";
						}
						if (this.phs == 2) {
							this.BGA = "background002";
							this.BGB = "background003";
						}
						if (this.phs == 1) {
							this.BGA = "background001";
							this.BGB = "background002";
						}
					}
				}
				break;
			default:
				break;
			}
			break;
		}
	}

}
