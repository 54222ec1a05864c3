package owg.lgm.supersawman;

import static com.jogamp.newt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;
import static owg.lgm.supersawman.Game.*;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jogamp.opengl.GL2ES1;

import owg.lgm.GMLib;
import owg.lgm.plaf.Engine;

public class SceneFlowTest {
	@BeforeAll
	static void startGame() throws Exception {
		Game.start(27);
	}

	@Test
	void theRevealPlaysAndLeadsToTheSkyScrapers() throws Exception {
		GameFlowTest.enterLevel(6);
		assertEquals("WhoIsThis", room());
		awaitRoom("room6", 90);
	}

	@Test
	void theFallThroughTheGroundLeadsToTheSewers() throws Exception {
		GameFlowTest.enterLevel(16);
		assertEquals("FallEvent", room());
		awaitRoom("room16", 60);
	}

	/** The uphill leads to the 3-D epilogue, shown in the window; its credits end on the sign, and Enter goes home. */
	@Test
	void theUphillLeadsThroughTheEpilogueToTheEndAndBackToTheTitle() throws Exception {
		GameFlowTest.enterLevel(25);
		await("the way up", 10, () -> owg.lgm.supersawman.accessories.SuperSawmanGlobals.global.goon == 1);
		holdUntilRoom("Ending_3d", 30, VK_RIGHT);
		// The frame that reaches the window (before the swap) is not black.
		int lit = on(() -> {
			GL2ES1 gl = Engine.EN.gl;
			ByteBuffer px = ByteBuffer.allocateDirect(64 * 64 * 4);
			gl.glReadPixels(Engine.EN.getSurfaceWidth() / 2 - 32, Engine.EN.getSurfaceHeight() / 2 - 32, 64, 64, GL2ES1.GL_RGBA, GL2ES1.GL_UNSIGNED_BYTE, px);
			int n = 0;
			for (int i = 0; i < px.capacity(); i += 4)
				if ((px.get(i) | px.get(i + 1) | px.get(i + 2)) != 0) n++;
			return n;
		});
		assertTrue(lit > 0, "the epilogue's frame is black");
		// Any key held speeds up the credits.
		holdUntilRoom("Ending_After", 240, VK_SPACE);
		await("the sign's fade", 30, () -> !GMLib.instance(TheenedadaobjectEND.class).visible);
		tap(VK_ENTER);
		awaitRoom("Intro", 10);
	}
}
