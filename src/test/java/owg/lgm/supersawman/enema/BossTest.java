package owg.lgm.supersawman.enema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import owg.lgm.GMLib;
import owg.lgm.HeadlessRoom;
import owg.lgm.supersawman.ObjectTakSign;
import owg.lgm.supersawman.bulet.Takwarf;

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
		egg.step();
		assertTrue(GMLib.sound_isplaying("DeathRolling"));
	}

	@Test
	void knuxTakSignLabelsTheStoneHeThrows() {
		HeadlessRoom.sprites("dachstain", "spriteTAKsign", "knuxhithem");
		HeadlessRoom.sounds("taksteinsound");
		ObjectKnxHem knux = new ObjectKnxHem(100, 300, 0, false, false, true, null, null);
		knux.ux = 480;
		knux.uy = 288;
		knux.alarmTriggered(5);
		Takwarf stone = GMLib.instance(Takwarf.class);
		ObjectTakSign sign = GMLib.instance(ObjectTakSign.class);
		assertEquals(stone.x, sign.x);
		assertEquals(stone.y, sign.y);
	}
}
