/*
 * Writes a Pair with one SaveGame and reads it back with another, checking that loading keeps
 * object identity rather than equality.
 */
package owg.lgm.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class SaveGameTest {
	static class Pair {
		/**
		 * a and b are equal empty lists that must load as two objects; c is a itself and must load
		 * as the same object as a.
		 */
		ArrayList<Object> a = new ArrayList<>(), b = new ArrayList<>(), c = a;
	}

	@Test
	void equalButDistinctObjectsLoadApartAndSharedOnesShared() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new SaveGame(true).write(new DataOutputStream(out), new Pair());
		Pair p = (Pair) new SaveGame(false).read(new DataInputStream(new ByteArrayInputStream(out.toByteArray())), null);
		assertNotSame(p.a, p.b);
		assertSame(p.a, p.c);
	}
}
