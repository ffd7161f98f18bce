/*
 * Two media kinds, each with a fixed int: IMAGE 0, VIDEO 1.
 */
package app.picker;

/** Type of media. */
public enum MediaType {
    IMAGE(0),
    VIDEO(1);

    public final int value;

    public static final e6.b_2 converter = new e6.b_2();

    MediaType(int value) {
        this.value = value;
    }
}
