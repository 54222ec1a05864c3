/*
 * Checks Entity collision, movement and path following in a headless room. setUp makes a fresh
 * current room and registers one 32 x 32 sprite named "box" before each test, and the tests build
 * their entities straight onto it.
 */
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
		// (110,110) lies inside the box placed at (100,100). position_free, asked only about solid
		// instances, still reports the spot free, while position_empty counts the instance.
		assertTrue(Entity.position_free(110, 110, Object.class, true));
		assertFalse(Entity.position_empty(110, 110));
	}

	@Test
	void anEntityWithoutSpriteOrMaskMeetsNothing() {
		new Entity(100, 100, 0, false, true, true, "box", null);
		Entity bare = new Entity(100, 100, 0, false, true, true, null, null);
		// bare has neither sprite nor mask, so it reports no meeting even at the other entity's
		// exact spot.
		assertFalse(bare.place_meeting(100, 100, Entity.class));
	}

	@Test
	void cardinalMovesKeepTheWholeSpeed() {
		Entity e = new Entity(0, 0, 0, false, true, false, null, null);
		// An east move puts the whole speed of 4 into hspeed. A north move gives -4, since y grows
		// downward.
		e.move(Entity.mv_e, 4);
		assertEquals(4, e.hspeed, 1e-9);
		e.move(Entity.mv_n, 4);
		assertEquals(-4, e.vspeed, 1e-9);
	}

	/** A path from (0,0) down to (0,100), followed backwards from its middle with the stop action. */
	@Test
	void aPathFollowedBackwardsStopsAtItsStartAndLeavesTheDirectionToTheSpeed() {
		Entity e = new Entity(0, 0, 0, false, true, false, null, null);
		// A speed of -10 runs the path backwards. Starting at 0.5 of a 100-pixel path, five steps
		// reach the start, so eight steps leave room for the stop action to clear the path.
		e.path_start(new Path(false, false, 1, 0, 0, 1, 0, 100, 1), -10, Entity.path_stop, true);
		e.path_position = 0.5;
		for (int i = 0; i < 8; i++)
			e.doPhysics();
		assertNull(e.path);
		assertEquals(0, e.y, 1e-9);
		// With the path gone, hspeed alone sets the direction: -2 points left, which is 180
		// degrees.
		e.hspeed = -2;
		assertEquals(180, e.getDirection(), 1e-9);
	}

	@Test
	void aClonedPathKeepsItsOwnKnots() {
		Path original = new Path(false, false, 1, 0, 0, 1, 0, 100, 1);
		Path copy = original.clone();
		original.shift(50, 0);
		copy.shift(10, 0);
		// Only the copy's own shift of 10 may show in its first vertex; the original's shift of 50
		// must not.
		assertEquals(10, copy.getVerts()[0]);
	}
}
