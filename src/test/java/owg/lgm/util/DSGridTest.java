/*
 * Round-trips a grid through write and read; the colons in the string must survive, and the 1-by-1
 * target must take the written size.
 */
package owg.lgm.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DSGridTest {
	@Test
	void aStringWithAColonReadsBack() {
		DSGrid grid = new DSGrid(2, 1);
		grid.set(0, 0, "time: 12:30");
		grid.set(1, 0, 1.5);
		DSGrid read = new DSGrid(1, 1);
		read.read(grid.write());
		assertEquals("time: 12:30", read.getString(0, 0));
		assertEquals(1.5, read.getDouble(1, 0));
	}
}
