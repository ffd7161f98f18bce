/*
 * Value holder pairing a code string with a message string for a failed cache retrieval, with
 * equality, hashing and text form built from both fields.
 */
package app.picker;

/** Error of a cache retrieval. */
public final class CacheRetrievalError {
    public final String code;

    public final String message;

    public CacheRetrievalError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public final boolean equals(Object o) {
        // Exact class match is required, so only another CacheRetrievalError can compare equal,
        // and null is rejected before any field is read.
        if (o == null || !o.getClass().equals(CacheRetrievalError.class)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        CacheRetrievalError other = (CacheRetrievalError) o;
        if (h6.b_2.a(this.code, other.code) && h6.b_2.a(this.message, other.message)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from the class hash times 31, adds the code's hash, multiplies by 31 again, then
        // adds the message's hash.
        return h6.b_2.b(this.message) + ((h6.b_2.b(this.code) + (CacheRetrievalError.class.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return androidx.datastore.preferences.protobuf.c_2.l("CacheRetrievalError(code=", this.code, ", message=", this.message, ")");
    }
}
