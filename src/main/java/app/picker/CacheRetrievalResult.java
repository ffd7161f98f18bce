/*
 * Result of a cache retrieval combining a media type, an error value and a list of paths in final
 * fields, with equality, hashing and text form computed from those three fields.
 */
package app.picker;

import java.util.List;

/** Result of a cache retrieval. */
public final class CacheRetrievalResult {
    public final MediaType type;

    public final CacheRetrievalError error;

    public final List<String> paths;

    public CacheRetrievalResult(MediaType type, CacheRetrievalError error, List<String> paths) {
        this.type = type;
        this.error = error;
        this.paths = paths;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || !o.getClass().equals(CacheRetrievalResult.class)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        CacheRetrievalResult other = (CacheRetrievalResult) o;
        // The three field checks run left to right and stop at the first mismatch.
        if (h6.b_2.a(this.type, other.type) && h6.b_2.a(this.error, other.error) && h6.b_2.a(this.paths, other.paths)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Same 31-multiplier scheme as CacheRetrievalError: the class hash first, then type, error
        // and paths folded in declaration order.
        return h6.b_2.b(this.paths) + ((h6.b_2.b(this.error) + ((h6.b_2.b(this.type) + (CacheRetrievalResult.class.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "CacheRetrievalResult(type=" + this.type + ", error=" + this.error + ", paths=" + this.paths + ")";
    }
}
