package com.oplus.gallery.timelinepage.childview;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Config of the network floating view.
 */
public interface NetworkFloatingViewConfig {

    /**
     * Bottom margin of the view.
     */
    int getFloatingTipsViewMarginBottom();

    /**
     * Initial bottom margin of the view.
     */
    int getInitFloatingTipsViewMarginBottom();

    /**
     * whether the view should be visible.
     */
    @Nullable
    Object isCanShow(@NotNull Continuation<? super Boolean> cont);
}
