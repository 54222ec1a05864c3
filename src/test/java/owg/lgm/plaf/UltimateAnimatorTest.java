/*
 * Checks that stopping and restarting an UltimateAnimator ends its first thread within a second
 * and leaves a new one running.
 */
package owg.lgm.plaf;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UltimateAnimatorTest {
	@Test
	void stopThenStartEndsTheOldThread() throws Exception {
		UltimateAnimator animator = new UltimateAnimator(30, true);
		animator.start();
		Thread old = animator.getThread();
		Thread.sleep(100);
		animator.stop();
		animator.start();
		old.join(1000);
		assertFalse(old.isAlive());
		assertTrue(animator.getThread().isAlive());
	}
}
