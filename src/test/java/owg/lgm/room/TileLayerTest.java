/*
 * Builds a TileLayer on the proxy GL with a blank "tiles" background, adds sixteen 16 x 16 tiles
 * in a row, and reads the last one back before any render.
 */
package owg.lgm.room;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import owg.lgm.HeadlessRoom;
import owg.lgm.SpriteTest;

class TileLayerTest {
	/** The sixteenth tile of a new batch outgrows its first vertex buffer. */
	@Test
	void aTileThatGrewTheBatchReadsBackBeforeTheNextRender() throws Exception {
		HeadlessRoom.backgrounds("tiles");
		TileLayer layer = new TileLayer();
		layer.init(SpriteTest.GL, 0, Collections.emptyList());
		RoomData.TileInfo tile = new RoomData.TileInfo();
		tile.backgroundName = "tiles";
		tile.backgroundW = 16;
		tile.backgroundH = 16;
		// One TileInfo is reused for every add, with only id and x changed each pass.
		for (tile.id = 0; tile.id < 16; tile.id++) {
			tile.x = tile.id * 16;
			layer.add(SpriteTest.GL, tile);
		}
		RoomData.TileInfo out = new RoomData.TileInfo();
		assertTrue(layer.getTileInfo(out, 15));
		// The tile with id 15 sits at x = 15 * 16 = 240.
		assertEquals(15 * 16, out.x);
		assertEquals(16, out.backgroundW);
	}
}
