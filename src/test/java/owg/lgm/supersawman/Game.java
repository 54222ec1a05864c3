package owg.lgm.supersawman;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.jogamp.newt.event.KeyEvent;

import owg.lgm.GMLib;
import owg.lgm.plaf.Engine;
import owg.lgm.room.Room;
import owg.lgm.supersawman.main.SuperSawmanGameConfig;

/**
 * Runs the game itself in this JVM (it needs a display: the tests run under xvfb-run) and drives it through its
 * own input handler, one engine for all tests.
 */
public class Game {
	/** Starts the game once, as SuperSawmanMain does, with the given number of unlocked levels. */
	public static synchronized void start(int progress) throws Exception {
		if (Engine.EN != null) return;
		File dir = new File(Engine.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		try (FileWriter w = new FileWriter(new File(dir, "progress.dat"))) {
			w.write(progress);
		}
		new Engine(new SuperSawmanGameConfig(), new String[0]);
		awaitRoom("Intro", 120);
	}

	/** Runs the call on the game's own thread after a frame, with its GL context current. */
	public static <T> T on(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Engine.EN.window.invoke(false, drawable -> {
			task.run();
			return true;
		});
		return task.get(20, TimeUnit.SECONDS);
	}

	public static String room() throws Exception {
		return on(() -> Room.CURRENT == null ? null : GMLib.room());
	}

	public static void await(String what, double seconds, BooleanSupplier done) throws Exception {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!on(done::getAsBoolean)) {
			if (System.nanoTime() > end) throw new AssertionError("Timed out waiting for " + what + " in room " + room());
			Thread.sleep(50);
		}
	}

	public static void awaitRoom(String name, double seconds) throws Exception {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (Room.CURRENT == null || !name.equals(room())) {
			if (System.nanoTime() > end) throw new AssertionError("Timed out waiting for room " + name + ", in " + (Room.CURRENT == null ? null : room()));
			Thread.sleep(50);
		}
		// A room change may play a transition of up to 20 steps, during which the room takes no input.
		Thread.sleep(1000);
	}

	static KeyEvent key(short type, short key) {
		return KeyEvent.create(type, Engine.EN.window, System.currentTimeMillis(), 0, key, key, (char) 0);
	}

	public static void down(short key) {
		Engine.EN.ih.keyPressed(key(KeyEvent.EVENT_KEY_PRESSED, key));
	}

	public static void up(short key) {
		Engine.EN.ih.keyReleased(key(KeyEvent.EVENT_KEY_RELEASED, key));
	}

	/** Holds the key for the given time, at least two frames. */
	public static void hold(short key, long millis) throws InterruptedException {
		down(key);
		Thread.sleep(Math.max(millis, 80));
		up(key);
		Thread.sleep(80);
	}

	public static void tap(short... keys) throws InterruptedException {
		for (short k : keys)
			hold(k, 80);
	}

	/** Holds the keys until the game reaches the room. */
	public static void holdUntilRoom(String name, double seconds, short... keys) throws Exception {
		for (short k : keys)
			down(k);
		awaitRoom(name, seconds);
		for (short k : keys)
			up(k);
	}

	/** Esc: back to the title from anywhere but the title. */
	public static void toTitle() throws Exception {
		if (!"Intro".equals(room())) tap(KeyEvent.VK_ESCAPE);
		awaitRoom("Intro", 30);
	}
}
