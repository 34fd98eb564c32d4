// Stand-in for the system reflection helper: fills the static Ref* fields of a holder class with
// handles on the members of the same name in a target class. Members the target lacks (as on a
// plain Android phone) leave their fields null.
package com.oplus.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class RefClass {
    private RefClass() {
    }

    public static Class<?> load(Class<?> holder, String targetName) {
        try {
            return load(holder, Class.forName(targetName));
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static Class<?> load(Class<?> holder, Class<?> target) {
        for (Field field : holder.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object ref = bind(target, field);
            if (ref == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(null, ref);
            } catch (IllegalAccessException | RuntimeException ignored) {
                // The field keeps its null.
            }
        }
        return target;
    }

    private static Object bind(Class<?> target, Field field) {
        Class<?> type = field.getType();
        try {
            if (type == RefMethod.class) {
                return new RefMethod<>(target, field);
            } else if (type == RefConstructor.class) {
                return new RefConstructor<>(target, field);
            } else if (type == RefInt.class) {
                return new RefInt(target, field);
            } else if (type == RefBoolean.class) {
                return new RefBoolean(target, field);
            } else if (type == RefObject.class) {
                return new RefObject<>(target, field);
            }
        } catch (NoSuchMethodException | NoSuchFieldException | RuntimeException | LinkageError e) {
            return null;
        }
        return null;
    }

    /** Finds a declared field by name in the class or its superclasses. */
    static Field findField(Class<?> target, String name) throws NoSuchFieldException {
        for (Class<?> c = target; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // try the superclass
            }
        }
        throw new NoSuchFieldException(target.getName() + "." + name);
    }
}
