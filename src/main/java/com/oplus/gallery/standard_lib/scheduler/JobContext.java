package com.oplus.gallery.standard_lib.scheduler;

import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * What a running {@link Job} sees of its task: whether it has been cancelled, and a listener that
 * the cancel calls.
 */
public interface JobContext {
    boolean isCancelled();

    void setCancelListener(@Nullable Function0<Unit> listener);
}
