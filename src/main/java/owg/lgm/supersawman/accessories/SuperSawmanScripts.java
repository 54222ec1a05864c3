/*
 * Static helpers for MIDI music, an offscreen framebuffer pass, copying an entity's look into a
 * Disapp, and saving progress. initMidi must run before playMusic or stopMusic, since both
 * dereference midi. beginOverdraw and endOverdraw wrap drawing into Engine.EN.fbm; the second
 * blits the result and swaps the window.
 */
package owg.lgm.supersawman.accessories;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import owg.competent.CompetentAudio;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.gl.BlendMode;
import owg.lgm.midi.MidiThread;
import owg.lgm.plaf.Engine;
import owg.lgm.room.Room;
import owg.lgm.supersawman.death.Disapp;

public class SuperSawmanScripts {

	public static MidiThread midi;

	/**
	 * Creates and starts the thread once; later calls do nothing while midi is set.
	 */
	public static void initMidi() {
		if(midi == null) {
			midi = new MidiThread(new File(Engine.EN.dir, "res/Music"), new File(Engine.EN.dir, "res/Chaos_V20.sf2"));
			midi.start();
		}
	}

	public static void playMusic(String music, boolean loop, double cutoff) {
		// A looping request for the song already recorded only sets the gain to 1, with cutoff*3
		// as the third argument. Any other request sets the gain to 0 and starts the song.
		if(loop && music.equals(SuperSawmanGlobals.global.music)) {
			CompetentAudio.CA.setGain(midi.samp, 1, (float) cutoff*3);

		}
		else {
			// Only looping songs are remembered, so a one-shot song never matches the check above
			// and is always restarted.
			SuperSawmanGlobals.global.music = loop ? music : null;

			CompetentAudio.CA.setGain(midi.samp, 0, (float) cutoff*3);
			midi.midiPlay(music, loop);
		}
	}
	public static void playMusic(String music) {
		playMusic(music, true, 1);
	}

	public static void stopMusic() {
		// Skips midiStop when no looping song is recorded, so a one-shot song is not stopped here.
		if(SuperSawmanGlobals.global.music != null) {
			SuperSawmanGlobals.global.music = null;
			midi.midiStop();
		}
	}

	public static boolean beginOverdraw() {
		int[] size = new int[2];
		Room.CURRENT.getViewportSize(size, 0);

		Engine.EN.fbm.configure(Engine.EN.gl, size[0], size[1]);


		// Returns false before any GL state is set, so callers should draw and call endOverdraw
		// only after a true result.
		if(!Engine.EN.fbm.beginRender(Engine.EN.getSurfaceWidth(), Engine.EN.getSurfaceHeight())) {
			return false;
		}

		Engine.EN.gl.glEnable(GL.GL_BLEND);
		Engine.EN.gl.glEnable(GL.GL_TEXTURE_2D);
		BlendMode.NORMAL.set();
		Engine.EN.gl.glViewport(0, 0, size[0], size[1]);
		Engine.EN.gl.glMatrixMode(GL2.GL_PROJECTION);
		Engine.EN.gl.glLoadIdentity();
		// One unit equals one viewport pixel, with the origin at the bottom left.
		Engine.EN.gl.glOrthof(0, size[0], 0, size[1], Short.MIN_VALUE, Short.MAX_VALUE);
		Engine.EN.gl.glMatrixMode(GL2.GL_MODELVIEW);
		Engine.EN.gl.glLoadIdentity();
		return true;
	}

	public static void endOverdraw() {
		Engine.EN.fbm.endRender();

		Engine.EN.clear();
		Engine.EN.fbm.blit(Engine.EN.getSurfaceWidth(), Engine.EN.getSurfaceHeight());

		// A failed swap is printed and ignored, so the caller continues.
		try {
			Engine.EN.window.swapBuffers();
		}
		catch(GLException e) {
			e.printStackTrace();
		}
	}

	public static void createDisapp(Entity e) {
		// Copies the sprite, animation and transform fields so the new Disapp starts out looking
		// like e; e itself is not changed.
		Entity o = GMLib.instance_create(e.x, e.y, Disapp.class);

		o.sprite = e.sprite;
		o.image_speed = e.image_speed;

		o.visible = e.visible;
		o.image_alpha = e.image_alpha;
		
		o.image_index = e.image_index;
		
		o.image_blend = e.image_blend;
		
		o.image_xscale = e.image_xscale;
		o.image_yscale = e.image_yscale;
		o.image_angle = e.image_angle;
	}

	public static void progress(int i) {
		// Only larger values are stored and written, so saved progress never goes down.
		if(SuperSawmanGlobals.global.progresse < i) {
			SuperSawmanGlobals.global.progresse = i;

			File file = new File(Engine.EN.dir, SuperSawmanConstants.PROGRESS_FILE_NAME);
			try (FileWriter writer = new FileWriter(file)) {
				// Progress is stored as a single character
				writer.write(SuperSawmanGlobals.global.progresse);
			} catch (IOException e) {
				// The new value stays in global.progresse even when the write fails.
				e.printStackTrace();
			}
		}
	}

}
