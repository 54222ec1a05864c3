package owg.lgm.room;

/** Base class for the creation code handlers of a {@link RoomData}. */
public abstract class CreationCodes {
	
	/**
	 * Runs the creation code identified by {@code id}. */
	public abstract boolean runCreationCode(String id);
}
