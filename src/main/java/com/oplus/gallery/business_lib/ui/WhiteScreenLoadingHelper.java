/*
 * Shows and hides a loading dialog on the activity's main thread after a caller-chosen delay. Both
 * requests go through one main-looper Handler as message 1 (show) or message 2 (hide), and the
 * Handler turns each message into a post of the matching runnable. A show request is only recorded
 * in needShow, and not scheduled, while the China-region CTA check or the runtime permissions are
 * unmet. The first hideDialog call switches the helper off, so any later show request is ignored.
 */
package com.oplus.gallery.business_lib.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.oplus.aiunit.vision.BusinessActionRunnable;
import com.oplus.aiunit.vision.LoadingDialogDismisser;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.basebiz.permission.helper.CTAHelper;
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;

public class WhiteScreenLoadingHelper {
    public Activity activity;
    public Handler handler;
    public LoadingDialog loadingDialog;
    public int loadingTipsRes;
    public boolean needShow;
    /**
     * Both runnables start as null and are assigned by the first task the constructor posts to the
     * main looper; that task is queued ahead of any message that checkShowDialog or hideDialog
     * sends later.
     */
    public Runnable showDialogRunnable = null;
    public Runnable hideDialogRunnable = null;
    /**
     * Cleared by the first hideDialog call and never set again, so each helper can show and hide
     * the dialog at most once.
     */
    public boolean active = true;

    public WhiteScreenLoadingHelper(Activity activity) {
        this.loadingTipsRes = R.string.common_msg_loading;
        this.needShow = false;
        this.activity = activity;
        // removeCallbacks before post keeps at most one show runnable queued. A hide message also
        // drops any pending show runnable, so a delayed show cannot appear after a hide.
        Handler handler = new Handler(activity.getMainLooper()) {
            @Override // android.os.Handler
            public void handleMessage(Message message) {
                int i = message.what;
                if (i == 1) {
                    WhiteScreenLoadingHelper.this.handler.removeCallbacks(WhiteScreenLoadingHelper.this.showDialogRunnable);
                    WhiteScreenLoadingHelper.this.handler.post(WhiteScreenLoadingHelper.this.showDialogRunnable);
                } else if (i == 2) {
                    WhiteScreenLoadingHelper.this.handler.removeCallbacks(WhiteScreenLoadingHelper.this.showDialogRunnable);
                    WhiteScreenLoadingHelper.this.handler.removeCallbacks(WhiteScreenLoadingHelper.this.hideDialogRunnable);
                    WhiteScreenLoadingHelper.this.handler.post(WhiteScreenLoadingHelper.this.hideDialogRunnable);
                }
                super.handleMessage(message);
            }
        };
        this.handler = handler;
        // The runnables are built on the main thread rather than in the constructor, which may run
        // on another thread.
        handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                WhiteScreenLoadingHelper.this.showDialogRunnable = new BusinessActionRunnable(WhiteScreenLoadingHelper.this, 26);
                WhiteScreenLoadingHelper.this.hideDialogRunnable = new LoadingDialogDismisser(WhiteScreenLoadingHelper.this);
            }
        });
    }

    /**
     * The delay is in milliseconds. A newer show request replaces a pending show or hide message
     * instead of adding to it.
     */
    public synchronized void checkShowDialog(int delay) {
        boolean isCTASection = FeatureUtils.isRegionCN();
        // In the China region, an unfinished CTA flow only flags the dialog as wanted so that the
        // caller can retry once the flow is done.
        if (isCTASection && (!CTAHelper.isHasShowCTAHistory() || CTAHelper.isCTAHasNotShownHistoryCloseNetworkStatus())) {
            this.needShow = true;
            return;
        }
        boolean hasPermissions = RuntimePermissionUtils.isNecessaryPermissionGranted(this.activity);
        if (!hasPermissions) {
            this.needShow = true;
            return;
        }
        boolean canCreateDialog = this.active;
        if (!canCreateDialog) {
            return;
        }
        // Pending messages are cleared first, so with delays of 500 and then 100 only the second
        // request fires, 100 ms after it was made.
        this.handler.removeMessages(2);
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Does nothing once the helper is inactive, so a second hide cannot schedule a second
     * dismissal.
     */
    public synchronized void hideDialog(int delay) {
        boolean canCreateDialog = this.active;
        if (!canCreateDialog) {
            return;
        }
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
        this.handler.sendEmptyMessageDelayed(2, delay);
        // Turns the helper off for good and withdraws any recorded show request, so isNeedShow
        // returns false from this point on.
        this.active = false;
        this.needShow = false;
    }

    public boolean isNeedShow() {
        return this.needShow;
    }

    /**
     * Runs the main constructor first and then replaces its default loading text with the given
     * string resource.
     */
    public WhiteScreenLoadingHelper(Activity activity, int loadingTips) {
        this(activity);
        this.loadingTipsRes = loadingTips;
    }
}
