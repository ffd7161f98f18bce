// Stand-in for a merged runnable of the Firebase libraries (kind 14: refresh the App Check token again).
package androidx.lifecycle;

public final class e0_2 implements Runnable {
    private final Object target;

    public e0_2(Object target, int kind) {
        this.target = target;
    }

    @Override
    public void run() {
        ((m4.f_2) target).g();
    }
}
