/*
 * Round-trips gray and gray-with-alpha images through PNGIO save and load, checking that both the
 * type and every byte come back unchanged.
 */
package owg.lgm.plaf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import owg.lgm.IImage;

class PNGIOTest {
	@Test
	void grayAndLuminanceAlphaImagesSaveAndLoadBack() throws Exception {
		for (IImage.Type type : new IImage.Type[] {IImage.Type.GRAY, IImage.Type.LA}) {
			IImage image = new IImage(type, 3, 2, "img");
			for (int i = 0; i < image.data.length; i++)
				image.data[i] = (byte) (i * 40);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PNGIO.save(out, "img.png", image);
			IImage loaded = PNGIO.load(new ByteArrayInputStream(out.toByteArray()), "img.png");
			assertEquals(type, loaded.type);
			assertArrayEquals(image.data, loaded.data);
		}
	}
}
