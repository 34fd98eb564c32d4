/*
 * Schedules showing and hiding a loading dialog on the context's main thread through a private
 * handler with three message codes. Code 1 shows, code 2 hides, and code 3 hides once the rest of
 * a given duration, counted from startTime, has passed. Every public show or hide first clears all
 * pending codes, so only the latest request takes effect. The handler does not show or dismiss
 * directly; it posts two runnables that are created on the main looper after construction.
 */
package com.oplus.gallery.foundation.ui.dialog;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.oplus.aiunit.vision.LoadingHelperTask;
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog;

public class LoadingHelper {

    public interface OnDialogDismissListener {
        public void onDialogDismiss();
    }

    public static final long PROGRESS_DIALOG_SHOW_DELAY_TIME_500_MS = 500;
    public static final long PROGRESS_DIALOG_HIDE_DELAY_TIME_500_MS = 500;
    public LoadingDialog loadingDialog;

    public Context context;
    public int tipsResId;

    public Handler handler;
    public Runnable showRunnable = null;
    public Runnable dismissRunnable = null;
    public long startTime = 0L;

    public static final long PROGRESS_DIALOG_SHOW_DELAY_TIME_300_MS = 300;
    public static final long PROGRESS_DIALOG_HIDE_DELAY_TIME_300_MS = 300;

    public OnDialogDismissListener dismissListener;

    public LoadingHelper(Context context) {
        this.context = context;
        handler = new Handler(this.context.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                int what = msg.what;
                switch (what) {
                    case 1:
                        // Removing before posting keeps at most one show runnable pending.
                        handler.removeCallbacks(showRunnable);
                        handler.post(showRunnable);
                        break;
                    case 2:
                        handler.removeCallbacks(showRunnable);
                        handler.removeCallbacks(dismissRunnable);
                        // Both runnables are removed first, so a show posted but not yet run
                        // cannot reappear after the hide. The dismiss is posted only when a dialog
                        // is actually showing.
                        if (isDialogShowing()) {
                            handler.post(dismissRunnable);
                        }
                        break;
                    case 3:
                        // Waits for the part of the duration not yet used up since startTime. For
                        // example, a duration of 500 with 200 ms gone gives a 300 ms delay;
                        // Handler treats a negative delay as no delay.
                        sendEmptyMessageDelayed(2, (long) msg.obj - (System.currentTimeMillis() - startTime));
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        handler.post(new Runnable() {
            @Override
            public void run() {
                // These are built inside a posted runnable, so they are assigned on the main
                // thread after the constructor returns, not during it.
                showRunnable= new LoadingHelperTask(LoadingHelper.this, 0);
                dismissRunnable = new LoadingHelperTask(LoadingHelper.this, 1);
            }
        });
    }

    public LoadingHelper(Context context, int tipsResId) {
        this(context);
        this.tipsResId = tipsResId;
    }

    public LoadingDialog showLoadingDialog(Context context) {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(context, false);
        if (tipsResId != 0) {
            builder.setTips(tipsResId);
        }
        // The built dialog is shown at once and returned to the caller; this method does not store
        // it in loadingDialog.
        LoadingDialog dialog = ((LoadingDialog) builder.setCancelable(false).build()).show();

        //对dialog的context重新设置根据ContextTheme包裹theme
        COUIThemeOverlay.getInstance().applyThemeOverlays(dialog.getContext());

        return dialog;
    }

    public void setDialogCustomView(LoadingDialog dialog) {

    }

    public void updateDisplayRect(RectF displayRect){

    }

    /**
     * synchronized, so two concurrent calls to this method cannot interleave their clearing.
     */
    public synchronized void removeMessages() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
    }

    public void showDialog(long duration) {
        removeMessages();
        handler.sendEmptyMessageDelayed(1, duration);
    }

    public void hideDialog(long duration) {
        removeMessages();
        handler.sendEmptyMessageDelayed(2, duration);
    }

    public void hideDialog(long delayDuration, long duration) {
        removeMessages();
        // The remaining-time duration travels as a Long in obj, and case 3 unboxes it once
        // delayDuration has passed.
        Message message = handler.obtainMessage(3, Long.valueOf(duration));
        handler.sendMessageDelayed(message, delayDuration);
    }

    public boolean isDialogShowing() {
        // Reflects only whatever dialog has been stored in loadingDialog.
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void setOnDialogDismissListener(OnDialogDismissListener listener) {
        this.dismissListener = listener;
    }
}
