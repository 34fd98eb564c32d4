package com.oplus.gallery.business.drawable.olive;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.jetbrains.annotations.Nullable;

public interface IOLiveImageContent {

    void setOliveVideoBackground(@Nullable Bitmap imageBitmap);

    @Nullable RectF getVideoDisplayRectF();

    @Nullable RectF getImageDisplayRectF();

    @Nullable Bitmap getOliveVideoBackground();

    boolean getShouldReleaseVideoBackground();

    /**
     * Names ending in Us are microseconds. getVideoOffset and getVideoLength carry no unit in
     * their names.
     */
    long getCoverTimeInUs();

    long getVideoStartUs();

    long getVideoEndUs();

    long getVideoOffset();

    long getVideoLength();

}
