// Stand-in for the payment SDK's download tips dialog: a plain dialog; its buttons
// close it and their backgrounds darken while pressed.
package com.oplus.pay.opensdk.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

public class DownloadTipsDialog extends Dialog {
    public DownloadTipsDialog(Context context) {
        super(context);
    }

    private static boolean press(GradientDrawable drawable, MotionEvent event) {
        if (drawable != null) {
            int action = event.getActionMasked();
            drawable.setAlpha(action == MotionEvent.ACTION_DOWN ? 160 : 255);
        }
        return false;
    }

    public static boolean a(GradientDrawable drawable, View view, MotionEvent event) {
        return press(drawable, event);
    }

    public static boolean b(GradientDrawable drawable, View view, MotionEvent event) {
        return press(drawable, event);
    }

    public static boolean c(GradientDrawable drawable, View view, MotionEvent event) {
        return press(drawable, event);
    }

    public static void a(DownloadTipsDialog dialog, View view) {
        dialog.dismiss();
    }

    public static void c(DownloadTipsDialog dialog, View view) {
        dialog.dismiss();
    }

    public static void d(DownloadTipsDialog dialog, View view) {
        dialog.dismiss();
    }
}
