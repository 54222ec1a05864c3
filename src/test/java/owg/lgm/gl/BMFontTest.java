package owg.lgm.gl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import owg.lgm.IImage;

class BMFontTest {
	static final int BMF3 = 0x03464D42;

	/** The signature, then each block as its type byte, its size and its bytes. */
	static byte[] font(int signature, byte[]... blocks) {
		ByteBuffer b = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(signature);
		for (byte[] block : blocks)
			b.put(block, 0, 1).putInt(block.length - 1).put(block, 1, block.length - 1);
		byte[] r = new byte[b.position()];
		b.flip().get(r);
		return r;
	}

	/** A common block: type 2, then 15 bytes naming the page count. */
	static byte[] common(int pages) {
		ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 2).putShort((short) 16).putShort((short) 12).putShort((short) 256).putShort((short) 256).putShort((short) pages);
		return b.array();
	}

	@Test
	void malformedDescriptorsAreRefused() {
		byte[] common = common(1);
		byte[] shortCommon = Arrays.copyOf(common, 15);
		assertTrue(assertThrows(IOException.class, () -> BMFont.read(font(0x02464D42, common))).getMessage().contains("BMF3"));
		assertTrue(assertThrows(IOException.class, () -> BMFont.read(font(BMF3, common, common))).getMessage().contains("Duplicate common"));
		assertTrue(assertThrows(IOException.class, () -> BMFont.read(font(BMF3, shortCommon))).getMessage().contains("Bad common block size 14"));
	}

	@Test
	void pagesAreEqualSlotsOfNulTerminatedNames() throws IOException {
		ByteBuffer chars = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN);
		chars.put((byte) 4).putInt('A').putShort((short) 7);
		// The pages block (type 3) holds two 8-byte slots.
		BMFont f = BMFont.read(font(BMF3, common(2), "\3a_0.png\0a_1.png\0".getBytes(), chars.array()));
		assertArrayEquals(new String[] {"a_0.png", "a_1.png"}, f.pages);
		// The chars block after the pages is read from its own start.
		assertEquals('A', f.chars[0].id);
		assertEquals(7, f.chars[0].x);
	}

	@Test
	void aGlyphWiderThanTheWrapWidthStillTakesALine() throws IOException {
		// 'A' at 0,0, width 7, height 8, offsets 0, advance 8.
		ByteBuffer chars = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN);
		chars.put((byte) 4).putInt('A').putInt(0).putShort((short) 7).putShort((short) 8).putInt(0).putShort((short) 8);
		BMFontRenderer r = new BMFontRenderer(null, "narrow", BMFont.read(font(BMF3, common(0), chars.array())), new IImage[0]);
		assertEquals(32, assertTimeoutPreemptively(Duration.ofSeconds(5), () -> r.getHeight("AA", 16, 4)));
	}
}
