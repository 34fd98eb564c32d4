package com.oplus.gallery.common.playbackcontrol;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * The constants follow the player lifecycle from IDLE to END, with ERROR last. Reordering or
 * inserting constants shifts the ordinal() of later ones.
 */
public enum PlaybackState {

    /**
     * PlaybackState :
     * when player instance is null prepare to create
     */
    IDLE,

    /**
     * PlaybackState : player.reset()
     */
    INITIALIZED,

    /**
     * PlaybackState :
     * do player.prepareAsync() after player.setDataSource(), tell watcher it's preparing
     */
    PREPARING,

    /**
     * PlaybackState :
     * player is prepared after player.setDataSource()
     */
    PREPARED,

    /**
     * PlaybackState :
     * player is playing after player.start()
     */
    PLAYING,

    /**
     * PlaybackState :
     * player is paused.
     */
    PAUSED,

    /**
     * PlaybackState :
     * when change to a new source, reset all items to initial state.
     */
    STOP,

    /**
     * PlaybackState :
     * playback is completed, need dispatch onCompletion event.
     */
    COMPLETED,

    /**
     * PlaybackState :
     * playback is end. playbackState change to end after acquire a onPlaybackEnd event.
     */
    END,

    /**
     * PlaybackState :
     * playback is error.
     */
    ERROR;

    /**
     * Built once. getEntries returns the same list, ordered as declared.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PlaybackState> getEntries() {
        return $ENTRIES;
    }
}
