/*
 * Checks the two alphas Buildingobj2.render uses, by replacing its D3DPrimitive with one that
 * records draw_get_alpha on each render call.
 */
package owg.lgm.supersawman.sawmanend;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import owg.lgm.D3DPrimitive;
import owg.lgm.GMLib;
import owg.lgm.HeadlessRoom;
import owg.lgm.SpriteTest;

class Buildingobj2Test {
	/** While the vines grow in, the bricks fade out over the same nmb*10 steps. */
	@Test
	void bricksFadeOutAsTheVinesFadeIn() throws Exception {
		HeadlessRoom.open();
		HeadlessRoom.backgrounds("vinestx2", "mursteintx2");
		List<Double> alphas = new ArrayList<>();
		Buildingobj2 building = new Buildingobj2(0, 0, 0, false, true, true, null, null);
		building.me = new D3DPrimitive(SpriteTest.GL) {
			@Override
			public void render() {
				alphas.add(GMLib.draw_get_alpha());
			}
		};
		building.nmb = 7;
		building.nice = 1.5;
		building.render();
		// With nmb 7 and nice 1.5, the first draw is at 1.5/7 ≈ 0.214 and the second at 1 - 0.214
		// ≈ 0.786, summing to 1.
		assertEquals(List.of(1.5 / 7, 1 - 1.5 / 7), alphas);
	}
}
