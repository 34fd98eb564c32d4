/*
 * A Guava predicate with two shared instances. TOP_LEVEL accepts ClassPath.ClassInfo entries that
 * are top-level classes, and INTERFACE accepts Class objects that are interfaces.
 */
package com.oplus.aiunit.vision;

import com.google.common.base.Predicate;
import com.google.common.reflect.ClassPath;

public final class ClassFilter implements Predicate {
    public static final ClassFilter TOP_LEVEL = new ClassFilter(0);
    public static final ClassFilter INTERFACE = new ClassFilter(1);
    public final int filterId;

    public ClassFilter(int filterId) {
        this.filterId = filterId;
    }

    @Override
    public final boolean apply(Object obj) {
        // Any filterId other than 0 runs the interface test, and an input of the wrong type throws
        // at the cast.
        switch (this.filterId) {
            case 0:
                return ((ClassPath.ClassInfo) obj).isTopLevel();
            default:
                return ((Class) obj).isInterface();
        }
    }
}
