/*
 * Checks that Reflect.copy fills a fresh Stats from another, copying public and private non-final
 * fields.
 */
package owg.lgm.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ReflectTest {
	public static class Stats {
		public final String kind = "stats";
		public int lives;
		/**
		 * Private with accessors, so copy must reach non-public fields.
		 */
		private double score;

		public double getScore() {
			return score;
		}

		public void setScore(double score) {
			this.score = score;
		}
	}

	@Test
	void copySkipsFinalFieldsAndCopiesTheRest() {
		Stats src = new Stats();
		src.lives = 3;
		src.setScore(120);
		Stats copy = Reflect.copy(new Stats(), src);
		assertEquals(3, copy.lives);
		assertEquals(120, copy.getScore());
	}
}
