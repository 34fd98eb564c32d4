/*
 * Connects a plugin pipeline to an AI elimination engine and runs one of three commands chosen by
 * an accessor argument: passerby detection, photo segmentation or photo completion. Segmentation
 * and completion start asynchronous engine requesters. Each status change from a requester is
 * turned by a per-state handler into either progress values pushed as immediate args or a numeric
 * result code passed to a result listener. The calling thread blocks on a latch, checking a shared
 * atomic cancel flag every 100 ms, then stores the code and its message in the accessor. A
 * separate cancel call sets that flag and cancels the requester that the status callbacks last
 * stored in the accessor. Result data reaches the pipeline as maps written through
 * EliminateAlgoHelper, and the source's output bitmap receives either the completed image or a
 * copy of the input.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.function;

import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.CompletionInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminateOptions;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminatePath;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminateStatus;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.LayerInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.PasserbyInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentStatus;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentationInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SourceInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.engine.AIEliminateEngine;
import com.oplus.tbluniformeditor.plugins.aieliminate.engine.EliminateAlgoHelper;
import com.oplus.tbluniformeditor.plugins.aieliminate.engine.IExecuteRequester;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The cancel flags and the engine are instance fields, so a cancel of one kind applies to whatever
 * request of that kind this instance is currently waiting on.
 */
public class AIEliminateAlgoImpl implements IPluginFuncDelegate {
    private static final String TAG = LogTags.getPluginsImplTag("AOSPAIEliminateAlgoImpl");

    /**
     * Sent to the engine as the layer extract size when the caller supplies no
     * "param_key_layer_extract_size".
     */
    private static final int DEFAULT_EXTRACT_FLAG = -1;

    /**
     * Smallest stroke width checkEliminatePathError accepts. The default of 0.0 read in
     * executePhotoComplete is below it, so a caller must set a width unless all passersby are
     * being eliminated.
     */
    private static final float MINIMUM_STROKE_WIDTH = 1.0F;
    /**
     * Upper bound of accepted progress for both segmenting and completing; a reported progress
     * must lie in 1..100 to be published.
     */
    private static final int MAX_COMPLETING_PROGRESS = 100;

    /**
     * Length in milliseconds of one latch wait slice, not an overall limit. The sync methods keep
     * waiting slice after slice until the latch opens, the matching cancel flag is seen or the
     * thread is interrupted, so a cancel is noticed within about 100 ms.
     */
    private static final int MAX_TIME_OUT = 100;

    /**
     * Set by executeSegmentCancel and read by the waiting thread and the segment callback, which
     * can run on different threads, hence atomic. It is cleared only when segmentPhotoSync
     * finishes waiting.
     */
    private final AtomicBoolean mIsSegmentCancelled = new AtomicBoolean(false);
    /**
     * Same role for completion. completePhotoSync clears it both before starting a request and
     * after its wait ends.
     */
    private final AtomicBoolean mIsCompleteCancelled = new AtomicBoolean(false);

    private final PluginContext mContext;
    private AIEliminateEngine mAIEliminateEngine;
    /**
     * volatile so that hasInitialized called on another thread sees the value written by
     * initialize.
     */
    private volatile boolean mHasInitialized;

    public AIEliminateAlgoImpl(@NonNull PluginContext context) {
        mContext = context;
        // The engine is built here, but its own initialization is deferred to initialize().
        mAIEliminateEngine = new AIEliminateEngine(mContext.getContext());
        mHasInitialized = false;
    }

    // region global api
    @Override public boolean initialize(@Nullable IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "[initialize] ai_eliminate_plugin");
        // The engine is asked to initialize only while no attempt has succeeded. Once the flag is
        // true, later calls return it without touching the engine.
        if (!mHasInitialized) {
            mAIEliminateEngine.ifNeedInit();
            // Success is read from the engine's state after the call rather than from a return
            // value of ifNeedInit.
            mHasInitialized = mAIEliminateEngine.isInitialized();
        }
        return mHasInitialized;
    }

    @Override public boolean hasInitialized() {
        return mHasInitialized;
    }

    @Override public void release() {
        // The null check makes a second release a no-op. Once the engine is null, completePhoto
        // returns before creating a requester.
        if (mAIEliminateEngine != null) {
            mAIEliminateEngine.release();
            mAIEliminateEngine = null;
        }
    }
    // endregion

    // region operation api
    @Override public boolean getInputInfo(@Nullable IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "[getInputInfo] in ai_eliminate_plugin");
        if (accessor == null) {
            LogUtil.e(TAG, "[getInputInfo] fail, accessor is null");
            return false;
        }
        // 1.get args from imgPipeline
        boolean isContinue = EliminateAlgoHelper.getArgFromPipelineDuringGetInputInfo(accessor);
        // 2.set args to imgPipeline
        if (isContinue) {
            EliminateAlgoHelper.setArgToPipelineDuringGetInputInfo(accessor);
        }
        return isContinue;
    }

    @Override public boolean getOutputInfo(@NonNull IPluginArgumentsAccessor accessor) {
        boolean isContinue = false;
        LogUtil.d(TAG, "[getOutputInfo] in ai_eliminate_plugin");
        // 1. get args from imgPipeline
        isContinue = EliminateAlgoHelper.getArgFromPipelineDuringGetOutputInfo(accessor);
        // 2. put args to imgPipeline
        if (isContinue) {
            // Here the write step's result replaces isContinue, so a failed write makes the whole
            // call return false.
            isContinue = EliminateAlgoHelper.setArgToPipelineDuringGetOutputInfo(accessor);
        }
        return isContinue;
    }

    @Override public boolean execute(@NonNull IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "[execute] ai_eliminate_plugin");
        // Every command writes into the output bitmap, so the call fails early without a result
        // code unless both bitmaps are present.
        SourceInfo src = EliminateAlgoHelper.checkAndGetSourceFromPipeline(accessor);
        if (src == null || src.getInputBitmap() == null || src.getOutputBitmap() == null) {
            return false;
        }
        boolean ret = false;
        // requireNonNull below makes a missing command throw NullPointerException rather than
        // return false. An unrecognised command falls to default and returns false without setting
        // any result code.
        String exeCmd = accessor.getArg("global_key_execute_command", null);
        switch (Objects.requireNonNull(exeCmd)) {
            case "cmd_passerby_detect":
                ret = executePasserbyDetect(accessor, src);
                break;
            case "cmd_photo_segment":
                ret = executePhotoSegment(accessor, src);
                break;
            case "cmd_photo_complete":
                ret = executePhotoComplete(accessor, src);
                break;
            default:
                break;
        }
        return ret;
    }

    @Override public boolean cancel(@NonNull IPluginArgumentsAccessor accessor) {
        LogUtil.d(TAG, "[cancel] ai_eliminate_plugin");
        // The helper returns true when the cancel arguments are wrong, in which case nothing is
        // cancelled.
        if (EliminateAlgoHelper.checkCancelArgError(accessor)) {
            return false;
        }
        String exeCmd = accessor.getArg("global_key_execute_command", null);
        boolean ret = false;
        // Only segmentation and completion can be cancelled. Passerby detection, or any other
        // command, returns false here.
        if (Objects.requireNonNull(exeCmd).equals("cmd_photo_segment")) {
            ret = executeSegmentCancel(accessor);
        } else if (exeCmd.equals("cmd_photo_complete")) {
            ret = executeCompleteCancel(accessor);
        }
        return ret;
    }

    @Override public String getAlgoPluginName() {
        return mContext.getMeta().getName();
    }
    // endregion

    /**
     * execute segment cmd
     *
     * @param accessor Parameter accessor for plugin
     * @param src SourceInfo contain input/output bitmap
     * @return Execution results(true:success,false:fail)
     */
    private boolean executePhotoSegment(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo src) {
        // segmentPhotoSync blocks until a code is known. The code and its message are stored in
        // the accessor, and only 0 counts as success.
        int executeCode = segmentPhotoSync(accessor, src);
        setExecuteResultInfo(accessor, executeCode);
        return executeCode == 0;
    }

    /**
     * execute complete cmd
     *
     * @param accessor Parameter accessor for plugin
     * @param src SourceInfo contain input/output bitmap
     * @return Execution results(true:success,false:fail)
     */
    private boolean executePhotoComplete(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo src) {
        // The empty default fails checkEliminateTypeError, so a missing type records 303 and
        // nothing runs.
        final String eliminateType = accessor.getArg("param_key_ai_eliminate_type", "");
        if (checkEliminateTypeError(accessor, eliminateType)) {
            return false;
        }

        final boolean eliminateAllPasserby = accessor.getArg("param_key_is_eliminate_all_passerby", false);
        final boolean isInteractiveSegmentSupport =
                accessor.getArg("param_key_is_interactive_segment_support", false);
        // Passed through unchanged in the options; -1 when the caller sets none.
        final int layerExtractFlag = accessor.getArg("param_key_layer_extract_size", DEFAULT_EXTRACT_FLAG);
        final List<PointF> points = accessor.getArg("param_key_ai_eliminate_points", null);
        final float strokeWidth = accessor.getArg("param_key_ai_eliminate_stroke_width", 0.0f);
        EliminatePath selectionPath = new EliminatePath();
        selectionPath.setPoints(points);
        selectionPath.setStrokeWidth(strokeWidth);
        PasserbyInfo passerbyInfo = EliminateAlgoHelper.getPasserbyInfo(accessor);

        // Check input params
        if (eliminateType.equals("param_value_type_passerby")) {
            if (checkEliminatePathError(accessor, selectionPath, true, eliminateAllPasserby)) {
                return false;
            }

            if (checkPasserbyInfoError(accessor, passerbyInfo)) {
                return false;
            }
        } else {
            if (checkEliminatePathError(accessor, selectionPath, false, false)) {
                return false;
            }
        }
        // Every elimination type needs the segmentation stored by an earlier segment command, and
        // that segmentation must report success.
        SegmentationInfo segmentationInfo = EliminateAlgoHelper.getSegmentationInfo(accessor);
        if (checkSegmentationInfoError(accessor, segmentationInfo)) {
            return false;
        }

        EliminateOptions option = new EliminateOptions(segmentationInfo, null, selectionPath, passerbyInfo,
                eliminateAllPasserby, isInteractiveSegmentSupport, layerExtractFlag);
        // Blocks until completion ends, is cancelled or the wait is interrupted. The returned code
        // is recorded the same way as for the other commands.
        int completeRetCode = completePhotoSync(accessor, src, eliminateType, option);
        setExecuteResultInfo(accessor, completeRetCode);
        return completeRetCode == 0;
    }

    /**
     * complete photo
     *
     * @param accessor Parameter accessor for plugin
     * @param src SourceInfo contain inputBitmap and outputBitmap param
     * @param opt Eliminate options
     * @param eliminateType Eliminate type(string)
     * @return result code (0: success)
     */
    private int completePhotoSync(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo src,
                                  String eliminateType, @NonNull EliminateOptions opt) {
        // A one-element array lets the anonymous listener, which may run on another thread, hand
        // back the code that this method returns. It starts at -1, and -1 is returned if nothing
        // writes it, for example when the wait is interrupted first.
        final int[] outCode = {-1};
        // Opened once, either by the listener or by the early-cancel path in completePhoto.
        final CountDownLatch eliminateLt = new CountDownLatch(1);
        // Set to false under the src lock after the wait ends. A callback that arrives later,
        // holding the same lock, then skips writing into the output bitmap that the caller may
        // already be reading.
        final AtomicBoolean isRequestActive = new AtomicBoolean(true);
        mIsCompleteCancelled.set(false);
        completePhoto(new CompleteResultListener() {
            @Override
            public void onCompleteResult(int code, CompletionInfo info) {
                // Locking on src keeps a callback's copy from interleaving with the
                // isRequestActive reset below.
                synchronized (src) {
                    outCode[0] = code;
                    // With null info only the code is stored. For example, 338 from layer
                    // recognition or 339 from bad progress ends the wait with that code.
                    if (info != null) {
                        // Completion info is published before the cancel check, so the pipeline
                        // receives it even for a cancelled or late result.
                        EliminateAlgoHelper.setCompleteInfoMapToPipeline(accessor, info);
                        Bitmap outputBitmap = info.getCompleteImage();
                        if (mIsCompleteCancelled.get() || !isRequestActive.get()) {
                            LogUtil.d(TAG, "[completePhotoSync] request is inactive, so return");
                            outCode[0] = 321;
                            eliminateLt.countDown();
                            return;
                        }
                        // Only code 0 copies the image. An error code that comes with info keeps
                        // that code. A missing image or a failed copy (invalid bitmap or config
                        // mismatch) turns success into 1.
                        if (code == 0) {
                            if (outputBitmap == null) {
                                outCode[0] = 1;
                            } else {
                                // The completed image is scaled to the output bitmap's size if the
                                // two differ, then copied pixel by pixel.
                                boolean isSuccess = copyBitmapByBuffer(outputBitmap, src.getOutputBitmap());
                                if (!isSuccess) {
                                    outCode[0] = 1;
                                }
                            }
                        }
                    }
                    eliminateLt.countDown();
                }
            }
        }, accessor, src.getInputBitmap(), eliminateType, opt, outCode, eliminateLt);
        try {
            // The flag is checked before the first wait, so a cancel ends the wait with 321
            // without waiting for the engine's callback.
            do {
                if (mIsCompleteCancelled.get()) {
                    LogUtil.d(TAG, "[completePhotoSync] request is cancelled, stopping wait");
                    outCode[0] = 321;
                    break;
                }
            } while (!eliminateLt.await(MAX_TIME_OUT, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        if (outCode[0] == 0) {
            LogUtil.d(TAG, "[completePhotoSync] result is available, complete success");
        } else {
            LogUtil.e(TAG, "[completePhotoSync] complete fail");
        }
        // Resetting isRequestActive inside the same lock ensures that a callback either finishes
        // its copy first or sees the request as inactive.
        synchronized (src) {
            isRequestActive.set(false);
        }
        // The flag is cleared when the request starts and after the wait ends, so a cancel affects
        // the request in flight and never a later one.
        mIsCompleteCancelled.set(false);
        return outCode[0];
    }

    /**
     * The early-cancel path opens the latch itself with 321. Otherwise the latch is opened only
     * through codeListener once the requester reports a final state.
     */
    private void completePhoto(@NonNull final CompleteResultListener codeListener, @NonNull final IPluginArgumentsAccessor accessor,
                               final Bitmap input, String eliminateType, @NonNull final EliminateOptions opt,
                               final int[] outCode, final CountDownLatch eliminateLt) {
        // A cancel that came after completePhotoSync cleared the flag, before the requester is
        // created, ends the wait at once with 321.
        if (mIsCompleteCancelled.get()) {
            LogUtil.e(TAG, "[completePhoto] before complete, is cancelled: " + mIsCompleteCancelled.get());
            outCode[0] = 321;
            eliminateLt.countDown();
            return;
        }  // check if complete is cancel
        if (mAIEliminateEngine == null) {
            return;
        }
        if (input == null) {
            return;
        }
        // Every status change stores its requester in the accessor so that a later cancel call can
        // find it, and is then routed by state.
        IExecuteRequester completeRequester =
                mAIEliminateEngine.createEliminateRequester(input, eliminateType, opt, new AIEliminateEngine.EliminateListener() {
                    @Override
                    public void onEliminateStatusChange(EliminateStatus newState) {
                        accessor.setStoreAbleArg("store_key_current_complete_requester",
                                newState.getRequester());
                        dealCompleteResultByState(newState, codeListener, accessor);
                    }
                });
        if (completeRequester != null) {
            completeRequester.execute();
        }
    }

    /**
     * execute complete cancel op
     *
     * @param accessor Parameter accessor for plugin
     * @return return true
     */
    private boolean executeCompleteCancel(@NonNull IPluginArgumentsAccessor accessor) {
        LogUtil.w(TAG, "executeCompleteCancel");
        // The flag is set before the requester lookup, so the waiting thread stops within one wait
        // slice even if no status callback has stored a requester yet.
        mIsCompleteCancelled.set(true);
        IExecuteRequester requester = accessor.getArg("store_key_current_complete_requester", null);
        // A missing requester only records 342, and the method still returns true.
        if (!checkRequesterError(accessor, requester)) {
            requester.cancel();
        }
        return true;
    }

    private void dealCompleteResultByState(@NonNull EliminateStatus newState, @NonNull final CompleteResultListener codeListener,
                                           @NonNull final IPluginArgumentsAccessor accessor) {
        // Progress states only publish immediate args. Terminal states and invalid data call
        // codeListener, which ends the wait. States not listed are ignored.
        switch (newState.getEliminateState()) {
            case INITIAL:
                onEliminateInitial(accessor);
                break;
            case LAYER_RECOGNIZE_START:
                onEliminateLayerRecognizeStart(accessor);
                break;
            case LAYER_RECOGNIZED:
                onEliminateLayerRecognized(accessor, newState, codeListener);
                break;
            case PRE_COMPLETE:
                onEliminatePreComplete(accessor, newState, codeListener);
                break;
            case COMPLETING:
                onEliminateCompleting(accessor, newState, codeListener);
                break;
            case SUCCESS:
                onEliminateSuccess(newState, codeListener);
                break;
            case CANCELED:
            case TIMEOUT:
            case ERROR_CONTENT_NOT_SUPPORT:
            case ERROR_LOW_POWER:
            case ERROR_LOW_MEMORY:
            case ERROR_NETWORK_UNAVAILABLE:
            case ERROR_HIGH_TEMPERATURE:
            case ERROR_OVERLOAD:
            case ERROR_POWER_SAVE_MODEL:
            case ERROR_REACH_DAY_LIMIT:
            case ERROR_PROCESS:
            case ERROR_SERVICE_BUSY:
            case REFUSE_ELIMINATE_SELECT_INCOMPLETE_PERSON:
                onEliminateError(newState, codeListener);
                break;
            default:
                break;
        }
    }

    /**
     * segment photo
     *
     * @param src SourceInfo contain inputBitmap and outputBitmap param
     * @param accessor Parameter accessor for plugin
     * @return result code (0: success)
     */
    private int segmentPhotoSync(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo src) {
        final CountDownLatch segmentLt = new CountDownLatch(1);
        // Like completePhotoSync, the code starts at -1 and is what gets returned if the wait is
        // interrupted before any callback.
        final int[] outCode = {-1};  // use final array to store out data
        segmentPhoto(new SegmentResultListener() {
            @Override
            public void onSegmentResult(int code, SegmentationInfo info) {
                // Unlike completion there is no active-request flag here; only the cancel flag is
                // checked before the bitmap copy.
                synchronized (src) {  // use src as synchronized lock
                    outCode[0] = code;
                    if (info != null) {
                        // Track info is written even for cancelled or failed results, as long as
                        // info is present.
                        EliminateAlgoHelper.setSegmentTrackInfoToPipeline(accessor, info);
                        if (mIsSegmentCancelled.get()) {
                            LogUtil.d(TAG, "[segmentPhotoSync] request is inactive, so return");
                            outCode[0] = 321;
                            segmentLt.countDown();
                            return;
                        }
                        if (code == 0) {
                            // The segmentation map is published only on success. The output bitmap
                            // receives an unchanged copy of the input, so the segmentation itself
                            // reaches the caller only through the pipeline.
                            EliminateAlgoHelper.setSegmentInfoMapToPipeline(accessor, info);
                            boolean isSuccess = copyBitmapByBuffer(src.getInputBitmap(), src.getOutputBitmap());
                            if (!isSuccess) {
                                outCode[0] = 1;
                            }
                        }
                    }
                    segmentLt.countDown();
                }
            }
        }, accessor, src.getInputBitmap(), outCode, segmentLt);  // start real segment
        try {
            // Same slice-by-slice wait as completion: each 100 ms slice rechecks the cancel flag.
            do {
                if (mIsSegmentCancelled.get()) {
                    LogUtil.d(TAG, "[segmentPhotoSync] request is cancelled, stopping wait");
                    outCode[0] = 321;
                    break;
                }
            } while (!segmentLt.await(MAX_TIME_OUT, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        if (outCode[0] == 0) {
            LogUtil.d(TAG, "[segmentPhotoSync] result is available, segment success");
        } else {
            LogUtil.e(TAG, "[segmentPhotoSync] segment fail");
        }
        // The segment flag is cleared only here after the wait. A cancel that arrives before a
        // request starts therefore makes that request end with 321.
        mIsSegmentCancelled.set(false);
        return outCode[0];
    }

    private void segmentPhoto(@NonNull final SegmentResultListener codeListener, @NonNull final IPluginArgumentsAccessor accessor,
                              final Bitmap input, final int[] outCode, final CountDownLatch segmentLt) {
        // A cancel that arrived before the requester was created opens the latch at once with 321.
        if (mIsSegmentCancelled.get()) {
            LogUtil.e(TAG, "[segmentPhoto] before segment, is cancelled: " + mIsSegmentCancelled.get());
            outCode[0] = 321;
            segmentLt.countDown();
            return;
        }  // check if segment is cancel
        IExecuteRequester segmentRequester = mAIEliminateEngine.createSegmentRequester(input,
                new AIEliminateEngine.SegmentListener() {
                    // Stores the requester for executeSegmentCancel before handling the state.
                    @Override public void onSegmentStatusChange(SegmentStatus newState) {
                        accessor.setStoreAbleArg("store_key_current_segment_requester",
                                newState.getRequester());
                        dealSegmentResultByState(newState, codeListener, accessor);
                    }
                });
        segmentRequester.execute();
    }

    /**
     * execute segment cancel op
     *
     * @param accessor Parameter accessor for plugin
     * @return return true
     */
    private boolean executeSegmentCancel(@NonNull IPluginArgumentsAccessor accessor) {
        LogUtil.w(TAG, "executeSegmentCancel");
        // The flag is set first so the waiting thread stops within one slice even if no requester
        // has been stored yet.
        mIsSegmentCancelled.set(true);
        IExecuteRequester requester = accessor.getArg("store_key_current_segment_requester", null);
        // A missing requester records 342 but still returns true.
        if (!checkRequesterError(accessor, requester)) {
            requester.cancel();
        }
        return true;
    }

    private void dealSegmentResultByState(@NonNull SegmentStatus newState, @NonNull final SegmentResultListener codeListener,
                                          @NonNull final IPluginArgumentsAccessor accessor) {
        // Progress and initial states do not end the wait. Only success, invalid progress and the
        // listed error states reach codeListener.
        switch (newState.getSegmentState()) {
            case INITIAL:
                onSegmentInitial(accessor);
                break;
            case SEGMENTING:
                onPhotoSegmenting(accessor, newState, codeListener);
                break;
            case SUCCESS:
                onSegmentSuccess(newState, codeListener);
                break;
            case CANCELED:
            case TIMEOUT:
            case ERROR_CONTENT_NOT_SUPPORT:
            case ERROR_LOW_POWER:
            case ERROR_LOW_MEMORY:
            case ERROR_NETWORK_UNAVAILABLE:
            case ERROR_HIGH_TEMPERATURE:
            case ERROR_OVERLOAD:
            case ERROR_POWER_SAVE_MODEL:
            case ERROR_REACH_DAY_LIMIT:
            case ERROR_PROCESS:
            case ERROR_SERVICE_BUSY:
                onSegmentError(newState, codeListener);
                break;
            default:
                break;
        }
    }


    /**
     * execute passerby detect cmd
     *
     * @param accessor Parameter accessor for plugin
     * @param src SourceInfo contain inputBitmap and outputBitmap param
     * @return Execution results(true:success,false:fail)
     */
    private boolean executePasserbyDetect(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo src) {
        // Check input params, check layerExtractFlag from biz
        final int layerExtractFlag = accessor.getArg("param_key_layer_extract_size", DEFAULT_EXTRACT_FLAG);
        // Detection needs a segmentation result that reports success; otherwise 303 is recorded.
        SegmentationInfo segmentationInfo = EliminateAlgoHelper.getSegmentationInfo(accessor);
        if (checkSegmentationInfoError(accessor, segmentationInfo)) {
            return false;
        }
        // Detection codes such as 332, 335 and 336 are recorded with their messages like any other
        // result.
        int rtnCode = detectPasserby(accessor, src, segmentationInfo, layerExtractFlag);
        setExecuteResultInfo(accessor, rtnCode);
        return rtnCode == 0;
    }

    /**
     * @param accessor Parameter accessor for plugin
     * @param src SourceInfo contain inputBitmap and outputBitmap param
     * @param opt SegmentationInfo param
     * @param layerExtractFlag layer extract size
     * @return result code (0: success)
     */
    private int detectPasserby(@NonNull IPluginArgumentsAccessor accessor, @NonNull SourceInfo src,
                               @NonNull SegmentationInfo opt, int layerExtractFlag) {
        // An array, because the anonymous listener writes it. The value returned is whatever the
        // listener has stored by the time the engine's detectPasserby call returns, or -1 if it
        // has not run by then.
        final int[] detectResultCode = {-1};
        // Detect passerby info and set it to imgPipeline
        if (opt.isContentSensitive()) {
            LogUtil.w(TAG, "[detectPasserby] image is sensitive, don't detect");
            detectResultCode[0] = 332;
            return detectResultCode[0];
        }
        if (!opt.isImageSizeSupport()) {
            LogUtil.w(TAG, "[detectPasserby] image size is not support");
            detectResultCode[0] = 335;
            return detectResultCode[0];
        }

        // Unlike segmentation and completion there is no latch or cancel flag here.
        mAIEliminateEngine.detectPasserby(src.getInputBitmap(), opt, layerExtractFlag, new AIEliminateEngine.PasserbyDetectListener() {
            @Override public void invoke(PasserbyInfo passerbyInfo) {
                if (passerbyInfo != null) {
                    // The layer and info maps are published whether or not any passerby was found.
                    EliminateAlgoHelper.setPasserbyLayerMapToPipeline(accessor, passerbyInfo);
                    EliminateAlgoHelper.setPasserbyInfoMapToPipeline(accessor, passerbyInfo);
                    if (passerbyInfo.isPasserbyExist()) {
                        LogUtil.d(TAG, "[detectPasserby] detect success, has passerby");
                        // The output bitmap receives a copy of the unchanged input. The detection
                        // result itself travels only through the pipeline maps.
                        boolean isSuccess = copyBitmapByBuffer(src.getInputBitmap(), src.getOutputBitmap());
                        if (isSuccess) {
                            detectResultCode[0] = 0;
                        } else {
                            detectResultCode[0] = 1;
                        }
                    } else {
                        LogUtil.w(TAG, "[detectPasserby] no passerby exist");
                        // 336 is recorded like any other code, but setExecuteResultInfo does not
                        // log it as an error.
                        detectResultCode[0] = 336;
                    }
                } else {
                    LogUtil.e(TAG, "[detectPasserby] detect fail");
                    detectResultCode[0] = 1;
                }
            }
        });
        return detectResultCode[0];
    }

    //region listener
    /**
     * segment result listener
     */
    public interface SegmentResultListener {
        /**
         * The code follows the getExecuteMessage table. Info is null for 333 and 334 and may be
         * null for engine errors.
         */
        void onSegmentResult(int code, SegmentationInfo segmentationInfo);
    }

    /**
     * complete result listener
     */
    public interface CompleteResultListener {
        /**
         * Same code table. Info is null for 338, 339 and 341 and may also come with a non-zero
         * code, as with 340.
         */
        void onCompleteResult(int code, CompletionInfo completionInfo);
    }

    /**
     * store result code and message to the accessor
     *
     * @param accessor Parameter accessor for plugin
     * @param resultCode result code
     */
    private static void setExecuteResultInfo(@NonNull IPluginArgumentsAccessor accessor, int resultCode) {
        // The code and then its message are stored as temporary args for the caller to read after
        // execute or cancel.
        accessor.setTemporaryArg("global_key_result_code", resultCode);
        String errorMsg = getExecuteMessage(resultCode);
        accessor.setTemporaryArg("global_key_result_msg", errorMsg);
        // Neither 0 nor 336 is logged as an error, since "no passerby detected" is treated as a
        // normal outcome.
        if (resultCode != 0) {
            if (resultCode != 336) {
                LogUtil.e(TAG, resultCode + ":" + errorMsg);
            }
        }
    }

    /**
     * Public so callers can turn a stored code into text. For example, 342 gives the
     * null-requester message, -1 (no code produced) gives an empty string, and any unlisted code
     * gives the generic message with the number included.
     */
    public static String getExecuteMessage(int code) {
        switch (code) {
            case -1:
                return "";
            case 0:
                return "success";
            case 1:
                return "fail";
            case 303:
                return "invalid argument";
            case 321:
                return "execute fail, canceled";
            case 333:
                return "segment fail, segmentProcess is invalid";
            case 334:
                return "segment fail, segmentResult is null";
            case 338:
                return "complete fail, recognized layer is null";
            case 339:
                return "complete fail, completeProcess is invalid";
            case 340:
                return "complete fail, pre complete layer is null";
            case 341:
                return "complete fail, completeResult is null";
            case 335:
                return "passerby detect not support image size";
            case 336:
                return "no passerby detected";
            case 322:
                return "execute fail, timeout";
            case 323:
                return "execute fail, process error";
            case 324:
                return "execute fail, service busy error";
            case 325:
                return "execute fail, network unavailable error";
            case 326:
                return "execute fail, low memory error";
            case 327:
                return "execute fail, high temperature error";
            case 328:
                return "execute fail, overload error";
            case 329:
                return "execute fail, power save model error";
            case 330:
                return "execute fail, low power error";
            case 331:
                return "execute fail, reach day limit error";
            case 332:
                return "execute fail, content not support error";
            case 337:
                return "complete fail, select incomplete person error";
            case 342:
                return "execute requester is null, unnecessary to cancel requester";
            default:
                return "Excepted error (code: " + code + ")";
        }
    }
    //endregion

    //region check arg from AIEliminateBiz
    private boolean checkRequesterError(@NonNull IPluginArgumentsAccessor accessor, IExecuteRequester requester) {
        // Returns true with 342 recorded when there is nothing to cancel. Callers skip the cancel
        // but still report true.
        if (requester == null) {
            LogUtil.w(TAG, "[checkRequester], currentRequester is null");
            setExecuteResultInfo(accessor, 342);
            return true;
        }
        return false;
    }

    private boolean checkEliminatePathError(@NonNull IPluginArgumentsAccessor accessor, EliminatePath path,
                                            boolean supportEmptyPoints, boolean eliminateAllPasserby) {
        // When all passersby are targeted the path is ignored entirely, even if its points are
        // null.
        if (eliminateAllPasserby) {
            LogUtil.d(TAG, "[checkEliminatePath] eliminateAllPasserby, needn't check");
            return false;
        }
        List<PointF> points = path.getPoints();
        if (points == null) {
            LogUtil.e(TAG, "[checkEliminatePath] error, points is null");
            setExecuteResultInfo(accessor, 303);
            return true;
        }
        float strokeWidth = path.getStrokeWidth();
        // Example: passerby type with one point passes, while manual or circle type with one point
        // records 303. Two points pass for every type.
        if (supportEmptyPoints) {
            if (points.isEmpty()) {
                LogUtil.e(TAG, "[checkEliminatePath] error, points size is invalid");
                setExecuteResultInfo(accessor, 303);
                return true;
            }
        } else {
            if (points.size() < 2) {
                LogUtil.e(TAG, "[checkEliminatePath] error, points size is invalid");
                setExecuteResultInfo(accessor, 303);
                return true;
            }
        }
        // Example: a width of 0.5 records 303, while 1.0 passes.
        if (strokeWidth < MINIMUM_STROKE_WIDTH) {
            LogUtil.e(TAG, "[checkEliminatePath] error, stroke width is invalid");
            setExecuteResultInfo(accessor, 303);
            return true;
        }
        return false;
    }

    private boolean checkPasserbyInfoError(@NonNull IPluginArgumentsAccessor accessor,
                                           PasserbyInfo info) {
        if (info == null) {
            LogUtil.e(TAG, "[checkPasserbyInfo] error, passerbyInfo is invalid");
            setExecuteResultInfo(accessor, 303);
            return true;
        }
        return false;
    }

    private static boolean checkEliminateTypeError(@NonNull IPluginArgumentsAccessor accessor,
                                                   String eliminateType) {
        // Exactly three type strings are accepted. TextUtil.isEmpty rejects null or empty input
        // before any equals call.
        if (TextUtil.isEmpty(eliminateType) || !(eliminateType.equals("param_value_type_manual")
                || eliminateType.equals("param_value_type_passerby") || eliminateType.equals("param_value_type_circle"))) {
            LogUtil.e(TAG, "[checkEliminateType] error, eliminateType is invalid");
            setExecuteResultInfo(accessor, 303);
            return true;
        }
        return false;
    }

    private boolean checkSegmentationInfoError(@NonNull IPluginArgumentsAccessor accessor,
                                               SegmentationInfo info) {
        // A segmentation that exists but reports failure is rejected too, so it cannot feed
        // detection or completion.
        if (info == null || !info.isSuccess()) {
            LogUtil.e(TAG, "[checkSegmentationInfo] segmentationInfo is invalid");
            setExecuteResultInfo(accessor, 303);
            return true;
        }
        return false;
    }
    //endregion

    //region listener function

    //region segment listener function
    /**
     * Segment initial
     *
     * @param accessor Parameter accessor for plugin
     */
    private void onSegmentInitial(@NonNull IPluginArgumentsAccessor accessor) {
    }

    /**
     * analysis segmentation result
     *
     * @param codeListener Segment listener param
     */
    private void onPhotoSegmenting(@NonNull IPluginArgumentsAccessor accessor, @NonNull SegmentStatus state, @NonNull SegmentResultListener codeListener) {
        int progress = state.getProgress();
        // Example: a progress of 40 is published as an immediate arg and the wait continues.
        if (progress > 0 && progress <= MAX_COMPLETING_PROGRESS) {
            accessor.setImmediateArg("imme_key_segmenting_progress", state.getProgress());
        } else {
            // Progress must be within 1..100. A value of 0 or above 100 ends the segment wait with
            // code 333.
            codeListener.onSegmentResult(333, null);
        }
    }

    /**
     * segment success
     *
     * @param codeListener Segment listener param
     */
    private void onSegmentSuccess(@NonNull SegmentStatus state, @NonNull SegmentResultListener codeListener) {
        // SUCCESS without segmentation info ends the wait with 334. The listener then stores only
        // the code and copies nothing.
        SegmentationInfo outputSegmentationInfo = state.getSegmentationInfo();
        if (outputSegmentationInfo == null) {
            codeListener.onSegmentResult(334, null);
        } else {
            codeListener.onSegmentResult(0, outputSegmentationInfo);
        }
    }

    /**
     * segment fail
     *
     * @param codeListener Segment listener param
     */
    private void onSegmentError(@NonNull SegmentStatus state, @NonNull SegmentResultListener codeListener) {
        // Each state that dealSegmentResultByState routes here has a case. The default -1 covers
        // any other state and maps to an empty message.
        int code;
        switch (state.getSegmentState()) {
            case TIMEOUT:
                code = 322;
                break;
            case CANCELED:
                code = 321;
                break;
            case ERROR_PROCESS:
                code = 323;
                break;
            case ERROR_SERVICE_BUSY:
                code = 324;
                break;
            case ERROR_NETWORK_UNAVAILABLE:
                code = 325;
                break;
            case ERROR_LOW_MEMORY:
                code = 326;
                break;
            case ERROR_HIGH_TEMPERATURE:
                code = 327;
                break;
            case ERROR_OVERLOAD:
                code = 328;
                break;
            case ERROR_POWER_SAVE_MODEL:
                code = 329;
                break;
            case ERROR_LOW_POWER:
                code = 330;
                break;
            case ERROR_REACH_DAY_LIMIT:
                code = 331;
                break;
            case ERROR_CONTENT_NOT_SUPPORT:
                code = 332;
                break;
            default:
                code = -1;
                break;
        }
        // Any segmentation info that comes with the error is passed on, so its track info still
        // reaches the pipeline.
        codeListener.onSegmentResult(code, state.getSegmentationInfo());
    }

    //endregion


    //region complete listener function

    /**
     * complete initial
     *
     * @param accessor Parameter accessor for plugin
     */
    private void onEliminateInitial(@NonNull IPluginArgumentsAccessor accessor) {
    }

    /**
     * complete layer recognize start
     *
     * @param accessor Parameter accessor for plugin
     */
    private void onEliminateLayerRecognizeStart(@NonNull IPluginArgumentsAccessor accessor) {
        // Signals the start of recognition through an immediate arg; the wait continues.
        accessor.setImmediateArg("imme_key_recognize_start", "param_value_layer_recognize_start");
    }

    /**
     * complete layer recognized
     *
     * @param accessor Parameter accessor for plugin
     */
    private void onEliminateLayerRecognized(@NonNull IPluginArgumentsAccessor accessor, @NonNull EliminateStatus state,
                                            @NonNull CompleteResultListener codeListener) {
        // A null layer list ends the wait with 338. Otherwise the layers and selection flags are
        // published and completion goes on.
        List<LayerInfo> layerInfoList = state.getLayerInfoList();
        if (layerInfoList == null) {
            codeListener.onCompleteResult(338, null);
            return;
        }
        EliminateAlgoHelper.setRecognizedLayerMapToPipeline(accessor, layerInfoList);
        accessor.setImmediateArg("imme_key_recognize_is_layer_selected", state.isLayerSelected());
        accessor.setImmediateArg("imme_key_recognize_flag_type", state.getFlagType());
    }

    /**
     * complete pre complete
     *
     * @param accessor Parameter accessor for plugin
     */
    private void onEliminatePreComplete(@NonNull IPluginArgumentsAccessor accessor, @NonNull EliminateStatus state,
                                        @NonNull CompleteResultListener codeListener) {
        // The result is checked first: a null result gives 341 even if layers are present. A
        // result with null layers gives 340 and keeps the info, so the listener publishes it but
        // copies no image.
        CompletionInfo completionInfo = state.getResult();
        if (completionInfo == null) {
            codeListener.onCompleteResult(341, null);
            return;
        }
        List<LayerInfo> layerInfoList = state.getLayerInfoList();
        if (layerInfoList == null) {
            codeListener.onCompleteResult(340, completionInfo);
            return;
        }
        EliminateAlgoHelper.setPreCompleteLayerMapToPipeline(accessor, layerInfoList);
    }

    /**
     * complete complete
     *
     * @param accessor Parameter accessor for plugin
     */
    private void onEliminateCompleting(@NonNull IPluginArgumentsAccessor accessor, @NonNull EliminateStatus state,
                                       @NonNull CompleteResultListener codeListener) {

        // Example: 100 is published, while 0 or 150 ends the wait with 339.
        int progress = state.getCompleteProgress();
        if (progress > 0 && progress <= MAX_COMPLETING_PROGRESS) {
            accessor.setImmediateArg("imme_key_completing_progress", state.getCompleteProgress());
        } else {
            codeListener.onCompleteResult(339, null);
        }
    }

    /**
     * complete complete success
     *
     * @param codeListener Segment listener param
     */
    private void onEliminateSuccess(@NonNull EliminateStatus state, @NonNull final CompleteResultListener codeListener) {
        // SUCCESS without a result gives 341. With a result, code 0 makes the listener copy the
        // completed image into the output bitmap.
        CompletionInfo completionInfo = state.getResult();
        if (completionInfo == null) {
            codeListener.onCompleteResult(341, null);
        } else {
            codeListener.onCompleteResult(0, completionInfo);
        }
    }

    /**
     * complete error
     *
     * @param codeListener Segment listener param
     */
    private void onEliminateError(@NonNull EliminateStatus state, @NonNull final CompleteResultListener codeListener) {
        // Same mapping as segmentation, plus 337 for the incomplete-person refusal, which only
        // completion routes here.
        int code;
        switch (state.getEliminateState()) {
            case TIMEOUT:
                code = 322;
                break;
            case CANCELED:
                code = 321;
                break;
            case ERROR_PROCESS:
                code = 323;
                break;
            case ERROR_SERVICE_BUSY:
                code = 324;
                break;
            case ERROR_NETWORK_UNAVAILABLE:
                code = 325;
                break;
            case ERROR_LOW_MEMORY:
                code = 326;
                break;
            case ERROR_HIGH_TEMPERATURE:
                code = 327;
                break;
            case ERROR_OVERLOAD:
                code = 328;
                break;
            case ERROR_POWER_SAVE_MODEL:
                code = 329;
                break;
            case ERROR_LOW_POWER:
                code = 330;
                break;
            case ERROR_REACH_DAY_LIMIT:
                code = 331;
                break;
            case ERROR_CONTENT_NOT_SUPPORT:
                code = 332;
                break;
            case REFUSE_ELIMINATE_SELECT_INCOMPLETE_PERSON:
                code = 337;
                break;
            default:
                code = -1;
                break;
        }
        // The result is passed along even on error. If it is non-null, its info is still published
        // to the pipeline, but no image is copied.
        codeListener.onCompleteResult(code, state.getResult());
    }
    //endregion

    //endregion
    private boolean copyBitmapByBuffer(Bitmap src, Bitmap dst) {
        // Returns false instead of throwing on every failure path; the sync callers turn false
        // into code 1.
        if (BitmapUtil.checkIfBitmapInvalid(src) || BitmapUtil.checkIfBitmapInvalid(dst)) {
            LogUtil.e(TAG, "[copyBitmapByBuffer] fail, src or dst bitmap is invalid.");
            return false;
        }
        // Configs are not converted, so, for example, an ARGB_8888 source into an RGB_565 target
        // fails.
        if (src.getConfig() != dst.getConfig()) {
            LogUtil.e(TAG, "[copyBitmapByBuffer] fail, src and dst bitmap config different");
            return false;
        }
        // Bytes per pixel, used only in the scaling log; the buffer size comes from
        // dst.getByteCount().
        int bytes = 4; // default
        if (dst.getConfig() == Bitmap.Config.ALPHA_8) {
            bytes = 1; // when the dst config is A8, 1 byte per pixes
        }
        try {
            // On a size mismatch the source is first scaled with filtering to the target size so
            // the raw pixel copy lines up. For example, a 540x960 source into a 1080x1920 target
            // is upscaled 2x.
            if (dst.getWidth() != src.getWidth() || dst.getHeight() != src.getHeight()) {
                Bitmap scaled = Bitmap.createScaledBitmap(src, dst.getWidth(), dst.getHeight(), true);
                LogUtil.w(TAG, "[copyBitmapByBuffer] srcBitmap:[" + src.getWidth() + "," + src.getHeight()
                        + "],dstBitmap:[" + dst.getWidth() + "," + dst.getHeight() + "],bytes=" + bytes);
                src = scaled;
            }
            // The size follows dst. For example, 1080x1920 ARGB_8888 needs 1080*1920*4 = 8,294,400
            // bytes, and ALPHA_8 needs 2,073,600. The size is the byte count of dst for its config.
            ByteBuffer buf = ByteBuffer.allocate(dst.getByteCount());
            // Writing advances the buffer position, so it is reset to 0 before dst reads, so that
            // the read starts at the first pixel.
            src.copyPixelsToBuffer(buf);
            ((Buffer) buf).position(0);
            dst.copyPixelsFromBuffer(buf);
            ((Buffer) buf).clear();
        } catch (OutOfMemoryError | Exception e) {
            // OutOfMemoryError is caught alongside Exception so that a failed allocation of the
            // buffer or of the scaled bitmap yields false instead of crashing the call.
            LogUtil.e(TAG, "[copyBitmapByBuffer] fail: " + e.getMessage());
            return false;
        }
        return true;
    }
}
