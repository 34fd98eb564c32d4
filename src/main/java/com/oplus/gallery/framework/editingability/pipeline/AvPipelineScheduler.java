/*
 * Queues frame rendering requests, assembles them into pipelines one at a time, hands those
 * pipelines to a renderer, and delivers the rendered frames to the sink named by each request.
 * submitFrameRenderingRequest throttles the queue, and dispatchNextRequest takes one request,
 * records it in assemblingRequests and starts the assembler. The assembler's callbacks move the
 * request to renderingRequests and start the driver, whose callbacks route the output frames by
 * sink type. The assembling flag lets only one request be assembled at a time, and forced
 * dispatches from the completion and failure paths clear it. destroy cancels every tracked request
 * and stops both components, and release work waits until assembly is idle and the driver reports
 * its frame render released.
 */
package com.oplus.gallery.framework.editingability.pipeline;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;

import com.oplus.aiunit.vision.CoroutineTaskBlock;
import com.oplus.aiunit.vision.ConsumedTimeLog;
import com.oplus.aiunit.vision.FrameConsumer;
import com.oplus.aiunit.vision.FrameDeliveryFunction;
import com.oplus.aiunit.vision.FrameOutputFunction;
import com.oplus.aiunit.vision.FramePipelineAssembleListener;
import com.oplus.aiunit.vision.FrameRecycler;
import com.oplus.aiunit.vision.Function2Adapter;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.aiunit.vision.ObjectFlagLogMessageSupplier;
import com.oplus.aiunit.vision.FixedLogMessageSupplier;
import com.oplus.aiunit.vision.PhotoTaskFunction;
import com.oplus.aiunit.vision.RendererLoadCallback;
import com.oplus.aiunit.vision.SaveBitmapsFunction;
import com.oplus.aiunit.vision.SettingsSyncFunction;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.framework.abilities.editing.editor.EditingState;
import com.oplus.gallery.framework.abilities.editing.editor.EditorRequestResult;
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState;
import com.oplus.gallery.framework.abilities.editing.session.SessionConfig;
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink;
import com.oplus.gallery.framework.abilities.editing.sink.IBitmapSink;
import com.oplus.gallery.framework.abilities.editing.sink.IOutputSink;
import com.oplus.gallery.framework.editingability.algo.AvAlgoManager;
import com.oplus.gallery.framework.editingability.asset.AvAssetManager;
import com.oplus.gallery.framework.editingability.cache.MediaCache;
import com.oplus.gallery.framework.editingability.context.AvContext;
import com.oplus.gallery.framework.editingability.session.EditingCoroutineScope;
import com.oplus.gallery.framework.editingability.sink.AvSinkManager;
import com.oplus.gallery.framework.editingability.track.FrameRenderingRequest;
import com.oplus.gallery.framework.editingability.track.LayerRenderingRequest;
import com.oplus.gallery.framework.editingability.track.TrackRenderingRequest;
import com.oplus.gallery.framework.editingability.track.usage.AvEffectUsage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLContext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * AV Pipeline scheduler.
 * Schedules parsed requests from FrameSource. Obtain a corresponding AV pipeline based on the FrameSource,
 * and use corresponding algorithms for rendering.
 */
public class AvPipelineScheduler implements FramePipelineAssembleListener, FramePipelineDriverCallback {
    private static final String TAG = "Editor#AvPipelineScheduler";
    // pipeline assembling
    public boolean assembling = false;
    /**
     * Keyed by string; in this class it is only touched by onSaveCpuFrame, which applies
     * FRAME_REUSE_DISABLER to every entry before the bitmaps are saved.
     */
    public Map<String, GpuFrame> gpuFrames = new HashMap<>();
    // pipeline driver, @see FramePipelineDriverCallback
    public final FramePipelineDriver pipelineDriver;
    // pipelineAssembler, @see FramePipelineAssembleListener
    public final FramePipelineAssembler pipelineAssembler;
    // AV sink manager
    public final AvSinkManager sinkManager;
    // AlgoSource pool
    public final AlgoSourcePool algoSourcePool;
    // coroutine scope to run tasks on
    public final EditingCoroutineScope coroutineScope;
    // cache manager
    public final MediaCache mediaCache;
    // bitmap pool of frames
    public final FrameBitmapPool frameBitmapPool;
    /**
     * Built in the constructor over the media cache, the asset manager, the metadata accessor and
     * the bitmap pool, then passed to the assembler.
     */
    public final AssetFrameAccessor assetFrameAccessor;
    // pending requests
    public final ConcurrentLinkedQueue<FrameRenderingRequest> pendingRequests;
    // callback on request result state changed
    public final Function1<? super EditorResultState, Unit> resultCallback;
    public final Function0<Unit> releaseCallback;
    // map request code to requests being assembled
    public final ConcurrentHashMap<Integer, PendingRequest> assemblingRequests;
    // map request code to requests being rendered
    public final ConcurrentHashMap<Integer, PendingRequest> renderingRequests;
    // cache key to release
    public final List<String> abandonedCacheKeys;
    // destroy state
    public boolean destroyed = false;
    // request rate control
    public long lastSubmitNanos;
    /**
     * Approximate requests per second: the reciprocal of the gap between the last two submissions,
     * truncated to int. It is set to 1 on the very first submission, when lastSubmitNanos is still
     * 0.
     */
    public int renderingRequestRate;

    /**
     * constructor
     */
    public AvPipelineScheduler(AvContext context,
                               AvSinkManager sinkManager,
                               AvAssetManager assetManager,
                               AvAlgoManager algoManager,
                               MediaCache mediaCache,
                               SessionConfig sessionConfig,
                               EGLContext eglContext,
                               Function1<? super EditorResultState, Unit> resultCallback,
                               EditingCoroutineScope coroutineScope,
                               Function0<Unit> releaseCallback) {
        // The assembler and the driver get the same bitmap pool, AlgoSourcePool and
        // GpuFrameManager instances, so both work against one shared set of these objects. Each
        // also gets this scheduler as its callback, which is how assembly and render results come
        // back to the methods below.
        this.sinkManager = sinkManager;
        this.algoSourcePool = new AlgoSourcePool();
        GpuFrameManager gpuFrameManager = new GpuFrameManager();
        this.coroutineScope = coroutineScope;
        AssetMetadataAccessor metadataAccessor = new AssetMetadataAccessor(assetManager);
        this.frameBitmapPool = new FrameBitmapPool(context.getApplication());
        this.assetFrameAccessor = new AssetFrameAccessor(mediaCache,
            assetManager,
            metadataAccessor,
            frameBitmapPool);
        this.mediaCache = mediaCache;
        // pipelineAssembler
        pipelineAssembler = new FramePipelineAssembler(this,
            assetFrameAccessor,
            metadataAccessor,
            algoManager,
            frameBitmapPool,
            algoSourcePool,
            gpuFrameManager);
        // pipelineDriver
        pipelineDriver = new FramePipelineDriver(this,
            context.getApplication(),
            eglContext,
            frameBitmapPool,
            algoSourcePool,
            gpuFrameManager);
        pendingRequests = new ConcurrentLinkedQueue<>();
        this.resultCallback = resultCallback;
        this.releaseCallback = releaseCallback;
        assemblingRequests = new ConcurrentHashMap<>();
        renderingRequests = new ConcurrentHashMap<>();
        abandonedCacheKeys = new ArrayList<>();
    }

    /**
     * Figure out whether destroy is pending and can do release work immediately.
     */
    public final void tryRelease() {
        // All three conditions must hold at once. destroy, dispatchNextRequest,
        // onFramePipelineAssembleReleased and onFrameRenderReleased each call this method, so the
        // trim task is launched by whichever of them runs after the last condition has become
        // true.
        if (!destroyed) {
            return;
        }
        if (assembling) {
            return;
        }
        if (!pipelineDriver.isFrameRenderReleased()) {
            GLog.d(TAG, 3, "[doRelease] return by frame render not released!");
            return;
        }
        launchCoroutine(new IdleTrimTask(this, 7));
    }

    /**
     * Launch a task in the editing coroutine scope.
     */
    public final void launchCoroutine(Function2<CoroutineScope, Continuation<? super Unit>, Unit> task) {
        EditingCoroutineScope scope = this.coroutineScope;
        // The task is launched in the scope's own context with default start, and this method
        // returns without waiting, so the task's work runs after the caller has moved on.
        BuildersKt.launch(scope, scope.getCoroutineContext(), CoroutineStart.DEFAULT, new Function2Adapter(task, 0));
    }

    /**
     * Build a sink frame from a gpu frame and its hdr metadata.
     */
    public final IAvSink.Frame createSinkFrame(GpuFrame frame, IAvSink.HdrMetadataFrame gainBitmap, int requestCode) {
        // build sink frame
        final FrameStatusCallbackImpl statusCallback = new FrameStatusCallbackImpl();
        // The sink may keep the frame and its callback for as long as it likes; holding the
        // scheduler weakly means that callback does not keep the scheduler reachable.
        statusCallback.schedulerRef = new WeakReference<>(AvPipelineScheduler.this);
        // Texture id, size and color space are read from the GPU frame. gainBitmap may be null, as
        // it is when the EMPTY branch of onFrameRenderFinished builds a frame.
        return new IAvSink.Frame(
            frame.getTextureId(),
            frame.getSize().getWidth(),
            frame.getSize().getHeight(),
            frame.getColorSpace(),
            gainBitmap,
            requestCode,
            statusCallback);
    }

    /**
     * Hand the bitmap of a cpu frame to the consumer in the coroutine scope.
     */
    public final void postCpuBitmap(CpuFrame frame, Function<Bitmap, Unit> consumer) {
        // With a null frame the consumer is never called and nothing is launched.
        if (frame == null) {
            GLog.w(TAG, 3, FixedLogMessageSupplier.CPU_FRAME_NULL);
            return;
        }
        Bitmap bitmap = frame.getBitmap();
        // The bitmap is read on the calling thread, while the consumer only runs later inside the
        // launched coroutine task.
        launchCoroutine(new SettingsSyncFunction(this, bitmap, consumer, frame, 1));
    }

    /**
     * callback for IAvSink.FrameStatusCallback
     */
    public static class FrameStatusCallbackImpl implements IAvSink.FrameStatusCallback {
        public WeakReference<AvPipelineScheduler> schedulerRef = null;

        @Override
        public void consumptionCompleted(int textureId, int textureHashCode, boolean discard) {
            // If the scheduler has already been collected, the texture is not returned to the
            // driver. Otherwise the id, hash code and discard flag are passed on unchanged.
            AvPipelineScheduler scheduler = schedulerRef.get();
            if (scheduler != null) {
                scheduler.pipelineDriver.recycleTexture(textureId, textureHashCode, discard);
            }
        }
    }

    /**
     * Dispatch rendering requests.
     */
    public final synchronized void dispatchNextRequest(boolean forceDispatch) {
        // Completion and failure paths pass true, which ends the gate left set by the previous
        // request so the next queued request can start.
        if (forceDispatch) {
            assembling = false;
        }
        // After destroy no new request is started; the call is turned into one more release
        // attempt.
        if (destroyed) {
            tryRelease();
            return;
        }
        // Only one request is assembled at a time, so a non-forced call made while a request is
        // being assembled leaves the queue as it is.
        if (assembling) {
            return;
        }
        FrameRenderingRequest frameRenderingRequest = null;
        if (pendingRequests.isEmpty()) {
            GLog.d(TAG, 3, "[assembleFrameRenderingRequest] mFrameRenderingRequestCache is isEmpty, no more frame requests!");
        } else {
            // isEmpty and poll are separate calls on a concurrent queue, and neither
            // cancelAllFrameRenderingRequests nor submitFrameRenderingRequest takes this method's
            // lock. So poll can still return null if the queue was emptied in between.
            frameRenderingRequest = pendingRequests.poll();
            if (frameRenderingRequest == null) {
                GLog.d(TAG, 3, "[assembleFrameRenderingRequest] frameRenderingRequest is null!");
            }
        }
        if (frameRenderingRequest == null) {
            return;
        }
        // parse request and assemble
        IAvSink sink = parseSink(frameRenderingRequest);
        // Parse rendering request
        FrameSource frameSource = FrameRenderingRequestInterpreter.interpertFrameRenderingRequest(frameRenderingRequest, sink);

        // The request code keys both tracking maps and is passed to the assembler, whose callbacks
        // return it to find this entry.
        int requestCode = frameRenderingRequest.getRequestCode();
        synchronized (assemblingRequests) {
            assemblingRequests.put(requestCode, new PendingRequest(frameRenderingRequest, sink));
            GLog.d(TAG, 3, "<TracingPipeline> [assembleFrameRenderingRequest] put requestCode:"
                + requestCode + ", mAssemblingRequestMap size=" + assemblingRequests.size());
        }
        // The flag is set before assemblePipeline is called, so it is already true if the
        // assembler reports back during that call.
        assembling = true;
        pipelineAssembler.assemblePipeline(requestCode, frameSource);
    }

    /**
     * Send the result to requester.
     */
    public final void notifyResult(EditorResultState editorResultState, boolean done) {
        GLog.d(TAG, 3, new ObjectFlagLogMessageSupplier(editorResultState, done, 1));
        // A finished result goes through a coroutine task, while an intermediate one reaches
        // resultCallback at once on the caller's thread.
        if (done) {
            launchCoroutine(new CoroutineTaskBlock(this, editorResultState, 4));
        } else {
            resultCallback.invoke(editorResultState);
        }
    }

    /**
     * Parse a frame rendering request to get sink.
     */
    public final IAvSink parseSink(FrameRenderingRequest frameRenderingRequest) {
        String sinkKey = frameRenderingRequest.getSinkDescriptionKey();
        IAvSink sink = sinkManager.parseSinkFromDescriptionKey(sinkKey);
        if (GProperty.getDEBUG_EDITING_ABILITY()) {
            GLog.d(TAG, 3, "[parseSinkFormFrameRenderingRequest], sinkDescriptionKey = "
                + frameRenderingRequest.getSinkDescriptionKey()
                + ", requestCode = " + frameRenderingRequest.getRequestCode()
                + ", sink.getSinkDescriptionKey() = " + sink.getSinkDescriptionKey());
        }
        return sink;
    }

    /**
     * Build metadata frame.
     */
    public final IAvSink.HdrMetadataFrame buildHdrMetadataFrame(BaseFrame resultFrame, BaseFrame hdrFrame) {
        IAvSink.HdrMetadataFrame hdrMetadataFrame = null;
        // The result stays null, so the sink gets no HDR data, unless the frame is HDR and both a
        // metadata value and a gain bitmap are found.
        if (resultFrame.isHdrResource()) {
            // 读取元数据信息
            Map<String, Object> metaDataMap = BaseFrameKt.deepCopy(resultFrame.getExtraInfoMap());
            Object metareValue = null;
            IAvSink.HdrFrameType hdrFrameType = IAvSink.HdrFrameType.NONE;
            // gain 图
            Bitmap hdrGainbitmap = null;
            // A CPU result carries its own gain frame. For a GPU result the gain comes from the
            // separate hdrFrame argument, and with no hdrFrame no bitmap is found.
            if (resultFrame.getMemoryLocation() == BaseFrame.MemoryLocation.CPU) {
                hdrGainbitmap = ((CpuFrame) resultFrame.getHdrFrame()).getBitmap();
                // 创建副本返回给媒体侧，不要直接传入缓存池的数据
                hdrGainbitmap = frameBitmapPool.copy(hdrGainbitmap);
            } else if (hdrFrame != null) {
                hdrGainbitmap = ((CpuFrame) hdrFrame).getBitmap();
                // 创建副本返回给媒体侧，不要直接传入缓存池的数据
                hdrGainbitmap = frameBitmapPool.copy(hdrGainbitmap);
            }
            // 获取元数据信息
            if (resultFrame.getLocalHdr()) {
                // Local HDR is checked first, so a frame flagged as both local and Ultra HDR uses
                // the local key and type.
                metareValue = metaDataMap.get(FrameExtraInfo.LOCAL_HDR_KEY);
                hdrFrameType = IAvSink.HdrFrameType.TYPE_LOCAL_HDR;
            } else if (resultFrame.getUltraHdr()) {
                metareValue = metaDataMap.get(FrameExtraInfo.ULTRA_HDR_KEY);
                hdrFrameType = IAvSink.HdrFrameType.TYPE_ULTRA_HDR;
            }
            // hdrFrameType can still be NONE here when the frame is HDR but flagged as neither
            // local nor Ultra HDR; the metadata value is then null and the error branch is taken.
            if (metareValue == null || hdrGainbitmap == null) {
                GLog.e(TAG, 3, "[refreshMetadataInfo] getExtraInfoMap metadata is null , hdrFrameType = "
                    + hdrFrameType.name());
            } else {
                GLog.d(TAG, 3, "[refreshMetadataInfo] gainBitmap:" + hdrGainbitmap.hashCode()
                    + ", hdrFrameType = " + hdrFrameType.name());
                hdrMetadataFrame = new IAvSink.HdrMetadataFrame(hdrGainbitmap, hdrFrameType, metareValue);
            }
        }
        return hdrMetadataFrame;
    }

    /**
     * Remove abandoned effect caches.
     */
    public final void removeAbandonedEffectCaches() {
        // Keys queued by removeEffectCache are only cleared here, at the end of each assembly,
        // whether it finished or failed. The list is emptied afterwards, so each key is cleared
        // once per call to removeEffectCache.
        synchronized (abandonedCacheKeys) {
            for (String cacheKey : abandonedCacheKeys) {
                GLog.d(TAG, 3, "[removeAbandonedEffectCache], cacheKey = " + cacheKey);
                mediaCache.clearCache(cacheKey);
            }
            abandonedCacheKeys.clear();
        }
    }

    /**
     * Cancel all pending frame rendering requests.
     */
    public void cancelAllFrameRenderingRequests(String cause) {
        // process request in cache
        for (FrameRenderingRequest request : pendingRequests) {
            // Queued requests are told of the cancellation before they are dropped, so their
            // owners learn the cause.
            request.renderingCancel(cause);
        }
        pendingRequests.clear();
        synchronized (assemblingRequests) {
            // Once the tracking maps are cleared, later assembler or driver callbacks for these
            // codes find no entry and take their not-found branch.
            for (ConcurrentHashMap.Entry<Integer, PendingRequest> entry : assemblingRequests.entrySet()) {
                entry.getValue().request.renderingCancel(cause);
            }
            GLog.d(TAG, 3, "[cancelAllFrameRenderingRequests] clear. cause:" + cause);
            assemblingRequests.clear();
        }
        synchronized (renderingRequests) {
            for (ConcurrentHashMap.Entry<Integer, PendingRequest> entry : renderingRequests.entrySet()) {
                entry.getValue().request.renderingCancel(cause);
            }
            renderingRequests.clear();
        }
    }

    /**
     * Cancel current effect executing.
     */
    public void cancelExecutingEffect(AvEffectUsage effectUsage) {
        GLog.d(TAG, 3, "[cancelExecutingEffect] cancel special effect execution, effectName = "
            + effectUsage.getEffect().getName());
        algoSourcePool.cancelExecutingEffect(effectUsage);
    }

    /**
     * callback on pipeline assemble finished.
     *
     * @param requestCode   request identifier
     * @param editerResult  editor result
     * @param pipelines     pipelines obtained
     */
    @Override
    public void onFramePipelineAssembleFinished(int requestCode, EditorResultState editerResult,
                                                List<FramePipeline> pipelines) {
        GLog.d(TAG, 3, "<TracingPipeline> [onFramePipelineAssembleFinished] requestCode:"
            + requestCode + ", pipelines size:"
            + (pipelines == null ? null : pipelines.size()));
        // remove effect cache
        removeAbandonedEffectCaches();
        // do request
        PendingRequest pendingRequest;
        synchronized (assemblingRequests) {
            // Removing the entry under the map's lock ensures only one callback claims a request
            // code; a code already removed by cancellation yields null.
            pendingRequest = assemblingRequests.remove(requestCode);
        }
        // An unknown code still forces a dispatch, so the queue does not stall behind an assembly
        // whose request was cancelled.
        if (pendingRequest == null) {
            GLog.e(TAG, 3, "[onFramePipelineAssembleFinished] Can not find frameRenderingRequest for requestCode:" + requestCode);
            dispatchNextRequest(true);
            return;
        }
        // if destroyed
        if (destroyed) {
            // Once destroyed, the assembled pipelines are not sent to the driver and no result is
            // reported.
            return;
        }
        // renderer type: 0 none, 1 bitmap, 2 output
        int rendererType = 0;
        // Mapping used by the driver: BITMAP gives 1, OUTPUT gives 2, and PREVIEW, EMPTY and any
        // other type give 0.
        if (pendingRequest.sink.getSinkType() == IAvSink.AvSinkType.BITMAP) {
            rendererType = 1;
        } else if (pendingRequest.sink.getSinkType() == IAvSink.AvSinkType.OUTPUT) {
            rendererType = 2;
        }
        // send request to renderer
        synchronized (renderingRequests) {
            // The request is registered before renderPipelines, so a render callback arriving
            // during or right after that call finds it.
            renderingRequests.put(requestCode, pendingRequest);
        }
        this.pipelineDriver.renderPipelines(pipelines, requestCode, rendererType);
        // notify result
        notifyResult(editerResult, true);
    }

    /**
     * Callback on pipeline assemble released.
     */
    @Override
    public void onFramePipelineAssembleReleased() {
        GLog.d(TAG, 3, "<TracingPipeline> [onFramePipelineAssembleReleased]");
        tryRelease();
    }

    /**
     * callback on pipeline assemble failed.
     *
     * @param requestCode   request identifier
     * @param editerResult  editor result
     */
    @Override
    public void onFramePipelineAssembleFailed(int requestCode, EditorResultState editerResult) {
        GLog.d(TAG, 3, "<TracingPipeline> [onFramePipelineAssembleFailed] requestCode:" + requestCode);
        // A failed assembly still clears the queued effect caches, just as a finished one does.
        removeAbandonedEffectCaches();
        PendingRequest pendingRequest;
        synchronized (assemblingRequests) {
            pendingRequest = assemblingRequests.remove(requestCode);
        }
        if (pendingRequest == null) {
            GLog.e(TAG, 3, "[onFramePipelineAssembleFailed] Can not find frameRenderingRequest for requestCode:" + requestCode);
            dispatchNextRequest(true);
            return;
        }
        EditorRequestResult requestResult = editerResult.getRequestResult();
        // The requester gets the assembler's result code and message.
        pendingRequest.request.renderingFailed(requestResult.getResultCode(), requestResult.getResultMsg());
        notifyResult(editerResult, true);
        // A forced dispatch is needed because the assembling flag is still set from
        // dispatchNextRequest.
        dispatchNextRequest(true);
    }

    /**
     * callback on pipeline rendered successfully.
     *
     * @param requestCode     request identifier
     * @param editerResult    editor result
     * @param processedFrames frames rendered originally from pipelines rendered
     */
    @Override
    public void onFrameRenderFinished(int requestCode, EditorResultState editerResult,
                                      @NonNull Map<String, BaseFrame> processedFrames) {
        ConsumedTimeLog.logGDebug("<TracingPipeline> [onFrameRenderFinished] requestCode:", requestCode, TAG, 3);
        PendingRequest pendingRequest;
        synchronized (renderingRequests) {
            // A request cancelled during rendering is gone from this map, so its frames are only
            // recycled through FrameRecycler and never delivered.
            pendingRequest = renderingRequests.remove(requestCode);
        }
        if (pendingRequest == null) {
            GLog.e(TAG, 3, "[onFrameRenderFinished] Can not find frameRenderingRequest for requestCode:" + requestCode);
            // free the frames after rendering.
            processedFrames.forEach(new FrameRecycler(this, requestCode));
            dispatchNextRequest(true);
            return;
        }
        // parse the sink
        IAvSink sink = parseSink(pendingRequest.request);
        // The request is marked successful before its frames are handed on, and this is done for
        // every sink type.
        pendingRequest.request.renderingSuccess();
        // get the request code
        int responseCode = editerResult.getResponseCode();
        GLog.d(TAG, 3, "<TracingPipeline> [refreshRenderProcess] requestCode:"
            + responseCode + " sink:" + sink);
        // Assemble the result params.
        BaseFrame outputGpuFrame = processedFrames.get("out_put_gpu_frame_key");
        // Each output is looked up by a fixed key and may be absent, which gives null. The
        // branches below depend on which of these are present.
        BaseFrame outputCpuFrame = processedFrames.get("out_put_cpu_frame_key");
        BaseFrame hdrFrame = processedFrames.get("out_put_hdr_frame_key");
        // BITMAP and OUTPUT go through postCpuBitmap, and PREVIEW through a coroutine task; these
        // branches do not dispatch or notify here. Only EMPTY finishes the request inline.
        switch (sink.getSinkType()) {
            case BITMAP:
                IBitmapSink bitmapSink = (IBitmapSink) sink;
                // A null CPU frame makes postCpuBitmap log and return, so the bitmap sink's
                // callback task is not created.
                postCpuBitmap((CpuFrame) outputCpuFrame,
                    new RendererLoadCallback(this,
                        bitmapSink,
                        outputCpuFrame,
                        editerResult,
                        hdrFrame,
                        1));
                break;
            case OUTPUT:
                IOutputSink outputSink = (IOutputSink) sink;
                // The output task receives both the CPU and the GPU frames together with the HDR
                // frame.
                postCpuBitmap((CpuFrame) outputCpuFrame,
                    new FrameOutputFunction(this, outputCpuFrame, outputGpuFrame,
                        responseCode, hdrFrame, outputSink, editerResult));
                break;
            case PREVIEW:
                launchCoroutine(
                    new FrameDeliveryFunction(this, outputGpuFrame,
                        hdrFrame, responseCode, sink, editerResult));
                break;

            case EMPTY:
                // The GPU frame is preferred; the CPU frame is used only when no GPU output
                // exists.
                BaseFrame emptyBaseFrame = outputGpuFrame == null ? outputCpuFrame : outputGpuFrame;
                if (emptyBaseFrame.getMemoryLocation() == BaseFrame.MemoryLocation.GPU) {
                    IAvSink.Frame frame = createSinkFrame((GpuFrame) emptyBaseFrame, null, responseCode);
                    sink.onFrameReceived(frame, responseCode);
                }
                // The CPU and HDR frames are never handed to an EMPTY sink, so they are released
                // here.
                if (outputCpuFrame != null) {
                    outputCpuFrame.releaseFrame();
                }
                if (hdrFrame != null) {
                    hdrFrame.releaseFrame();
                }
                // This branch completes the request itself: it reports the result and forces the
                // next dispatch.
                notifyResult(editerResult, true);
                dispatchNextRequest(true);
                break;
            default:
                break;

        }
    }

    /**
     * callback on render failed.
     *
     * @param requestCode request identifier
     * @param editerResult editor result
     */
    @Override
    public void onFrameRenderFailed(int requestCode, EditorResultState editerResult) {
        PendingRequest pendingRequest;
        synchronized (renderingRequests) {
            // As with a failed assembly, a missing entry still forces a dispatch, and a found one
            // is failed with the driver's result code and message.
            pendingRequest = renderingRequests.remove(requestCode);
        }
        if (pendingRequest == null) {
            GLog.e(TAG, 3, "[onFrameRenderFailed] Can not find frameRenderingRequest for requestCode:" + requestCode);
            dispatchNextRequest(true);
            return;
        }
        EditorRequestResult requestResult = editerResult.getRequestResult();
        pendingRequest.request.renderingFailed(requestResult.getResultCode(), requestResult.getResultMsg());
        notifyResult(editerResult, true);
        dispatchNextRequest(true);
    }

    /**
     * callback on render released.
     *
     */
    @Override
    public void onFrameRenderReleased() {
        GLog.d(TAG, 3, "<TracingPipeline> [onFrameRenderReleased]");
        tryRelease();
    }

    /**
     * callback on a gpu frame saved.
     *
     * @param requestCode request identifier
     * @param gpuFrame  gpu frame
     * @param cacheKey  cache key
     */
    @Override
    public void onSaveGpuFrame(int requestCode, GpuFrame gpuFrame, String cacheKey) {
        GLog.d(TAG, 3, "[onSaveGpuFrame] requestCode:" + requestCode
            + " cacheKey:" + cacheKey
            + " gpuFrame:" + gpuFrame);
        launchCoroutine(new PhotoTaskFunction(this, cacheKey, gpuFrame, 3));
    }

    /**
     * callback on a cpu frame saved.
     *
     * @param requestCode    request identifier
     * @param baseBitmap  bitmap
     * @param gainBitmap  hdr gain bitmap
     * @param baseBitmapCacheKey  bitmap cache key
     * @param gainBitmapCacheKey  hdr gain bitmap cache key
     */
    @Override
    public void onSaveCpuFrame(int requestCode, Bitmap baseBitmap, Bitmap gainBitmap, String baseBitmapCacheKey, String gainBitmapCacheKey) {
        GLog.d(TAG, 3, "[onSaveCpuFrame] baseBitmapCacheKey:" + baseBitmapCacheKey
                + ", gainBitmapCacheKey:" + gainBitmapCacheKey);
        // get mimetype
        String mimetype = "image/jpeg"; //当拿不到mime_type信息时默认设置为jpeg格式
        // The mime type is read from the first layer of the first track request. A missing request
        // keeps the default, and any exception on the way (a failed cast, an empty list or a null)
        // also keeps it.
        synchronized (renderingRequests) {
            PendingRequest pendingRequest = renderingRequests.get(requestCode);
            if (pendingRequest != null) {
                try {
                    mimetype = ((LayerRenderingRequest) ((TrackRenderingRequest) pendingRequest.request.getTrackRenderingRequests().get(0))
                            .getLayers().get(0)).getFrame().getAssetReference().getMimeType();
                } catch (Exception e) {
                    // 如果获取不到mime_type信息，则默认为jpeg格式
                }
            }
        }
        // This runs for every entry in gpuFrames before the save task is launched.
        gpuFrames.forEach(FrameConsumer.FRAME_REUSE_DISABLER);
        // save bitmaps
        launchCoroutine(new SaveBitmapsFunction(this, baseBitmapCacheKey, baseBitmap, mimetype,
                gainBitmapCacheKey, gainBitmap));
    }

    /**
     * Submit a frame rendering request.
     */
    public void submitFrameRenderingRequest(FrameRenderingRequest request) {
        if (destroyed) {
            return;
        }
        long uptime = System.nanoTime();
        // Example: two submissions 10 ms apart give a span of 0.01 s and a rate of 100, and 8 ms
        // apart give 125. A zero span gives an infinite float, which the int cast turns into
        // Integer.MAX_VALUE.
        if (lastSubmitNanos == 0) {
            lastSubmitNanos = uptime;
            renderingRequestRate = 1;
        } else {
            float span = (uptime - lastSubmitNanos) / 1E9f;
            renderingRequestRate = (int) (1 / span);
            lastSubmitNanos = uptime;
        }
        EditingState editingState = request.getState();
        if (editingState == EditingState.PREVIEWING) {
            GLog.d(TAG, 3, "[frameControlStrategy] cache size  = " + pendingRequests.size()
                + ", renderingRequestSendingRate = " + renderingRequestRate);
            int cacheSize = pendingRequests.size();
            // In the drop path the queue holds at least 6 requests. Example: 6 queued at rate 100
            // drops the 2 oldest, leaving 4, and the new request makes 5.
            if (cacheSize <= 5) {
                // bufferSize <= 5的时候不用做丢帧操作
                pendingRequests.offer(request);
            } else {
                // 根据采样率进行丢帧处理
                if (renderingRequestRate > 120) {
                    // 采样率大于120的时候丢三帧
                    dequeueFrames(3, renderingRequestRate, cacheSize);
                } else if (renderingRequestRate > 90) {
                    // 采样率大于90的时候丢两帧
                    dequeueFrames(2, renderingRequestRate, cacheSize);
                } else {
                    // At 90 or fewer requests per second one request is dropped; for example, 60
                    // ms apart gives a rate of 16.
                    dequeueFrames(1, renderingRequestRate, cacheSize);
                }
                pendingRequests.offer(request);
            }
        } else if (editingState == EditingState.SEEKING || editingState == EditingState.STOPPREVIEWING) {
            // Seeking or stopping discards everything still queued, so only the latest request is
            // rendered. Requests in any other state are not queued, although a dispatch is still
            // attempted.
            pendingRequests.clear();
            pendingRequests.offer(request);
        }
        // A non-forced dispatch, so it only starts work when no request is being assembled.
        dispatchNextRequest(false);
    }

    /**
     * Dequeue frames.
     */
    public final void dequeueFrames(int dequeueCount, int renderingRequestSendingRate, int cacheSize) {
        for (int index = 0; index < dequeueCount; index++) {
            // Polling takes from the head, so the oldest queued requests are dropped without being
            // cancelled. If fewer than dequeueCount are queued, poll returns null and nothing more
            // is removed. cacheSize is only used in the log.
            FrameRenderingRequest needRemove = pendingRequests.poll();

            if (needRemove != null && GProperty.getDEBUG_EDITING_ABILITY()) {
                GLog.d(TAG, 3, "[dequeueNumberOfFrames] , requestCode:" + needRemove.getRequestCode()
                    + ", renderingRequestSendingRate:" + renderingRequestSendingRate
                    + ", dequeueNumber:" + dequeueCount
                    + ", size:" + cacheSize);
            }
        }
    }

    /**
     * Destroy the scheduler
     */
    public void destroy() {
        GLog.d(TAG, 3, "[destroy]");
        // Setting the flag first makes submit ignore new requests and turns dispatches into
        // release attempts.
        destroyed = true;
        cancelAllFrameRenderingRequests("Stop");
        pipelineAssembler.stop();
        pipelineDriver.stop();
        // This attempt returns early while a request is still being assembled or the driver has
        // not released its frame render; the later release callbacks then try again.
        tryRelease();
    }

    /**
     * Remove an effect cache.
     */
    public void removeEffectCache(String cacheKey) {
        // Empty or null keys are ignored. Other keys are only queued here and are cleared at the
        // end of the next assembly.
        if (!TextUtils.isEmpty(cacheKey)) {
            GLog.d(TAG, 3, "[removeEffectCache], cacheKey = " + cacheKey);
            synchronized (abandonedCacheKeys) {
                abandonedCacheKeys.add(cacheKey);
            }
        }
    }

    /**
     * Pending request.
     */
    public static class PendingRequest {
        /**
         * Pairs a request with the sink parsed from it at dispatch time, so the sink type can be
         * read once assembly finishes.
         */
        @NonNull
        public final FrameRenderingRequest request;
        @NonNull
        public final IAvSink sink;

        // constructor
        public PendingRequest(@NonNull FrameRenderingRequest request, @NonNull IAvSink sink) {
            this.request = request;
            this.sink = sink;
        }
    }
}
