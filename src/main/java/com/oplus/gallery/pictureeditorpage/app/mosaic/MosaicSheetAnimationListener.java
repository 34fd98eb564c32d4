/*
 * Drives the auto-mosaic waiting flow from the mosaic sheet's animation events, reading and
 * writing the sheet's pending job, retry count and status flags. A cancel drops the pending job.
 * The end and the first repeat either resolve the outcome through showFailOrAutoMosaic or queue a
 * MosaicTouchListener job.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.MosaicTouchListener;

public class MosaicSheetAnimationListener extends AnimatorListenerAdapter {

    public final MosaicSheet sheet;
    public final EditorMosaicUIController uiController;

    public MosaicSheetAnimationListener(MosaicSheet sheet, EditorMosaicUIController uiController) {
        this.sheet = sheet;
        this.uiController = uiController;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        sheet.mPendingJob = null;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Acts only while auto-mosaic has not succeeded and the auto-mosaic page is showing. If
        // the scan animation has already played, it resolves at once. Otherwise it shows loading,
        // removes the scanner line, queues job type 1 and sends handler message 1 after 2000 ms.
        if (!sheet.mIsAutoMosaicSucceeded && sheet.mUIController.isInAutoMosaicPage()) {
            if (sheet.mUIController.hasScanAnimPlayed()) {
                sheet.mPendingJob = null;
                MosaicSheet.showFailOrAutoMosaic(sheet, uiController);
            } else {
                sheet.mEditorBase.getLoadingHelper().showDialog(0L);
                uiController.removeScannerLine();
                sheet.mPendingJob = new MosaicTouchListener(this, uiController, 1);
                sheet.mHandler.sendEmptyMessageDelayed(1, 2000L);
            }
        }
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {
        LogFormatUtils
            .logIntMessage(LogMessageBuilder.newLogBuilder("onAnimationRepeat hasRunOneTimes="), sheet.mWaitRetryCount,
                "MosaicSheet");
        // Only the first repeat acts; the counter becomes 1, so later repeats return here.
        if (sheet.mWaitRetryCount > 0) {
            return;
        }
        sheet.mWaitRetryCount += 1;
        // If async init was posted, job type 0 waits for it; otherwise the result is resolved
        // immediately.
        if (sheet.mIsInitAsyncPosted) {
            sheet.mPendingJob = new MosaicTouchListener(this, uiController, 0);
        } else {
            MosaicSheet.showFailOrAutoMosaic(sheet, uiController);
        }
    }
}
