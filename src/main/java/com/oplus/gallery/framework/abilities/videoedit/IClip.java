/*
 * Describes one clip read-only: its index, its track, its duration, its source and its media kind.
 */
package com.oplus.gallery.framework.abilities.videoedit;

import org.jetbrains.annotations.NotNull;

public interface IClip {
    int getClipIndex();

    long getDuration();

    @NotNull
    String getSource();

    int getTrackIndex();

    @NotNull
    ClipType getType();

}
