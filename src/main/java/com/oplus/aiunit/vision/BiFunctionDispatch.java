/*
 * Implements a BiFunction whose target call is chosen by kind, passing the stored source and both
 * arguments on. Kind 0 casts source to a boolean array and hands it, with the simplifier and
 * string, to GalleryProvider.replaceLocalMediaTable. Kind 1 sends a Job, value and Throwable to
 * FutureKt.b. Any other kind sends a Function2 to FutureKt.a.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.database.provider.GalleryProvider;
import com.oplus.gallery.foundation.database.util.simplifier.AccessSqlSimplifier;

import java.util.function.BiFunction;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.future.FutureKt;

public final class BiFunctionDispatch implements BiFunction {
    public final int kind;
    public final Object source;

    public BiFunctionDispatch(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object apply(Object first, Object second) {
        // Every kind other than 0 and 1, negatives included, takes the Function2 branch. The casts
        // throw ClassCastException when the arguments do not fit the branch.
        switch (kind) {
            case 0:
                return GalleryProvider.replaceLocalMediaTable((boolean[]) source, (AccessSqlSimplifier) first, (String) second);
            case 1:
                return FutureKt.b((Job) source, first, (Throwable) second);
            default:
                return FutureKt.a((Function2) source, first, (Throwable) second);
        }
    }
}
