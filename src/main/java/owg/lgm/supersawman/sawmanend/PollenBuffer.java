/*
 * Holds a GL primitive buffer, created on the engine's context at construction and handed to
 * autoDestroy; Cam calls render with the pollen texture bound, which begins a triangle list.
 */
package owg.lgm.supersawman.sawmanend;

import owg.lgm.D3DPrimitive;
import owg.lgm.Entity;
import owg.lgm.gl.PrimitiveType;
import owg.lgm.plaf.Engine;

public class PollenBuffer extends Entity {
	/**
	 * transient keeps the buffer out of Java serialization.
	 */
	public transient D3DPrimitive pollenBuffer;

	public PollenBuffer(double _x, double _y) {
		this(_x, _y, 2, false, false, true, null, null);
	}

	public PollenBuffer(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
			String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
		pollenBuffer = new D3DPrimitive(Engine.EN.gl);
		this.autoDestroy(pollenBuffer);
	}

	public void render() {
		pollenBuffer.begin(PrimitiveType.TRIANGLES);
	}
}
