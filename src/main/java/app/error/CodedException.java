package app.error;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Exception that carries an error code along with its message.
 */
public final class CodedException extends Exception {

    /**
     * Fixed at construction: always 13 when built with a cause, otherwise whatever the caller
     * passes in.
     */
    public final int code;

    /**
     * Creates a new coded exception with the provided details and cause exception.
     * The error code is set to 13.
     *
     * @param message The error message to report.
     * @param cause   The exception that caused the given error.
     */
    public CodedException(String message, Exception cause) {
        super(message, cause);
        Preconditions.checkNotEmpty(message, "Provided message must not be empty.");
        this.code = 13;
    }

    /**
     * Creates a new coded exception with the provided details.
     *
     * @param message The error message to report.
     * @param code    The error code.
     */
    public CodedException(String message, int code) {
        // No cause is attached here, so getCause() returns null.
        super(message);
        Preconditions.checkNotEmpty(message, "Provided message must not be empty.");
        this.code = code;
    }
}
