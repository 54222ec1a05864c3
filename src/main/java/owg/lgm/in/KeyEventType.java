package owg.lgm.in;

/**
 * InputState drops auto-repeated presses, so of these it only queues DOWN, PRESS and RELEASE.
 */
public enum KeyEventType {
	/** key is held down, reported on each transfer */
	DOWN, 
	/** key was pressed */
	PRESS, 
	/** key was released */
	RELEASE, 
	REPEAT
}
