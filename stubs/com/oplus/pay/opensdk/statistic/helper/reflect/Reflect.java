// Stand-in for the payment SDK's small reflection helper: Reflect.on(class).call(name).get() and
// .field(name).get().
package com.oplus.pay.opensdk.statistic.helper.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class Reflect {
    private final Object object;
    private final Class<?> type;

    private Reflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflect on(Class<?> type) {
        return new Reflect(type, null);
    }

    public static Reflect on(Object object) {
        return new Reflect(object == null ? Object.class : object.getClass(), object);
    }

    public Reflect call(String name, Object... args) {
        try {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    method.setAccessible(true);
                    Object result = method.invoke(object, args);
                    return on(result);
                }
            }
        } catch (Exception e) {
            return new Reflect(Object.class, null);
        }
        return new Reflect(Object.class, null);
    }

    public Reflect field(String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return on(field.get(object));
        } catch (Exception e) {
            return new Reflect(Object.class, null);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
