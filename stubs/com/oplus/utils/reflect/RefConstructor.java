// Stand-in for the system reflection helper's constructor handle: builds the bound class by
// reflection, with the parameter types that @MethodName gives.
package com.oplus.utils.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class RefConstructor<T> {
    private final Constructor<?> constructor;

    public RefConstructor(Class<?> target, Field field) throws NoSuchMethodException {
        MethodName spec = field.getAnnotation(MethodName.class);
        Class<?>[] params = spec != null ? spec.params() : new Class<?>[0];
        constructor = target.getDeclaredConstructor(params);
        constructor.setAccessible(true);
    }

    /** Builds an instance; gives null if construction fails. */
    @SuppressWarnings("unchecked")
    public T newInstance(Object... args) {
        try {
            return (T) constructor.newInstance(args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
