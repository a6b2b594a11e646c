/*
 * Exception with a message and optional cause, passed straight to AppException2.
 */
package unnamed;

public final class ConfigException extends AppException2 {
	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}
