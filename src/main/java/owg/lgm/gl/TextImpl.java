package owg.lgm.gl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2ES1;
import com.jogamp.opengl.util.GLBuffers;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import owg.lgm.util.AutoDestructibleImpl;

/**
 * Implementation of Text using a VertexBufferObject (VBO) and IndexBufferObject (IBO),
 * and Mesh instances as appropriate.
 */
public class TextImpl extends AutoDestructibleImpl implements Text {
	/** The font that this text is using */
	public final BMFontRenderer font;
	/** The current capacity of this text in quads */
	protected int capacity;

	/** A buffer for writing vertex data to the vbo */
	public FloatBuffer verts;
	/** A buffer for writing index data to the ibo */
	protected ShortBuffer inds;
	/**
	 * One slice of inds per font page, each capacity*6 shorts long. Set to null by allocate and
	 * rebuilt in the next prepare.
	 */
	protected transient ShortBuffer[] pageInds;
	/** Whether the buffers have been changed */
	protected boolean buffersChanged;

	/** The VBO that this instance writes into */
	protected final VertexBufferObjectF vbo;
	/** The IBO that this instance writes into */
	protected final IndexBufferObject ibo;

	/** The meshes that will be rendered when render() is called */
	protected final Mesh[] meshes;
	/** The number of meshes to render, render() renders all meshes from 0 to meshCount */
	protected int meshCount;

	/**
	 * allocate must run first because the VBO and IBO are built from verts and inds.
	 */
	public TextImpl(GL2ES1 gl, BMFontRenderer font, int initialCapacity, BufferUsage usage) {
		assert font != null;
		this.font = font;
		allocate(initialCapacity);

		vbo = new VertexBufferObjectF(gl, verts, usage);
		autoDestroy(vbo);
		ibo = new IndexBufferObject(gl, inds, usage);
		autoDestroy(ibo);

		buffersChanged = false;

		meshes = new Mesh[font.pages.length];
		meshCount = 0;

		initMeshes();
	}

	protected void initMeshes() {
		// Interleaved vertex of four floats (16-byte stride): x,y at byte 0 and s,t at byte 8.
		final AttribArray positionAttrib = new AttribArray(vbo, VertexAttribute.POSITION, 2, DataType.FLOAT, 16, 0);
		final AttribArray texCoordAttrib = new AttribArray(vbo, VertexAttribute.TEXTURE_COORDINATE_0, 2, DataType.FLOAT, 16, 8);

		for (int i = 0; i < font.pages.length; i++) {
			// Page i's indices begin at i*capacity*6 shorts, that is i*capacity*12 bytes. For
			// example, capacity 10 and page 2 gives byte 240.
			meshes[i] = new Mesh(
					new DrawCommand.DrawElements(ibo, PrimitiveType.TRIANGLES, 0, DataType.UNSIGNED_SHORT, (i * capacity * 6 * 2)),
					positionAttrib, texCoordAttrib
			);
			autoDestroy(meshes[i]);
		}
	}

	protected void allocate(int capacity) {
		this.capacity = capacity;

		// 4 vertices per glyph quad, with 4 floats each.
		verts = GLBuffers.newDirectFloatBuffer(capacity * 4 * 4);

		// Every page gets room for all glyphs, since any page may hold every glyph.
		inds = GLBuffers.newDirectShortBuffer(font.pages.length * capacity * 6);
		inds.clear();
		pageInds = null;
	}

	/**
	 * Prepare this text for numGlyphs glyphs to be added
	 * @param numGlyphs The number of glyphs to expect to have
	 */
	@Override
	public void prepare(int numGlyphs) {
		// Growth at least doubles: capacity 8 with 9 glyphs becomes 16. The new buffers force
		// setData in finish.
		if (capacity < numGlyphs) {
			// Not enough initial capacity, increase capacity.
			allocate(Math.max(capacity * 2, numGlyphs));
			buffersChanged = true;
		} else {
			// Reposition vertex buffer to 0 by exploiting buffer.clear() without resetting limit
			verts.clear();
		}

		// Slice the index buffer into one region per page, or reset the existing slices.
		if (pageInds == null) {
			pageInds = new ShortBuffer[font.pages.length];
			for (int i = 0; i < font.pages.length; i++) {
				// A slice shares content with inds, so indices written per page land in inds at
				// that page's region.
				inds.position(i * capacity * 6);
				inds.limit((i + 1) * capacity * 6);
				pageInds[i] = inds.slice();
			}
		} else {
			for (int i = 0; i < font.pages.length; i++) {
				pageInds[i].clear();
			}
		}
	}

	@Override
	public void putChar(CharSequence text, int ind, int page, float x0, float y0, float s0, float t0, float x1, float y1, float s1, float t1) {
		// Vertex number of the quad's first corner, at four floats per vertex. Writing more glyphs
		// than prepared throws BufferOverflowException.
		final int k = verts.position() / 4;

		// top-left, top-right, bottom-left, bottom-right
		verts.put(x0).put(y0).put(s0).put(t0);
		verts.put(x1).put(y0).put(s1).put(t0);
		verts.put(x0).put(y1).put(s0).put(t1);
		verts.put(x1).put(y1).put(s1).put(t1);

		// First triangle tr,tl,bl
		final ShortBuffer ibuf = pageInds[page];
		ibuf.put((short) (k + 1));
		ibuf.put((short) k);
		ibuf.put((short) (k + 2));
		// Second triangle tr,bl,br
		ibuf.put((short) (k + 1));
		ibuf.put((short) (k + 2));
		ibuf.put((short) (k + 3));
	}

	@Override
	public void finish() {
		// Counts floats written. With no glyphs, nothing is uploaded and render draws nothing.
		final int vCount = verts.position();
		if (vCount == 0) {
			meshCount = 0;
			return;
		}

		// clear sets the position to 0 and the limit to full capacity, so setData receives the
		// whole buffer.
		verts.clear();

		if (buffersChanged) {
			vbo.setData(verts);
			ibo.setData(inds);
			buffersChanged = false;
		} else {
			vbo.update(0, vCount);
			ibo.update();
		}

		for (int i = 0; i < font.pages.length; i++) {
			// flip limits each slice to what was written, so remaining() is that page's index
			// count.
			pageInds[i].flip();

			final DrawCommand.DrawElements draw = (DrawCommand.DrawElements)meshes[i].drawCommand;
			draw.count = pageInds[i].remaining();
			// Recomputed because capacity may have grown since initMeshes.
			draw.byteOffset = (i * capacity * 6 * 2);
		}

		meshCount = font.pages.length;
	}

	@Override
	public void render(GL2ES1 gl) {
		gl.glEnable(GL.GL_TEXTURE_2D);
		for (int i = 0; i < meshCount; i++) {
			// Mesh i is drawn with page i's texture.
			gl.glBindTexture(GL.GL_TEXTURE_2D, font.pages[i].getHandle());
			meshes[i].render(gl);
		}
	}
}
