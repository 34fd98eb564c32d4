/*
 * Marks the three tracked outcomes of a content load: requested, failed and succeeded. Unlike the
 * enter events, these constants carry no separate track string.
 */
package com.oplus.gallery.photo_page.viewmodel.track.phototrack;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PhotoTrackContentLoadingEvent implements IPhotoTrackEvent {
    REQUEST_LOAD,
    FAIL_LOAD,
    SUCCESS_LOAD;

    @NotNull
    private static final EnumEntries<PhotoTrackContentLoadingEvent> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PhotoTrackContentLoadingEvent> getEntries() {
        return $ENTRIES;
    }
}
