package app.platform;

import app.picker.Failures;
import kotlin.jvm.functions.Function0;
import kotlin.random.Random;

/**
 * Supplies the value selected by {@code kind}.
 */
public final class ConstantSupplier implements Function0 {

    public final int kind;

    public ConstantSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kinds 7 through 12 all give failure 5. Kind 13 and any other value, including negatives,
        // give failure 6.
        switch (kind) {
            case 0:
                // Only kinds 0 and 5 return an Integer; every other kind returns a Failures.
                return 33554432;
            case 1:
                return new Failures(0);
            case 2:
                return new Failures(2);
            case 3:
                return new Failures(1);
            case 4:
                return new Failures(3);
            case 5:
                // Random value in the range [65536, 2147483648).
                // The bound plus the offset is exactly 2^31, so the largest result is
                // Integer.MAX_VALUE and the addition never overflows.
                return Integer.valueOf(Random.Default.nextInt(2147418112) + 65536);
            case 6:
                return new Failures(4);
            case 7:
                return new Failures(5);
            case 8:
                return new Failures(5);
            case 9:
                return new Failures(5);
            case 10:
                return new Failures(5);
            case 11:
                return new Failures(5);
            case 12:
                return new Failures(5);
            case 13:
                return new Failures(6);
            default:
                return new Failures(6);
        }
    }
}
