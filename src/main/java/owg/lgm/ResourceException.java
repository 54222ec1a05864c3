package owg.lgm;

/**
 * Thrown when a resource (sprite, background, sound, font, room, midi file) is missing or can't be read.
 */
public class ResourceException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ResourceException(String message) {
		super(message);
	}

	public ResourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
