package owg.lgm.supersawman;

import static com.jogamp.newt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;
import static owg.lgm.supersawman.Game.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jogamp.newt.event.MouseEvent;

import owg.lgm.Background;
import owg.lgm.Entity;
import owg.lgm.Fonts;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.gl.DrawCommand;
import owg.lgm.gl.Mesh;
import owg.lgm.plaf.Engine;
import owg.lgm.plaf.Sound;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class GameFlowTest {
	@BeforeAll
	static void startGame() throws Exception {
		Game.start(27);
	}

	/** Every sprite, background, font, sound and music name that the code spells out resolves after loading. */
	@Test
	void loadingScreenLoadsEveryResourceTheCodeNames() throws Exception {
		Pattern named = Pattern.compile("(Sprite\\.get|Background\\.get|Fonts\\.get|sound_play|sound_loop|sound_stop|playMusic)\\(\"([^\"]+)\"");
		int[] count = new int[1];
		try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				Matcher m = named.matcher(Files.readString(p));
				while (m.find()) {
					String kind = m.group(1), name = m.group(2);
					count[0]++;
					Object found = on(() -> switch (kind) {
						case "Sprite.get" -> Sprite.get(name);
						case "Background.get" -> Background.get(name);
						case "Fonts.get" -> Fonts.get(name);
						case "playMusic" -> new File(Engine.EN.dir, "res/Music/" + name).isFile() ? name : null;
						default -> Sound.get(name);
					});
					assertNotNull(found, name);
				}
			}
		}
		assertTrue(count[0] > 300, "names found: " + count[0]);
		// Each object's own sprite and mask, named in its constructor.
		on(() -> {
			Entity.REGISTER = false;
			try {
				for (Class<? extends Entity> type : Engine.EN.gameConfig.objects.values())
					type.getConstructor(double.class, double.class).newInstance(0, 0);
			} finally {
				Entity.REGISTER = true;
			}
			return null;
		});
	}

	/** The first outlined circle of a size draws its rim and no vertex past its buffer's end. */
	@Test
	@SuppressWarnings("unchecked")
	void aNewOutlinedCircleDrawsOnlyItsRim() throws Exception {
		Field cache = GMLib.class.getDeclaredField("circleCache");
		cache.setAccessible(true);
		DrawCommand.DrawArrays draw = on(() -> {
			GMLib.draw_circle(320, 240, 40, true);
			return (DrawCommand.DrawArrays) ((Map<Integer, Mesh>) cache.get(null)).get(16).drawCommand;
		});
		// 16 rim vertices, the first again to close it, after the centre: 18 in all.
		assertEquals(1, draw.first);
		assertEquals(17, draw.count);
	}

	@Test
	void newGameGoesThroughTheBriefingToTheFirstLevel() throws Exception {
		toTitle();
		tap(VK_ENTER, VK_ENTER);
		awaitRoom("Briefaaa", 10);
		// Each Enter turns a page once its fade is over; the last page leads on.
		for (int i = 0; i < 60 && "Briefaaa".equals(room()); i++) {
			tap(VK_ENTER);
			Thread.sleep(400);
		}
		assertEquals("room1", room());
	}

	@Test
	void optionsOpenTheLevelSelectWhoseRowsEnterTheirRooms() throws Exception {
		enterLevel(2);
		assertEquals("room2", room());
		toLevelSelect();
		// The row below the last unlocked one is Back.
		for (int i = 0; i < 27; i++)
			tap(VK_DOWN);
		tap(VK_ENTER);
		awaitRoom("Intro", 10);
	}

	/** The controller sends its dogs, the saw kills them, the sign lights and the player walks on to the next room. */
	@Test
	void aLevelSendsItsEnemiesAndIsWonWithTheSaw() throws Exception {
		enterLevel(2);
		await("a dog", 10, () -> GMLib.instance_exists(owg.lgm.supersawman.enema.Deathdog.class));
		// The dogs come from the right: the saw spins, pointed at them.
		mouse(MouseEvent.EVENT_MOUSE_MOVED, 200);
		mouse(MouseEvent.EVENT_MOUSE_PRESSED, 200);
		await("the level won", 60, () -> SuperSawmanGlobals.global.goon == 1);
		mouse(MouseEvent.EVENT_MOUSE_RELEASED, 200);
		assertTrue(on(() -> SuperSawmanGlobals.global.score) > 0);
		holdUntilRoom("room3", 20, VK_RIGHT);
	}

	/** A mouse event at dx beside the player's shoulder. */
	static void mouse(short type, int dx) throws Exception {
		double[] at = on(() -> {
			Sawman s = GMLib.instance(Sawman.class);
			return new double[] {s.x + dx, s.y - 52};
		});
		mouseAt(type, at[0], at[1]);
	}

	/** A mouse event at a point of the room, which the view shows 1:1 from its top-left corner. */
	static void mouseAt(short type, double x, double y) throws Exception {
		MouseEvent e = new MouseEvent(type, Engine.EN.window, System.currentTimeMillis(), 0, (int) x, (int) y, (short) 1, MouseEvent.BUTTON1, new float[3], 1);
		if (type == MouseEvent.EVENT_MOUSE_PRESSED) Engine.EN.ih.mousePressed(e);
		else if (type == MouseEvent.EVENT_MOUSE_RELEASED) Engine.EN.ih.mouseReleased(e);
		else Engine.EN.ih.mouseMoved(e);
		Thread.sleep(100);
	}

	/** Title → options: the level select. */
	static void toLevelSelect() throws Exception {
		toTitle();
		tap(VK_ENTER, VK_DOWN, VK_ENTER);
		awaitRoom("room0", 10);
	}

	/** The level select's row. */
	static void enterLevel(int row) throws Exception {
		toLevelSelect();
		for (int i = 0; i < row; i++)
			tap(VK_DOWN);
		String before = room();
		tap(VK_ENTER);
		await("the level", 10, () -> !GMLib.room().equals(before));
	}
}
