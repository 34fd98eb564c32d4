package com.oplus.gallery.foundation.tracing.adapter;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Adapter that sends tracking events.
 */
public abstract class TrackAdapter {

    /**
     * send
     *
     * @param page page id
     * @param eventId event id
     * @param map event map
     */
    public abstract void send(@NotNull String page, @NotNull String eventId, @NotNull Map<String,String> map);

    /**
     * onResume
     */
    public abstract void onResume();

    /**
     * onPause
     */
    public abstract void onPause();
}
