/*
 * Holds the picking flags for multiple selection and photo-picker use plus a Long limit, with
 * equality, hashing and text form built from all three fields.
 */
package app.picker;

/** General options for picking. */
public final class GeneralOptions {
    public final boolean allowMultiple;

    public final boolean usePhotoPicker;

    /**
     * A boxed Long, so null is a distinct value from any number and is compared and hashed like
     * the other fields.
     */
    public final Long limit;

    public GeneralOptions(boolean allowMultiple, boolean usePhotoPicker, Long limit) {
        this.allowMultiple = allowMultiple;
        this.usePhotoPicker = usePhotoPicker;
        this.limit = limit;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || !o.getClass().equals(GeneralOptions.class)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        GeneralOptions other = (GeneralOptions) o;
        // The two booleans are boxed when passed to h6.b_2.a, and evaluation stops at the first
        // differing field.
        if (h6.b_2.a(this.allowMultiple, other.allowMultiple) && h6.b_2.a(this.usePhotoPicker, other.usePhotoPicker) && h6.b_2.a(this.limit, other.limit)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return h6.b_2.b(this.limit) + ((h6.b_2.b(this.usePhotoPicker) + ((h6.b_2.b(this.allowMultiple) + (GeneralOptions.class.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "GeneralOptions(allowMultiple=" + this.allowMultiple + ", usePhotoPicker=" + this.usePhotoPicker + ", limit=" + this.limit + ")";
    }
}
