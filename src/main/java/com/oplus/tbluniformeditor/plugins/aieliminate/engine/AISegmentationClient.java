/*
 * Wraps a segmentation client for one image and interprets its results. segment() starts an
 * asynchronous request and passes progress and the final SegmentationResult on to a
 * SegmentListener, logging the elapsed time when the request completes. The is... predicates sort
 * a finished result by its general code or by its specific code, so callers can choose how to
 * react. The wrapped client is created in the constructor, init does nothing, and release destroys
 * it, so segment should not be called after release.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.WorkerThread;

import com.oplus.aiunit.core.protocol.common.ErrorCode;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.meowaigc.client.SegmentationClient;
import com.oplus.meowaigc.data.SegmentationResult;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;

/**
 * AI分割客户端
 */
public class AISegmentationClient {
    /**
     * Compared with the result's specific code, not its general code, as is ERROR_REACH_DAY_LIMIT
     * below.
     */
    private static final int ERROR_SERVICE_BUSY = 429;

    private static final String TAG = LogTags.getPluginsImplTag("AISegmentationClient");
    private static final int ERROR_REACH_DAY_LIMIT = 3000429;
    //命中敏感词
    private static final int SENSITIVE_CONTENT_CODE = 3000603;
    //命中违禁词
    private static final int REALME_SENSITIVE_CONTENT_CODE = 3;
    /**
     * Created once per instance and never replaced; release destroys it, and init does not
     * recreate it.
     */
    private final SegmentationClient mClient;

    public interface SegmentListener {
        void onProgress(int process);
        void onComplete(SegmentationResult result);
    }

    public AISegmentationClient(Context context) {
        mClient = new SegmentationClient(context);
    }

    public void init() {}

    /**
     * True only when a sensitive-content specific code arrives together with a bitmap, meaning
     * output exists but is flagged; a null result counts as not doubtful.
     */
    public boolean isContentDoubtful(SegmentationResult result) {
        if (result == null) {
            return false;
        }
        return (result.getSpecificCode() == SENSITIVE_CONTENT_CODE || result.getSpecificCode() == REALME_SENSITIVE_CONTENT_CODE)
                && result.getBitmap() != null;
    }

    /**
     * Counterpart of isContentDoubtful for the same two codes: a sensitive code with no bitmap, or
     * the no-permission specific code, counts as sensitive. For example, SENSITIVE_CONTENT_CODE
     * with a non-null bitmap is doubtful but not sensitive.
     */
    public boolean isContentSensitive(SegmentationResult result) {
        if (result == null) {
            return false;
        }
        return ((result.getSpecificCode() == SENSITIVE_CONTENT_CODE || result.getSpecificCode() == REALME_SENSITIVE_CONTENT_CODE)
                && result.getBitmap() == null)
                || result.getSpecificCode() == ErrorCode.kErrorOperationNoPerm.value();
    }

    /**
     * This check and the ones below read the result's codes with no null guard, unlike the two
     * content checks, so callers must pass a non-null result.
     */
    public boolean isHighTemperatureError(SegmentationResult result) {
        return result.getCode() == ErrorCode.kErrorHighTemperature.value();
    }

    public boolean isLowMemoryError(SegmentationResult result) {
        return result.getCode() == ErrorCode.kErrorLowMemory.value();
    }

    public boolean isLowPowerError(SegmentationResult result) {
        return result.getCode() == ErrorCode.kErrorLowBattery.value();
    }

    public boolean isNetworkError(SegmentationResult result) {
        // Either of two unavailable-network codes counts as a network error.
        return result.getCode() == ErrorCode.KErrorNetworkUnavailable.value()
                || result.getCode() == ErrorCode.kErrorNoInternet.value();
    }

    public boolean isOverloadError(SegmentationResult result) {
        return result.getCode() == ErrorCode.kErrorOverload.value();
    }

    public boolean isPowerSaveModelError(SegmentationResult result) {
        return result.getCode() == ErrorCode.kErrorLowPowerSaveModel.value();
    }

    public boolean isProcessError(SegmentationResult result) {
        return result.getCode() == ErrorCode.kErrorProcessFail.value();
    }

    public boolean isReachDayLimit(SegmentationResult result) {
        return result.getSpecificCode() == ERROR_REACH_DAY_LIMIT;
    }

    public boolean isServiceBusyError(SegmentationResult result) {
        return result.getSpecificCode() == ERROR_SERVICE_BUSY;
    }

    @WorkerThread
    public void release() {
        mClient.destroy();
    }

    /**
     * Returns at once, and the listener callbacks arrive later from the wrapped client. An
     * exception thrown while starting the request is only logged, so in that case the listener
     * never receives onComplete.
     */
    public void segment(Bitmap bitmap, final SegmentListener segmentListener) {
        try {
            // Captured before the request so that onComplete can log the whole round trip;
            // elapsedRealtime is not affected by wall-clock changes.
            final long startTime = SystemClock.elapsedRealtime();
            mClient.processAsync(bitmap, new SegmentationClient.SegmentationCallback() {
                @Override
                public void onProgress(int process) {
                    segmentListener.onProgress(process);
                }

                @Override
                public void onComplete(SegmentationResult result) {
                    LogUtil.d(TAG, LogTextBuilderUtils.newLogBuilder("[segment] cost time: ")
                            .append(SystemClock.elapsedRealtime() - startTime)
                            .append(", result: ").append(result).toString());
                    segmentListener.onComplete(result);
                }
            });
        } catch (Exception e) {
            LogFormatUtils.logErrorMessage(e, LogTextBuilderUtils.newLogBuilder("[segment] error, "), TAG);
        }
    }

    @WorkerThread
    public void stopCurrent() {
        // Asks the wrapped client to stop the asynchronous request that is running.
        mClient.stopAsync();
    }

}
