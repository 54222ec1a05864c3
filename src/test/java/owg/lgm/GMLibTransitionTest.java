/*
 * Checks that transition_steps stores its count in Room.transitionSteps, then puts the shared
 * static back to 0.
 */
package owg.lgm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import owg.lgm.room.Room;

class GMLibTransitionTest {
	@Test
	void transitionStepsSetsTheGivenCount() {
		GMLib.transition_steps(45);
		assertEquals(45, Room.transitionSteps);
		Room.transitionSteps = 0;
	}
}
