package owg.lgm.in;

/**
 * No REPEAT here; InputState queues PRESS on every button press, even while held.
 */
public enum MouseEventType {
	/** button is held down, reported on each transfer */
	DOWN, 
	/** button was pressed */
	PRESS, 
	/** button was released */
	RELEASE;
}
