/*
 * Shows the one-time delete explanation dialog and tracks whether it should still be shown, using
 * a shared-preferences flag that defaults to true. A single process-wide instance, created lazily
 * with double-checked locking on a volatile field, holds the flag, a dialogShowing state and a
 * weak reference to a deferred page-destroy listener. While the dialog is up, handlePageDestroy
 * parks the page's listener instead of running it, and releaseDestroyListener later runs and
 * clears it.
 */
package com.oplus.gallery.business_lib.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.oplus.aiunit.vision.CancelDispatcher;
import com.oplus.aiunit.vision.DismissDispatcher;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.lang.ref.WeakReference;

public class FirstNotificationHelper {
    public static final String SP_FIRST_DELETE_ALERT_SHOULD_SHOW = "first_delete_alert_should_show";

    public static volatile FirstNotificationHelper instance;

    /**
     * Set true right after the dialog is shown and reset only by releaseDestroyListener.
     */
    public boolean dialogShowing = false;

    public boolean shouldShowFirstDeleteAlert = true;

    public WeakReference<OnDestroyListener> destroyListenerRef;

    /**
     * Loads the flag once at construction; setShouldShowFirstDeleteAlertPref later updates both
     * the preference and this field.
     */
    public FirstNotificationHelper() {
        shouldShowFirstDeleteAlert = SPUtils.getBoolean(ContextGetter.context, null, SP_FIRST_DELETE_ALERT_SHOULD_SHOW, true);
    }

    public static FirstNotificationHelper getInstance() {
        if (instance == null) {
            synchronized (FirstNotificationHelper.class) {
                if (instance == null) {
                    instance = new FirstNotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the listener parked by handlePageDestroy if it is still reachable; one already
     * garbage-collected is dropped without running. Clears both the showing state and the
     * reference, so a second call does nothing.
     */
    public final void releaseDestroyListener() {
        if (this.destroyListenerRef != null) {
            OnDestroyListener onDestroyListener = this.destroyListenerRef.get();
            if (onDestroyListener != null) {
                onDestroyListener.onDestroy();
            }
        }
        this.dialogShowing = false;
        this.destroyListenerRef = null;
    }

    /**
     * With no dialog showing, the listener runs at once. Otherwise it replaces any earlier parked
     * listener.
     */
    public void handlePageDestroy(OnDestroyListener onDestroyListener) {
        if (this.dialogShowing) {
            this.destroyListenerRef = new WeakReference<>(onDestroyListener);
        } else {
            onDestroyListener.onDestroy();
        }
    }

    public boolean isShouldShowFirstDeleteAlert() {
        return this.shouldShowFirstDeleteAlert;
    }

    public void setShouldShowFirstDeleteAlertPref(boolean shouldShow) {
        SPUtils.setBoolean(ContextGetter.context, null, SP_FIRST_DELETE_ALERT_SHOULD_SHOW, shouldShow);
        this.shouldShowFirstDeleteAlert = shouldShow;
    }

    public interface OnDestroyListener {
        void onDestroy();
    }

    public void showFirstDeleteDialog(Activity activity) {
        int dialogContentResId = R.string.common_delete_selection_dialog_content_v2;
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FirstNotificationHelper.this.setShouldShowFirstDeleteAlertPref(false);
            }
        };
        // Consumes every key by returning true. Only back on key-down turns the alert off and
        // dismisses the non-cancelable dialog.
        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    setShouldShowFirstDeleteAlertPref(false);
                    dialog.dismiss();
                }
                return true;
            }
        };
        CharSequence content = activity.getText(dialogContentResId);
        // For a finishing or destroyed activity nothing is shown, and dialogShowing stays
        // unchanged.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        DismissDispatcher onDismissListener = new DismissDispatcher(this, 4);
        CancelDispatcher onCancelListener = new CancelDispatcher(this, 4);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(activity);
        builder.setPositiveButton(R.string.common_ok, onClickListener)
                .setCancelable(false)
                .setOnKeyListener(onKeyListener)
                .setOnDismissListener(onDismissListener)
                .setOnCancelListener(onCancelListener);
        if (content != null) {
            builder.setTitle(content);
        }
        builder.build().show();
        dialogShowing = true;
    }
}
