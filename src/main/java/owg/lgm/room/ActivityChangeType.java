/*
 * Kinds of activity change that ActivityChangeException carries.
 */
package owg.lgm.room;

public enum ActivityChangeType {
	GAME_START,
	GAME_END,
	GAME_RESTART,
	ROOM_CHANGE,
	PAUSE_RESUME
}
