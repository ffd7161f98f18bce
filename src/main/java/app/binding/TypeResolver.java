package app.binding;

import z4.d;

/**
 * Contract that takes a target class together with a {@code d} instance.
 */
public interface TypeResolver {

    /**
     * Resolves the provided target class with the provided binder.
     *
     * @param targetClass The target class.
     * @param binder      The binder to use for the target class.
     * @return A type resolver.
     */
    TypeResolver resolve(Class<?> targetClass, d binder);
}
