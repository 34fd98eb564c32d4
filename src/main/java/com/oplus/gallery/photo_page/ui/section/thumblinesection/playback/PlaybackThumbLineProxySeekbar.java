/*
 * Keeps seek-bar state in plain public fields rather than in a view, and the getters and setters
 * read and write those fields directly. Only setProgress notifies the listener.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.playback;

import com.oplus.gallery.photo_page.widget.seekbar.ISeekBar;

import org.jetbrains.annotations.Nullable;

/**
 * 通过加了代理seekbar修改所有顶层的行为
 */
@SuppressWarnings({"PMD"})
public final class PlaybackThumbLineProxySeekbar implements ISeekBar {
    // With the default range of 0 to 10000, a progress of 2500 is a quarter of the way along.
    public int max = 10000;
    public int min;

    public int progress;

    @Nullable
    public OnSeekBarChangeListener onSeekBarChangeListener;

    @Override
    public int getMax() {
        return max;
    }

    @Override
    public int getMin() {
        return min;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Nullable
    @Override
    public OnSeekBarChangeListener getOnSeekBarChangeListener() {
        return onSeekBarChangeListener;
    }

    @Override
    public void setOnSeekBarChangeListener(@Nullable OnSeekBarChangeListener listener) {
        onSeekBarChangeListener = listener;
    }

    // Changing max or min neither clamps progress nor notifies the listener.
    @Override
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public void setMin(int min) {
        this.min = min;
    }

    @Override
    public void setProgress(int progress, boolean animate) {
        // Stored before notifying, so a listener that calls getProgress sees the new value. The
        // listener fires even when progress is unchanged.
        this.progress = progress;
        OnSeekBarChangeListener onSeekBarChangeListener = getOnSeekBarChangeListener();
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(this, progress, animate);
        }
    }
}
