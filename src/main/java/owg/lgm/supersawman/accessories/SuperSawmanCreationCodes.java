/*
 * Maps room names to actions that run when a room starts: they pick the room's music and record
 * how far the player has got. runCreationCode asks getCreationCode for a Runnable built by a
 * string switch, runs it, and reports whether the name had one. Unknown names give null and false.
 * Most actions call SuperSawmanScripts.playMusic or stopMusic and then progress, with a number
 * that rises along the room order. So reaching a later room raises the saved value, and revisiting
 * an earlier room leaves it unchanged.
 */
package owg.lgm.supersawman.accessories;

import owg.lgm.GMLib;
import owg.lgm.room.CreationCodes;
import owg.lgm.room.Room;
import owg.lgm.supersawman.Sawman;

public class SuperSawmanCreationCodes extends CreationCodes {

	@Override
	public boolean runCreationCode(String name) {
		Runnable r = getCreationCode(name);
		if(r == null) {
			return false;
		}
		else {
			r.run();
			return true;
		}
	}

	/**
	 * Builds a new Runnable on every call, and nothing happens until run() is invoked. A null name
	 * throws NullPointerException, because a switch on a String dereferences it.
	 */
	public Runnable getCreationCode(String name) {
		switch(name) {
		case "room1": return new Runnable() {
			@Override
			public void run() {
				
				// playMusic(String) loops, so re-entering a room while the same song is recorded
				// as playing only resets its gain instead of restarting the song.
				SuperSawmanScripts.playMusic("stage1.mid");
				SuperSawmanScripts.progress(2);
				
			}
		};
		case "room2": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("stage1.mid");
				SuperSawmanScripts.progress(3);
				
			}
		};
		case "room3": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("stage1.mid");
				SuperSawmanScripts.progress(4);
				
			}
		};
		case "room4": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("stage1.mid");
				SuperSawmanScripts.progress(5);
				
			}
		};
		case "room5": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("bossmusic.mid");
				SuperSawmanScripts.progress(6);
				
			}
		};
		case "WhoIsThis": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.progress(7);
				
			}
		};
		case "room6": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("stage2.mid");
				
				SuperSawmanScripts.progress(8);
			}
		};
		case "room7": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("stage2.mid");
				
				SuperSawmanScripts.progress(9);
			}
		};
		case "room8": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("stage2.mid");
				
				SuperSawmanScripts.progress(10);
			}
		};
		case "room9": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("stage2.mid");
				
				SuperSawmanScripts.progress(11);
			}
		};
		case "room10": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("bossmusic.mid");
				SuperSawmanScripts.progress(12);
			}
		};
		case "room11": return new Runnable() {
			@Override
			public void run() {
				
				// playMusic multiplies the third argument by 3 before passing it to setGain, so
				// 1.5 becomes 4.5f.
				SuperSawmanScripts.playMusic("stage3.mid", true, 1.5);
				SuperSawmanScripts.progress(13);
			}
		};
		case "room12": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("stage3.mid", true, 1.5);
				SuperSawmanScripts.progress(14);
			}
		};
		case "room13": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("stage3.mid", true, 1.5);
				SuperSawmanScripts.progress(15);
			}
		};
		case "room14": return new Runnable() {
			@Override
			public void run() {
				
				// stopMusic ends the MIDI track only when a looping song is recorded in
				// global.music, so sound_stop_all is called as well.
				SuperSawmanScripts.stopMusic();
				GMLib.sound_stop_all();
				
				SuperSawmanScripts.progress(16);
			}
		};
		case "FallEvent": return new Runnable() {
			@Override
			public void run() {
				
				GMLib.sound_stop_all();
				// This song does not loop, so global.music is cleared. Any later playMusic call,
				// even for a looping song, then restarts playback instead of only adjusting the
				// gain.
				SuperSawmanScripts.playMusic("fallscene.mid", false, 1);
				
				SuperSawmanScripts.progress(17);
			}
		};
		case "room16": return new Runnable() {
			@Override
			public void run() {
				
				
				SuperSawmanScripts.playMusic("stage4.mid", true, 1.5);
				
				// Relies on the room defining at least two backgrounds; a shorter array throws
				// ArrayIndexOutOfBoundsException.
				Room.CURRENT.backgrounds[1].alpha = 0.85;
				
				SuperSawmanScripts.progress(18);
			}
		};
		case "room17": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("stage4.mid", true, 1.5);
				
				Room.CURRENT.backgrounds[1].alpha = 0.85;
				
				SuperSawmanScripts.progress(19);
			}
		};
		case "room18": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("stage4.mid", true, 1.5);
				
				Room.CURRENT.backgrounds[1].alpha = 0.85;
				
				SuperSawmanScripts.progress(20);
			}
		};
		case "room19": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("stage4.mid", true, 1.5);
				
				Room.CURRENT.backgrounds[1].alpha = 0.85;
				
				SuperSawmanScripts.progress(21);
			}
		};
		case "room20": return new Runnable() {
			@Override
			public void run() {
				
				// Stops the music but still sets the second background's alpha, like rooms 16 to
				// 19.
				SuperSawmanScripts.stopMusic();
				GMLib.sound_stop_all();
				
				Room.CURRENT.backgrounds[1].alpha = 0.85;
				
				SuperSawmanScripts.progress(22);
			}
		};
		case "room21": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.stopMusic();
				GMLib.sound_stop_all();
				
				SuperSawmanScripts.progress(23);
			}
		};
		case "room22": return new Runnable() {
			@Override
			public void run() {
				
				SuperSawmanScripts.playMusic("finalmusic.mid");
				
				// Sets megajump on whatever GMLib.instance returns for Sawman, so a Sawman must
				// already exist when this runs.
				GMLib.instance(Sawman.class).megajump = 1;
				SuperSawmanScripts.progress(24);
			}
		};
		case "room23": return new Runnable() {
			@Override
			public void run() {
				
				// A cutoff of .7 gives setGain 2.1f. Room22 already loops finalmusic.mid, so
				// arriving here while it plays changes only the gain.
				SuperSawmanScripts.playMusic("finalmusic.mid", true, .7);
				SuperSawmanScripts.progress(25);
			}
		};
		case "room25": return new Runnable() {
			@Override
			public void run() {
				GMLib.sound_stop_all();
				SuperSawmanScripts.stopMusic();
				SuperSawmanScripts.progress(26);
			}
		};
		case "room26": return new Runnable() {
			@Override
			public void run() {
				// The only entry that records no progress, so the saved value stays as it was, at
				// least 26 if room25 was reached first.
				SuperSawmanScripts.playMusic("finalmusic.mid", true, .7);
			}
		};
		case "Ending_3d": return new Runnable() {
			@Override
			public void run() {
				// Calls d3d_start before saving 27, the highest value any entry passes.
				GMLib.d3d_start();
				SuperSawmanScripts.progress(27);
			}
		};
		}
		// Any other name, for example room15 or room24, ends up here.
		return null;
	}

}
