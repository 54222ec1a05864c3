package owg.lgm.supersawman;

import static com.jogamp.newt.event.KeyEvent.*;
import static owg.lgm.supersawman.Game.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import owg.lgm.GMLib;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class LevelFlowTest {
	@BeforeAll
	static void startGame() throws Exception {
		Game.start(27);
	}

	/** A sky scraper is left by climbing out of its top once every enemy is gone. */
	@Test
	void aClimbingLevelIsLeftThroughTheTop() throws Exception {
		GameFlowTest.enterLevel(7);
		await("the level won", 60, () -> {
			for (Enemycounter e : GMLib.instances(Enemycounter.class))
				e.life = -1;
			return SuperSawmanGlobals.global.goon == 2;
		});
		holdUntilRoom("room7", 30, VK_RIGHT, VK_UP);
	}
}
