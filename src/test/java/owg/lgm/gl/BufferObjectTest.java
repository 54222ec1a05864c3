package owg.lgm.gl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.FloatBuffer;

import org.junit.jupiter.api.Test;

import owg.lgm.SpriteTest;

class BufferObjectTest {
	/** Written on with relative puts after the first upload, then uploaded again whole. */
	@Test
	void uploadsPutTheWritePositionBack() {
		FloatBuffer data = FloatBuffer.allocate(8);
		VertexBufferObjectF vbo = new VertexBufferObjectF(SpriteTest.GL, data, BufferUsage.DYNAMIC_DRAW);
		data.put(1f).put(2f);
		vbo.update();
		vbo.init(SpriteTest.GL);
		assertEquals(2, data.position());
	}
}
