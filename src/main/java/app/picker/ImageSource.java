package app.picker;

/** Source to pick an image from. */
public enum ImageSource {
    /**
     * Codes are explicit, so reordering the constants does not change them.
     */
    CAMERA(0),
    GALLERY(1);

    public final int code;

    public static final q5.d converter = new q5.d(1);

    ImageSource(int code) {
        this.code = code;
    }
}
