/*
 * Holds one int priority constant, 10, and an INSTANCE field, with no behavior.
 */
package com.oplus.gallery.photo_page.task;

import org.jetbrains.annotations.NotNull;

public final class BgTaskPriority {
    public static final int PRIORITY_INTELLI_RECOMMEND = 10;
    @NotNull
    public static final BgTaskPriority INSTANCE = new BgTaskPriority();
}
