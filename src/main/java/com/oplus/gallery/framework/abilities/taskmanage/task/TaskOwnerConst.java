package com.oplus.gallery.framework.abilities.taskmanage.task;

import org.jetbrains.annotations.NotNull;

/**
 * Consts for different task owner names
 */
public final class TaskOwnerConst {

    /**
     * TaskOwner for tab
     */
    @NotNull
    public static final String TAB = "Tab";

    /**
     * TaskOwner for AlbumSet
     */
    @NotNull
    public static final String ALBUM_SET = "AlbumSet";

    /**
     * TaskOwner for AlbumSetTab
     */
    @NotNull
    public static final String ALBUM_SET_TAB = "AlbumSetTab";

    /**
     * TaskOwner for LocationAlbumSet
     */
    @NotNull
    public static final String LOCATION_ALBUM_SET = "LocationAlbumSet";

    /**
     * TaskOwner for Memories Album
     */
    @NotNull
    public static final String MEMORIES_ALBUM_SET = "MemoriesAlbumSet";

    /**
     * TaskOwner for LabelAlbumSet
     */
    @NotNull
    public static final String LABEL_ALBUM_SET = "LabelAlbumSet";

    /**
     * TaskOwner for PersonAlbumSet
     */
    @NotNull
    public static final String PERSON_ALBUM_SET = "PersonAlbumSet";

    /**
     * Task Owner for Explore tab.
     */
    @NotNull
    public static final String EXPLORE_TAB = "ExploreTab";

    /**
     * TaskOwner for timeline tab.
     */
    @NotNull
    public static final String TIMELINE_TAB = "TimelineTab";

    /**
     * TaskOwner for person timeline detail tab.
     */
    @NotNull
    public static final String PERSON_DETAIL_TIMELINE = "PersonDetailTimeline";

    /**
     * TaskOwner for selection album set
     */
    @NotNull
    public static final String SELECTION_ALBUM_SET = "SelectionAlbumSet";

    /**
     * TaskOwner for SelectionAlbumSetTab
     */
    @NotNull
    public static final String SELECTION_ALBUM_SET_TAB = "SelectionAlbumSetTab";

    /**
     * TaskOwner for selection timeline tab
     */
    @NotNull
    public static final String SELECTION_TIMELINE_TAB = "SelectionTimelineTab";

    /**
     * TaskOwner for Album Detail
     */
    @NotNull
    public static final String ALBUM_DETAIL = "AlbumDetail";

    /**
     * TaskOwner for CloudSync
     */
    @NotNull
    public static final String CLOUD_SYNC = "CloudSync";

    /**
     * TaskOwner for MediaSync
     */
    @NotNull
    public static final String MEDIA_SYNC = "MediaSync";

    /*
     * TaskOwner for photo
     */
    @NotNull
    public static final String PHOTO = "Photo";

    /*
     * TaskOwner for setting
     */
    @NotNull
    public static final String SETTING = "Setting";

    /*
     * TaskOwner for share
     */
    @NotNull
    public static final String SHARE = "Share";

    /*
     * TaskOwner for photo edit
     */
    @NotNull
    public static final String PHOTO_EDIT = "PhotoEdit";

    /**
     * TaskOwner for SidePanel
     */
    @NotNull
    public static final String SIDE_PANEL_SET = "SidePanelSet";

    /**
     * Private so that INSTANCE, declared below, is the only TaskOwnerConst object. The owner names
     * are compile-time string constants, so callers compile the text into their own code; changing
     * a value here takes effect only once those callers are rebuilt. Every value is currently
     * distinct and is the constant's name in camel case, for example SIDE_PANEL_SET is
     * "SidePanelSet", so a new owner should follow the same pattern.
     */
    private TaskOwnerConst() {
        // no-op
    }

    /**
     * Get the unique instance of {@link TaskOwnerConst}.
     */
    @NotNull
    public static final TaskOwnerConst INSTANCE = new TaskOwnerConst();
}
