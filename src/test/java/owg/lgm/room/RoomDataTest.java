/*
 * Tests RoomData's room files and directory reading. Rooms written by writeRoom are read back
 * through readDir. The shipped rooms' order and references are checked. toc.txt handling is tested
 * for sub folders and bad values. clear empties the static list and map before each test, because
 * readDir registers rooms into them and later tests would otherwise see earlier rooms.
 */
package owg.lgm.room;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import owg.lgm.ResourceException;
import owg.lgm.plaf.JAVAFILE;
import owg.lgm.supersawman.main.SuperSawmanGameConfig;

public class RoomDataTest {
	static JAVAFILE dir(File f) {
		return new JAVAFILE(f) {};
	}

	@BeforeEach
	void clear() {
		RoomData.list.clear();
		RoomData.map.clear();
	}

	@Test
	void writtenRoomReadsBack() throws Exception {
		Path tmp = Files.createTempDirectory("rooms");
		RoomData r = new RoomData();
		r.dir = dir(tmp.toFile());
		r.info = new RoomData.RoomInfo();
		r.info.name = "test";
		// The colon in the caption checks that a value holding the KEY:value separator reads back
		// whole.
		r.info.caption = "a: b";
		r.info.width = 800;
		r.info.fps = 30;
		// 0xff0000ff is negative as an int, so this checks that the sign survives writing and
		// reading.
		r.info.backgroundColor = 0xff0000ff;
		r.info.viewsEnabled = true;
		// A non-ASCII character and a trailing "//" must both come back unchanged.
		r.creationCode = "æ//";
		r.backgrounds = new RoomData.BackgroundInfo[] {new RoomData.BackgroundInfo()};
		r.backgrounds[0].setBackgroundName("bg");
		r.backgrounds[0].vspeed = -8;
		r.views = new RoomData.ViewInfo[] {new RoomData.ViewInfo()};
		r.views[0].setObjectName("");
		r.views[0].wview = 640;
		r.instances = new RoomData.InstanceInfo[] {new RoomData.InstanceInfo()};
		r.instances[0].object = "Sawman";
		r.instances[0].creationCode = "";
		r.instances[0].xscale = 1.5;
		r.instances[0].color = 0xffffffff;
		r.tiles = new RoomData.TileInfo[] {new RoomData.TileInfo()};
		r.tiles[0].backgroundName = "tiles";
		// readDir does not return rooms that the test only wrote with writeRoom.
		r.tiles[0].id = 10000020;
		r.writeRoom();
		// readDir finds rooms through toc.txt, one name per line. writeRoom does not write this
		// file, so the test writes it.
		try (FileWriter w = new FileWriter(tmp.resolve("toc.txt").toFile())) {
			w.write("test\n");
		}

		assertTrue(RoomData.readDir(dir(tmp.toFile())));
		RoomData b = RoomData.get("test");
		assertEquals("a: b", b.info.caption);
		assertEquals(800, b.info.width);
		assertEquals(0xff0000ff, b.info.backgroundColor);
		assertTrue(b.info.viewsEnabled);
		assertEquals("æ//", b.creationCode);
		assertEquals("bg", b.backgrounds[0].getBackgroundName());
		assertEquals(-8, b.backgrounds[0].vspeed);
		assertEquals(640, b.views[0].wview);
		assertEquals("Sawman", b.instances[0].object);
		assertEquals(1.5, b.instances[0].xscale);
		assertEquals(0xffffffff, b.instances[0].color);
		assertEquals(10000020, b.tiles[0].id);
		assertEquals("tiles", b.tiles[0].backgroundName);
	}

	@Test
	void shippedRoomsFollowTheGameFlow() {
		// The shipped rooms are read from the build's output folder, so the resources must have
		// been copied there.
		File res = new File("target/classes/res");
		assertTrue(RoomData.readDir(dir(new File(res, "Rooms"))));
		List<String> names = new ArrayList<>();
		for (RoomData r : RoomData.list)
			names.add(r.info.name);
		// The start and game_restart go to index 0; the menu's "new game" and each level go to the next one.
		assertEquals("Intro", names.get(0));
		// Each pair places a room directly before the one that follows it in play: the briefing
		// before room1, and the scenes before room6 and room16.
		assertEquals(names.indexOf("room1") - 1, names.indexOf("Briefaaa"));
		assertEquals(names.indexOf("room25") - 1, names.indexOf("room26"));
		assertEquals(names.indexOf("room6") - 1, names.indexOf("WhoIsThis"));
		assertEquals(names.indexOf("room16") - 1, names.indexOf("FallEvent"));
		assertEquals(names.indexOf("room25") + 1, names.indexOf("Ending_3d"));

		// Every instance's object must be a key in the game's object map. Every named room
		// background, and every tile background, must exist as a PNG; an empty background name is
		// allowed.
		SuperSawmanGameConfig config = new SuperSawmanGameConfig();
		for (RoomData r : RoomData.list) {
			assertTrue(r.info.fps > 0, r.info.name);
			for (RoomData.InstanceInfo i : r.instances)
				assertTrue(config.objects.containsKey(i.object), r.info.name + ": " + i.object);
			for (RoomData.BackgroundInfo b : r.backgrounds)
				assertTrue(b.getBackgroundName().isEmpty() || new File(res, "Backgrounds/" + b.getBackgroundName() + ".png").isFile(), b.getBackgroundName());
			for (RoomData.TileInfo t : r.tiles)
				assertTrue(new File(res, "Backgrounds/" + t.backgroundName + ".png").isFile(), t.backgroundName);
		}
	}

	@Test
	void tocLinesNameRoomsOrFoldersAndABadColourFailsItsRoom() throws Exception {
		Path tmp = Files.createTempDirectory("rooms");
		// A folder without toc.txt yields false and registers nothing.
		assertFalse(RoomData.readDir(dir(tmp.toFile())));
		Path sub = Files.createDirectory(tmp.resolve("sub"));
		RoomData r = new RoomData();
		r.dir = dir(sub.toFile());
		r.info = new RoomData.RoomInfo();
		r.info.name = "inner";
		r.info.caption = "";
		r.creationCode = "";
		r.backgrounds = new RoomData.BackgroundInfo[0];
		r.views = new RoomData.ViewInfo[0];
		r.instances = new RoomData.InstanceInfo[0];
		r.tiles = new RoomData.TileInfo[0];
		r.writeRoom();
		Files.writeString(sub.resolve("toc.txt"), "inner\n");
		// The top toc names the folder "sub", whose own toc names the room, so the room is found
		// one level down.
		Files.writeString(tmp.resolve("toc.txt"), "sub\n");
		assertTrue(RoomData.readDir(dir(tmp.toFile())));
		assertEquals("inner", RoomData.list.get(0).info.name);

		// The room file is overwritten with this single colour line, and reading the folder again
		// is expected to fail that room with ResourceException.
		Files.writeString(sub.resolve("inner.ey"), "BACKGROUND_COLOR:ff0000ff\n");
		assertThrows(ResourceException.class, () -> RoomData.readDir(dir(tmp.toFile())));
		// Only the first reading's room is registered.
		assertEquals(1, RoomData.list.size());
	}
}
