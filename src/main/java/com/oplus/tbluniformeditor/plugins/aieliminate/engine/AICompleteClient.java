package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.oplus.aiunit.core.protocol.common.ErrorCode;
import com.oplus.aiunit.vision.ExceptionWarnLogUtils;
import com.oplus.aiunit.vision.LogBuilderMathUtils;
import com.oplus.meowaigc.client.InpaintClient;
import com.oplus.meowaigc.data.InpaintingResult;
import com.oplus.meowaigc.data.SegmentData;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;

/**
 * The AICompleteClient class is responsible for AI completion of the image.
 */
@SuppressWarnings("KDocUnknownTag")
public class AICompleteClient {
    /**
     * Sensitive content, the day limit and service busy are read from getSpecificCode(). The
     * device-side checks below read getCode(), so one result can match a check from each group.
     */
    private static final String TAG = LogTags.getPluginsImplTag("AICompleteClient");
    private static final int PRE_COMPLETE_REQUEST = 0;
    private static final int COMPLETE_REQUEST = 1;
    private static final int COMPLETE_TIMEOUT = 20;
    private static final int REALME_SENSITIVE_CONTENT_CODE = 3;
    private static final int SENSITIVE_CONTENT_CODE = 3000603;
    private static final int ERROR_SERVICE_BUSY = 429;
    /**
     * The day-limit value differs from the plain busy value, so a single specific code never
     * satisfies both isReachDayLimit and isServiceBusyError.
     */
    private static final int ERROR_REACH_DAY_LIMIT = 3000429;

    public static final int DEFAULT_DILATE_PIXEL = 0;
    public static final int FIRST_COMPLETE_RESULT = 0;
    public static final int FINAL_COMPLETE_RESULT = 1;
    public static final int COMPLETE_PROGRESS_ZERO = 0;
    private Context mContext;
    private final InpaintClient mClient;

    /**
     * The inpaint client is created once per instance and the field is final. After release()
     * destroys it, nothing here creates a new one, so the instance cannot be reused.
     */
    public AICompleteClient(Context context) {
        mContext = context;
        mClient = new InpaintClient(mContext);
    }

    public interface CompleteListener {
        /**
         * called when complete.
         *
         * @param type is the type of the complete.
         * @param result is the result of the complete.
         */
        void onComplete(int type, InpaintingResult result);

        /**
         * called when complete progress.
         *
         * @param progress is the progress of the complete.
         */
        void onProgress(int progress);
    }

    /**
     * Complete.
     *
     * @param image the image needed to complete.
     * @param mask the mask of the image.
     * @param hint the hint of the image.
     * @param dilateMask the dilateMask.
     * @param maskData the maskData, not used.
     * @param isPreComplete whether only the pre-complete is requested, only logged.
     * @param isThreadSafety not used.
     * @param completeListener the listener of the complete.
     */
    public void complete(@NonNull Bitmap image, Bitmap mask, @NonNull Bitmap hint,
                         Bitmap dilateMask, SegmentData maskData, boolean isPreComplete,
                         boolean isThreadSafety, CompleteListener completeListener) {
        // This only catches failures while building and starting the request. On such a failure
        // the listener gets a final stage callback with a null result.
        try {
            // Captured before the request starts, so each logged cost covers the time from the
            // start up to that stage's callback. elapsedRealtime is monotonic, so wall-clock
            // changes do not skew it.
            long timeStart = SystemClock.elapsedRealtime();
            LogUtil.d(TAG, "[complete] start, isOnlyPreComplete: " + isPreComplete);
            InpaintClient.PaintingCallback paintingCallback = new InpaintClient.PaintingCallback() {
                @Override
                public void onComplete(int type, InpaintingResult result) {
                    // The output takes the input's color space so it can be shown next to the
                    // source without a shift. This is skipped when, at callback time, the source
                    // fails the bitmap validity check, has no color space, or there is no result
                    // image.
                    if (!BitmapUtil.checkIfBitmapInvalid(image) && image.getColorSpace() != null
                            && result != null && result.getImg() != null) {
                        result.getImg().setColorSpace(image.getColorSpace());
                    }
                    long timeEnd = SystemClock.elapsedRealtime();
                    LogUtil.w(TAG, LogBuilderMathUtils.newBuilder("[complete] cost time: ")
                            .append(timeEnd - timeStart).append(" ms, stage: ").append(type)
                            .append(", result: ").append(result).toString());
                    // Forwarded on every stage callback, even when result is null, so listeners
                    // must handle a null result. completeListener is dereferenced without a check
                    // and must not be null.
                    completeListener.onComplete(type, result);
                }

                @Override
                public void onProgress(int progress) {
                    completeListener.onProgress(progress);
                }
            };
            // The argument order differs from complete(): hint comes before mask, and dilateMask
            // follows the callback. Keep this order when changing either signature.
            mClient.processStageAsync(image, hint, mask, paintingCallback, dilateMask, true);
        } catch (Exception e) {
            LogUtil.e(TAG, "[complete] error, ", e.getMessage());
            completeListener.onComplete(FINAL_COMPLETE_RESULT, null);
        }
    }


    /**
     * Init AI Complete client.
     */
    public void init() {
        try {
            long timeStart = SystemClock.elapsedRealtime();
            long timeEnd = SystemClock.elapsedRealtime();
            LogUtil.d(TAG, "[init] cost time: " + (timeEnd - timeStart) + " ms");
        } catch (Exception e) {
            ExceptionWarnLogUtils.logWarning(e, LogBuilderMathUtils.newBuilder("[init] error, "), TAG);
        }
    }

    /**
     * Check if the content of the image is sensitive.
     *
     * @param result result is the result of the complete.
     * @return true if the content of the image is sensitive.
     */
    public boolean isContentSensitive(InpaintingResult result) {
        // Any one of three specific codes counts as sensitive, including the no-permission error
        // code. Like every check below, this dereferences result, so a null result throws.
        return result.getSpecificCode() == SENSITIVE_CONTENT_CODE
                || result.getSpecificCode() == REALME_SENSITIVE_CONTENT_CODE
                || result.getSpecificCode() == ErrorCode.kErrorOperationNoPerm.value();
    }

    /**
     * Check if the complete failed because of high temperature.
     *
     * @param result result is the result of the complete.
     * @return true if the temperature of the device is high.
     */
    public boolean isHighTemperatureError(InpaintingResult result) {
        return result.getCode() == ErrorCode.kErrorHighTemperature.value();
    }

    /**
     * Check if the complete failed because of low memory.
     *
     * @param result result is the result of the complete.
     * @return true if the memory of the device is low.
     */
    public boolean isLowMemoryError(InpaintingResult result) {
        return result.getCode() == ErrorCode.kErrorLowMemory.value();
    }

    /**
     * Check if the complete failed because of low battery.
     *
     * @param result result is the result of the complete.
     * @return true if the power of the device is low.
     */
    public boolean isLowPowerError(InpaintingResult result) {
        return result.getCode() == ErrorCode.kErrorLowBattery.value();
    }

    /**
     * Check if the complete failed because of the network.
     *
     * @param result result is the result of the complete.
     * @return true if the network is unavailable or there is no internet.
     */
    public boolean isNetworkError(InpaintingResult result) {
        // Either of two network codes counts. Compared against getCode(), not getSpecificCode().
        return result.getCode() == ErrorCode.KErrorNetworkUnavailable.value()
                || result.getCode() == ErrorCode.kErrorNoInternet.value();
    }

    /**
     * Check if the complete failed because of overload.
     *
     * @param result result is the result of the complete.
     * @return true if the service of the device is overload.
     */
    public boolean isOverloadError(InpaintingResult result) {
        return result.getCode() == ErrorCode.kErrorOverload.value();
    }

    /**
     * Check if the complete failed because of the power saving mode.
     *
     * @param result result is the result of the complete.
     * @return true if the power saving model of the device is on.
     */
    public boolean isPowerSaveModelError(InpaintingResult result) {
        return result.getCode() == ErrorCode.kErrorLowPowerSaveModel.value();
    }

    /**
     * Check if the complete failed while processing.
     *
     * @param result result is the result of the complete.
     * @return true if the process of the image is fail.
     */
    public boolean isProcessError(InpaintingResult result) {
        return result.getCode() == ErrorCode.kErrorProcessFail.value();
    }

    /**
     * Check if the day limit is reached.
     *
     * @param result result is the result of the complete.
     * @return true if the image is beyond the day limit.
     */
    public boolean isReachDayLimit(InpaintingResult result) {
        return result.getSpecificCode() == ERROR_REACH_DAY_LIMIT;
    }

    /**
     * Check if the service is busy.
     *
     * @param result result is the result of the complete.
     * @return true if the cloud server is busy.
     */
    public boolean isServiceBusyError(InpaintingResult result) {
        return result.getSpecificCode() == ERROR_SERVICE_BUSY;
    }

    /**
     * Release the AI Complete client.
     */
    @WorkerThread
    public void release() {
        // Destroys the inpaint client for good. Call it off the main thread and do not call
        // complete() or stopCurrent() afterwards.
        mClient.destroy();
    }

    /**
     * Stop the current complete.
     */
    public void stopCurrent() {
        mClient.stopAsync();
    }

    public Bitmap expendBitmap(Bitmap mask) {
        return null;
    }
}
