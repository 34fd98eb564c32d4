package com.oplus.gallery.foundation.tracing;

import org.jetbrains.annotations.Nullable;

/**
 * TrackPage
 */
public interface TrackPage {

    /**
     * getTrackPage
     *
     * @return page id
     */
    @Nullable
    String getTrackPage();
}
