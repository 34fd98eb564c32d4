package com.oplus.gallery.framework.editingability.track;

import com.oplus.gallery.framework.abilities.editing.misc.Timestamp;
import com.oplus.gallery.framework.editingability.track.usage.AvTransitionUsage;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IAvTracker {

    /**
     * all tracks in session
     *
     * @return
     */
    @NotNull
    List<AvTrack> getTracks();

    /**
     * find all clips contains in @param frameTime
     *
     * @param track to filter clips
     * @param frameTime for filter track
     * @return clips
     */

    @NotNull
    List<AvClip> findClipByTimestamp(@NotNull AvTrack track , @NotNull Timestamp frameTime);

    /**
     * find transitions contains in @param frameTime
     *  similar to the find clip
     *
     * @param track to filter
     * @param frameTime for filter track
     * @return Nullable transition
     */
    @Nullable
    AvTransitionUsage findTransitionByTimestamp(@NotNull AvTrack track , @NotNull Timestamp frameTime);
}
