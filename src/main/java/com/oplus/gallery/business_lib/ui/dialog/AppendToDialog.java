/*
 * Static factories that build, show and return a LoadingDialog showing the given tip text.
 * showLoadingDialog explicitly makes the dialog non-cancelable. The white-screen variant instead
 * attaches a key listener bound to the activity.
 */
package com.oplus.gallery.business_lib.ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.oplus.aiunit.vision.DialogKeyListener;
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog;

public class AppendToDialog {
    public static final int SELECT_IMAGE = 1;

    /**
     * The cast is needed because show() on the built dialog is not typed as LoadingDialog here;
     * the caller keeps the returned instance so it can dismiss the dialog later.
     */
    public static LoadingDialog showLoadingDialog(Context context, int tipsResId) {
        return ((LoadingDialog) new LoadingDialog.Builder(context, false).setTips(tipsResId).setCancelable(false).build()).show();
    }

    public static LoadingDialog showWhiteScreenLoadingDialog(Activity activity, int tipsResId) {
        return ((LoadingDialog) new LoadingDialog.Builder(activity, false).setTips(tipsResId).setOnKeyListener(new DialogKeyListener(activity, 6)).build()).show();
    }
}
