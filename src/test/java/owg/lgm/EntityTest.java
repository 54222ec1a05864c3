package owg.lgm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EntityTest {
	@BeforeEach
	void setUp() {
		HeadlessRoom.open();
		HeadlessRoom.sprites("box");
	}

	@Test
	void onlySolidInstancesBlockWhenSolidIsAsked() {
		new Entity(100, 100, 0, false, true, false, "box", null);
		assertTrue(Entity.position_free(110, 110, Object.class, true));
		assertFalse(Entity.position_empty(110, 110));
	}

	@Test
	void anEntityWithoutSpriteOrMaskMeetsNothing() {
		new Entity(100, 100, 0, false, true, true, "box", null);
		Entity bare = new Entity(100, 100, 0, false, true, true, null, null);
		assertFalse(bare.place_meeting(100, 100, Entity.class));
	}
}
