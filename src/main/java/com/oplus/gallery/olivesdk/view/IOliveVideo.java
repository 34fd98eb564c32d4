package com.oplus.gallery.olivesdk.view;

import com.oplus.gallery.olivesdk.player.OLiveMediaPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * View that plays the video of a live photo through an attached player, which may be null.
 */
public interface IOliveVideo extends IView {
    public void setPlayer(@Nullable OLiveMediaPlayer player);

    @Nullable
    public OLiveMediaPlayer getPlayer();

    /**
     * Reports whether the first video frame has been rendered.
     */
    public boolean isFirstFrameReady();
}
