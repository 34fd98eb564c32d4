/*
 * Touch listener that hands the drawable, view and event to a static method of one of the download
 * dialogs, chosen by kind. It returns that method's result.
 */
package com.oplus.aiunit.vision;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.oplus.pay.opensdk.download.ui.DownloadStatusDialog;
import com.oplus.pay.opensdk.download.ui.DownloadTipsDialog;

/**
 * Forwards touch events with a drawable to the download dialogs, chosen by kind.
 */
public final class DialogDrawableTouchListener implements View.OnTouchListener {
    public final GradientDrawable drawable;

    public final int kind;

    public DialogDrawableTouchListener(final GradientDrawable drawable, final int kind) {
        this.kind = kind;
        this.drawable = drawable;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        final boolean ret;
        // Kind 0 maps to DownloadStatusDialog.b, kind 1 to DownloadStatusDialog.c and kind 2 to
        // DownloadTipsDialog.b. Any other kind maps to DownloadTipsDialog.a. Under
        // View.OnTouchListener, a true result marks the event as consumed.
        switch (kind) {
            case 0:
                ret = DownloadStatusDialog.b(drawable, v, event);
                break;
            case 1:
                ret = DownloadStatusDialog.c(drawable, v, event);
                break;
            case 2:
                ret = DownloadTipsDialog.b(drawable, v, event);
                break;
            default:
                ret = DownloadTipsDialog.a(drawable, v, event);
                break;
        }
        return ret;
    }
}
