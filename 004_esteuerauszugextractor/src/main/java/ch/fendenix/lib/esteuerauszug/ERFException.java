package ch.fendenix.lib.esteuerauszug;

/**
 * The PDF carries no tax statement that could be read
 */
public class ERFException extends Exception {

	private static final long serialVersionUID = 1L;

	public ERFException(String message) {
		super(message);
	}
}
