/*
 * A persistent, invisible, non-solid controller that handles the Escape key in every room and
 * keeps at most one copy alive. Creation sets the room transition length to 20 and arms alarm 0
 * for 2 steps. When the alarm fires, an instance that finds more than one of its class destroys
 * itself. Escape ends the game in room "Intro"; in any other room it releases shared global state
 * and restarts the game.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.in.KeyEventType;
import owg.lgm.in.KeyListener;
import owg.lgm.in.VK;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class Object128_always extends Entity implements KeyListener {

	public Object128_always(double x, double y) {
		this(x, y, 0, true, false, false, null, null);
	}

	public Object128_always(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {		
		super(x, y, depth, persistent, visible, solid, sprite, mask);	
	}

	@Override
	public void createEvent() {
		alarm[0] = 2;
	
		
		GMLib.transition_steps(20);
	}

	@Override
	public void alarmTriggered(int i){
		switch (i) {
		case 0: {
			// The count is taken 2 steps after creation, so a copy made on a later room visit
			// removes itself once it sees the one already present.
			if (GMLib.instance_number(Object128_always.class) > 1)
				this.destroy();
		}
		break;
		
		
		default: super.alarmTriggered(i); break;
		}
	}
	
	@Override
	public void keyEvent(KeyEventType t, VK key) {
		switch (t) {
		case PRESS: {
			switch (key) {
			case ESCAPE: {			
				if(GMLib.room().equals("Intro")) {
					System.out.println("EXIT GAME (room="+GMLib.room()+")");
					GMLib.game_end();
				}else {				
					System.out.println("GOTO MENU (room="+GMLib.room()+")");
					// 3D mode is ended only for the 3D ending room, before the restart.
					if(GMLib.room().equals("Ending_3d")) GMLib.d3d_end();
					// The global hem is disposed and cleared so the restarted game begins without
					// it.
					if (SuperSawmanGlobals.global.hem != null)
						SuperSawmanGlobals.global.hem.dispose();
					SuperSawmanGlobals.global.hem = null;
					
					GMLib.game_restart();
				}
					
			} break;	
			}
		}
		break;
			default:
			break;
		}	
	}
}
