package owg.lgm.supersawman._whoisthis;

import owg.lgm.Entity;

/**
 * Marker placed and destroyed in batches by ObjectWHOwhat, whose alarm 4 swaps its sprite.
 */
public class Questionobject extends Entity {

	public Questionobject(final double _x, final double _y) {

		this(_x, _y, 0, false, false, true, "spritequestion", null);
	}

	public Questionobject(final double _x, final double _y, final int _depth,
			final boolean _persistent, final boolean _solid,
			final boolean _visible, final String _sprite, final String _mask) {

		super(_x, _y, _depth, _persistent, _visible, _solid, _sprite, _mask);
	}

}
