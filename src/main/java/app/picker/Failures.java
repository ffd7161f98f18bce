/*
 * Groups one-line throw helpers, which let a call site raise a specific exception with a prebuilt
 * message in a single call, with callback methods for four interfaces. Checked exceptions such as
 * GeneralSecurityException leave through sneakyThrow, so none of the helpers declares them. The
 * kind chosen at construction only affects then, which adapts a finished Task either by unwrapping
 * a field of its result (kind 25) or by checking a result against two conditions and failing when
 * neither holds. The other callbacks ignore kind.
 */
package app.picker;

import com.google.android.gms.internal.firebase_auth_api.a2_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ic;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.internal.zzdm;
import com.google.android.recaptcha.internal.zzsw;
import com.google.android.recaptcha.internal.zzsx;
import com.google.ar.core.exceptions.FatalException;
import com.google.firebase.firestore.FirestoreRegistrar;

import d5.k0_2;
import d5.m0_2;
import d5.u0_2;
import d5.x0_2;

import g5.j0_2;

import java.security.GeneralSecurityException;

/**
 * Shared helpers that throw failures, plus small callbacks whose behaviour
 * is selected by {@code kind}.
 */
public final class Failures implements p5.q_2 , v4.d , Continuation , p5.r_2 {

    /**
     * Read only by then: 25 picks the unwrapping branch, and every other value picks the
     * cache-check branch.
     */
    public final int kind;

    public Failures(int kind) {
        this.kind = kind;
    }

    public static void throwInvalidWireType() {
        // Each helper ends in a throw and never returns normally; the throw sneakyThrow(...) form
        // lets the compiler treat the call as terminating.
        throw sneakyThrow(new zzsw("Protocol message tag had invalid wire type."));
    }

    public static void throwLengthTooLarge(int a, int b) {
        throw new IllegalArgumentException("Length too large: " + a + b);
    }

    public static void throwWithCause(int num, int rounding, Throwable cause) {
        throw sneakyThrow(new zzdm(num, rounding, cause));
    }

    public static void throwNullSubfield(int index, Object value) {
        throw new IllegalStateException("Source subfield " + index + " is present but null: " + value);
    }

    public static void throwIndexOutOfBounds(int index, StringBuilder sb) {
        // The index is appended to the caller's builder before throwing, so that builder is left
        // modified; a builder holding "Index: " with index 4 gives the message "Index: 4".
        sb.append(index);
        throw new IndexOutOfBoundsException(sb.toString());
    }

    public static void throwUtf8TooLong(long utf8length) {
        throw new IllegalArgumentException("UTF-8 length does not fit in int: " + utf8length);
    }

    public static void throwNullSubfieldOf(Object o, int index) {
        throw new IllegalStateException("Source subfield " + index + " is present but null: " + o.toString());
    }

    public static void throwIllegalStateWith(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwSecurityException(String msg) {
        // GeneralSecurityException is checked, yet this method has no throws clause; sneakyThrow
        // passes it through unchanged.
        throw sneakyThrow(new GeneralSecurityException(msg));
    }

    public static void throwRuntime(String prefix, Object first, Object second, Object third) {
        throw new RuntimeException(new StringBuilder(prefix).append(first).append(second).append(third).toString());
    }

    public static void throwIllegalArgument(String prefix, Object first, Object second, Object third, Object fourth) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString());
    }

    public static void throwRuntimeWithCause(String prefix, Object value, Throwable cause) {
        throw new RuntimeException(new StringBuilder(prefix).append(value).toString(), cause);
    }

    public static void throwWithMessage(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    public static void throwWrapped(Throwable cause) {
        throw new b4.k_2(cause);
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    public static void throwArrayWrite(int ch, int index) {
        // The int is cast to char, so 65 appears as A in the message.
        throw new ArrayIndexOutOfBoundsException("Failed writing " + (char) ch + " at index " + index);
    }

    public static void throwIllegalArgumentWith(Object value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwBundledError(String msg) {
        throw sneakyThrow(new ic(msg));
    }

    public static void throwIllegalArgumentDetailed(String prefix, Object first, Object second, Object third, Object fourth) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString());
    }

    public static void throwProtoError(String msg) {
        throw sneakyThrow(new zzsx(msg));
    }

    public static void throwFatal(String message) {
        throw new FatalException(message);
    }

    public static void throwRuntimeMessage(String message) {
        throw new RuntimeException(message);
    }

    public static void throwNullPointer(String msg) {
        throw new NullPointerException(msg);
    }

    @Override
    public void a(Object value) {
        String message = (String) value;
    }

    @Override
    public Object apply(Object value) {
        m0_2 config = (m0_2) value;
        u0_2 cacheConfig = config.f;
        // A non-null f decides alone: j0_2 exactly when f is an x0_2. Only a null f lets the
        // boolean c decide, so f null with c true gives j0_2, and f null with c false gives a2_2.
        if (cacheConfig != null ? cacheConfig instanceof x0_2 : config.c) {
            return new j0_2(config);
        } else {
            return new a2_2(config);
        }
    }

    @Override
    public Object f(v4.u container) {
        return FirestoreRegistrar.a(container);
    }

    @Override
    public Object then(Task task) throws k0_2 {
        switch (this.kind) {
            case 25 :
                // A failed task's exception is forwarded inside a failed Task instead of being
                // thrown.
                if (task.isSuccessful()) {
                    return Tasks.forResult(((m4.c_2) task.getResult()).a);
                }
                return Tasks.forException(task.getException());
            default :
                // getResult throws if the task failed, so a failed task never reaches the checks
                // below.
                j5.k_2 result = (j5.k_2) task.getResult();
                // d is checked before e, so a result meeting both is returned instead of being
                // mapped to null.
                if (result.d()) {
                    return result;
                }
                if (result.e()) {
                    return null;
                }
                // Reached only when neither d nor e holds; the exception carries the UNAVAILABLE
                // code.
                throw new k0_2("Failed to get document from cache. (However, this document may exist on the server. Run again without setting source to CACHE to attempt to retrieve the document from the server.)", d5.j0_2.UNAVAILABLE);
        }
    }

    /** Throws the given throwable without declaring it as checked. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged;
        // callers infer T as RuntimeException, which is why no throws clause is needed.
        throw (T) thrown;
    }
}
