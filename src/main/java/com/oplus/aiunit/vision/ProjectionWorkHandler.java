package com.oplus.aiunit.vision;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.oplus.gallery.framework.abilities.cast.protocol.dlna.Source;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.ProjectionPlayerHelper;

/**
 * The projection helper's work thread. Message 1 (sent by playWhenBound) plays what was asked for
 * last: a pending bitmap, written to a cached image file first, or else the current source.
 */
public final class ProjectionWorkHandler extends Handler {
    private final ProjectionPlayerHelper helper;

    public ProjectionWorkHandler(ProjectionPlayerHelper helper, Looper looper) {
        super(looper);
        this.helper = helper;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg.what != 1) {
            return;
        }
        // playSource clears bitmapInfo, so a bitmap left here was asked for after the source.
        Source source = (helper.bitmapInfo != null)
                ? helper.sourceConverter.getBitmapMediaSource(helper.bitmapInfo, helper.player::createBitmapFileUri)
                : helper.currentSource;
        if (source != null) {
            helper.player.play(source);
        }
    }
}
