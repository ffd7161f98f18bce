/*
 * Unchecked exception with a string code; getMessage returns the stored message because no message
 * reaches the superclass.
 */
package app.picker;

public final class PickerException extends RuntimeException {

    public final String code;
    public final String message;

    public PickerException(String code, String message) {
        this.message = message;
        this.code = code;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }
}
