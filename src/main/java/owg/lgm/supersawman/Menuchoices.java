package owg.lgm.supersawman;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.in.KeyEventType;
import owg.lgm.in.KeyListener;
import owg.lgm.in.MB;
import owg.lgm.in.VK;
import owg.lgm.plaf.Engine;
import owg.lgm.supersawman.accessories.SuperSawmanConstants;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;
import owg.util.math.Clamp;

public class Menuchoices extends Entity implements KeyListener{

	public int asd;
	
	/**
	 * The z-axis level is 0 by default
	 * persistence is false by default
	 * solid is false by default
	 * invisible is false by default
	 * image is null by default
	 * mask is null by default
	 * @param x
	 *            - X
	 * @param y
	 *            - Y
	 */
	public Menuchoices(double x, double y) {
		this(x, y, 0, false, false,true, null, null);
	}
	
	/**
	 * Negative depth values are above the default depth of 0, positive values
	 * are below it. Set persistence to true to have the Entity persist
	 * "through" rooms.
	 * 
	 * @param x
	 *            - X
	 * @param y
	 *            - Y
	 * @param depth
	 *            - positive values are below; negative values are above
	 * @param persistent
	 *            - Should this Entity persist through new levels?
	 * @param solid
	 *            - Should this Entity have collision events?
	 * @param visible
	 *            - Should this Entity be drawn?
	 * @param image
	 *            - this Entity's sprite/image
	 * @param mask
	 *            - this Entity's collision mask
	 */
	public Menuchoices(double x, double y, int depth, boolean persistent,boolean solid, boolean visible, String image, String mask) {
		super(x, y,  depth, persistent, visible, solid, image, mask);
	}
	
	
	@Override
	public void createEvent() {
		// The menu starts hidden. The first go() call only reveals it.
		visible = false;
		asd = 0;
		SuperSawmanGlobals.global.goat = 0;
		File file = new File(Engine.EN.dir,SuperSawmanConstants.PROGRESS_FILE_NAME);
		try(FileReader in = new FileReader(file)){
			if(!file.exists()) throw new FileNotFoundException();
			// This reads one character as the progress value. An empty file yields -1.
			SuperSawmanGlobals.global.progresse = in.read();
		} catch (IOException e) {
			// A missing file is the normal first-run case, so only other errors print a trace. Any
			// failure resets progress.
			if(!(e instanceof FileNotFoundException))e.printStackTrace();
			SuperSawmanGlobals.global.progresse = 0;
			SuperSawmanScripts.progress(1);
		}
	}
	
	@Override
	public void step() {
		if(visible){
			double mx = GMLib.mouse_x();
			double my = GMLib.mouse_y();
			if(mx>=x && mx<(x+128) && my>y && my<(y+240)){
				// The selection follows the mouse only when it moves, so a still cursor never
				// undoes a choice made with the arrow keys.
				if(Engine.EN.in.getMouseMoved()){
					// Each entry is 80 pixels tall, so the row is the offset divided by 80. For
					// example, my-y = 170 gives 2, the quit entry. The bounds above keep the
					// result between 0 and 2.
					int next = Clamp.clampH((int)(my-y)/80,0,3);
					if(asd!=next){
						GMLib.sound_play("crashsound1");
						asd = next;
					}
				}
				if(GMLib.mouse_check_button_pressed(MB.LEFT))
					go();
			}
		}
	}
	
	@Override
	public void render(){
		GMLib.draw_sprite(Sprite.get("newgame"), 0,  x +  0, y +  0);
		GMLib.draw_sprite(Sprite.get("gameoptions"), 0,  x +  0, y +  80);
		GMLib.draw_sprite(Sprite.get("quitgame"), 0,  x +  0, y +  160);
		// Frame 1 is drawn over frame 0 to mark the selected entry.
		if(asd==0)GMLib.draw_sprite(Sprite.get("newgame"), 1,  x +  0, y +  0);
		if(asd==1)GMLib.draw_sprite(Sprite.get("gameoptions"), 1,  x +  0, y +  80);
		if(asd==2)GMLib.draw_sprite(Sprite.get("quitgame"), 1,  x +  0, y +  160);
	}
	
	@Override
	public void keyEvent(KeyEventType type,VK key){
		switch(type){
		case PRESS:
			switch(key){
			// ENTER works while hidden because it is what reveals the menu.
			case ENTER:
				go();
				break;
			case UP:
				// Arrow keys are ignored while hidden, so the selection stays at 0 until shown.
				if(!visible)break;
				if(asd>0){
					GMLib.sound_play("crashsound1");
					asd--;
				}
				break;
			case DOWN:
				if(!visible)break;
				if(asd<2){
					GMLib.sound_play("crashsound1");
					asd++;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/** Shows the menu on first use, afterwards runs the selected entry. */
	protected void go(){
		GMLib.sound_play("damagesound1");
		if(!visible){
			visible=true;
		}else{
			if(asd==0){
				SuperSawmanGlobals.global.score = 0;
				if(SuperSawmanGlobals.global.hem!=null)SuperSawmanGlobals.global.hem.dispose();
				SuperSawmanGlobals.global.hem = null;
				SuperSawmanGlobals.global.goat = 0;
				GMLib.transition_kind(0);
				GMLib.room_goto_next();
			}
			if(asd==1){
				GMLib.transition_kind(0);
				GMLib.room_goto("room0");
			}
			if(asd==2){
				GMLib.game_end();
			}
		}
	}
}
