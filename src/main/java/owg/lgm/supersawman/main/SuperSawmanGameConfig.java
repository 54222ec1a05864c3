/*
 * Builds the game's start-up settings by filling fields inherited from GameConfig: window and
 * display flags, hotkeys, splash and loading-bar images, the creation-code handler and the shared
 * globals object. Most of the work is a table that pairs string names with classes, first the
 * twenty-one level-control classes and then every other object class. All of it happens in the
 * constructor, so a new instance is fully set up as soon as `new` returns. SuperSawmanMain creates
 * one and passes it straight to Engine.
 */
package owg.lgm.supersawman.main;

import owg.lgm.GameConfig;
import owg.lgm.supersawman.Attak;
import owg.lgm.supersawman.BURNflames;
import owg.lgm.supersawman.Biglisht;
import owg.lgm.supersawman.Bigsawman;
import owg.lgm.supersawman.Blood;
import owg.lgm.supersawman.Bmog;
import owg.lgm.supersawman.Brick;
import owg.lgm.supersawman.Brickback;
import owg.lgm.supersawman.Brickfore;
import owg.lgm.supersawman.Bricktear;
import owg.lgm.supersawman.Brickwall;
import owg.lgm.supersawman.Burnobject;
import owg.lgm.supersawman.Carpet;
import owg.lgm.supersawman.Deathtranstiche;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Explosion;
import owg.lgm.supersawman.ExplosionMogen;
import owg.lgm.supersawman.Flamesnake;
import owg.lgm.supersawman.Graydeb;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Gunbotshot;
import owg.lgm.supersawman.HaemBotArrive;
import owg.lgm.supersawman.Killit;
import owg.lgm.supersawman.Knuxhemsign;
import owg.lgm.supersawman.Knuxomgsign;
import owg.lgm.supersawman.Level_Select;
import owg.lgm.supersawman.Menuchoices;
import owg.lgm.supersawman.ObjBRIEFING;
import owg.lgm.supersawman.Object128_always;
import owg.lgm.supersawman.ObjectCLANK;
import owg.lgm.supersawman.ObjectTakSign;
import owg.lgm.supersawman.Objectheambotsign;
import owg.lgm.supersawman.Objecwaterrise;
import owg.lgm.supersawman.Objimportantarrow;
import owg.lgm.supersawman.Objsliceaeaeae;
import owg.lgm.supersawman.SawThrow;
import owg.lgm.supersawman.Sawarm;
import owg.lgm.supersawman.Sawhead;
import owg.lgm.supersawman.Sawman;
import owg.lgm.supersawman.Smoke;
import owg.lgm.supersawman.SmokeUp;
import owg.lgm.supersawman.Spike;
import owg.lgm.supersawman.SpjoingGround2;
import owg.lgm.supersawman.Spjoingground;
import owg.lgm.supersawman.Staircase;
import owg.lgm.supersawman.TheenedadaobjectEND;
import owg.lgm.supersawman.Top;
import owg.lgm.supersawman.TopL;
import owg.lgm.supersawman.TopR;
import owg.lgm.supersawman._whoisthis.ObjectWHOwhat;
import owg.lgm.supersawman._whoisthis.Objectliteningagagaa;
import owg.lgm.supersawman._whoisthis.Questionobject;
import owg.lgm.supersawman.accessories.SuperSawmanCreationCodes;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.bulet.BUSobjobjobj;
import owg.lgm.supersawman.bulet.Busmark;
import owg.lgm.supersawman.bulet.EvilLaser;
import owg.lgm.supersawman.bulet.Evilball;
import owg.lgm.supersawman.bulet.Evilball2;
import owg.lgm.supersawman.bulet.EvilballR;
import owg.lgm.supersawman.bulet.Evilsmoke;
import owg.lgm.supersawman.bulet.EvilsmokeR;
import owg.lgm.supersawman.bulet.HammerKill;
import owg.lgm.supersawman.bulet.Takwarf;
import owg.lgm.supersawman.bulet.Truk_Projectile;
import owg.lgm.supersawman.bulet.Ylineobj;
import owg.lgm.supersawman.death.Deadbanaan;
import owg.lgm.supersawman.death.Deadbussman;
import owg.lgm.supersawman.death.Deaddog;
import owg.lgm.supersawman.death.Deadfat;
import owg.lgm.supersawman.death.Deadfraction;
import owg.lgm.supersawman.death.Deadfraction2;
import owg.lgm.supersawman.death.Deadknux;
import owg.lgm.supersawman.death.Deadmogen;
import owg.lgm.supersawman.death.Deadpipe;
import owg.lgm.supersawman.death.DeadpipeR;
import owg.lgm.supersawman.death.Deadwheels;
import owg.lgm.supersawman.death.Disapp;
import owg.lgm.supersawman.death.ObjectD_Escape;
import owg.lgm.supersawman.eggslice2.Objectdeadegg;
import owg.lgm.supersawman.enema.Banaan;
import owg.lgm.supersawman.enema.Bussmann;
import owg.lgm.supersawman.enema.D_E_B_addmask;
import owg.lgm.supersawman.enema.Death_Egg_A;
import owg.lgm.supersawman.enema.Death_Egg_B;
import owg.lgm.supersawman.enema.Death_Egg_C;
import owg.lgm.supersawman.enema.Death_Egg_D;
import owg.lgm.supersawman.enema.Deathdieegga;
import owg.lgm.supersawman.enema.Deathdog;
import owg.lgm.supersawman.enema.Evilauncher;
import owg.lgm.supersawman.enema.EvilauncherR;
import owg.lgm.supersawman.enema.Evilpipe;
import owg.lgm.supersawman.enema.EvilpipeR;
import owg.lgm.supersawman.enema.Evilwall;
import owg.lgm.supersawman.enema.Fatbastard;
import owg.lgm.supersawman.enema.Mogen1;
import owg.lgm.supersawman.enema.MogusDEsecdie;
import owg.lgm.supersawman.enema.ObjectKnxHem;
import owg.lgm.supersawman.enema.Wheelbs;
import owg.lgm.supersawman.intosewer.Fallerman;
import owg.lgm.supersawman.intosewer.Smokerman;
import owg.lgm.supersawman.levelcontrols.L1;
import owg.lgm.supersawman.levelcontrols.L10;
import owg.lgm.supersawman.levelcontrols.L11;
import owg.lgm.supersawman.levelcontrols.L12;
import owg.lgm.supersawman.levelcontrols.L13;
import owg.lgm.supersawman.levelcontrols.L14;
import owg.lgm.supersawman.levelcontrols.L15lissom;
import owg.lgm.supersawman.levelcontrols.L16;
import owg.lgm.supersawman.levelcontrols.L17;
import owg.lgm.supersawman.levelcontrols.L18;
import owg.lgm.supersawman.levelcontrols.L19;
import owg.lgm.supersawman.levelcontrols.L2;
import owg.lgm.supersawman.levelcontrols.L20;
import owg.lgm.supersawman.levelcontrols.L21;
import owg.lgm.supersawman.levelcontrols.L3;
import owg.lgm.supersawman.levelcontrols.L4;
import owg.lgm.supersawman.levelcontrols.L5;
import owg.lgm.supersawman.levelcontrols.L6;
import owg.lgm.supersawman.levelcontrols.L7;
import owg.lgm.supersawman.levelcontrols.L8;
import owg.lgm.supersawman.levelcontrols.L9;
import owg.lgm.supersawman.sawmanend.Alternatecamera;
import owg.lgm.supersawman.sawmanend.Buildingobj1;
import owg.lgm.supersawman.sawmanend.Buildingobj2;
import owg.lgm.supersawman.sawmanend.Buildingobj3;
import owg.lgm.supersawman.sawmanend.Cam;
import owg.lgm.supersawman.sawmanend.Environmentobj1;
import owg.lgm.supersawman.sawmanend.FlowerOBJ;
import owg.lgm.supersawman.sawmanend.ObjFlamesPvj3d;
import owg.lgm.supersawman.sawmanend.PollenBuffer;
import owg.lgm.supersawman.sawmanend.PollenOBJ;
import owg.lgm.supersawman.sawmanend.TreeOBJ;

public class SuperSawmanGameConfig extends GameConfig {
	/**
	 * Java runs GameConfig's constructor first, so every value assigned here replaces whatever
	 * default the base class gave that field.
	 */
	public SuperSawmanGameConfig() {
		name = "SuperSawman";

		// The array is sized to exactly the two file names stored next. Adding a third icon also
		// means raising this size, or writing the extra index throws
		// ArrayIndexOutOfBoundsException.
		icons = new String[2];
		icons[0] = "icon16x16.png";
		icons[1] = "icon32x32.png";

		// A new creation-code object is made for each config instance. In contrast, global is
		// given the single static reference held by SuperSawmanGlobals, so this config and any
		// code reading SuperSawmanGlobals.global refer to the same object.
		creationCodes = new SuperSawmanCreationCodes();
		global = SuperSawmanGlobals.global;

		// The window starts windowed and at a fixed size. Fullscreen is left to the F4 toggle flag
		// set further down.
		fullscreen = false;
		resizeable = false;
		scaling = 0;
		stayOnTop = false;
		borderless = false;
		vsync = false;
		// Read in 0xAARRGGBB layout, this is full alpha with zero red, green and blue.
		colorOutsideRoom = 0xff000000;
		showCursor = true;
		polyphony = 4;
		depthBuffer = true;

		// Of these five hotkey flags only the F4 fullscreen switch and the F9 screenshot are on.
		// Game info, Escape-to-end and F5/F6 save and load stay off.
		letF4SwitchFullscreen = true;
		letF1ShowGameInfo = false;
		letEscEndGame = false;
		letF5SaveF6Load = false;
		letF9Screenshot = true;

		// Closing the window is set to count as Escape while letEscEndGame above is false. The two
		// settings are linked, so check both when changing how the game can be quit.
		treatCloseAsEscape = true;
		freezeOnFocusLoss = false;

		splashImage = "splash.png";
		// 255 is the top of an 8-bit alpha range.
		splashImageAlpha = 255;
		scaleProgressBar = true;
		fillerImage = "filler.png";
		progressImage = "progress.png";
		// Taken as fractions of the screen (scaleProgressBar is true), the bar runs across from
		// 0.05 to 0.95 (0.05 + 0.9), leaving equal 5% side margins. It runs down from 0.9 to 0.95
		// (0.9 + 0.05), ending 5% above the bottom edge.
		progressX = 0.05;
		progressW = 0.9;
		progressY = 0.9;
		progressH = 0.05;

		// Each entry pairs a lookup string with a class, and a lookup has to match the key as
		// written, not the class's simple name. Every key registered in this constructor is
		// distinct.
		objects.put("L1",L1.class);
		objects.put("L2",L2.class);
		objects.put("L3",L3.class);
		objects.put("L4",L4.class);
		objects.put("L5",L5.class);
		objects.put("L6",L6.class);
		objects.put("L7",L7.class);
		objects.put("L8",L8.class);
		objects.put("L9",L9.class);
		objects.put("L10",L10.class);
		objects.put("L11",L11.class);
		objects.put("L12",L12.class);
		objects.put("L13",L13.class);
		objects.put("L14",L14.class);
		// The fifteenth level control keeps its suffixed name as both key and class, so it breaks
		// the plain L-plus-number pattern. Building the key as "L" + 15 gives "L15", which is not
		// registered.
		objects.put("L15lissom",L15lissom.class);
		objects.put("L16",L16.class);
		objects.put("L17",L17.class);
		objects.put("L18",L18.class);
		objects.put("L19",L19.class);
		objects.put("L20",L20.class);
		objects.put("L21",L21.class);


		// Normal objects
		objects.put("Level_Select",Level_Select.class);
		// From here on, keys often differ from their class names in letter case, e.g.
		// "objBRIEFING" for ObjBRIEFING and "burnobject" for Burnobject. Copy keys exactly rather
		// than deriving them from the class.
		objects.put("objBRIEFING",ObjBRIEFING.class);
		objects.put("theenedadaobjectEND",TheenedadaobjectEND.class);
		objects.put("burnobject",Burnobject.class);
		objects.put("flamesnake",Flamesnake.class);
		objects.put("BURNflames",BURNflames.class);
		objects.put("menuchoices",Menuchoices.class);
		objects.put("deathtranstiche",Deathtranstiche.class);
		objects.put("enemycounter",Enemycounter.class);
		objects.put("Explosion",Explosion.class);
		objects.put("Gunbotshot",Gunbotshot.class);
		objects.put("object128_always",Object128_always.class);
		objects.put("ExplosionMogen",ExplosionMogen.class);
		objects.put("objimportantarrow",Objimportantarrow.class);
		objects.put("Blood",Blood.class);
		objects.put("Attak",Attak.class);
		objects.put("Brick",Brick.class);
		objects.put("Graydeb",Graydeb.class);
		objects.put("biglisht",Biglisht.class);
		objects.put("smokerman",Smokerman.class);
		objects.put("fallerman",Fallerman.class);
		objects.put("Smoke",Smoke.class);
		objects.put("objecwaterrise",Objecwaterrise.class);
		objects.put("SmokeUp",SmokeUp.class);
		objects.put("deathdog",Deathdog.class);
		objects.put("fatbastard",Fatbastard.class);
		objects.put("bussmann",Bussmann.class);
		objects.put("Banaan",Banaan.class);
		objects.put("Mogen1",Mogen1.class);
		objects.put("Death_Egg_A",Death_Egg_A.class);
		objects.put("Death_Egg_B",Death_Egg_B.class);
		objects.put("Death_Egg_C",Death_Egg_C.class);
		objects.put("Death_Egg_D",Death_Egg_D.class);
		objects.put("D_E_B_addmask",D_E_B_addmask.class);
		objects.put("MogusDEsecdie",MogusDEsecdie.class);
		objects.put("objectKnxHem",ObjectKnxHem.class);
		objects.put("wheelbs",Wheelbs.class);
		objects.put("Evilpipe",Evilpipe.class);
		objects.put("EvilpipeR",EvilpipeR.class);
		objects.put("Evilauncher",Evilauncher.class);
		objects.put("EvilauncherR",EvilauncherR.class);
		objects.put("Evilwall",Evilwall.class);
		objects.put("Deathdieegga",Deathdieegga.class);
		objects.put("Evilball",Evilball.class);
		objects.put("Evilball2",Evilball2.class);
		objects.put("EvilballR",EvilballR.class);
		objects.put("Evilsmoke",Evilsmoke.class);
		objects.put("HammerKill",HammerKill.class);
		objects.put("EvilsmokeR",EvilsmokeR.class);
		objects.put("evilLaser",EvilLaser.class);
		objects.put("busmark",Busmark.class);
		objects.put("BUSobjobjobj",BUSobjobjobj.class);
		objects.put("Takwarf",Takwarf.class);
		objects.put("Truk_Projectile",Truk_Projectile.class);
		objects.put("ylineobj",Ylineobj.class);
		objects.put("deaddog",Deaddog.class);
		objects.put("deadknux",Deadknux.class);
		objects.put("deadfat",Deadfat.class);
		objects.put("deadbanaan",Deadbanaan.class);
		objects.put("Deadpipe",Deadpipe.class);
		objects.put("DeadpipeR",DeadpipeR.class);
		objects.put("deadfraction",Deadfraction.class);
		objects.put("deadfraction2",Deadfraction2.class);
		objects.put("Deadmogen",Deadmogen.class);
		objects.put("deadbussman",Deadbussman.class);
		objects.put("deadwheels",Deadwheels.class);
		objects.put("disapp",Disapp.class);
		objects.put("objectD_Escape",ObjectD_Escape.class);
		objects.put("objsliceaeaeae",Objsliceaeaeae.class);
		objects.put("HaemBotArrive",HaemBotArrive.class);
		objects.put("knuxomgsign",Knuxomgsign.class);
		objects.put("knuxhemsign",Knuxhemsign.class);
		objects.put("objectCLANK",ObjectCLANK.class);
		objects.put("objectheambotsign",Objectheambotsign.class);
		objects.put("objectTakSign",ObjectTakSign.class);
		objects.put("SawThrow",SawThrow.class);
		objects.put("killit",Killit.class);
		objects.put("bigsawman",Bigsawman.class);
		objects.put("Sawman",Sawman.class);
		objects.put("Sawhead",Sawhead.class);
		objects.put("Sawarm",Sawarm.class);
		objects.put("Spike",Spike.class);
		objects.put("Bmog",Bmog.class);
		objects.put("Top",Top.class);
		objects.put("Carpet",Carpet.class);
		objects.put("Staircase",Staircase.class);
		objects.put("TopR",TopR.class);
		objects.put("TopL",TopL.class);
		objects.put("Ground",Ground.class);
		objects.put("Spjoingground",Spjoingground.class);
		// Two ground keys differ only in the case of one letter. "spjoingGround" maps to
		// SpjoingGround2, not to Spjoingground, so a lookup that ignores case cannot tell the two
		// apart.
		objects.put("spjoingGround",SpjoingGround2.class);
		objects.put("Brickwall",Brickwall.class);
		objects.put("Brickback",Brickback.class);
		objects.put("Brickfore",Brickfore.class);
		objects.put("Bricktear",Bricktear.class);
		objects.put("objectdeadegg",Objectdeadegg.class);
		// The classes from the sawmanend package are registered together from here, apart from
		// PollenBuffer at the very end.
		objects.put("Cam",Cam.class);
		objects.put("Environmentobj1",Environmentobj1.class);
		objects.put("Buildingobj1",Buildingobj1.class);
		objects.put("Buildingobj3",Buildingobj3.class);
		objects.put("Buildingobj2",Buildingobj2.class);
		objects.put("FlowerOBJ",FlowerOBJ.class);
		objects.put("PollenOBJ",PollenOBJ.class);
		objects.put("TreeOBJ",TreeOBJ.class);
		objects.put("ObjFlamesPvj3d",ObjFlamesPvj3d.class);
		objects.put("Alternatecamera",Alternatecamera.class);
		objects.put("objectWHOwhat",ObjectWHOwhat.class);
		objects.put("questionobject",Questionobject.class);
		objects.put("objectliteningagagaa",Objectliteningagagaa.class);
		// This is the last registration. The table is complete when the constructor returns, and
		// nothing else in this class adds to it.
		objects.put("PollenBuffer",PollenBuffer.class);

	}
}
