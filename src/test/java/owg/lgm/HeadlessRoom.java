package owg.lgm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import com.jogamp.opengl.GL2ES1;

import owg.lgm.plaf.JAVAFILE;
import owg.lgm.plaf.Sound;
import owg.lgm.room.Room;
import owg.lgm.room.RoomData;
import owg.util.catalog.Catalog;

/**
 * A current room, named sprites, backgrounds and sounds without a window, so entities can be built and
 * their events called directly.
 */
public class HeadlessRoom {
	protected static final Set<String> loadedSounds = new HashSet<>();

	/** Makes an empty 640 x 480 room the current one. */
	public static Room open() {
		Room room = new Room() {};
		room.active = new Catalog<>();
		room.inactive = new Catalog<>();
		room.info = new RoomData.RoomInfo();
		room.info.width = 640;
		room.info.height = 480;
		Room.CURRENT = room;
		return room;
	}

	/** Registers a blank, imprecise 32 x 32 sprite under each name; nothing is uploaded. */
	public static void sprites(String... names) {
		for (String name : names) {
			Sprite sprite = new Sprite(null, name, null, 1, false) {
				@Override
				protected void setImage(GL2ES1 gl, IImage image, int number) {
					this.number = number;
					width = 32;
					height = 32;
				}
			};
			sprite.set_bbox(0, 0, 31, 31);
			Sprite.registry.put(name, sprite);
		}
	}

	/** Registers a blank 1 x 1 background under each name, its texture made on a GL that does nothing. */
	public static void backgrounds(String... names) throws Exception {
		SpriteTest.noAnisotropy();
		for (String name : names)
			Background.registry.put(name, new Background(SpriteTest.GL, name, new IImage(IImage.Type.RGBA, new byte[4], 1, 1, name), false) {});
	}

	/** Loads a silent one-second WAV under each name the way the game loads its sound files. */
	public static void sounds(String... names) {
		try {
			File dir = Files.createTempDirectory("sounds").toFile();
			dir.deleteOnExit();
			for (String name : names) {
				if (!loadedSounds.add(name)) continue;
				File wav = new File(dir, name + ".wav");
				wav.deleteOnExit();
				AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
				AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), format, 8000),
						AudioFileFormat.Type.WAVE, wav);
				Sound.load(new JAVAFILE(wav) {}, 1);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
