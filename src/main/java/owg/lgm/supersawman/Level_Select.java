/*
 * Runs a level-select menu: unlocked entries and a Back row are listed over a scrolling field of
 * random sprites, chosen with the mouse or arrow keys and confirmed with a click or Enter. The
 * global progresse bounds the list, and the Back row sits at index progresse. render draws the
 * list and also writes the room for the current selection into raum. step reads raum on confirm,
 * so the destination comes from the latest render.
 */
package owg.lgm.supersawman;

import java.util.Iterator;

import owg.lgm.Entity;
import owg.lgm.Fonts;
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

public class Level_Select extends Entity implements KeyListener {
	/**
	 * select is the highlighted row, from 0 up to progresse, where progresse is the Back row.
	 * preselect holds the previous step's value so that a change clicks only once.
	 */
	public int select, preselect;
	public String raum;
	/**
	 * qx is the background scroll offset and cycles through 201..1480. The arrays hold the
	 * position, sprite, frame and rotation of the 100 background sprites.
	 */
	int qx;
	double[] px,py,rot;
	Sprite[] spr;
	int[] ind;
	public Level_Select(double x, double y) {
		this(x, y, 0, false, true, false, null, null);
	}
	public Level_Select(double x, double y, int depth, boolean persistent, boolean visible, boolean solid, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
	@Override
	public void createEvent() {
		select = 0;
		raum = GMLib.room();
		preselect = 0;
		int N=100;
		px=new double[N];
		py=new double[N];
		spr=new Sprite[N];
		rot=new double[N];
		ind=new int[N];
		for (int p=0;p<N;p++) {
			px[p]=GMLib.random(1280);
			py[p]=GMLib.random(1280);
			// rand falls in 0 to registry size minus 2. The loop calls next rand+1 times, so
			// spr[p] ends on the entry at position rand.
			int rand=(int) (Math.random()*(Sprite.registry.size()-1));
			Iterator<Sprite> it=Sprite.registry.values().iterator();
			for (int i=0;i<=rand;i++) spr[p]=it.next();
			ind[p]=(int) GMLib.random(spr[p].number);
			rot[p]=GMLib.random(360);
		}
		qx=200;
		SuperSawmanScripts.playMusic("Briefing.mid");
	}
	@Override
	public void step() {
		qx++;
		// Wraps every 1280 steps, from 1481 back to 201, matching the 1280 spacing of the
		// duplicate copies drawn in render.
		if (qx>200+1280) qx-=1280;
		double mx, my;
		mx = GMLib.mouse_x();
		my = GMLib.mouse_y();
		if (Engine.EN.in.getMouseMoved()){
			if (mx > 200 && mx < 440) {
				// Rows are 17 pixels tall, as in render, so my=40 gives row 2. A row past Back
				// (index above progresse) is ignored.
				int candidate=Math.max((int) (my/17),0);
				if (candidate<=SuperSawmanGlobals.global.progresse) select = candidate;
			}
		}
		if (select!=preselect) GMLib.sound_play("clicksound");
		preselect=select;
		if (GMLib.mouse_check_button_pressed(MB.LEFT)||GMLib.keyboard_check_pressed(VK.ENTER)){
			GMLib.sound_play("swordsound1");
			if (SuperSawmanGlobals.global.hem!=null) SuperSawmanGlobals.global.hem.dispose();
			SuperSawmanGlobals.global.hem = null;
			SuperSawmanGlobals.global.score = 0;
			SuperSawmanGlobals.global.goat = 0;
			// Row 12, The Rooftops 1, and every later row start with goat set to 1.
			if (select>11) SuperSawmanGlobals.global.goat = 1;
			SuperSawmanScripts.stopMusic();
			// raum was set by render from select. Before any render it still holds the room this
			// menu was created in.
			GMLib.room_goto(raum);
		}
	}
	@Override
	public void render() {
		int selColor=GMLib.make_color_rgb(128,0,0);
		for (int s=0;s<px.length;s++) {
			// Even sprites drift down-right and odd ones drift up-left. Each sprite is drawn
			// twice, 1280 pixels apart, so one copy fills in as the other scrolls out.
			if (s%2==0){
				GMLib.draw_sprite_ext(spr[s], ind[s], px[s] + qx - 1280, py[s] + qx - 1280, 1, 1, rot[s],GMLib.c_gray,0.25);
				GMLib.draw_sprite_ext(spr[s], ind[s], px[s] + qx, py[s] + qx, 1, 1, rot[s],GMLib.c_gray,0.25);
			} else {
				GMLib.draw_sprite_ext(spr[s], ind[s], 2560 - qx - px[s], 2560 - qx - py[s], 1, 1, rot[s],GMLib.c_gray,0.25);
				GMLib.draw_sprite_ext(spr[s], ind[s], 1280 - qx - px[s], 1280 - qx - py[s], 1, 1, rot[s],GMLib.c_gray,0.25);
			}
		}
		GMLib.draw_set_font(Fonts.get(SuperSawmanConstants.font_1));
		GMLib.draw_set_halign(GMLib.fa_center);
		String txt=null;
		// Level selection entries
		for (int level = 0; level < SuperSawmanGlobals.global.progresse; level++) {
			if (select == level){
				GMLib.draw_set_color(selColor);
			} else {
				GMLib.draw_set_color(GMLib.make_color_rgb(255,128,32));
			}
			// offset counts up through the chained checks, so the n-th block matches level n. The
			// 27 entries run from Briefing at 0 to Epilogue at 26.
			int offset=0;
			if (level == (offset++)) {
				txt = "Briefing";
				if (select == level) raum = "Briefaaa";
			}
			if (level == (offset++)) {
				txt = "City Streets 1";
				if (select == level) raum = "room1";
			}
			if (level == (offset++)) {
				txt = "City Streets 2";
				if (select == level) raum = "room2";
			}
			if (level == (offset++)) {
				txt = "City Streets 3";
				if (select == level) raum = "room3";
			}
			if (level == (offset++)) {
				txt = "City Streets 4";
				if (select == level) raum = "room4";
			}
			if (level == (offset++)) {
				txt = "The Evil Wall";
				if (select == level) raum = "room5";
			}
			if (level == (offset++)) {
				txt = "Who can this be?";
				if (select == level) raum = "WhoIsThis";
			}
			if (level == (offset++)) {
				txt = "The Sky Scraper 1";
				if (select == level) raum = "room6";
			}
			if (level == (offset++)) {
				txt = "The Sky Scraper 2";
				if (select == level) raum = "room7";
			}
			if (level == (offset++)) {
				txt = "The Sky Scraper 3";
				if (select == level) raum = "room8";
			}
			if (level == (offset++)) {
				txt = "The Sky Scraper 4";
				if (select == level) raum = "room9";
			}
			if (level == (offset++)) {
				txt = "W\u00f6lveh\u00e6ma Boss";
				if (select == level) raum = "room10";
			}
			if (level == (offset++)) {
				txt = "The Rooftops 1";
				if (select == level) raum = "room11";
			}
			if (level == (offset++)) {
				txt = "The Rooftops 2";
				if (select == level) raum = "room12";
			}
			if (level == (offset++)) {
				txt = "The Rooftops 3";
				if (select == level) raum = "room13";
			}
			if (level == (offset++)) {
				txt = "Apocalyptic Evil Wheel of Death";
				if (select == level) raum = "room14";
			}
			if (level == (offset++)) {
				txt = "Falling through the ground";
				if (select == level) raum = "FallEvent";
			}
			if (level == (offset++)) {
				txt = "The Sewers 1";
				if (select == level) raum = "room16";
			}
			if (level == (offset++)) {
				txt = "The Sewers 2";
				if (select == level) raum = "room17";
			}
			if (level == (offset++)) {
				txt = "The Sewers 3";
				if (select == level) raum = "room18";
			}
			if (level == (offset++)) {
				txt = "The Sewers 4";
				if (select == level) raum = "room19";
			}
			if (level == (offset++)) {
				txt = "KnuxH\u00e6ma Boss";
				if (select == level) raum = "room20";
			}
			if (level == (offset++)) {
				txt = "Death Egg phase 1";
				if (select == level) raum = "room21";
			}
			if (level == (offset++)) {
				txt = "Death Egg phase 2";
				if (select == level) raum = "room22";
			}
			if (level == (offset++)) {
				txt = "Death Egg phase 3";
				if (select == level) raum = "room23";
			}
			if (level == (offset++)) {
				txt = "The uphill towards total victory";
				if (select == level) raum = "room25";
			}
			if (level == (offset++)) {
				txt = "Epilogue";
				if (select == level) raum = "Ending_3d";
			}
			// Each row is drawn at y = 17*level, the same spacing step uses to map the mouse to a
			// row.
			if (txt!=null)GMLib.draw_text(320, 17 * level, txt);
		}
		txt="Back";
		// Back is selected once select reaches progresse, and confirming it leads to Intro.
		if (select >= SuperSawmanGlobals.global.progresse) {
			raum = "Intro";
			GMLib.draw_set_color(selColor);
		} else {
			GMLib.draw_set_color(GMLib.make_color_rgb(255,127,0));
		}
		GMLib.draw_text(320,  17 * SuperSawmanGlobals.global.progresse, txt);
	}
	@Override
	public void keyEvent(KeyEventType type,VK key){
		if (type == KeyEventType.PRESS){
			// Keys keep select within 0..progresse, so DOWN can reach Back but go no further.
			if (select > 0 && key==VK.UP) select--;
			else if (select < SuperSawmanGlobals.global.progresse && key==VK.DOWN) select++;
		}
	}
}
