/*
 * Shows or dismisses the loading dialog held by a LoadingHelper: mode 0 shows it and any other
 * value dismisses it. Both paths work directly on the helper's loadingDialog field. Dismissing
 * leaves that reference set, so a later show reuses the same dialog through show() instead of
 * creating a new one.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;
import android.content.Context;

import com.oplus.gallery.foundation.ui.dialog.LoadingHelper;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.Objects;

public final class LoadingHelperTask implements Runnable {
    public final int mode;
    public final LoadingHelper helper;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Show the loading dialog, creating it on first use
                LoadingHelper loadingHelper = this.helper;
                Objects.requireNonNull(loadingHelper);
                try {
                    // A new dialog gets its dismiss listener and custom view only here, when it is
                    // created. An existing dialog that is already showing is left as it is.
                    if (loadingHelper.loadingDialog == null) {
                        loadingHelper.loadingDialog = loadingHelper.showLoadingDialog(loadingHelper.context);
                        loadingHelper.loadingDialog.setOnDismissListener(new DismissDispatcher(loadingHelper, 5));
                        loadingHelper.setDialogCustomView(loadingHelper.loadingDialog);
                    } else if (!loadingHelper.loadingDialog.isShowing()) {
                        loadingHelper.loadingDialog.show();
                    }
                    // The start time is reset on every show call, even when the dialog was already
                    // on screen.
                    loadingHelper.startTime = System.currentTimeMillis();
                } catch (Exception e) {
                    // Errors inside the try are logged, not rethrown.
                    GLog.w("LoadingHelper", e);
                }
                return;
            }
            default: {
                // Dismiss the loading dialog unless its activity is going away
                LoadingHelper loadingHelper = this.helper;
                if (loadingHelper.loadingDialog != null) {
                    Context context = loadingHelper.context;
                    // A context that is not an Activity has no lifecycle check, so a non-null
                    // dialog is always dismissed.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    loadingHelper.loadingDialog.dismiss();
                }
                return;
            }
        }
    }

    public LoadingHelperTask(LoadingHelper loadingHelper, int mode) {
        this.mode = mode;
        this.helper = loadingHelper;
    }
}
