/*
 * Finds the set of MethodInfo for a non-null target object, and may return null instead of a set.
 */
package com.oplus.gallery.bus_lib.finders;

import com.oplus.gallery.bus_lib.beans.MethodInfo;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMethodFinder {
    @Nullable
    Set<MethodInfo> findMethods(@NotNull final Object target);
}
