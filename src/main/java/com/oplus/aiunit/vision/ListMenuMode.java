/*
 * Lists the two modes of a widget list menu. Each mode bundles a menu text resource id for
 * removing an item, a toast resource id shown once all items are removed, and a name used in
 * tracking.
 */
package com.oplus.aiunit.vision;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ListMenuMode {
    RECOMMENDED(
            com.oplus.gallery.widgetpage.R.string.widget_recommended_moved_out,
            com.oplus.gallery.widgetpage.R.string.widget_all_recommended_removed,
            "feeded"
    ),
    CUSTOM(
            com.oplus.gallery.widgetpage.R.string.widget_custom_moved_out,
            com.oplus.gallery.widgetpage.R.string.widget_all_custom_removed,
            "customed"
    ),;

    /**
     * Built once from values() when the enum loads, so getEntries returns the same list instance
     * on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int textResIdOfRemoveFromListMenu;
    private final int toastResIdAfterAllRemoved;
    /**
     * Written to tracking as "feeded" for RECOMMENDED and "customed" for CUSTOM.
     */
    @NotNull
    private final String trackModeName;

    ListMenuMode(int textResIdOfRemoveFromListMenu, int toastResIdAfterAllRemoved, String trackModeName) {
        this.textResIdOfRemoveFromListMenu = textResIdOfRemoveFromListMenu;
        this.toastResIdAfterAllRemoved = toastResIdAfterAllRemoved;
        this.trackModeName = trackModeName;
    }

    public final int getTextResIdOfRemoveFromListMenu() {
        return this.textResIdOfRemoveFromListMenu;
    }

    public final int getToastResIdAfterAllRemoved() {
        return this.toastResIdAfterAllRemoved;
    }

    @NotNull
    public final String getTrackModeName() {
        return this.trackModeName;
    }

    @NotNull
    public static EnumEntries<ListMenuMode> getEntries() {
        return $ENTRIES;
    }
}
