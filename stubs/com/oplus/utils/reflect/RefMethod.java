// Stand-in for the system reflection helper's method handle: calls the bound method by reflection.
package com.oplus.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class RefMethod<T> {
    private final Method method;

    public RefMethod(Class<?> target, Field field) throws NoSuchMethodException {
        MethodName spec = field.getAnnotation(MethodName.class);
        String name = spec != null && !spec.name().isEmpty() ? spec.name() : field.getName();
        Class<?>[] params = spec != null ? spec.params() : null;
        method = find(target, name, params);
        method.setAccessible(true);
    }

    private static Method find(Class<?> target, String name, Class<?>[] params) throws NoSuchMethodException {
        for (Class<?> c = target; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name)
                        && (params == null || params.length == 0 && m.getParameterCount() == 0
                        || params != null && Arrays.equals(params, m.getParameterTypes()))) {
                    return m;
                }
            }
        }
        throw new NoSuchMethodException(target.getName() + "." + name);
    }

    /** Calls the method on receiver (null for a static one); gives null if the call fails. */
    @SuppressWarnings("unchecked")
    public T call(Object receiver, Object... args) {
        try {
            return (T) method.invoke(receiver, args);
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException e) {
            return null;
        }
    }
}
