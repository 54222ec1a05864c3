/*
 * Tests the death-egg bosses and ObjectKnxHem in a fresh headless room per test. Each test loads
 * only the sprites and sounds its object uses and calls event methods directly, such as
 * outsideRoom, step, endStep, handleCollisions and alarmTriggered. It then checks positions, a
 * playing sound, disposal or the instances created.
 */
package owg.lgm.supersawman.enema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import owg.lgm.GMLib;
import owg.lgm.HeadlessRoom;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.ObjectTakSign;
import owg.lgm.supersawman.bulet.Takwarf;
import owg.lgm.supersawman.death.ObjectD_Escape;

class BossTest {
	@BeforeEach
	void setUp() {
		HeadlessRoom.open();
	}

	@Test
	void deathEggDReentersFromEitherSide() {
		Death_Egg_D egg = new Death_Egg_D(320, 100, -20, false, false, true, null, null);
		egg.phs = 5;
		Set<Double> sides = new HashSet<>();
		// Enough calls for both sides to turn up; no x other than 0 and 740 may appear in the set.
		for (int i = 0; i < 200; i++) {
			egg.outsideRoom();
			sides.add(egg.x);
		}
		assertEquals(Set.of(0.0, 740.0), sides);
	}

	@Test
	void deathEggBRollsAudiblyWhileSpinningBackwards() {
		HeadlessRoom.sounds("DeathRolling");
		Death_Egg_B egg = new Death_Egg_B(320, 100, -20, false, false, true, null, null);
		egg.life = 850;
		egg.facespeed = -5;
		// One step with life 850 and a negative facespeed must start the DeathRolling sound.
		egg.step();
		assertTrue(GMLib.sound_isplaying("DeathRolling"));
	}

	/** The flying egg that hits the ground bounces off it from just above it. */
	@Test
	void flyingEggBouncesOffTheGround() {
		HeadlessRoom.sprites("ground", "Death_EggGround");
		HeadlessRoom.sounds("clanksoundaz");
		new Ground(320, 400);
		Death_Egg_D egg = new Death_Egg_D(320, 360, -20, false, false, true, null, "Death_EggGround");
		egg.phs = 5;
		egg.vspeed = 12;
		// The move is done by hand, so the collision sees y at 360 + 12 = 372; the expected result
		// is 400 - 32 - 2 - 12 = 354.
		egg.y += egg.vspeed;
		egg.handleCollisions();
		egg.endCollisions();
		// 2 px above the ground, then off at the reversed speed.
		assertEquals(400 - 32 - 2 - 12, egg.y);
	}

	/** A beaten egg hands over to its escape even with no player left in the room. */
	@Test
	void deathEggsEscapeWithoutThePlayer() {
		HeadlessRoom.sprites("Death_EggMogus", "mogenexplosion", "Death_EggSmoked");
		HeadlessRoom.sounds("explosionsound1", "clanksoundaz", "kopiavowsound1");
		Death_Egg_B b = new Death_Egg_B(320, 363, -20, false, false, true, null, null);
		GMLib.instance_create(320, 363, D_E_B_addmask.class);
		b.life = -60;
		// With life below zero, each endStep is expected to dispose its egg and create one
		// ObjectD_Escape, although no player instance exists.
		b.endStep();
		Death_Egg_D d = new Death_Egg_D(320, 348, -20, false, false, true, null, null);
		d.life = -40;
		d.endStep();
		assertTrue(b.isDisposed() && d.isDisposed());
		assertEquals(2, GMLib.instance_number(ObjectD_Escape.class));
	}

	@Test
	void knuxTakSignLabelsTheStoneHeThrows() {
		HeadlessRoom.sprites("dachstain", "spriteTAKsign", "knuxhithem");
		HeadlessRoom.sounds("taksteinsound");
		ObjectKnxHem knux = new ObjectKnxHem(100, 300, 0, false, false, true, null, null);
		knux.ux = 480;
		knux.uy = 288;
		// With ux and uy set, alarm 5 is expected to create a Takwarf and an ObjectTakSign at the
		// same x and y.
		knux.alarmTriggered(5);
		Takwarf stone = GMLib.instance(Takwarf.class);
		ObjectTakSign sign = GMLib.instance(ObjectTakSign.class);
		assertEquals(stone.x, sign.x);
		assertEquals(stone.y, sign.y);
	}
}
