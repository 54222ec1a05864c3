/*
 * Tests sprite file-name parsing and alpha expansion without a window. GL is a proxy that gives
 * each non-void call its return type's zero value. noAnisotropy seeds the texture class's per-GL
 * anisotropy cache so that textures can be built on that proxy. load writes a blank 8 x 32 PNG
 * under the given name and loads it through Sprite.load.
 */
package owg.lgm;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jogamp.opengl.GL2ES1;

import owg.lgm.gl.Tex2D;
import owg.lgm.plaf.JAVAFILE;

public class SpriteTest {
	/** A GL whose calls do nothing, so textures are made without a window. */
	public static final GL2ES1 GL = (GL2ES1) Proxy.newProxyInstance(GL2ES1.class.getClassLoader(), new Class<?>[] {GL2ES1.class},
			(proxy, method, args) -> switch (method.getName()) {
				// equals and hashCode go by identity, so the proxy can serve as a key in the
				// anisotropy cache map.
				case "equals" -> proxy == args[0];
				case "hashCode" -> System.identityHashCode(proxy);
				// A fresh one-element array of the return type holds its zero value (0, false or
				// null), and Array.get returns it boxed, which also covers primitive return types.
				default -> method.getReturnType() == void.class ? null : Array.get(Array.newInstance(method.getReturnType(), 1), 0);
			});

	@BeforeAll
	@SuppressWarnings("unchecked")
	public static void noAnisotropy() throws Exception {
		// The limit is cached per GL; a cached one spares asking the context, which this GL hasn't.
		Field limits = Tex2D.class.getDeclaredField("maxTextureMaxAnisotropy");
		limits.setAccessible(true);
		((Map<GL2ES1, Float>) limits.get(null)).put(GL, 1f);
	}

	static Sprite load(String fileName) throws Exception {
		File png = Files.createTempDirectory("sprites").resolve(fileName).toFile();
		ImageIO.write(new BufferedImage(8, 32, BufferedImage.TYPE_INT_ARGB), "png", png);
		Sprite.load(GL, new JAVAFILE(png) {});
		// The sprite is registered under the file name up to its first dot, for example "walk"
		// from "walk.x3....png".
		return Sprite.get(fileName.substring(0, fileName.indexOf('.')));
	}

	@Test
	void fileNameSuffixesSetOriginBoxFramesAndPrecision() throws Exception {
		Sprite walk = load("walk.x3.y4.l1.t2.r5.b6.q.4.png");
		assertEquals(4, walk.number);
		// Frames are stacked down the 32-pixel-high image, so four frames are 32 / 4 = 8 high.
		assertEquals(8, walk.height);
		assertEquals(3, walk.get_xoffset());
		assertEquals(4, walk.get_yoffset());
		assertArrayEquals(new int[] {1, 2, 5, 6}, new int[] {walk.get_bbox_left(), walk.get_bbox_top(), walk.get_bbox_right(), walk.get_bbox_bottom()});
		// The q suffix turns precise collision off; run, which has no q, stays precise.
		assertFalse(walk.precise);

		// Without box suffixes the box is one whole frame, wherever the frame count stands.
		Sprite run = load("run.2.x1.png");
		assertEquals(2, run.number);
		// With two frames, each frame is 8 x 16, so the default box runs from 0,0 to 7,15.
		assertArrayEquals(new int[] {0, 0, 7, 15}, new int[] {run.get_bbox_left(), run.get_bbox_top(), run.get_bbox_right(), run.get_bbox_bottom()});
		assertTrue(run.precise);
	}

	@Test
	void alphaImagesTurnIntoWhiteWithTheirAlpha() {
		IImage alpha = new IImage(IImage.Type.ALPHA, new byte[] {0x40, 0}, 2, 1, "alpha");
		// Each alpha byte becomes white RGB (-1 is 0xFF) followed by that alpha, so two pixels
		// give eight bytes.
		assertArrayEquals(new byte[] {-1, -1, -1, 0x40, -1, -1, -1, 0}, alpha.toRGBA().data);
	}
}
