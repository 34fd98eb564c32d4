/*
 * Lists the steps of opening the photo page in their declared order, each paired with the string
 * it is tracked under. Those strings equal the PhotoEnter constants in PhotoTrackConstant, which
 * also defines loading_slot, a value that has no constant here.
 */
package com.oplus.gallery.photo_page.viewmodel.track.phototrack;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PhotoTrackEnterEvent implements IPhotoTrackEvent {
    ON_ATTACH("on_attach"),
    ON_CREATE("on_create"),
    INFLATE_START("inflate_start"),
    INFLATE_FINISH("inflate_finish"),
    VIEW_CREATED("view_created"),
    LAYOUT_FINISH("layout_finish"),
    RELOAD_START("reload_start"),
    RELOAD_FINISH("reload_finish"),
    BIND_DATA_START("bind_data_start"),
    BIND_DATA_FINISH("bind_data_finish"),
    PREPARE_THUMBNAIL_START("prepare_thumbnail_start"),
    PREPARE_THUMBNAIL_FINISH("prepare_thumbnail_finish"),
    PREPARE_CONTENT_RENDERER_START("prepare_content_renderer_start"),
    PREPARE_CONTENT_RENDERER_FINISH("prepare_content_renderer_finish"),
    PREPARE_CONTENT_START("prepare_content_start"),
    PREPARE_CONTENT_FINISH("prepare_content_finish"),
    START_PRESENTATION("start_presentation");

    @NotNull
    private static final EnumEntries<PhotoTrackEnterEvent> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String trackName;

    PhotoTrackEnterEvent(String name) {
        this.trackName = name;
    }

    /**
     * Returns the lower-case report string, which differs from name().
     */
    @NotNull
    public final String getTrackName() {
        return this.trackName;
    }

    /**
     * Built once from values(), so callers avoid the array copy that values() makes on every call.
     */
    @NotNull
    public static EnumEntries<PhotoTrackEnterEvent> getEntries() {
        return $ENTRIES;
    }
}
