/*
 * Wraps a single maximum video duration in seconds as a boxed Long, with equality, hashing and
 * text form based on that value.
 */
package app.picker;

/** Options for selecting a video. */
public final class VideoSelectionOptions {
    public final Long maxDurationSeconds;

    public VideoSelectionOptions(Long maxDurationSeconds) {
        this.maxDurationSeconds = maxDurationSeconds;
    }

    @Override
    public final boolean equals(Object o) {
        // A null argument or any other class returns false before the cast.
        if (o == null || !o.getClass().equals(VideoSelectionOptions.class)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (h6.b_2.a(this.maxDurationSeconds, ((VideoSelectionOptions) o).maxDurationSeconds)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The class hash times 31 plus the field's hash, the same pattern as the other picker
        // value classes.
        return h6.b_2.b(this.maxDurationSeconds) + (VideoSelectionOptions.class.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "VideoSelectionOptions(maxDurationSeconds=" + this.maxDurationSeconds + ")";
    }
}
