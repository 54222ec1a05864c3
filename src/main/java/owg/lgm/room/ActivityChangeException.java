/*
 * Unchecked exception carrying an activity change request: its kind and the next Activity, with
 * RoomData targets wrapped by Room.of; the message reads "type: next".
 */
package owg.lgm.room;

import owg.lgm.Activity;

public class ActivityChangeException extends RuntimeException {
	public final ActivityChangeType type;
	public final Activity next;
	
	public ActivityChangeException(ActivityChangeType type, Activity next) {
		super(type + ": " + next);
		this.type = type;
		this.next = next;
	}

	public ActivityChangeException(ActivityChangeType type, RoomData next) {
		super(type + ": " + next);
		this.type = type;
		this.next = Room.of(next);
	}
}
