/*
 * Intent action strings for copy, select-all, share and search. They are read as static constants,
 * and INSTANCE is only a singleton holder.
 */
package com.oplus.supertext.core.utils;

import org.jetbrains.annotations.NotNull;

public final class ActionCode {
    @NotNull
    public static final ActionCode INSTANCE = new ActionCode();
    @NotNull
    public static final String ACTION_COPY = "com.oplus.intent.action.COPY_FOR_TEXT_SWIPE_VIEW";

    @NotNull
    public static final String ACTION_SELECT_ALL = "com.oplus.intent.action.SELECT_ALL_FOR_TEXT_SWIPE_VIEW";

    @NotNull
    public static final String ACTION_SHARE = "com.oplus.intent.action.SHARE_FOR_TEXT_SWIPE_VIEW";

    @NotNull
    public static final String ACTION_SEARCH = "com.oplus.intent.action.SEARCH_FOR_TEXT_SWIPE_VIEW";
}
