/*
 * Turns a FrameSource into one FramePipeline per track on a private HandlerThread and reports the
 * outcome through FramePipelineAssembleListener. assemblePipeline posts a message, and the handler
 * resets requestResult, runs doAssemblePipeline and then calls the finished or failed callback.
 * doAssemblePipeline walks the tracks and calls prepareLayerPipeline for their first one or two
 * layers. Each layer resolves an HDR type from its effects and the asset, takes its input frame
 * from the effect cache or else decodes the asset, and asks AlgoSourcePool for the algorithms
 * still to run. requestResult, resultCode and resultMsg are shared fields that assembly writes and
 * the handler reads, and stop sets a volatile flag that the worker checks between steps.
 */
package com.oplus.gallery.framework.editingability.pipeline;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.ActionConsumer;
import com.oplus.aiunit.vision.FramePipelineAssembleListener;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.framework.abilities.editing.algo.IAvAlgoInfo;
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset;
import com.oplus.gallery.framework.abilities.editing.editor.EditorRequestResult;
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState;
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution;
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink;
import com.oplus.gallery.framework.editingability.algo.AvAlgoManager;
import com.oplus.gallery.framework.editingability.asset.AvAsset;
import com.oplus.gallery.framework.editingability.track.LayerRenderingRequest;
import com.oplus.gallery.framework.editingability.track.RenderingRequestToolsKt;
import com.oplus.gallery.framework.editingability.track.usage.AvEffectUsage;
import com.oplus.gallery.framework.editingability.util.EditingLogExtKt;

import java.util.ArrayList;
import java.util.List;

public class FramePipelineAssembler {
    private static final String TAG = "Editor#FramePipelineAssembler";

    public final FramePipelineAssembleListener callback;
    public final AssetFrameAccessor frameAccessor;
    public final AssetMetadataAccessor metadataAccessor;
    public final AvAlgoManager algoManager;
    public final HandlerThread handlerThread;
    public final Handler handler;
    public FrameBitmapPool bitmapPool;
    public final GpuFrameManager gpuFrameManager;

    /**
     * Written by stop on the caller's thread and read on the worker thread, hence volatile;
     * checked before each track, before the cache lookup and before decoding. Only the constructor
     * sets it to false.
     */
    public volatile boolean stopped;
    /**
     * Outcome of the current request: the handler resets it to RESULT_REQUEST_PREPARED for each
     * message, and each failing step overwrites it, so it still reads PREPARED only if no step
     * failed.
     */
    public @NonNull EditorRequestResult requestResult = EditorRequestResult.RESULT_REQUEST_PREPARED;
    /**
     * resultCode and resultMsg change only when prepareAlgoSource returns, so until then they hold
     * the values from the last layer that reached it.
     */
    public int resultCode = 0;
    public String resultMsg = "";
    /**
     * Set by the handler for each request and used as the trace id in getInputFrameFromCache and
     * getInputSourceFrame.
     */
    public int requestCode = 0;
    public final AlgoSourcePool algoSourcePool;

    public FramePipelineAssembler(FramePipelineAssembleListener callback, AssetFrameAccessor frameAccessor,
                                  AssetMetadataAccessor metadataAccessor, AvAlgoManager algoManager,
                                  FrameBitmapPool bitmapPool, AlgoSourcePool algoSourcePool,
                                  GpuFrameManager gpuFrameManager) {
        this.callback = callback;
        this.frameAccessor = frameAccessor;
        this.metadataAccessor = metadataAccessor;
        this.algoManager = algoManager;
        this.bitmapPool = bitmapPool;
        this.stopped = false;
        this.algoSourcePool = algoSourcePool;
        this.gpuFrameManager = gpuFrameManager;

        // The worker thread starts here and lives until destroy; each assembly and the release
        // callback run on its looper one message at a time, so requests are handled in the order
        // they were sent.
        this.handlerThread = new HandlerThread("AssemblePipelineHandler");
        handlerThread.start();
        this.handler = new AssembleHandler(handlerThread.getLooper());
    }

    /**
     * Does not block: the FrameSource travels as msg.obj with what 1 and the request code in arg1,
     * and the result arrives later through the listener on the worker thread.
     */
    public void assemblePipeline(int requestCode, FrameSource frameSource) {
        GLog.d(TAG, 3, () -> "[assemblePipeline] requestCode: " + requestCode);
        Message message = handler.obtainMessage();
        message.what = 1;
        message.arg1 = requestCode;
        message.obj = frameSource;
        handler.sendMessage(message);
    }

    public void stop() {
        // The flag is set first so that an assembly already running ends at its next check.
        // removeCallbacksAndMessages then drops requests that have not started. The stop message
        // is queued last, so onFramePipelineAssembleReleased comes after any assembly in progress.
        this.stopped = true;
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(AssembleHandler.messageStopWorkerThread);
    }

    public void destroy() {
        // quitSafely still delivers messages that are already due, such as a pending stop message,
        // before the looper ends; anything posted afterwards is not handled.
        handlerThread.quitSafely();
    }

    public class AssembleHandler extends Handler {

        public static final int defaultWhat = 0;
        /**
         * Sent only by stop; what value 1 is the assemble request.
         */
        static final int messageStopWorkerThread = 2;

        public AssembleHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Reset for each request because an earlier failure leaves the shared field
                    // holding an error.
                    requestResult = EditorRequestResult.RESULT_REQUEST_PREPARED;
                    requestCode = msg.arg1;
                    FrameSource frameSource = (FrameSource) msg.obj;
                    // doAssemblePipeline reads the request code back from the FrameSource, so it
                    // must be stored there before assembly.
                    frameSource.setRequestCode(requestCode);
                    GLog.d(TAG, 3, () -> "[assemblePipeline] start");
                    EditingLogExtKt.traceBegin(GTrace.INSTANCE, requestCode, TAG, "[doAssemblePipeline]");
                    ArrayList<FramePipeline> framePipelineList = doAssemblePipeline(frameSource);
                    EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
                    GLog.d(TAG, 3, () -> "[assemblePipeline] end");
                    EditorResultState resultState = new EditorResultState(requestCode, requestResult, resultCode, resultMsg);
                    // Success needs both an unchanged requestResult and a non-empty list. An empty
                    // track list returns null without touching requestResult, and this check still
                    // routes it to the failure callback.
                    if (requestResult == EditorRequestResult.RESULT_REQUEST_PREPARED && framePipelineList != null && !framePipelineList.isEmpty()) {
                        callback.onFramePipelineAssembleFinished(requestCode, resultState, framePipelineList);
                    } else {
                        callback.onFramePipelineAssembleFailed(requestCode, resultState);
                    }
                    break;
                case messageStopWorkerThread:
                    callback.onFramePipelineAssembleReleased();
                    break;
                default:
                    final int what = msg.what;
                    GLog.w(TAG, 3, () -> "[handleMessage] Unsupported what: " + what);
                    break;
            }
        }
    }

    /**
     * Builds one FramePipeline per track in list order and returns null at the first failing
     * track, so a partial list is never delivered. Example: tracks with layer counts [1, 2] give
     * two pipelines, and the first has layerPipeline2 null.
     */
    private ArrayList<FramePipeline> doAssemblePipeline(FrameSource frameSource) {
        ArrayList<FramePipeline> pipelineList = new ArrayList<>();
        long streamTime = frameSource.getStreamTime();
        AvResolution presentResolution = frameSource.getPresentResolution();
        List<FrameTrackSource> trackSourceList = frameSource.getTrackSourceList();
        int requestCode = frameSource.getRequestCode();
        if (!trackSourceList.isEmpty()) {
            for (FrameTrackSource trackSource : trackSourceList) {
                // Checked once per track, so a stop that happens while a track's layers are being
                // prepared is seen inside prepareLayerPipeline or at the next track.
                if (stopped) {
                    GLog.d(TAG, 3, () -> "[doAssemblePipeline] assemble pipeline is force stopped");
                    requestResult = EditorRequestResult.RESULT_FAILURE_BY_USER_CANCEL;
                    return null;
                }
                List<FrameLayerSource> layerSourceList = trackSource.getLayerSourceList();
                if (layerSourceList.isEmpty()) {
                    GLog.e(TAG, 3, () -> "[doAssemblePipeline] layerSourceList is null");
                    requestResult = EditorRequestResult.RESULT_FAILURE_BY_REQUEST_PARAM_INVALID;
                    return null;
                }

                FrameLayerPipeline layerPipeline1 = null;
                FrameLayerPipeline layerPipeline2 = null;
                FrameLayerSource layerSource1 = layerSourceList.get(0);
                layerPipeline1 = prepareLayerPipeline(layerSource1, presentResolution, requestCode);
                if (layerPipeline1 == null) {
                    GLog.e(TAG, 3, () -> "[doAssemblePipeline] layerPipeline1 is null");
                    return null;
                }
                // Only a list of exactly two layers builds a second pipeline; with three or more
                // layers only the first is used and layerPipeline2 stays null.
                if (layerSourceList.size() == 2) {
                    FrameLayerSource layerSource2 = layerSourceList.get(1);
                    layerPipeline2 = prepareLayerPipeline(layerSource2, presentResolution, requestCode);
                }

                // If a requested second layer fails, the whole request fails; prepareLayerPipeline
                // has already set requestResult.
                if (layerSourceList.size() == 2 && layerPipeline2 == null) {
                    GLog.e(TAG, 3, () -> "[doAssemblePipeline] layerPipeline2 is null");
                    return null;
                }
                // 当前暂未接入转场
                trackSource.getTransition();
                DriverAlgoData transitionAlgo = null;
                pipelineList.add(new FramePipeline(streamTime, layerPipeline1, layerPipeline2, transitionAlgo));
            }
        } else {
            GLog.e(TAG, 3, () -> "[doAssemblePipeline] trackSourceList is null");
            return null;
        }
        return pipelineList;
    }

    /**
     * Builds the input frame and the list of algorithms still to run for one layer. It returns
     * null on failure and sets requestResult.
     */
    @Nullable
    public final FrameLayerPipeline prepareLayerPipeline(FrameLayerSource layerSource,
                                                         AvResolution presentResolution, int requestCode) {
        List<AvEffectUsage> effectUsageList = layerSource.getEffectUsageList();
        // Every usage goes through mergeUiOverlayArg before the list is used for HDR resolution,
        // the cache lookup and algorithm preparation.
        effectUsageList.forEach(ActionConsumer.mergeUiOverlayArg);
        LayerRenderingRequest.LayerSource source = layerSource.getLayerSource();
        IAvSink.HdrFrameType hdrFrameType = IAvSink.HdrFrameType.NONE;
        // An IllegalArgumentException while resolving the HDR type fails the layer as an algorithm
        // source error; otherwise the type starts as NONE, which means SDR.
        try {
            hdrFrameType = resolveHdrType(effectUsageList, source);
        } catch (IllegalArgumentException e) {
            GLog.e(TAG, 3, () -> "[prepareLayerPipeline] resolveHdrType, " + e.getMessage());
            requestResult = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
            return null;
        }
        // True for TYPE_LOCAL_HDR and TYPE_ULTRA_HDR; it is stored on the resulting
        // FrameLayerPipeline.
        boolean isHdrRequest = true;
        if (hdrFrameType == IAvSink.HdrFrameType.NONE) {
            isHdrRequest = false;
        }

        IAvSink.HdrFrameType layerHdrFrameType = hdrFrameType;
        GLog.d(TAG, 3, () -> "[prepareLayerPipeline] layerSource: " + layerSource
        + ", presentResolution: " + presentResolution + ", layerHdrFrameType: " + layerHdrFrameType);
        BaseFrame inputFrame = null;
        // The default pair has index -1 and no frame, meaning no cache was used, so the full
        // effect list runs when stopped skips the lookup.
        Pair<Integer, BaseFrame> cacheResult = new Pair<>(-1, null);

        // 1.get input frame
        if (!stopped) {
            // 1.1 try to get input from cache
            EditingLogExtKt.traceBegin(GTrace.INSTANCE, this.requestCode, TAG, "[getInputFrameFromCache]");
            // getInputFrameFromCache closes the trace section opened just above on both of its
            // return paths. The flag passed is true only when no HDR type was resolved.
            cacheResult = getInputFrameFromCache(effectUsageList, source, presentResolution,
                    (hdrFrameType == IAvSink.HdrFrameType.NONE), requestCode, layerHdrFrameType);
            inputFrame = cacheResult.second;
        }
        // 1.2 get input from asset
        if (inputFrame == null) {
            // On a cache miss the asset is decoded; if stopped is set, decoding is skipped and the
            // layer fails as RESULT_FAILURE_BY_NOT_SUPPORT_ASSET.
            AvAsset assetReference = source.getAssetReference();
            if (!stopped) {
                inputFrame = getInputSourceFrame(assetReference, presentResolution, layerHdrFrameType);
            }
            if (inputFrame == null) {
                GLog.e(TAG, 3, "[prepareLayerPipeline] inputSourceFrame is null");
                requestResult = EditorRequestResult.RESULT_FAILURE_BY_NOT_SUPPORT_ASSET;
                return null;
            }
            // A frame that reports itself as an HDR resource must carry its gain frame, or the
            // asset is treated as unsupported.
            if (inputFrame.isHdrResource() && inputFrame.getHdrFrame() == null) {
                GLog.e(TAG, 3, "[prepareLayerPipeline] is HDR Resource, but hdrFrame is null");
                requestResult = EditorRequestResult.RESULT_FAILURE_BY_NOT_SUPPORT_ASSET;
                return null;
            }
        }
        // Only CPU frames whose extra map exists and is still empty get metadata here; a frame
        // decoded with a gain bitmap has already had attachHdrMetadata called in
        // getInputSourceFrame.
        if (isHdrRequest && (inputFrame instanceof CpuFrame) && inputFrame.getExtraInfoMap() != null
                && inputFrame.getExtraInfoMap().isEmpty()) {
            // cpu帧需要为其设置Hdr额外信息
            boolean isLocalHdr = (layerHdrFrameType == IAvSink.HdrFrameType.TYPE_LOCAL_HDR);
            attachHdrMetadata(inputFrame, source.getAssetReference(), isLocalHdr);
        }

        // 2.依次获取算法实例
        int inputCacheIndex = cacheResult.first;
        // Effects up to and including the cache index are not run again. Example: with five
        // effects and cache index 2, effects 3 and 4 remain; index 4 leaves an empty list; -1 (no
        // cache) keeps all five.
        List<AvEffectUsage> enableEffectUsageList = (inputCacheIndex >= 0) ? effectUsageList.subList(inputCacheIndex + 1, effectUsageList.size()) : effectUsageList;
        List<DriverAlgoData> algoList = null;
        try {
            AlgoSourcePool.AlgoSourceResult algoSourceResult = algoSourcePool.prepareAlgoSource(enableEffectUsageList, algoManager);
            // Copied before the check so that a failure reports the pool's own code and message.
            resultCode = algoSourceResult.getResultCode();
            resultMsg = algoSourceResult.getResultMsg();
            if (algoSourceResult.getResultCode() != 0) {
                GLog.e(TAG, 3, () -> "[prepareLayerPipeline] algoSourceResult: " + algoSourceResult);
                requestResult = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                return null;
            }
            algoList = algoSourceResult.getDriverAlgoDataList();
        } catch (IllegalArgumentException e) {
            GLog.e(TAG, 3, () -> "[prepareLayerPipeline] prepareAlgoSource, " + e.getMessage());
            requestResult =  EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
            return null;
        }
        return new FrameLayerPipeline(inputFrame, algoList, isHdrRequest);
    }

    /**
     * Stores the asset's local or ultra HDR metadata under the matching extra-info key, chosen by
     * isLocalHdr. If the frame has no extra map, it is left unchanged and the metadata accessor is
     * not called.
     */
    public final void attachHdrMetadata(BaseFrame bitmapFrame, AvAsset assetReference, boolean isLocalHdr) {
        if (isLocalHdr) {
            if (bitmapFrame.getExtraInfoMap() != null) {
                bitmapFrame.getExtraInfoMap().put("local_hdr_metadata_info",
                        metadataAccessor.getLocalHdrInfo(assetReference));
            }
        } else {
            if (bitmapFrame.getExtraInfoMap() != null) {
                bitmapFrame.getExtraInfoMap().put("ultra_hdr_metadata_info",
                        metadataAccessor.getUltraHdrInfo(assetReference));
            }
        }
    }

    /**
     * Asks the layer cache for a texture or a bitmap and wraps it as a frame. It returns the
     * effect index the cache corresponds to, or -1 with a null frame on a miss, and it ends the
     * trace section that prepareLayerPipeline began.
     */
    private Pair<Integer, BaseFrame> getInputFrameFromCache(List<AvEffectUsage> effectUsages,
                                                            LayerRenderingRequest.LayerSource source, AvResolution presentResolution,
                                                            Boolean isDarkModeOpen, int requestCode,
                                                            IAvSink.HdrFrameType layerHdrFrameType) {
        BaseFrame cacheFrame = null;
        Bitmap cacheBitmap;
        Bitmap layerHdrBitmap = null;
        String layerCacheKey;
        int currentTextureId;
        ColorSpace layerColorSpace = null;

        LayerRenderingRequest.LayerRequestCacheData cacheResources = RenderingRequestToolsKt.attachLayerCachedResources(source,
                effectUsages, this.frameAccessor, presentResolution, isDarkModeOpen, requestCode);

        cacheBitmap = cacheResources.getCacheBitmap();
        layerHdrBitmap = cacheResources.getGainBitmap();
        currentTextureId = cacheResources.getTextureId();
        layerCacheKey = cacheResources.getLayerCacheKey();
        // A miss means no positive texture id and no bitmap; when both are present, a texture id
        // above zero wins over the bitmap.
        if (currentTextureId <= 0 && cacheBitmap == null) {
            if (GProperty.getDEBUG_EDITING_ABILITY()) {
                GLog.d(TAG, 3, () -> "[tryToUseCacheFrame]: Effect Cache is missing");
            }
            EditingLogExtKt.traceEnd(GTrace.INSTANCE, this.requestCode);
            return new Pair<>(-1, cacheFrame);
        }
        if (currentTextureId > 0) {
            // Falls back to sRGB when the cache gives no color space.
            layerColorSpace = cacheResources.getColorSpace() != null ? cacheResources.getColorSpace() : ColorSpace.get(ColorSpace.Named.SRGB);
            GpuFrame gpuFrame = new GpuFrame(
                    this.gpuFrameManager, currentTextureId, cacheResources.getTextureSize(),
                    BaseFrame.ColorFormat.ARGB_8888, layerColorSpace);
            gpuFrame.setShouldReuse(true);
            cacheFrame = gpuFrame;
        } else {
            cacheFrame = new CpuFrame(cacheBitmap, bitmapPool);
        }
        // A cached gain bitmap is always wrapped as a CPU frame, even under a GPU main frame. The
        // local or ultra flag follows the layer's resolved type, so with type NONE the gain frame
        // is attached with neither flag set.
        if (layerHdrBitmap != null) {
            cacheFrame.setHdrFrame(new CpuFrame(layerHdrBitmap, bitmapPool));
            if (layerHdrFrameType == IAvSink.HdrFrameType.TYPE_LOCAL_HDR) {
                cacheFrame.setLocalHdr(true);
            }
            if (layerHdrFrameType == IAvSink.HdrFrameType.TYPE_ULTRA_HDR) {
                cacheFrame.setUltraHdr(true);
            }
        }
        final int cacheIndex = cacheResources.getCurrentCacheEffectIndex();
        if (GProperty.getDEBUG_EDITING_ABILITY()) {
            GLog.d(TAG, 3, () -> "[tryToUseCacheFrame]: layerCacheKey: " + layerCacheKey
                    + ", currentCacheEffectIndex: " + cacheIndex + ", cacheBitmap: " + cacheBitmap);
        }
        EditingLogExtKt.traceEnd(GTrace.INSTANCE, this.requestCode);
        return new Pair<>(cacheIndex, cacheFrame);
    }

    /**
     * Decodes BITMAP and VIDEO assets at the present resolution into a CpuFrame and, for an HDR
     * layer, adds a gain frame plus metadata; TEXTURE and other types return null. The trace
     * section is opened and closed here, so every path after the stopped check ends it.
     */
    @Nullable
    private BaseFrame getInputSourceFrame(AvAsset assetReference, AvResolution presentResolution, IAvSink.HdrFrameType hdrFrameType) {
        // decode asset to get bitmap
        Bitmap bitmap = null;
        BaseFrame inputSourceFrame = null;
        if (stopped) {
            return null;
        }
        EditingLogExtKt.traceBegin(GTrace.INSTANCE, requestCode, TAG, "[getInputSourceFrame]");
        IAvAsset.AvAssetType assetType = assetReference.getType();
        GLog.d(TAG, 3, () -> "[getInputSourceFrame] assetType: " + assetType
        + ", presentResolution: " + presentResolution + ", hdrFrameType: " + hdrFrameType);
        switch (assetType) {
            case BITMAP:
            case VIDEO:
                EditingLogExtKt.traceBegin(GTrace.INSTANCE, requestCode, TAG, "[getBitmap]");
                bitmap = frameAccessor.getBitmap(assetReference, presentResolution.getWidth(), presentResolution.getHeight());
                EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
                // A null bitmap leaves the frame null, which prepareLayerPipeline reports as an
                // unsupported asset.
                if (bitmap != null) {
                    inputSourceFrame = new CpuFrame(bitmap, bitmapPool);
                    if (hdrFrameType == IAvSink.HdrFrameType.TYPE_LOCAL_HDR) {
                        boolean isLocalHdr = true;
                        Bitmap hdrBitmap = frameAccessor.getHdrBitmap(assetReference, presentResolution.getWidth(), presentResolution.getHeight(), isLocalHdr);
                        // If the gain bitmap cannot be loaded, the frame stays SDR-only with no
                        // HDR flag or metadata, and the request still goes on.
                        if (hdrBitmap != null) {
                            inputSourceFrame.setHdrFrame(new CpuFrame(hdrBitmap, bitmapPool));
                            inputSourceFrame.setLocalHdr(true);
                            attachHdrMetadata(inputSourceFrame, assetReference, isLocalHdr);
                        }
                    }
                    if (hdrFrameType == IAvSink.HdrFrameType.TYPE_ULTRA_HDR) {
                        boolean isLocalHdr = false;
                        Bitmap hdrBitmap = frameAccessor.getHdrBitmap(assetReference, presentResolution.getWidth(), presentResolution.getHeight(), isLocalHdr);
                        // An ultra HDR gain map is accepted only as an ALPHA_8 bitmap; any other
                        // config is dropped as if it were missing.
                        if (hdrBitmap != null && hdrBitmap.getConfig() == Bitmap.Config.ALPHA_8) {
                            inputSourceFrame.setHdrFrame(new CpuFrame(hdrBitmap, bitmapPool));
                            inputSourceFrame.setUltraHdr(true);
                            attachHdrMetadata(inputSourceFrame, assetReference, isLocalHdr);
                        }
                    }
                }
                break;
            case TEXTURE:
                GLog.e(TAG, 3, () -> "[getInputSourceFrame] texture handle logic is missing");
                break;
            default:
                GLog.e(TAG, 3, () -> "[getInputSourceFrame] not supported asset type: " + assetType);
                break;
        }
        EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
        return inputSourceFrame;
    }

    /**
     * Each algorithm maps to SDR, LOCAL_HDR, ULTRA_HDR or ALL, and the results are folded. The
     * first type other than ALL is adopted, and any later different type other than ALL forces SDR. Examples:
     * [ALL, LOCAL, LOCAL] gives LOCAL; [LOCAL, ULTRA] gives SDR; an empty list gives ALL.
     */
    public final IAvSink.HdrFrameType resolveHdrType(List<AvEffectUsage> effectUsageList,
                                                     LayerRenderingRequest.LayerSource layerSource)
            throws IllegalArgumentException {
        IAvSink.HdrFrameType hdrFrameType;
        hdrFrameType = IAvSink.HdrFrameType.NONE;
        // 返回硬禁用的状态，只要有一个算法不支持，则为SDR, 如果是算法都支持则一起为ALL
        // 或者是算法独立支持的hdr类型
        LayerRequestHdrType algoHdrType = LayerRequestHdrType.ALL;
        // 图层上的算法集只要包含了不同类型的hdr，都统一为SDR
        for (AvEffectUsage usage : effectUsageList) {
            LayerRequestHdrType type = LayerRequestHdrType.ALL;
            IAvAlgoInfo info = algoManager.getAlgoInstanceManager().getAlgoInstance(usage.getEffect()).getInfo();
            // 是否支持hdr
            if (!info.getSupportHDR()) {
                type = LayerRequestHdrType.SDR;
            } else {
                // 根据支持的hdr方案确定类型
                List<String> hdrScheme = info.getHdrSchemes();
                // Exactly one scheme fixes the type; both schemes or neither leave it ALL and only
                // log.
                if (hdrScheme.contains("local_hdr") && !hdrScheme.contains("ultra_hdr")) {
                    type = LayerRequestHdrType.LOCAL_HDR;
                } else if (!hdrScheme.contains("local_hdr") && hdrScheme.contains("ultra_hdr")) {
                    type = LayerRequestHdrType.ULTRA_HDR;
                } else {
                    GLog.d(TAG, 3, () ->
                            "[prepareLayerPipeline]: illegal hdr type, check algo info");
                }

                // 上面已经确认算法支持hdr
                // 是否支持独立hdr,不支持则为SDR
                List<String> hdrEditScheme = info.getHdrEditSchemes();
                // Without the independent edit scheme, the algorithm counts as SDR whatever its
                // HDR schemes are.
                if (!hdrEditScheme.contains("independent")) {
                    type = LayerRequestHdrType.SDR;
                }
            }
            // ALL entries and repeats of the current type change nothing.
            if (algoHdrType == type || type == LayerRequestHdrType.ALL) {
                continue;
            }
            if (algoHdrType == LayerRequestHdrType.ALL) {
                algoHdrType = type;
            } else {
                // SDR is final, so the loop stops. An SDR algorithm that is the first non-ALL
                // entry is adopted the same way and then stays; for example, [LOCAL, SDR] ends as
                // SDR at the second entry.
                algoHdrType = LayerRequestHdrType.SDR;
                break;
            }

        }
        // 包含算法集都支持一type的hdr，需要进一步处理够不够本地hdr和超级hdr
        if (algoHdrType != LayerRequestHdrType.SDR) {
            // 够不够需要图片是否带hdr
            if (algoHdrType != LayerRequestHdrType.ULTRA_HDR
                    && metadataAccessor.isLocalHdrImage(layerSource.getAssetReference())) {
                // Reached when the algorithms allow local HDR (type ALL or LOCAL_HDR) and the
                // image reports local HDR. Example: algorithms [ALL, ULTRA] on an image that is
                // only local HDR stay NONE.
                hdrFrameType = IAvSink.HdrFrameType.TYPE_LOCAL_HDR;
            }
            // Checked after local HDR, so when the algorithms allow both, an image reporting both
            // becomes TYPE_ULTRA_HDR.
            if (algoHdrType != LayerRequestHdrType.LOCAL_HDR
                    && metadataAccessor.isUltraHdrImage(layerSource.getAssetReference())) {
                // Reached for type ALL or ULTRA_HDR with an image that reports ultra HDR.
                hdrFrameType = IAvSink.HdrFrameType.TYPE_ULTRA_HDR;
            }
        }
        // NONE results when the algorithms force SDR or the image matches no allowed type.
        return hdrFrameType;
    }
}
