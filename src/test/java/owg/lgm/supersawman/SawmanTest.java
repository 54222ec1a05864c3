/*
 * Drives a Sawman at 320,200 in a fresh headless room per test, calling keyEvent or
 * handleCollisions directly and checking x, health, damage or spawned bricks.
 */
package owg.lgm.supersawman;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import owg.lgm.GMLib;
import owg.lgm.HeadlessRoom;
import owg.lgm.in.KeyEventType;
import owg.lgm.in.VK;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.bulet.HammerKill;
import owg.lgm.supersawman.bulet.Takwarf;
import owg.lgm.supersawman.enema.Evilwall;

class SawmanTest {
	Sawman sawman;

	@BeforeEach
	void setUp() {
		HeadlessRoom.open();
		HeadlessRoom.sprites("sawman", "debrisbrick", "mogenexplosion");
		HeadlessRoom.sounds("owsound1", "damagesound1", "explosionsound1");
		sawman = new Sawman(320, 200);
		sawman.mxsp = 6;
		sawman.able = 1;
		// Health is global, so it is reset for each test; the hammer test counts down from this
		// 100.
		SuperSawmanGlobals.global.health = 100;
	}

	@Test
	void walkingNeedsControlAndTakesOneStepPerStep() {
		sawman.keyEvent(KeyEventType.DOWN, VK.LEFT);
		sawman.keyEvent(KeyEventType.DOWN, VK.A);
		// Left then A gives one step of the mxsp of 6, so x goes from 320 to 314.
		assertEquals(314, sawman.x);

		sawman.pressingDir = 0;
		// With able 0 and no direction held, neither key may move x off 314.
		sawman.able = 0;
		sawman.keyEvent(KeyEventType.DOWN, VK.LEFT);
		assertEquals(314, sawman.x);
		sawman.keyEvent(KeyEventType.DOWN, VK.RIGHT);
		assertEquals(314, sawman.x);
	}

	@Test
	void hitsBySubclassesAreNotTakenByTheParentsLoop() {
		new HammerKill(320, 200, 0, false, false, true, "sawman", null);
		sawman.handleCollisions();
		// One hit of exactly 7, which must not be taken a second time in the same pass.
		assertEquals(100 - 7, SuperSawmanGlobals.global.health);

		new Takwarf(sawman.x, sawman.y, 0, false, false, true, "sawman", null);
		sawman.handleCollisions();
		assertEquals(2 + 6, sawman.damage);
	}

	@Test
	void sawChipsBricksOffTheWallItCuts() {
		Sawarm arm = new Sawarm(100, 100, -21, false, false, true, "sawman", null);
		arm.image_speed = 0.33;
		Evilwall wall = new Evilwall(110, 120, -3, false, false, true, "sawman", null);
		// The test expects one Brick, placed at the wall's x and y plus 32 on each axis.
		arm.handleCollisions();
		Brick brick = GMLib.instance(Brick.class);
		assertEquals(wall.x + 32, brick.x);
		assertEquals(wall.y + 32, brick.y);
	}
}
