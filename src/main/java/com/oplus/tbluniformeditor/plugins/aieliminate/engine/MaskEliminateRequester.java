/*
 * Runs one mask-based eliminate request and reports each step to the EliminateListener as an
 * EliminateStatus. A subclass supplies recognizeLayer. execute then checks the result, fills in
 * missing layer geometry, reports LAYER_RECOGNIZED and starts inpainting through the complete
 * client. The thread that runs execute waits on a one-count latch until a listener callback
 * releases it, cancellation is seen, or 60 seconds pass. mIsCancelled (set by cancel or stop) and
 * mLastStage (the previous inpainting stage) are shared between execute, the waiting loop and the
 * listener callbacks.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.oplus.meowaigc.data.InpaintingResult;
import com.oplus.meowaigc.data.SegmentData;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.CompletionInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminateRequesterParams;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminateState;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminateStatus;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.LayerInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.LayerRecognizeResult;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.OverlapLayer;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentResult;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentationLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MaskEliminateRequester implements IExecuteRequester {
    private static final String TAG = LogTags.getPluginsImplTag("MaskEliminateRequester");

    /**
     * Total wait budget in milliseconds for inpainting callbacks, spent in slices of TIME_INTER in
     * completeLayersWithTimeout.
     */
    private static final long COMPLETE_TIME_OUT = 60 * 1000;

    /**
     * Target short side in pixels for default mask sizes, and the size below which a segmentation
     * mask counts as too small in createMask and resizePathMaskIfNeed.
     */
    private static final int DEFAULT_MASK_SIZE = 512;

    /**
     * isMaskAreaTooBig returns true when the mask area exceeds this share of the mask's pixel
     * count.
     */
    private static final double FULL_COMPLETE_MASK_MAX_AREA_THRESHOLD = 0.8;

    /**
     * Wait slice in milliseconds, so the waiting loop notices mIsCancelled within about one slice
     * instead of only when the latch is released.
     */
    private static final long TIME_INTER = 100;

    // 补全结果状态码
    private static final int RESULT_SUCCESS = 0;

    /**
     * Outcome codes are written into completeResultState[0]; only RESULT_SUCCESS is told apart at
     * the end, and any other value just logs a failure.
     */
    private static final int RESULT_FAIL = 1;

    private static final int RESULT_CANCELED = 321;

    public final EliminateClientManager mClientManager;

    public final EliminateRequesterParams mRequesterParams;

    /**
     * Taken from the manager once in the constructor; every inpainting call, stop and error
     * classification goes through this client.
     */
    private final AICompleteClient mCompleteClient;

    private final AIEliminateEngine.EliminateListener mEliminateListener;

    /**
     * Set by cancel and cleared again after a completion attempt ends, so one cancel affects only
     * the attempt in progress.
     */
    private final AtomicBoolean mIsCancelled = new AtomicBoolean(false);

    private final EffectParamsHelper mEffectParamsHelper;

    /**
     * Stage of the previous onComplete callback, reset to -1 in execute; a stage 1 result counts
     * as final success only after stage 0 was seen, unless the request is pre-complete only.
     */
    private int mLastStage = -1;

    public MaskEliminateRequester(@NonNull EliminateClientManager clientManager,
                                  @NonNull EliminateRequesterParams params,
                                  @NonNull AIEliminateEngine.EliminateListener eliminateListener) {
        this.mClientManager = clientManager;
        this.mRequesterParams = params;
        this.mEliminateListener = eliminateListener;
        this.mCompleteClient = clientManager.getCompleteClient();
        this.mEffectParamsHelper = new EffectParamsHelper(clientManager);
    }

    /**
     * Called on every error, timeout and cancel path, so the client never keeps working after a
     * final state has been reported.
     */
    private void cancelComplete() {
        mCompleteClient.stopCurrent();
    }

    /**
     * Uses the segmentation mask and labels when a segment result exists, and null for both
     * otherwise. The outcome arrives only through completeListener, which must count the latch
     * down.
     */
    private void completeLayers(@NonNull LayerRecognizeResult recognizeResult,
                                     AICompleteClient.CompleteListener completeListener,
                                     int[] completeResultState, CountDownLatch latch) {
        Bitmap mask = null;
        SegmentData labels = null;
        SegmentResult segmentResult = mRequesterParams.getSegmentationInfo().getSegmentResult();
        if (segmentResult != null) {
            mask = segmentResult.getMask();
            labels = segmentResult.getMaskMetadata().getLabels();
        }

        // If cancel came before the request starts, this records CANCELED, clears the flag and
        // releases the latch, so the waiting loop returns at once without calling the client.
        if (mIsCancelled.get()) {
            LogUtil.e(TAG, new StringBuilder("[completeLayers] before complete, " +
                    "is cancelled: ").append(mIsCancelled.get()).toString());
            completeResultState[0] = RESULT_CANCELED;
            mIsCancelled.set(false);
            latch.countDown();
            return;
        }

        mCompleteClient.complete(mRequesterParams.getBitmap(), mask,
                recognizeResult.getCompleteMask(), recognizeResult.getPersonMask(),
                labels, recognizeResult.isOnlyPreComplete(),
                recognizeResult.isCompleteResultExpand(),
                completeListener);
    }

    /**
     * Blocks the calling thread until the inpainting outcome is known. The one-element array lets
     * the anonymous listener write the outcome back into this method.
     */
    private void completeLayersWithTimeout(@NonNull final LayerRecognizeResult recognizeResult) {
        CountDownLatch latch = new CountDownLatch(1);
        // -1 means no callback has set an outcome, as after a timeout or a cancel during the wait.
        int[] completeResultState = {-1};
        completeLayers(recognizeResult, new AICompleteClient.CompleteListener() {
            @Override
            public void onComplete(int stage, InpaintingResult result) {
                LogUtil.w(TAG, "[completeLayers] complete stage = " + stage);
                // Both callbacks give up when the thread is interrupted or the request is
                // cancelled; they mark the attempt as canceled and release the latch so the wait
                // ends.
                if (Thread.currentThread().isInterrupted() || mIsCancelled.get()) {
                    LogUtil.d(TAG, "[completeLayers] request is inactive, so return");
                    completeResultState[0] = RESULT_CANCELED;
                    latch.countDown();
                    return;
                }
                handleCompleteResult(stage, result, recognizeResult, completeResultState, latch);
            }

            @Override
            public void onProgress(int progress) {
                if (Thread.currentThread().isInterrupted() || mIsCancelled.get()) {
                    LogUtil.d(TAG, "[completeLayers] request is inactive, so return");
                    completeResultState[0] = RESULT_CANCELED;
                    latch.countDown();
                    return;
                }
                // Progress is forwarded as COMPLETING, carrying the pre-complete-only flag of the
                // recognition result.
                sendState(EliminateState.COMPLETING, null, null, progress,
                        recognizeResult.isOnlyPreComplete(),
                        false, null, null, null);

            }
        }, completeResultState, latch);

        try {
            boolean timeout = false;
            long restTimeOut = COMPLETE_TIME_OUT;
            // Each pass waits up to min(rest, 100) ms and subtracts the real elapsed time, so the
            // 60000 ms budget runs out after roughly 600 empty passes. await returns true when the
            // latch was released, so a true `timeout` means finished, not timed out.
            while (restTimeOut > 0) {
                long startTime = SystemClock.elapsedRealtime();
                // A cancel seen between slices ends the wait without TIMEOUT, because cancel has
                // already reported CANCELED itself.
                if (mIsCancelled.get()) {
                    LogUtil.e(TAG, "[completeLayersWithTimeout] during complete, " +
                            "is cancelled: " + mIsCancelled.get());
                    break;
                }
                timeout = latch.await(Math.min(restTimeOut, TIME_INTER), TimeUnit.MILLISECONDS);
                if (timeout) {
                    break;
                }
                restTimeOut -= (SystemClock.elapsedRealtime() - startTime);
            }
            // Reached only when the budget ran out without the latch being released and without a
            // cancel: the client is stopped and TIMEOUT is reported.
            if (!timeout && !mIsCancelled.get()) {
                LogUtil.e(TAG, "[completeLayersWithTimeout] timeout");
                cancelComplete();
                sendState(EliminateState.TIMEOUT, null, null, 0,
                    false, false, null, null, null);
            }
        } catch (InterruptedException e) {
            LogUtil.e(TAG, e.getMessage());
            // Restores the interrupt flag for the caller; CANCELED is sent here only if cancel has
            // not already reported it.
            Thread.currentThread().interrupt();
            if (!mIsCancelled.get()) {
                cancelComplete();
                sendState(EliminateState.CANCELED, null, null, 0,
                        false, false, null, null, null);
            }
        }

        if (completeResultState[0] == RESULT_SUCCESS) {
            LogUtil.d(TAG, "[completeLayersWithTimeout] result is available, complete success");
        } else {
            LogUtil.e(TAG, "[completeLayersWithTimeout] complete fail");
        }
        // Cleared so the next execute on this requester starts uncancelled.
        mIsCancelled.set(false);
    }

    /**
     * Scales the original bitmap's size so its short side becomes 512, keeping the aspect ratio.
     * For example, 2000x1000 gives a ratio of 0.512 and a size of 1024x512. If the short side is
     * 0, the ratio stays 0 and both sizes come out 0.
     */
    private int[] getDefaultMaskSize() {
        Bitmap originBitmap = mRequesterParams.getBitmap();
        float ratio = 0;
        int shortSide = Math.min(originBitmap.getWidth(), originBitmap.getHeight());
        if (shortSide != 0) {
            ratio = (float) DEFAULT_MASK_SIZE / shortSide;
        }
        int maskWidth = (int) (originBitmap.getWidth() * ratio);
        int maskHeight = (int) (originBitmap.getHeight() * ratio);
        return new int[] {maskWidth, maskHeight};
    }

    /**
     * Ids are returned in the same order as the layer list.
     */
    private List<Integer> getLayerInfoIdList(List<LayerInfo> layerInfoList) {
        List<Integer> layerInfoIdList = new ArrayList<>();
        for (LayerInfo layerInfo: layerInfoList) {
            layerInfoIdList.add(layerInfo.getId());
        }
        return layerInfoIdList;
    }

    /**
     * Scales the pre-complete image to the extract size and crops each layer's maskRect from it,
     * producing copies that carry only the id and the cropped content. If any layer has no
     * maskRect, the whole result is null. The scaled bitmap is created again for each layer.
     */
    private List<LayerInfo> getPreCompleteLayerInfo(LayerRecognizeResult recognizeResult, Bitmap preCompleteBitmap) {
        int[] extractSize = EffectParamsHelper.getExtractBitmapSize(mRequesterParams.getBitmap().getWidth(),
                mRequesterParams.getBitmap().getHeight(), mRequesterParams.getExtractSize());
        List<LayerInfo> preCompleteLayerInfo = new ArrayList<>();
        for (LayerInfo originInfo: recognizeResult.getLayerInfoList()) {
            RectF rectF = originInfo.getMaskRect();
            if (rectF == null) {
                LogUtil.w(TAG, "[getPreCompleteLayerInfo] maskRect is null");
                return null;
            }
            // Coordinates are truncated toward zero, so a left edge of 10.7 becomes 10.
            Rect maskRect = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
            LayerInfo copyInfo = new LayerInfo();
            copyInfo.setId(originInfo.getId());
            copyInfo.setContentBitmap(BitmapUtil.cropBitmap(Bitmap.createScaledBitmap(preCompleteBitmap,
                    extractSize[0], extractSize[1], false), maskRect));
            preCompleteLayerInfo.add(copyInfo);
        }
        return preCompleteLayerInfo;
    }

    /**
     * Starts from ERROR_PROCESS and takes the first classifier that matches, in the order checked.
     * A null result keeps ERROR_PROCESS and is sent without a CompletionInfo. Ends by marking
     * failure and releasing the latch.
     */
    private void handleCompleteError(InpaintingResult result, int[] completeResultState,
                                     CountDownLatch latch) {
        EliminateState curState = EliminateState.ERROR_PROCESS;
        if (result == null) {
            LogUtil.e(TAG, "inpainting result is null");
        } else {
            LogUtil.e(TAG, new StringBuilder("errorCodeProcessor code = ").append(result.getCode())
                    .append(", specificCode = ").append(result.getSpecificCode()).toString());
            if (mCompleteClient.isNetworkError(result)) {
                curState = EliminateState.ERROR_NETWORK_UNAVAILABLE;
            } else if (mCompleteClient.isServiceBusyError(result)) {
                curState = EliminateState.ERROR_SERVICE_BUSY;
            } else if (mCompleteClient.isLowPowerError(result)) {
                curState =  EliminateState.ERROR_LOW_POWER;
            } else if (mCompleteClient.isProcessError(result)) {
                curState =  EliminateState.ERROR_PROCESS;
            } else if (mCompleteClient.isHighTemperatureError(result)) {
                curState = EliminateState.ERROR_HIGH_TEMPERATURE;
            } else if (mCompleteClient.isLowMemoryError(result)) {
                curState = EliminateState.ERROR_LOW_MEMORY;
            } else if (mCompleteClient.isOverloadError(result)) {
                curState = EliminateState.ERROR_OVERLOAD;
            } else if (mCompleteClient.isPowerSaveModelError(result)) {
                curState = EliminateState.ERROR_POWER_SAVE_MODEL;
            } else if (mCompleteClient.isReachDayLimit(result)) {
                curState = EliminateState.ERROR_REACH_DAY_LIMIT;
            }
        }
        LogUtil.e(TAG, "[handleCompleteError] complete error");
        // Stops the client before the error is reported.
        cancelComplete();
        if (result == null) {
            sendState(curState, null, null, 0,
                    false, false, null, null, null);
        } else {
            sendState(curState, null, new CompletionInfo(null, result.getCode(),
                            result.getSpecificCode(), result.getMsg()),
                    0, false, false, null, null, null);
        }
        completeResultState[0] = RESULT_FAIL;
        latch.countDown();
    }

    /**
     * Stage 0 is an intermediate result and stage 1 is the final one. Every branch except the
     * stage 0 branch ends the wait, either with success or through handleCompleteError.
     */
    private void handleCompleteResult(int stage, InpaintingResult result, LayerRecognizeResult recognizeResult,
                                      int[] completeResultState, CountDownLatch latch) {
        Bitmap completedBitmap = null;
        if (result != null) {
            LogUtil.w(TAG, new StringBuilder("complete code = ").append(result.getCode()).toString());
            LogUtil.w(TAG, "complete specific code = " + result.getSpecificCode());
            LogUtil.w(TAG, "complete msg: " + result.getMsg());
            // Sensitive content is checked before the image, so it fails even when an image is
            // present.
            if (mCompleteClient.isContentSensitive(result)) {
                LogUtil.e(TAG, "[handleCompleteResult] content not support");
                cancelComplete();
                sendState(EliminateState.ERROR_CONTENT_NOT_SUPPORT, null,
                        new CompletionInfo(null, result.getCode(),
                                result.getSpecificCode(), result.getMsg()),
                        0, false, false, null, null, null);
                completeResultState[0] = RESULT_FAIL;
                latch.countDown();
                return;
            }
            // A non-null result without an image still leads to handleCompleteError below.
            completedBitmap = result.getImg();
        }

        if (completedBitmap == null) {
            LogUtil.e(TAG, "inpainting result image is null");
            handleCompleteError(result, completeResultState, latch);
        } else {
            // In the pre-complete-only case, a stage 1 image is sent twice: first as PRE_COMPLETE
            // with cropped layer content, then as SUCCESS with the full bitmap, both flagged as
            // pre-complete.
            if (stage == 1 && recognizeResult.isOnlyPreComplete()) {
                sendState(EliminateState.PRE_COMPLETE, getPreCompleteLayerInfo(recognizeResult, completedBitmap),
                        new CompletionInfo(null, result.getCode(),
                                result.getSpecificCode(), result.getMsg()),
                        0, true,
                        false, null, null, null);
                sendState(EliminateState.SUCCESS, null,
                        new CompletionInfo(completedBitmap, result.getCode(),
                                result.getSpecificCode(), result.getMsg()),
                        0, true, false, null,
                        recognizeResult.getTextMask(), getLayerInfoIdList(recognizeResult.getLayerInfoList()));
                completeResultState[0] = RESULT_SUCCESS;
                latch.countDown();
            } else if (stage == 0) {
                sendState(EliminateState.PRE_COMPLETE, getPreCompleteLayerInfo(recognizeResult, completedBitmap),
                        new CompletionInfo(completedBitmap, result.getCode(),
                                result.getSpecificCode(), result.getMsg()),
                        0, false, false, null, null, null);
            } else if (stage == 1 && mLastStage == 0) {
                sendState(EliminateState.SUCCESS, null,
                        new CompletionInfo(completedBitmap, result.getCode(),
                                result.getSpecificCode(), result.getMsg()),
                        0, false, false, null,
                        recognizeResult.getTextMask(), getLayerInfoIdList(recognizeResult.getLayerInfoList()));
                completeResultState[0] = RESULT_SUCCESS;
                latch.countDown();
            } else {
                handleCompleteError(result, completeResultState, latch);
            }
        }
        // Recorded after every handled callback, errors included; only the sensitive-content
        // return skips it.
        mLastStage = stage;
    }

    /**
     * Wraps the arguments into an EliminateStatus that names this requester as its source.
     */
    private void sendState(@NonNull EliminateState state, List<LayerInfo> layerInfoList,
                              CompletionInfo completionInfo, int progress, boolean isPreComplete,
                              boolean isLayerSelected, String flagType, Bitmap textMask, List<Integer> layerInfoIdList) {
        mEliminateListener.onEliminateStatusChange(new EliminateStatus(state, this, completionInfo,
                layerInfoList, progress, isPreComplete, isLayerSelected, flagType, textMask, layerInfoIdList));
    }

    /**
     * For each layer whose maskRect is missing or empty, extracts the selected layer from the
     * whole complete mask and copies its data in. The first failed extraction stops the loop and
     * returns false. Layers updated earlier keep their new data.
     */
    private boolean updateLayerInfo(@NonNull LayerRecognizeResult recognizeResult) {
        for (LayerInfo layerInfo : recognizeResult.getLayerInfoList()) {
            if (layerInfo.getMaskRect() == null || layerInfo.getMaskRect().isEmpty()) {
                LayerInfo extractInfo = mEffectParamsHelper.extractSelectedLayer(
                        mRequesterParams.getBitmap(), recognizeResult.getCompleteMask(),
                        recognizeResult.isCompleteResultExpand(), mRequesterParams.getExtractSize());
                if (extractInfo != null) {
                    updateLnsInfo(extractInfo, layerInfo);
                } else {
                    LogUtil.e(TAG, "[updateLayerInfo] extractSelectLayer error");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Copies the mask, content, points and rect; the id and every other field of oldLayerInfo stay
     * as they were.
     */
    private void updateLnsInfo(@NonNull LayerInfo extractInfo, @NonNull LayerInfo oldLayerInfo) {
        oldLayerInfo.setMaskBitmap(extractInfo.getMaskBitmap());
        oldLayerInfo.setContentBitmap(extractInfo.getContentBitmap());
        oldLayerInfo.setPoints(extractInfo.getPoints());
        oldLayerInfo.setMaskRect(extractInfo.getMaskRect());
    }

    /**
     * Sets the flag first so the waiting loop and any callback still in progress see the cancel,
     * then stops the client and reports CANCELED.
     */
    @Override
    public void cancel() {
        mIsCancelled.set(true);
        LogUtil.w(TAG, "[cancel] cancel complete requester");
        cancelComplete();
        sendState(EliminateState.CANCELED, null, null, 0, false, false, null, null, null);
    }

    /**
     * Returns a blank ARGB_8888 bitmap the size of the segmentation mask. The default size is used
     * when that mask is missing or its short side is under 512; for example, a 384x288 mask falls
     * back to the default size of the original bitmap.
     */
    public Bitmap createMask() {
        int width, height;
        SegmentResult segmentResult = mRequesterParams.getSegmentationInfo().getSegmentResult();
        if (segmentResult != null && segmentResult.getMask() != null) {
            width = segmentResult.getMask().getWidth();
            height = segmentResult.getMask().getHeight();
            // 分割mask过小时使用默认尺寸
            if (Math.min(width, height) < DEFAULT_MASK_SIZE) {
                int[] maskSize = getDefaultMaskSize();
                width = maskSize[0];
                height = maskSize[1];
            }
        } else {
            int[] maskSize = getDefaultMaskSize();
            width = maskSize[0];
            height = maskSize[1];
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void execute() {
        // Reporting order: INITIAL, LAYER_RECOGNIZE_START, LAYER_RECOGNIZED, then the inpainting
        // states. Any early exit ends with CANCELED, REFUSE_ELIMINATE_SELECT_INCOMPLETE_PERSON or
        // ERROR_PROCESS.
        sendState(EliminateState.INITIAL, null, null, 0,
            false, false, null, null, null);
        // Reset so stage tracking from an earlier run cannot make a lone stage 1 count as success.
        mLastStage = -1;
        long startTime = SystemClock.elapsedRealtime();
        LayerRecognizeResult recognizeResult = recognizeLayer();
        if (recognizeResult == null) {
            LogUtil.e(TAG, "[execute] nothing is recognized");
            sendState(EliminateState.CANCELED, null, null, 0,
                    false, false, null, null, null);
            return;
        }

        if (recognizeResult.isRefuseEliminate()) {
            LogUtil.e(TAG, "[execute] refuse to eliminate");
            sendState(EliminateState.REFUSE_ELIMINATE_SELECT_INCOMPLETE_PERSON, null, null, 0,
                    false, false, null, null, null);
            return;
        }

        // A mask area of 1 or 2 pixels is rejected as CANCELED; an area of 0 or above 2 passes on.
        if (recognizeResult.getCompleteMaskArea() > 0 && recognizeResult.getCompleteMaskArea() <= 2) {
            LogUtil.w(TAG, "[execute] complete mask area is illegal");
            sendState(EliminateState.CANCELED, null, null, 0,
                    false, false, null, null, null);
            return;
        }

        sendState(EliminateState.LAYER_RECOGNIZE_START, null, null, 0,
            false, recognizeResult.isLayerSelected(), null, null, null);
        // Must run before LAYER_RECOGNIZED so listeners receive layers with their geometry filled
        // in.
        if (!updateLayerInfo(recognizeResult)) {
            LogUtil.e(TAG, "[execute] can't updateLayer info, send error_process state");
            sendState(EliminateState.ERROR_PROCESS, null, null, 0,
                    false, recognizeResult.isLayerSelected(), null, null, null);
            return;
        }

        sendState(EliminateState.LAYER_RECOGNIZED, recognizeResult.getLayerInfoList(), null, 0,
            false, recognizeResult.isLayerSelected(), recognizeResult.getFlagType(), null, null);
        completeLayersWithTimeout(recognizeResult);
        LogUtil.d(TAG, new StringBuilder("[execute] whole complete cost time: ").
                append(SystemClock.elapsedRealtime() - startTime).append(" ms").toString());
    }

    /**
     * Builds a result for the original bitmap holding one blank LayerInfo and an empty flag type.
     * That blank layer has no maskRect, so updateLayerInfo would extract geometry for it.
     */
    public LayerRecognizeResult getEmptyRecognizeResult(Bitmap originBitmap) {
        List<LayerInfo> layerInfoList = new ArrayList<>();
        layerInfoList.add(new LayerInfo());
        return new LayerRecognizeResult(originBitmap, null,
                true, false, false, null, 0, layerInfoList, "");
    }

    /**
     * Keeps person layers whose overlap ratio lies within [minRatio, maxRatio], both ends
     * included, in input order.
     */
    public List<OverlapLayer> getPersonLayersByRatio(@NonNull List<OverlapLayer> overlapLayers,
                                                     float minRatio, float maxRatio) {
        List<OverlapLayer> personLayers = new ArrayList<>();
        for (OverlapLayer overlapLayer: overlapLayers) {
            if (overlapLayer.getSegmentationLayer().isPerson() &&
                    overlapLayer.getOverlapAreaRatio() >= minRatio &&
                    overlapLayer.getOverlapAreaRatio() <= maxRatio) {
                personLayers.add(overlapLayer);
            }
        }
        return personLayers;
    }

    /**
     * Collects the mask flags of all person layers and filters the segmentation mask array, at the
     * mask's width and height, down to those flags. Returns null when there is no segment result.
     */
    public Bitmap getPersonMask() {
        SegmentResult segmentationResult = mRequesterParams.getSegmentationInfo().getSegmentResult();
        if (segmentationResult == null) {
            LogUtil.w(TAG, "[getPersonMask] segmentResult is null");
            return null;
        }
        List<Integer> maskAlphaList = new ArrayList<>();
        for (SegmentationLayer layer: segmentationResult.getMaskMetadata().getLayers()) {
            if (layer.isPerson()) {
                maskAlphaList.add(layer.getMaskFlag());
            }
        }
        Bitmap personMask = EliminateMaskFilter.filterAlpha8Layer(segmentationResult.getMaskArray(),
                segmentationResult.getMask().getWidth(), segmentationResult.getMask().getHeight(), maskAlphaList,
                true);
        return personMask;
    }

    /**
     * Supplied by subclasses; returning null makes execute report CANCELED and stop.
     */
    public abstract LayerRecognizeResult recognizeLayer();

    /**
     * Compares against the segmentation mask size, or the default size when that mask is missing.
     * The float cast avoids integer division. For example, 1024x512 is 524288 pixels, so the limit
     * is about 419430 and an area of 420000 returns true.
     */
    public boolean isMaskAreaTooBig(int maskArea) {
        int width, height;
        SegmentResult segmentResult = mRequesterParams.getSegmentationInfo().getSegmentResult();
        if (segmentResult != null && segmentResult.getMask() != null) {
            width = segmentResult.getMask().getWidth();
            height = segmentResult.getMask().getHeight();
        } else {
            int[] maskSize = getDefaultMaskSize();
            width = maskSize[0];
            height = maskSize[1];
        }
        return (float) maskArea / (width * height) > FULL_COMPLETE_MASK_MAX_AREA_THRESHOLD;
    }

    /**
     * Rescales the path mask, with filtering, to the segmentation mask size when that mask's short
     * side is under 512; otherwise returns the same instance unchanged.
     */
    public Bitmap resizePathMaskIfNeed(Bitmap pathMask) {
        // 分割mask过小时，将路径mask缩放到分割mask尺寸
        SegmentResult segmentResult = mRequesterParams.getSegmentationInfo().getSegmentResult();
        if (segmentResult != null && segmentResult.getMask() != null) {
            int width = segmentResult.getMask().getWidth();
            int height = segmentResult.getMask().getHeight();
            if (Math.min(width, height) < DEFAULT_MASK_SIZE) {
                Bitmap completeMask = Bitmap.createScaledBitmap(pathMask, width, height, true);
                return completeMask;
            }
        }
        return pathMask;
    }

    @Override
    public void resume() {

    }

    /**
     * Delegates to cancel, so stopping also reports CANCELED.
     */
    @Override
    public void stop() {
        LogUtil.d(TAG, "[stop] cancel requester");
        cancel();
    }
}
