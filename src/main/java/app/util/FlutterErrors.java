package app.util;

/** Turns an exception into the error sent to Flutter. */
public final class FlutterErrors {
    public static t7.l_2 fromException(Exception exception) {
        return new t7.l_2("unknown", exception == null ? null : exception.getMessage(), null);
    }
}
