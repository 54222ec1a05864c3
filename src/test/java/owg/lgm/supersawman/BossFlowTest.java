/*
 * Plays the boss levels in the live game through Game. enterLevel goes through the title and level
 * select to a row. beat sets every boss instance's life to -1 on the game thread. Each test then
 * waits for the victory sprite or a global goon value and holds the exit keys until the expected
 * room loads. All tests share one engine started with 27 unlocked levels.
 */
package owg.lgm.supersawman;

import static com.jogamp.newt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;
import static owg.lgm.supersawman.Game.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import owg.lgm.GMLib;
import owg.lgm.room.Room;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.eggslice2.Objectdeadegg;
import owg.lgm.supersawman.enema.Death_Egg_A;
import owg.lgm.supersawman.enema.Death_Egg_B;
import owg.lgm.supersawman.enema.Death_Egg_C;
import owg.lgm.supersawman.enema.Death_Egg_D;
import owg.lgm.supersawman.enema.Evilwall;
import owg.lgm.supersawman.enema.ObjectKnxHem;
import owg.lgm.supersawman.enema.Mogen1;
import owg.lgm.supersawman.enema.Wheelbs;

/** Each boss, once beaten, ends in the victory pose, and its level is then left the way it says. */
public class BossFlowTest {
	@BeforeAll
	static void startGame() throws Exception {
		// start returns at once if an engine already exists, so this class and GameFlowTest share
		// one game.
		Game.start(27);
	}

	/** Beats every instance of the boss's class through its own death rule (life below 0). */
	static void beat(Class<? extends Enemycounter> boss) throws Exception {
		// await checks the condition on the game thread every 50 ms, and throws an AssertionError
		// naming the current room once the time runs out.
		await("the boss", 10, () -> GMLib.instance_exists(boss));
		// The lives are written inside on, so they change between frames on the game's thread
		// rather than during a step.
		on(() -> {
			for (Enemycounter e : GMLib.instances(boss))
				e.life = -1;
			return null;
		});
	}

	static void awaitVictoryPose() throws Exception {
		// GMLib.instance must find a Sawman here; the victory pose is recognised by the sprite
		// name "sawsucc1".
		await("the victory pose", 30, () -> GMLib.instance(Sawman.class).sprite.name.equals("sawsucc1"));
	}

	@Test
	void theEvilWallFallsCellByCellAndLeadsToTheScene() throws Exception {
		GameFlowTest.enterLevel(5);
		// The brick count is taken before the boss dies, so any drop afterwards shows that bricks
		// broke.
		int walls = on(() -> GMLib.instance_number(Brickwall.class));
		beat(Evilwall.class);
		await("the broken bricks", 10, () -> GMLib.instance_number(Brickwall.class) < walls);
		awaitVictoryPose();
		await("the level won", 30, () -> SuperSawmanGlobals.global.goon == 1);
		holdUntilRoom("WhoIsThis", 20, VK_RIGHT);
	}

	@Test
	void theWolfGivesTheChainsawWhichTheGameWaitsForEnterToTell() throws Exception {
		GameFlowTest.enterLevel(11);
		beat(Mogen1.class);
		// The "Got chainsaw!" box holds the whole game until Enter.
		await("the chainsaw", 30, () -> GMLib.instance_exists(SawThrow.class));
		// 30 seconds in nanoseconds bound the loop. Each tap holds Enter for 80 ms and then waits
		// 80 ms.
		long end = System.nanoTime() + 30_000_000_000L;
		// goat is read straight from the test thread here, and read again through on for the
		// assertion.
		while (SuperSawmanGlobals.global.goat != 1 && System.nanoTime() < end)
			tap(VK_ENTER);
		assertEquals(1, on(() -> SuperSawmanGlobals.global.goat));
		awaitVictoryPose();
		await("the level won", 30, () -> SuperSawmanGlobals.global.goon == 1);
		holdUntilRoom("room11", 20, VK_RIGHT);
	}

	@Test
	void theEvilWheelOpensTheRoofAndTheViewPansToTheWayOut() throws Exception {
		GameFlowTest.enterLevel(15);
		beat(Wheelbs.class);
		awaitVictoryPose();
		await("the way out", 30, () -> SuperSawmanGlobals.global.goon == 3);
		// The way out is shown once view 0 has panned to xview 160.
		await("the view panned", 10, () -> Room.CURRENT.views[0].xview == 160);
		holdUntilRoom("FallEvent", 30, VK_RIGHT);
	}

	@Test
	void knuxHaemaStartsOnItsSignAndTheLevelIsLeftThroughTheTop() throws Exception {
		GameFlowTest.enterLevel(21);
		// The boss is beaten only after phs leaves 0, that is, once its fight has started.
		await("the fight", 20, () -> GMLib.instance(ObjectKnxHem.class).phs != 0);
		beat(ObjectKnxHem.class);
		awaitVictoryPose();
		await("the level won", 30, () -> SuperSawmanGlobals.global.goon == 2);
		// Left and Up are held together until room21 loads, since this level is left through the
		// top.
		holdUntilRoom("room21", 30, VK_LEFT, VK_UP);
	}

	@Test
	void theDeathEggRollsAwayWhenBeaten() throws Exception {
		GameFlowTest.enterLevel(22);
		beat(Death_Egg_A.class);
		// The egg's roll-away gets 60 seconds before goon must reach 1.
		await("the level won", 60, () -> SuperSawmanGlobals.global.goon == 1);
		holdUntilRoom("room22", 20, VK_RIGHT);
	}

	@Test
	void theSpringyFloorThrowsThePlayerHighOverTheSecondEgg() throws Exception {
		GameFlowTest.enterLevel(23);
		// The floor height is taken first. The jump counts once y is 200 above it, because y
		// shrinks upward.
		double floor = on(() -> GMLib.instance(Sawman.class).y);
		down(VK_UP);
		await("the megajump", 10, () -> GMLib.instance(Sawman.class).y < floor - 200);
		up(VK_UP);
		beat(Death_Egg_B.class);
		await("the level won", 60, () -> SuperSawmanGlobals.global.goon == 1);
		holdUntilRoom("room23", 20, VK_RIGHT);
	}

	/** The egg calls its bot and becomes the flying egg; beaten, it leaves its shell, which the saw slices open. */
	@Test
	void theLastEggEndsInAShellThatTheSawSlices() throws Exception {
		GameFlowTest.enterLevel(24);
		// The first egg must be beaten before the flying egg appears; beat then waits up to 10
		// seconds for it.
		beat(Death_Egg_C.class);
		beat(Death_Egg_D.class);
		await("the shell", 60, () -> GMLib.instance_exists(Objectdeadegg.class));
		double[] egg = on(() -> {
			Objectdeadegg e = GMLib.instance(Objectdeadegg.class);
			return new double[] {e.x, e.y};
		});
		// The pointer is moved onto the shell and pressed there, so the saw aims at it while the
		// player walks toward it.
		GameFlowTest.mouseAt(com.jogamp.newt.event.MouseEvent.EVENT_MOUSE_MOVED, egg[0], egg[1]);
		GameFlowTest.mouseAt(com.jogamp.newt.event.MouseEvent.EVENT_MOUSE_PRESSED, egg[0], egg[1]);
		// The walking key is chosen by whether the player stands left or right of the shell.
		short toward = on(() -> GMLib.instance(Sawman.class).x < egg[0]) ? VK_RIGHT : VK_LEFT;
		down(toward);
		await("the level won", 30, () -> SuperSawmanGlobals.global.goon == 1);
		up(toward);
		GameFlowTest.mouseAt(com.jogamp.newt.event.MouseEvent.EVENT_MOUSE_RELEASED, egg[0], egg[1]);
		holdUntilRoom("room25", 30, VK_RIGHT);
	}

	@Test
	void dyingBeforeTheFlyingEggIsBeatenRetriesFromItsCheckpoint() throws Exception {
		GameFlowTest.enterLevel(24);
		beat(Death_Egg_C.class);
		await("the flying egg", 60, () -> GMLib.instance_exists(Death_Egg_D.class));
		// Health is set to 0 on the game thread. The level must then restart in room26 with the
		// flying egg back.
		on(() -> SuperSawmanGlobals.global.health = 0);
		awaitRoom("room26", 30);
		await("the flying egg", 10, () -> GMLib.instance_exists(Death_Egg_D.class));
	}
}
