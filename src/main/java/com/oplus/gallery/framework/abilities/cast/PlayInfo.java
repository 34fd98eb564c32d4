/*
 * Holds one snapshot of the playback state of cast content: play and mute flags, position,
 * duration, volume, video size, player name, a play id and speed. Every field is public and
 * mutable and has a matching getter and setter, so holders may use either path. Nothing here
 * checks ranges or keeps position within duration.
 */
package com.oplus.gallery.framework.abilities.cast;

import org.jetbrains.annotations.Nullable;

/**
 * {@link PlayInfo} object, defines entity class for play data.
 */
public final class PlayInfo {
    public boolean playing;
    public boolean muted;
    /**
     * Position and duration start at 0, and no unit is fixed by this class.
     */
    public long position;
    public long duration;
    public int volume;
    public int videoHeight;
    public int videoWidth;
    @Nullable
    public String currentPlayerName;
    /**
     * Starts at 0 rather than null, but the setter accepts null, so readers must handle both.
     */
    @Nullable
    public Integer currentPlayUniqueId = 0;
    /**
     * Starts at 1f, unlike the other numeric fields, which start at zero.
     */
    public float playSpeed = 1f;

    public final boolean isPlaying() {
        return playing;
    }

    public final void setPlaying(final boolean playing) {
        this.playing = playing;
    }

    public final boolean isMuted() {
        return muted;
    }

    public final void setMuted(final boolean muted) {
        this.muted = muted;
    }

    public final long getPosition() {
        return position;
    }

    public final void setPosition(final long position) {
        this.position = position;
    }

    public final long getDuration() {
        return duration;
    }

    public final void setDuration(final long duration) {
        this.duration = duration;
    }

    public final int getVolume() {
        return volume;
    }

    public final void setVolume(final int volume) {
        this.volume = volume;
    }

    public final int getVideoHeight() {
        return videoHeight;
    }

    public final void setVideoHeight(final int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public final int getVideoWidth() {
        return videoWidth;
    }

    public final void setVideoWidth(final int videoWidth) {
        this.videoWidth = videoWidth;
    }

    @Nullable
    public final String getCurrentPlayerName() {
        return currentPlayerName;
    }

    public final void setCurrentPlayerName(@Nullable final String currentPlayerName) {
        this.currentPlayerName = currentPlayerName;
    }

    /**
     * Can return null after setCurrentPlayUniqueId(null), despite the 0 default.
     */
    @Nullable
    public final Integer getCurrentPlayUniqueId() {
        return currentPlayUniqueId;
    }

    public final void setCurrentPlayUniqueId(@Nullable final Integer currentPlayUniqueId) {
        this.currentPlayUniqueId = currentPlayUniqueId;
    }

    public final float getPlaySpeed() {
        return playSpeed;
    }

    /**
     * Stored as given, with no check for zero or negative speeds.
     */
    public final void setPlaySpeed(final float playSpeed) {
        this.playSpeed = playSpeed;
    }
}
