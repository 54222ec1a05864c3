package owg.lgm.supersawman._whoisthis;

import owg.lgm.Entity;

/**
 * Lightning effect created by ObjectWHOwhat alarm 1. It destroys itself 3 steps after creation,
 * matching the flash length there.
 */
public class Objectliteningagagaa extends Entity {

	public Objectliteningagagaa(final double _x, final double _y) {

		this(_x, _y, 0, false, false, true, "spritelightninggg", null);
	}

	public Objectliteningagagaa(final double _x, final double _y, final int _depth,
			final boolean _persistent, final boolean _solid,
			final boolean _visible, final String _sprite, final String _mask) {

		super(_x, _y, _depth, _persistent, _visible, _solid, _sprite, _mask);
	}

	@Override
	public void createEvent() {

		alarm[0] = 3;
	}

	@Override
	public void alarmTriggered(final int num) {

		switch (num) {
		case 0:

			destroy();

			break;
		default:

			super.alarmTriggered(num);

			break;
		}

	}

}
