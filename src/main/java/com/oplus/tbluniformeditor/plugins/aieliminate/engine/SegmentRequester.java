/*
 * Runs one segmentation of a source bitmap through AISegmentationClient and reports every step to
 * a SegmentListener as a SegmentStatus. execute sends INITIAL and then blocks in segmentPhotoSync.
 * That method starts the client call with a callback and polls a CountDownLatch every 100 ms until
 * a callback releases it or cancellation is seen. On completion, the result becomes a
 * SegmentationInfo, with the mask parsed into layers only when the image's aspect ratio is at most
 * 2.5, and is sent as SUCCESS, content-not-supported, or a mapped error state. A shared cancel
 * flag, set by cancel or stop, is read by the poll loop and the callbacks and cleared when each
 * run ends.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.oplus.meowaigc.data.SegmentData;
import com.oplus.meowaigc.data.SegmentTags;
import com.oplus.meowaigc.data.SegmentationResult;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentResult;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentState;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentStatus;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentationInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentationLayer;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentationMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Execute segment task.
 *
 */
public class SegmentRequester implements IExecuteRequester {

    private static final String TAG = LogTags.getPluginsImplTag("AOSPSegmentRequester");

    // interval in ms for polling the segment result
    private static final long TIME_INTER = 100;

    // maximum supported ratio of the longer side to the shorter side of the image
    private static final float ELIMINATE_SEGMENTATION_IMAGE_RATIO = 2.5f;

    private final AISegmentationClient mSegmentClient;

    private final Bitmap mSrcBitmap;

    private final AIEliminateEngine.SegmentListener mSegmentListener;

    /**
     * Atomic because cancel may set it while the poll loop and the client callbacks read it. The
     * loop and segmentPhoto reset it to false so the next execute starts clean.
     */
    private final AtomicBoolean mIsCancelled = new AtomicBoolean(false);

    public SegmentRequester(@NonNull AISegmentationClient aiSegmentationClient,
                            @NonNull AIEliminateEngine.SegmentListener segmentListener,
                            @NonNull Bitmap srcBitmap) {
        mSegmentListener = segmentListener;
        mSegmentClient = aiSegmentationClient;
        mSrcBitmap = srcBitmap;
    }

    /**
     * Maps a failed result to a state. The predicates are tested in order and the first match
     * wins, so a result that counts as both a network error and a busy error becomes
     * ERROR_NETWORK_UNAVAILABLE. A null result, or one that matches no predicate, becomes
     * ERROR_PROCESS. The method then stops the client, notifies the listener, sets the code to 1
     * and releases the waiting thread.
     */
    private void handleSegmentError(SegmentationResult segmentResult, int[] resultCode, CountDownLatch countDownLatch) {
        SegmentState errorState;

        if (segmentResult == null) {
            LogUtil.e(TAG, "segmentation result is null");
            errorState = SegmentState.ERROR_PROCESS;
        } else {
            // map the error of the result to a segment state
            LogUtil.e(TAG, "errorCodeProcessor code = " + segmentResult.getCode() + ", specificCode = " + segmentResult.getSpecificCode());
            if (mSegmentClient.isNetworkError(segmentResult)) {
                errorState = SegmentState.ERROR_NETWORK_UNAVAILABLE;
            } else if (mSegmentClient.isServiceBusyError(segmentResult)) {
                errorState = SegmentState.ERROR_SERVICE_BUSY;
            } else if (mSegmentClient.isLowPowerError(segmentResult)) {
                errorState = SegmentState.ERROR_LOW_POWER;
            } else if (mSegmentClient.isProcessError(segmentResult)) {
                errorState = SegmentState.ERROR_PROCESS;
            } else if (mSegmentClient.isHighTemperatureError(segmentResult)) {
                errorState = SegmentState.ERROR_HIGH_TEMPERATURE;
            } else if (mSegmentClient.isLowMemoryError(segmentResult)) {
                errorState = SegmentState.ERROR_LOW_MEMORY;
            } else if (mSegmentClient.isOverloadError(segmentResult)) {
                errorState = SegmentState.ERROR_OVERLOAD;
            } else if (mSegmentClient.isPowerSaveModelError(segmentResult)) {
                errorState = SegmentState.ERROR_POWER_SAVE_MODEL;
            } else if (mSegmentClient.isReachDayLimit(segmentResult)) {
                errorState = SegmentState.ERROR_REACH_DAY_LIMIT;
            } else {
                errorState = SegmentState.ERROR_PROCESS;
            }
        }
        LogUtil.e(TAG, "[handleSegmentError] segment error");
        cancelSegment();
        if (segmentResult == null) {
            sendState(errorState, null, 0);
        } else {
            // Carries no segment result and a false success flag, but passes the client's code,
            // specific code and message on to the listener.
            sendState(errorState, new SegmentationInfo(null,
                    false, false, false,
                    segmentResult.getCode(), segmentResult.getSpecificCode(), segmentResult.getMsg()), 0);
        }
        resultCode[0] = 1;
        countDownLatch.countDown();
    }

    private void handleSegmentResult(SegmentationResult segmentResult, int[] resultCode, CountDownLatch countDownLatch) {
        if (segmentResult != null) {
            LogUtil.w(TAG, "segment code = " + segmentResult.getCode());
            LogUtil.w(TAG, "segment specific code = " + segmentResult.getSpecificCode());
            LogUtil.w(TAG, "segment msg: " + segmentResult.getMsg());
            SegmentationInfo info = null;
            // When the aspect ratio is not supported, the mask is never parsed and the info is
            // built with a false success flag, so the flow falls through to handleSegmentError.
            if (isSizeSupport(mSrcBitmap.getWidth(), mSrcBitmap.getHeight())) {
                final SegmentResult segmentedResult = parseMask(segmentResult);
                if (segmentedResult == null) {
                    LogUtil.e(TAG, "[handleSegmentResult] parseMask error, process result is:" + segmentResult);
                }

                info = new SegmentationInfo(segmentedResult,
                        mSegmentClient.isContentSensitive(segmentResult),
                        mSegmentClient.isContentDoubtful(segmentResult),
                        true, segmentResult.getCode(),
                        segmentResult.getSpecificCode(), segmentResult.getMsg());
            } else {
                info = new SegmentationInfo(null, mSegmentClient.isContentSensitive(segmentResult),
                        mSegmentClient.isContentDoubtful(segmentResult),
                        false, segmentResult.getCode(),
                        segmentResult.getSpecificCode(), segmentResult.getMsg());
            }
            // Content-sensitive and normal results both set code 0, because in both cases the
            // segmentation call itself completed. Only the state sent to the listener differs.
            if (info.isSuccess()) {
                if (info.isContentSensitive()) {
                    LogUtil.e(TAG, "[handleSegmentResult] content not support");
                    sendState(SegmentState.ERROR_CONTENT_NOT_SUPPORT, info, 0);
                } else {
                    sendState(SegmentState.SUCCESS, info, 0);
                }
                resultCode[0] = 0;
                countDownLatch.countDown();
            } else {
                handleSegmentError(segmentResult, resultCode, countDownLatch);
            }
        } else {
            handleSegmentError(null, resultCode, countDownLatch);
        }
    }

    /**
     * check the size of the segmentation is supported
     *
     * @param width  the width of segmentation photo
     * @param height the height of segmentation photo
     * @return true when the ratio of the longer side to the shorter side is at most 2.5
     */
    private boolean isSizeSupport(int width, int height) {
        // Examples: 3000×1500 gives a ratio of 2.0 and passes; 4000×1500 gives about 2.67 and
        // fails. A zero or negative side returns false before the division is reached.
        int min = Math.min(width, height);
        int max = Math.max(width, height);
        if (min <= 0) {
            return false;
        }
        float ratio = (float) max / min;
        return ratio <= ELIMINATE_SEGMENTATION_IMAGE_RATIO;
    }

    /**
     * parse mask byte array
     */
    private SegmentResult parseMask(@NonNull SegmentationResult segmentResult) {
        // get bitmap
        Bitmap maskBitmap = segmentResult.getBitmap();
        // Each missing piece (bitmap, data, tags, ids, mask bytes or areas) makes the method
        // return null, and that null reaches the listener as the segment result.
        if (maskBitmap == null) {
            LogUtil.e(TAG, "[parseMask] error, mask is null");
            return null;
        }
        SegmentData segmentData = segmentResult.getData();
        if (segmentData == null) {
            LogUtil.e(TAG, "[parseMask] error, segmentData is null");
            return null;
        }
        SegmentTags segmentTags = segmentData.getTags();
        if (segmentTags == null) {
            LogUtil.e(TAG, "[parseMask] error, segmentTags is null");
            return null;
        }
        List<String> tagLists = segmentTags.getEn();
        if (tagLists == null || tagLists.isEmpty()) {
            LogUtil.e(TAG, "[parseMask] error, segmentTags is null or empty");
            return null;
        }
        // parse segmentationData
        List<Integer> ids = segmentData.getIds();
        if (ids == null || ids.isEmpty()) {
            LogUtil.e(TAG, "[parseMask] error, segmentIds is null or empty");
            return null;
        }
        // bitmap -> mask array + layers
        byte[] maskArray = EliminateMaskHelper.convertMaskToByteArray(maskBitmap);
        if (maskArray.length == 0) {
            LogUtil.e(TAG, "[parseMask] error, maskArray is empty");
            return null;
        }
        // The layer count passed in is the number of tags, not the number of ids.
        int[] maskAreas = EliminateMaskHelper.parseLayerArea(maskArray, tagLists.size());
        if (maskAreas == null || maskAreas.length == 0) {
            LogUtil.e(TAG, "[parseMask] error, mask areas is null or empty");
            return null;
        }
        // parse mask areas
        List<SegmentationLayer> layerList = new ArrayList<>();
        // Ids and tags are paired by position, and each id value also serves as the index into
        // maskAreas. Entries whose tag is null are skipped.
        for (int i = 0; i < ids.size(); i++) {
            int id = ids.get(i);
            if (tagLists.get(i) != null) {
                layerList.add(new SegmentationLayer(
                        maskAreas[id], id, tagLists.get(i)));
            }
        }
        // generate mask result
        SegmentationMetadata metadata = new SegmentationMetadata(layerList, segmentResult.getData());
        return new SegmentResult(maskBitmap, maskArray, metadata);
    }

    /**
     * AOSP segmentation, segmentrequester request this method,if the result is detected
     * that the content is sensitive, or can't get result,the method will callback failed.
     *
     * @param segmentData the listener,which can listen data,progress and status.
     * @param resultCode  the result of the segment,callback.
     * @param countDown   counted down once resultCode is available.
     */
    private void segmentPhoto(AISegmentationClient.SegmentListener segmentData, int[] resultCode, CountDownLatch countDown) {
        // If a cancel arrived before the request was sent, the client is never called. The code
        // becomes 321, the flag is cleared so a later run can proceed, and the latch is released
        // so segmentPhotoSync does not wait.
        if (mIsCancelled.get()) {
            LogUtil.e(TAG, "[segmentPhoto] before segment, is cancelled: " + mIsCancelled.get());
            // request is inactive
            resultCode[0] = 321;
            mIsCancelled.set(false);
            countDown.countDown();
        } else {
            mSegmentClient.segment(mSrcBitmap, segmentData);
        }
    }

    /**
     * segment from photo synchronously for processing source image
     */
    private void segmentPhotoSync() {
        // A latch of one is released by whichever path finishes first: result, error, inactive
        // callback, or interrupt. The one-element array lets the anonymous listener write the
        // outcome: -1 unset, 0 success, 1 error, 321 inactive.
        final CountDownLatch countDown = new CountDownLatch(1);
        final int[] resultCode = {-1};
        segmentPhoto(new AISegmentationClient.SegmentListener() {
            @Override
            public void onProgress(int i) {
                // Progress that arrives after an interrupt, a cancel or the latch's release is
                // dropped and not forwarded. It still marks the code 321 and counts down, which
                // has no further effect on a latch already at zero.
                if (Thread.currentThread().isInterrupted()|| mIsCancelled.get() || countDown.getCount() == 0) {
                    LogUtil.d(TAG, "[segmentPhoto] request is inactive, so return");
                    resultCode[0] = 321;
                    countDown.countDown();
                } else {
                    sendState(SegmentState.SEGMENTING, null, i);
                }
            }

            @Override
            public void onComplete(SegmentationResult segmentResult) {
                if (Thread.currentThread().isInterrupted()|| mIsCancelled.get() || countDown.getCount() == 0) {
                    LogUtil.d(TAG, "[segmentPhoto] request is inactive, so return");
                    resultCode[0] = 321;
                    countDown.countDown();
                } else {
                    handleSegmentResult(segmentResult, resultCode, countDown);
                }
            }
        }, resultCode, countDown);
        try {
            // The cancel flag is checked before each 100 ms wait, so a cancel at 250 ms ends the
            // loop at the next check, near 300 ms, without waiting for the latch.
            do {
                if (mIsCancelled.get()) {
                    LogUtil.e(TAG, "[segmentPhotoSync] during segment, is cancelled: " + mIsCancelled.get());
                    break;
                }
            } while (!countDown.await(TIME_INTER, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            LogUtil.e(TAG, e.getMessage());
            resultCode[0] = 321;
            countDown.countDown();
            cancelSegment();
            Thread.currentThread().interrupt();
        }

        if (resultCode[0] == 0) {
            LogUtil.d(TAG, "[segmentPhotoSync] result is available, segment success");
        } else {
            LogUtil.e(TAG, "[segmentPhotoSync] segment fail");
        }
        // Clearing the flag here lets the same requester run execute again after a cancel.
        mIsCancelled.set(false);
    }

    private void cancelSegment() {
        mSegmentClient.stopCurrent();
    }

    @Override
    public void cancel() {
        // The flag is set before the client is stopped, so callbacks that fire while stopCurrent
        // runs are already treated as inactive.
        mIsCancelled.set(true);
        LogUtil.w(TAG, "[cancel] cancel segment requester");
        cancelSegment();
        sendState(SegmentState.CANCELED, null, 0);
    }

    @Override
    public void execute() {
        sendState(SegmentState.INITIAL, null, 0);
        // elapsedRealtime is monotonic, so the logged cost is unaffected by wall-clock changes
        // during the run.
        long startTimeMillis = SystemClock.elapsedRealtime();
        segmentPhotoSync();
        long costTimeMillis = SystemClock.elapsedRealtime() - startTimeMillis;
        LogUtil.d(TAG, "[execute] whole segment cost time: " + costTimeMillis + " ms");
    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {
        LogUtil.d(TAG, "[stop] cancel requester");
        // stop behaves exactly like cancel, including sending CANCELED to the listener.
        cancel();
    }

    /**
     * Send request status to callback same time
     *
     * @param state can be segment success/fail
     * @param info  can be segmentResult
     */
    public void sendState(@NonNull SegmentState state, SegmentationInfo info, int percent) {
        // The status names this requester as its source, so a listener can tell which requester an
        // update came from.
        SegmentStatus status = new SegmentStatus(state, this, info, percent);
        mSegmentListener.onSegmentStatusChange(status);
    }

}
