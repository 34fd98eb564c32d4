/*
 * Runs lists of frame pipelines on one handler thread and reports the rendered frames through
 * FramePipelineDriverCallback. The constructor starts the thread and queues GL engine init.
 * renderPipelines, recycleTexture and stop only post messages, and PipelineHandler handles them in
 * queue order on that thread. A render request goes through doDriverPipeline, which renders each
 * pipeline's first layer with renderLayerPipeline and blends every later layer onto the first. The
 * result is converted to the requested memory location, the GPU result is cached in gpuFrameCache,
 * and the callback is told. The fields requestCode, result, resultCode and resultMessage hold the
 * state of the current request on the handler thread, while the volatile stopped flag and the lock
 * on gpuFrameCache are shared with caller threads.
 */
package com.oplus.gallery.framework.editingability.pipeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.util.Size;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.DiagnosticSupplier;
import com.oplus.aiunit.vision.GpuFrameLogMessage;
import com.oplus.aiunit.vision.ListSizeLogSupplier;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.IntValueLogMessageSupplier;
import com.oplus.aiunit.vision.IntPairLogMessageSupplier;
import com.oplus.aiunit.vision.FixedLogMessageSupplier;
import com.oplus.aiunit.vision.DeferredComputation;
import com.oplus.aiunit.vision.PipelineDriverLogMessageSupplier;
import com.oplus.aiunit.vision.PackageTypeLogSupplier;
import com.oplus.aiunit.vision.TaskDispatchFunction;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.framework.abilities.editing.editor.EditorRequestResult;
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState;
import com.oplus.gallery.framework.editingability.track.usage.AvEffectUsage;
import com.oplus.gallery.framework.editingability.util.EditingLogExtKt;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.egl.EGLContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * FramePipeline的对外驱动者
 */
public class FramePipelineDriver {

    /**
     * Output GPU frame memory index
     */
    public static final String OUT_PUT_GPU_FRAME_KEY = "out_put_gpu_frame_key";

    /**
     * Output CPU frame memory index
     */
    public static final String OUT_PUT_CPU_FRAME_KEY = "out_put_cpu_frame_key";

    /**
     * Output HDR FRAME memory index
     */
    public static final String OUT_PUT_HDR_FRAME_KEY = "out_put_hdr_frame_key";

    /**
     * Output GPU memory type
     */
    public static final int DRIVER_OUTPUT_MEMORY_LOCATION_GPU = 0;

    /**
     * Output CPU memory type
     */
    public static final int DRIVER_OUTPUT_MEMORY_LOCATION_CPU = 1;

    /**
     * Output CPU and GPU memory type
     */
    public static final int DRIVER_OUTPUT_MEMORY_LOCATION_BOTH = 2;

    private static final String TAG = "Editor#FramePipelineDriver";
    /**
     * Message what codes: INIT is posted by the constructor, REQUEST by renderPipelines, RELEASE
     * by stop and RECYCLE by recycleTexture. Value 0 is reserved for PipelineHandler.MESSAGE_NONE,
     * so these start at 1.
     */
    private static final int MESSAGE_RENDER_PIPELINES_REQUEST = 1;
    private static final int MESSAGE_RENDER_PIPELINES_INIT = 2;
    private static final int MESSAGE_RENDER_PIPELINES_RELEASE = 3;
    private static final int MESSAGE_RENDER_PIPELINES_RECYCLE = 4;

    /**
     * GL渲染引擎
     */
    public final GLEngine glEngine;

    /**
     * 算法资源池
     */
    public final AlgoSourcePool algoSourcePool;

    /**
     * 驱动结果回调
     */
    public final FramePipelineDriverCallback callback;

    /**
     * 渲染线程
     */
    public final HandlerThread handlerThread;

    /**
     * 消息循环中心
     */
    public final Handler handler;

    /**
     * the FrameBitmapPool
     */
    public final FrameBitmapPool bitmapPool;

    /**
     * Frame缓存Map
     */
    public final ConcurrentHashMap<Integer, GpuFrame> gpuFrameCache = new ConcurrentHashMap<>();

    /**
     * 渲染停止标志，在耗时操作的循环节点，需要关注此标志
     */
    public volatile boolean stopped;

    /**
     * Status of the request being rendered. The REQUEST handler resets it to success, failure
     * paths overwrite it, and renderLayerPipeline sets it back to success after each effect that
     * succeeds. It is copied into every EditorResultState handed to listeners and the callback.
     */
    @NonNull
    public EditorRequestResult result = EditorRequestResult.RESULT_SUCCESS;
    /**
     * Outcome code of the last algorithm execute: 0 when execute returned true, otherwise the
     * algorithm's global_key_result_code, or -1 when that argument is null. The REQUEST handler
     * resets it to 0.
     */
    public int resultCode = 0;
    /**
     * Message from the last algorithm run, read from global_key_result_msg; a null value is stored
     * as an empty string.
     */
    public String resultMessage = "";
    /**
     * -1 until the first request, and set back to -1 when a stop aborts a request. Otherwise it
     * holds msg.arg1 of the request being handled and serves as the trace id, the gpuFrameCache
     * key and the id passed to callbacks.
     */
    public int requestCode;

    /**
     * the construction function
     *
     * @param callback        the callback object
     * @param context         the global application context
     * @param sharedEGL       the shared egl context
     * @param bitmapPool      the bitmap pool.
     * @param algoSourcePool  the algo source pool.
     * @param gpuFrameManager the gpu frame manager.
     */
    public FramePipelineDriver(FramePipelineDriverCallback callback, Context context, EGLContext sharedEGL,
        FrameBitmapPool bitmapPool, AlgoSourcePool algoSourcePool, GpuFrameManager gpuFrameManager) {
        // Every field is assigned before the handler exists, so a message handled on the new
        // thread never sees an unset field.
        this.callback = callback;
        this.glEngine = new GLEngine(context, sharedEGL, gpuFrameManager);
        this.stopped = false;
        this.bitmapPool = bitmapPool;
        this.requestCode = -1;
        this.algoSourcePool = algoSourcePool;

        // The thread must be started before getLooper(), because getLooper() returns a looper only
        // for a running thread.
        handlerThread = new HandlerThread("DriverPipelineHandler");
        handlerThread.start();
        // INIT is the first message in this looper's queue, so glEngine.init() runs on the render
        // thread before any render, recycle or release message.
        handler = new PipelineHandler(handlerThread.getLooper());

        // 初始化EGL环境
        handler.sendEmptyMessage(MESSAGE_RENDER_PIPELINES_INIT);
    }

    /**
     * 渲染一个图层管道
     *
     * @param layerPipeline 图层管道
     * @return 返回渲染结果
     */
    public final BaseFrame renderLayerPipeline(FrameLayerPipeline layerPipeline) {
        // Opens the layer trace. Every return path below closes it with a matching traceEnd, and
        // each effect opens and closes its own nested trace.
        EditingLogExtKt.traceBegin(GTrace.INSTANCE, requestCode, TAG, "[doRenderLayerPipeline]");
        BaseFrame sourceFrame;
        // 算法资源数据
        List<DriverAlgoData> algoList = layerPipeline.getAlgoList();
        // 取图层的入参durf
        sourceFrame = layerPipeline.getFrame();
        // A layer without an input frame fails at once with the request-parameter error, and
        // nothing is rendered.
        if (sourceFrame == null) {
            GLog.d(TAG, 3, FixedLogMessageSupplier.OUT_FRAMES_NULL);
            result = EditorRequestResult.RESULT_FAILURE_BY_REQUEST_PARAM_INVALID;
            EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
            return null;
        }
        // When the input is a GpuFrame marked for reuse, the cached frame with the same texture id
        // replaces it. The later steps and the release at the end of a successful effect then act
        // on the cached instance. The scan holds the same lock as cacheGpuFrame and the RELEASE
        // and RECYCLE handlers.
        if (sourceFrame instanceof GpuFrame && ((GpuFrame)sourceFrame).getShouldReuse()) {
            synchronized (gpuFrameCache) {
                for (Map.Entry<Integer, GpuFrame> entry : gpuFrameCache.entrySet()) {
                    if (entry.getValue().getTextureId() == ((GpuFrame)sourceFrame).getTextureId()) {
                        sourceFrame = entry.getValue();
                        ((GpuFrame)sourceFrame).setShouldReuse(true);
                        GLog.d(TAG, 3, "[doRenderLayerPipeline] reuse:" + entry);
                        break;
                    }
                }
            }
        }
        // With an empty algo list the loop never runs, effectUsage stays null and the input frame
        // is returned unchanged and uncached.
        BaseFrame outputFrame = sourceFrame;
        // 支持HDR
        boolean pipelineSupportsHdr = layerPipeline.pipelineSupportsHdr();
        // Holds the usage of the latest effect with non-null data. After the loop it decides
        // whether and under which keys the final output is cached.
        AvEffectUsage effectUsage = null;
        // Each effect reads sourceFrame and writes outputFrame, which becomes the next effect's
        // sourceFrame. For a list of two effects, the second one's input is the first one's
        // output.
        for (DriverAlgoData data : algoList) {
            EditingLogExtKt.traceBegin(GTrace.INSTANCE, requestCode, TAG,
                "[doRenderEffect] pipelineSupportsHdr:" + pipelineSupportsHdr);
            // Reset before the block so that every break out of it without a new frame counts as a
            // failed effect in the check after the block.
            outputFrame = null;
            // Each break renderEffect jumps to the shared step after this block, which turns a
            // null outputFrame into the end of the layer.
            renderEffect:
            {
                // An invalid input stops the chain here. This is also how a previous effect that
                // produced an unusable frame is caught.
                if (!sourceFrame.isValid()) {
                    GLog.e(TAG, 3, "[DoRenderEffect] return null by Input source is null || is not vaild");
                    result = EditorRequestResult.RESULT_FAILURE_BY_REQUEST_PARAM_INVALID;
                    outputFrame = null;
                    break renderEffect;
                }
                GLog.d(TAG, 3, "[doRenderEffect] sourceFrame:" + sourceFrame);
                AlgoArgumentAccessor argumentAccessor;
                if (data != null) {
                    AlgoSource algoSource = data.getAlgoSource();
                    IPluginFuncDelegate algoInstance = algoSource.getAlgoInstance();
                    // The accessor comes from the algo source. It is given this effect's usage
                    // before the temporary input arguments for this run are set, and it is cleared
                    // after execute.
                    AlgoArgumentAccessor algoStaticAccessor = algoSource.getAlgoArgumentAccessor();
                    argumentAccessor = algoStaticAccessor;
                    effectUsage = data.getEffectUsage();
                    argumentAccessor.replaceArgumentAccessor(effectUsage);
                    Map<String, Object> inputExtraInfoMap = null;
                    BaseFrame inputHdrFrame = null;
                    // The HDR arguments are used only when the layer supports HDR and the input
                    // carries HDR data; inputHdrFrame is then that input's gain frame. In all
                    // other cases the input is described as plain SDR. In the HDR case the map
                    // format array has one entry more than in the SDR case.
                    if (pipelineSupportsHdr && sourceFrame.isHdrResource()) {
                        inputHdrFrame = sourceFrame.getHdrFrame();
                        argumentAccessor.setTemporaryArg("global_key_input_source_road_dynamic_range_edit_scheme",
                            "independent");
                        argumentAccessor.setTemporaryArg("global_key_input_source_road_dynamic_range",
                            new String[] {"hdr"});
                        argumentAccessor.setTemporaryArg("global_key_input_source_map_format",
                            new int[] {5, 1});
                        boolean isLocalHdr = sourceFrame.getLocalHdr();
                        // The dynamic range scheme tells the algorithm which kind of HDR the input
                        // carries: local_hdr when the frame's local HDR flag is set, ultra_hdr
                        // otherwise.
                        if (isLocalHdr) {
                            argumentAccessor.setTemporaryArg("global_key_input_source_road_dynamic_range_scheme",
                                new String[] {"local_hdr"});
                        } else {
                            argumentAccessor.setTemporaryArg("global_key_input_source_road_dynamic_range_scheme",
                                new String[] {"ultra_hdr"});
                        }
                        // The extra info is deep copied here so that a copy can later be given to
                        // the primary output frame; see the step after the output loop.
                        if (sourceFrame.getExtraInfoMap() != null) {
                            inputExtraInfoMap = BaseFrameKt.deepCopy(sourceFrame.getExtraInfoMap());
                        }

                    } else {
                        argumentAccessor.setTemporaryArg("global_key_input_source_road_dynamic_range_edit_scheme",
                            "none");
                        argumentAccessor.setTemporaryArg("global_key_input_source_road_dynamic_range",
                            new String[] {"sdr"});
                        argumentAccessor.setTemporaryArg("global_key_input_source_road_dynamic_range_scheme",
                            new String[] {"hdr_none"});
                        argumentAccessor.setTemporaryArg("global_key_input_source_map_format",
                            new int[] {5});
                    }
                    // Every input is described as exactly one road with empty scheme arguments.
                    // This is why only the first row of the returned road map data is read below.
                    argumentAccessor.setTemporaryArg("global_key_input_source_road_dynamic_range_scheme_args",
                        new String[] {"{}"});
                    argumentAccessor.setTemporaryArg("global_key_input_source_road_count", 1);

                    // The input colour space is passed as a one-element array, one entry per road.
                    argumentAccessor.setTemporaryArg("global_key_input_source_road_color_space",
                        new ColorSpace[]{sourceFrame.getColorSpace()});
                    // 1.问算法有多个输入源
                    if (!algoInstance.getInputInfo(argumentAccessor)) {
                        GLog.e(TAG, 3, "[DoRenderEffect] return null by Get input info failed");
                        result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                        outputFrame = null;
                        break renderEffect;
                    }
                    // Each value is read with a null default. Count, index and package are
                    // required here. A null semantic array is allowed at this point but counts as
                    // length 0 in the check below, so it fails unless the count is 0.
                    int[] inputSourceRoadMapCount = argumentAccessor.getArg(
                        "global_key_input_source_road_map_count", null);
                    int[][] inputRoadMapIndex = argumentAccessor.getArg(
                        "global_key_input_source_road_map_index", null);
                    String[] inputRoadMapPackage = argumentAccessor.getArg(
                        "global_key_input_source_road_map_package", null);
                    String[] inputSourceRoadMapSemantic = argumentAccessor.getArg(
                        "global_key_input_source_road_map_semantic", null);
                    if ((null == inputSourceRoadMapCount)
                        || (null == inputRoadMapIndex) || (null == inputRoadMapPackage)) {
                        GLog.e(TAG, 3, "[DoRenderEffect] return null by Input source data is invalid.");
                        result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                        outputFrame = null;
                        break renderEffect;
                    }
                    // 2.准备数组所需数据
                    int inputSourceCount = inputSourceRoadMapCount[0];
                    int[] inputRoadIndexArray = inputRoadMapIndex[0];
                    int inputRoadIndexLength = inputRoadIndexArray.length;
                    int inputRoadSemanticLength = 0;
                    if (null != inputSourceRoadMapSemantic) {
                        inputRoadSemanticLength = inputSourceRoadMapSemantic.length;
                    }
                    int inputRoadPackageLength = inputRoadMapPackage.length;
                    boolean inputSourceValid = true;
                    // The slot count must match the length of the index, semantic and package
                    // arrays. For example, a count of 2 with three packages fails here and lands
                    // in the else branch that sets the algo source error.
                    if (inputSourceCount != inputRoadIndexLength) {
                        GLog.e(TAG, 3,
                            "[DoRenderEffect] return null by input source road map index data is invalid");
                        inputSourceValid = false;
                    } else if (inputSourceCount != inputRoadSemanticLength) {
                        GLog.e(TAG, 3,
                            "[DoRenderEffect] return null by input source road map semantic data is invalid");
                        inputSourceValid = false;
                    } else if (inputSourceCount != inputRoadPackageLength) {
                        GLog.e(TAG, 3,
                            "[DoRenderEffect] return null by input source road map package data is invalid");
                        inputSourceValid = false;
                    }
                    if (inputSourceValid) {
                        Object[] inputSourceArray = new Object[inputSourceCount];
                        int[] inputSourceZOrderArray = new int[inputSourceCount];
                        int[] inputSourceWidthArray = new int[inputSourceCount];
                        int[] inputSourceHeightArray = new int[inputSourceCount];
                        // Collects the inputs converted for this effect, and later any extra
                        // outputs, so they can be released on every exit path.
                        ArrayList<BaseFrame> releaseFrameList = new ArrayList<>();
                        BaseFrame gpuSourceFrame = null;
                        BaseFrame cpuSourceFrame = null;
                        // The input is split by memory location, so pickInputFrame can hand it
                        // over as it is or convert it from whichever side holds it.
                        if (sourceFrame.getMemoryLocation() == BaseFrame.MemoryLocation.CPU) {
                            cpuSourceFrame = sourceFrame;
                        } else if (sourceFrame.getMemoryLocation() == BaseFrame.MemoryLocation.GPU) {
                            gpuSourceFrame = sourceFrame;
                        }
                        // The same split is made for the gain frame, which is used by slots with
                        // the gain semantic.
                        BaseFrame gpuInputHdrFrame = null;
                        BaseFrame cpuInputHdrFrame = null;
                        if (null != inputHdrFrame) {
                            if (inputHdrFrame.getMemoryLocation() == BaseFrame.MemoryLocation.CPU) {
                                cpuInputHdrFrame = inputHdrFrame;
                            } else if (inputHdrFrame.getMemoryLocation() == BaseFrame.MemoryLocation.GPU) {
                                gpuInputHdrFrame = inputHdrFrame;
                            }
                        }
                        // index is the slot position sent to the algorithm, and mapIndexWithRoute
                        // selects the metadata for that slot. With an index row {1, 0}, slot 0
                        // uses the package and semantic of entry 1.
                        for (int index = 0; index < inputSourceCount; index++) {
                            // 遍历输入
                            BaseFrame frame = null;
                            int mapIndexWithRoute = inputRoadIndexArray[index];
                            // A route index outside 0..count-1 fails the effect before any array
                            // is read with it, and inputs already collected are released.
                            if (mapIndexWithRoute < 0 || mapIndexWithRoute >= inputSourceCount) {
                                GLog.e(TAG, 3,
                                    "[DoRenderEffect] Output source road map index is out of range.");
                                releaseFrames(releaseFrameList);
                                result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                                outputFrame = null;
                                break renderEffect;
                            }
                            String inputPackage = inputRoadMapPackage[mapIndexWithRoute];
                            // A null semantic array can only get here with a positive count, which
                            // the length check above already rejects. This break leaves result
                            // untouched, but the shared step after the block still sets the drive
                            // error.
                            if (inputSourceRoadMapSemantic == null) {
                                GLog.e(TAG, 3, "[DoRenderEffect]inputSourceRoadMapSemantic is null");
                                break renderEffect;
                            }
                            // 3. 获取输入数据
                            if (inputSourceRoadMapSemantic[mapIndexWithRoute].equals("primary")) {
                                frame = pickInputFrame(inputPackage, gpuSourceFrame, cpuSourceFrame);
                            } else if (inputSourceRoadMapSemantic[mapIndexWithRoute].equals("gain")) {
                                if (null == inputHdrFrame) {
                                    GLog.e(TAG, 3, "[DoRenderEffect] hdr frame is null");
                                    result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                                    outputFrame = null;
                                    break renderEffect;
                                }
                                frame = pickInputFrame(inputPackage, gpuInputHdrFrame, cpuInputHdrFrame);
                            } else {
                                GLog.e(TAG, 3, "[DoRenderEffect] unsupport semantic string");
                            }
                            GLog.d(TAG, 3, "[doRenderEffect] inputFrame:" + frame);
                            if (null == frame) {
                                // 判断数据有效性
                                releaseFrames(releaseFrameList);
                                GLog.e(TAG, 3, "[DoRenderEffect] frame is invalid");
                                result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                                outputFrame = null;
                                break renderEffect;
                            }
                            // A converted frame is stored back as the GPU or CPU copy, so a later
                            // slot asking for the same package reuses it instead of converting
                            // again.
                            if (inputSourceRoadMapSemantic[mapIndexWithRoute].equals("primary")) {
                                if (frame.getMemoryLocation() == BaseFrame.MemoryLocation.CPU) {
                                    cpuSourceFrame = frame;
                                } else if (frame.getMemoryLocation() == BaseFrame.MemoryLocation.GPU) {
                                    gpuSourceFrame = frame;
                                }
                            } else if (inputSourceRoadMapSemantic[mapIndexWithRoute].equals("gain")) {
                                if (frame.getMemoryLocation() == BaseFrame.MemoryLocation.CPU) {
                                    cpuInputHdrFrame = frame;
                                } else if (frame.getMemoryLocation() == BaseFrame.MemoryLocation.GPU) {
                                    gpuInputHdrFrame = frame;
                                }
                            }
                            // Every picked input except the source frame and its HDR frame goes on
                            // the release list, including frames that were converted just for this effect.
                            if (frame != sourceFrame && frame != inputHdrFrame) {
                                releaseFrameList.add(frame);
                            }
                            // 4. 输入数据入组
                            if (frame.getMemoryLocation() == BaseFrame.MemoryLocation.GPU) {
                                inputSourceArray[index] = ((GpuFrame)frame).getTextureId();
                            } else if (frame.getMemoryLocation() == BaseFrame.MemoryLocation.CPU) {
                                inputSourceArray[index] = ((CpuFrame)frame).getBitmap();
                            }
                            // 5. Z向顺序
                            inputSourceZOrderArray[index] = index;
                            // 6. 输入宽度
                            inputSourceWidthArray[index] = frame.getSize().getWidth();
                            // 7. 输入高度
                            inputSourceHeightArray[index] = frame.getSize().getHeight();
                        }
                        // 放入输入数据
                        argumentAccessor.setTemporaryArg("global_key_input_source_map", inputSourceArray);
                        argumentAccessor.setTemporaryArg("global_key_input_source_map_width", inputSourceWidthArray);
                        argumentAccessor.setTemporaryArg("global_key_input_source_map_height", inputSourceHeightArray);
                        // 放入Z向顺序
                        argumentAccessor.setTemporaryArg("global_key_input_source_road_z_order", inputSourceZOrderArray);
                        // 8. 问算法的输出
                        if (!algoInstance.getOutputInfo(argumentAccessor)) {
                            releaseFrames(releaseFrameList);
                            GLog.e(TAG, 3, "[DoRenderEffect] Get output info failed.");
                            result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                            outputFrame = null;
                            break renderEffect;
                        }
                        // Exactly one output road is accepted. A missing count is treated as 0 and
                        // fails like any other value than 1.
                        Integer outputRoadCount = argumentAccessor.getArg("global_key_output_source_road_count", 0);
                        if ((outputRoadCount == null ? 0 : outputRoadCount) != 1) {
                            releaseFrames(releaseFrameList);
                            GLog.e(TAG, 3, "[DoRenderEffect] Output source road count is invalid.");
                            result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                            outputFrame = null;
                            break renderEffect;
                        }
                        // A missing output map count becomes 0, which the next check rejects.
                        Integer outputSourceCount = argumentAccessor.getArg("global_key_output_source_road_map_count",
                            0);
                        outputSourceCount = outputSourceCount == null ? 0 : outputSourceCount;
                        int[] outputRoadMapIndexArray = argumentAccessor.getArg(
                            "global_key_output_source_road_map_index", null);
                        String[] outputRoadMapSemanticArray = argumentAccessor.getArg(
                            "global_key_output_source_road_map_semantic", null);
                        String[] outputRoadMapPackageArray = argumentAccessor.getArg(
                            "global_key_output_source_road_map_package", null);
                        int[] outputWidth = argumentAccessor.getArg("global_key_output_source_map_width", null);
                        int[] outputHeight = argumentAccessor.getArg("global_key_output_source_map_height", null);
                        ColorSpace[] colorSpaceArray = argumentAccessor.getArg(
                            "global_key_output_source_road_color_space", null);

                        // Logs the requested output sizes and colour spaces before they are
                        // checked.
                        GLog.d(TAG, 3, new DiagnosticSupplier(outputWidth, outputHeight, colorSpaceArray, 5));

                        // Index, semantic, package, width and height arrays are all required, and
                        // the count must be positive. Colour spaces are optional and fall back to
                        // the input's colour space.
                        if (outputSourceCount <= 0 || outputRoadMapIndexArray == null
                            || outputRoadMapSemanticArray == null || outputRoadMapPackageArray == null
                            || outputWidth == null || outputHeight == null) {
                            releaseFrames(releaseFrameList);
                            GLog.e(TAG, 3, "[DoRenderEffect] Output source data is invalid.");
                            result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                            outputFrame = null;
                            break renderEffect;
                        }
                        int outputWidthLength = outputWidth.length;
                        int outputHeightLength = outputHeight.length;
                        int outputRoadMapIndexLength = outputRoadMapIndexArray.length;
                        int outputRoadMapSemanticLength = outputRoadMapSemanticArray.length;
                        int outputRoadMapPackageLength = outputRoadMapPackageArray.length;
                        boolean outputSourceValid = true;
                        // The output count must match the length of all five arrays. For example,
                        // a count of 2 with a one-element width array fails here.
                        if (outputSourceCount != outputRoadMapIndexLength) {
                            GLog.e(TAG, 3,
                                "[DoRenderEffect] return null by output source road map index data is invalid");
                            outputSourceValid = false;
                        } else if (outputSourceCount != outputRoadMapSemanticLength) {
                            GLog.e(TAG, 3,
                                "[DoRenderEffect] return null by output source road map semantic data is invalid");
                            outputSourceValid = false;
                        } else if (outputSourceCount != outputRoadMapPackageLength) {
                            GLog.e(TAG, 3,
                                "[DoRenderEffect] return null by output source road map package data is invalid");
                            outputSourceValid = false;
                        } else if (outputSourceCount != outputWidthLength) {
                            GLog.e(TAG, 3,
                                "[DoRenderEffect] return null by output source map width data is invalid");
                            outputSourceValid = false;
                        } else if (outputSourceCount != outputHeightLength) {
                            GLog.e(TAG, 3,
                                "[DoRenderEffect] return null by output source map height data is invalid");
                            outputSourceValid = false;
                        }
                        if (!outputSourceValid) {
                            releaseFrames(releaseFrameList);
                            result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                            outputFrame = null;
                            break renderEffect;
                        }

                        // 9. 准备输出数据
                        //原色彩空间原则 如果效果输出的位图颜色空间荒谬或者缺失则沿用底图的颜色空间
                        final ColorSpace outputColorSpace;
                        // Only the first colour space entry is used, and it applies to every
                        // output allocated below, whatever their number.
                        if (colorSpaceArray != null && colorSpaceArray.length != 0 && colorSpaceArray[0] != null) {
                            outputColorSpace = colorSpaceArray[0];
                        } else {
                            //日志记录一下
                            GLog.w(TAG, 3, LogMessageBuilder.newLogBuilder("[DoRenderEffect] Output source color space invalid, ")
                                    .append(Arrays.toString(colorSpaceArray)).toString());

                            //沿用底图的颜色空间原则
                            outputColorSpace = sourceFrame.getColorSpace();
                        }
                        // for HDR
                        BaseFrame outputGpuFrame = null;
                        BaseFrame outputGpuHdrFrame = null;
                        // outputSource is filled in slot order, in the same way as the input
                        // arrays.
                        Object[] outputSource = new Object[outputSourceCount];
                        // 9.1 遍历输出
                        for (int index = 0; index < outputSourceCount; index++) {
                            // Output slots are routed like the inputs. An index outside 0..count-1
                            // fails before any array is read with it.
                            int indexWithRoute = outputRoadMapIndexArray[index];
                            if (indexWithRoute < 0 || indexWithRoute >= outputSourceCount) {
                                releaseFrames(releaseFrameList);
                                GLog.e(TAG, 3,
                                    "[DoRenderEffect] Output source road map index is out of range.");
                                result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                                outputFrame = null;
                                break renderEffect;
                            }
                            String outputPackage = outputRoadMapPackageArray[indexWithRoute];
                            String outputSemantic = outputRoadMapSemanticArray[indexWithRoute];
                            int width = outputWidth[indexWithRoute];
                            int height = outputHeight[indexWithRoute];
                            BaseFrame templateFrame = null;
                            Size size = new Size(width, height);
                            // The template gives the new frame its colour format and HDR flags:
                            // the main input for primary outputs, the input gain frame for gain
                            // outputs.
                            if (outputSemantic.equals("primary")) {
                                templateFrame = sourceFrame;
                            } else if (outputSemantic.equals("gain")) {
                                // A gain output needs an HDR input. Without one, the outputs
                                // allocated so far are released along with the inputs.
                                if (null == inputHdrFrame) {
                                    GLog.e(TAG, 3,
                                        "[DoRenderEffect] prepare output sources, hdr frame is null");
                                    releaseFrames(releaseFrameList);
                                    releaseOutputFrames(outputGpuFrame, outputGpuHdrFrame);
                                    result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                                    outputFrame = null;
                                    break renderEffect;
                                }
                                templateFrame = inputHdrFrame;
                            } else {
                                GLog.e(TAG, 3, "[DoRenderEffect] unsupport semantic string");
                                releaseFrames(releaseFrameList);
                                result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                                outputFrame = null;
                                break renderEffect;
                            }
                            EditingLogExtKt.traceBegin(GTrace.INSTANCE, requestCode, TAG, "[allocateOutputSource]");
                            // A texture output is allocated by the GL engine in the template's
                            // colour format and given the chosen output colour space when
                            // allocation succeeds.
                            if (outputPackage.equals("texture")) {
                                outputFrame = glEngine.allocateGpuFrame(size, templateFrame.getColorFormat());
                                if (null != outputFrame) {
                                    outputFrame.setColorSpace(outputColorSpace);
                                }
                                EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
                            } else if (outputPackage.equals("bitmap")) {
                                // 根据颜色格式选择位图格式
                                Bitmap.Config bitmapFormat = Bitmap.Config.ARGB_8888;
                                // A bitmap output keeps an 8-bit alpha layout only when the
                                // template is ALPHA_8; every other format maps to ARGB_8888.
                                if (templateFrame.getColorFormat() == BaseFrame.ColorFormat.ALPHA_8) {
                                    bitmapFormat = Bitmap.Config.ALPHA_8;
                                }
                                // Bitmap.createBitmap throws for a zero or negative size, so such
                                // a size is logged and handled as a failed allocation instead.
                                if (size.getWidth() <= 0 || size.getHeight() <= 0) {
                                    GLog.e("Editor#TAG_TEST", 3, new DeferredComputation(size, data, 7));
                                    outputFrame = null;
                                    EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
                                } else {
                                    Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(),
                                        bitmapFormat);
                                    BitmapUtils.trySetBitmapColorSpace(bitmap, outputColorSpace,
                                        "allocateOutputSource init colorSpace");
                                    // The new bitmap is wrapped in a CpuFrame tied to the bitmap
                                    // pool.
                                    outputFrame = new CpuFrame(bitmap, bitmapPool);
                                    EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
                                }
                            } else {
                                GLog.e("Editor#TAG_TEST", 3, new PackageTypeLogSupplier(outputPackage, 8));
                                outputFrame = null;
                                EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
                            }
                            // Any failed allocation, or an unknown package type, ends the effect
                            // here. The inputs and any outputs already allocated are released.
                            if (null == outputFrame) {
                                // 分配输出资源出错
                                GLog.e(TAG, 3, "[DoRenderEffect] allocateOutputSource failed");
                                releaseFrames(releaseFrameList);
                                releaseOutputFrames(outputGpuFrame, outputGpuHdrFrame);
                                result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                                break renderEffect;
                            }
                            GLog.d(TAG, 3, new TaskDispatchFunction(outputFrame, 16));
                            // The first primary output becomes the effect's result and the first
                            // gain output its HDR frame. Any later output with the same semantic
                            // goes on the release list, which is freed after execute. With two
                            // primary outputs, the second is released.
                            if (outputSemantic.equals("primary")) {
                                if (null == outputGpuFrame) {
                                    outputGpuFrame = outputFrame;
                                } else {
                                    releaseFrameList.add(outputFrame);
                                }
                            } else if (outputSemantic.equals("gain")) {
                                if (null == outputGpuHdrFrame) {
                                    outputGpuHdrFrame = outputFrame;
                                } else {
                                    releaseFrameList.add(outputFrame);
                                }
                            }
                            // HDR flags are carried over from the template, so a primary output of
                            // an input with local HDR is again marked local HDR.
                            if (templateFrame.getLocalHdr()) {
                                outputFrame.setLocalHdr(true);
                            }
                            if (templateFrame.getUltraHdr()) {
                                outputFrame.setUltraHdr(true);
                            }
                            // 9.2 Z向顺序输出数据入组
                            if (outputFrame.getMemoryLocation() == BaseFrame.MemoryLocation.GPU) {
                                outputSource[index] = ((GpuFrame)outputFrame).getTextureId();
                            } else if (outputFrame.getMemoryLocation() == BaseFrame.MemoryLocation.CPU) {
                                outputSource[index] = ((CpuFrame)outputFrame).getBitmap();
                            }
                        }
                        // Without a primary output there is nothing to pass on, so the else branch
                        // fails the effect.
                        if (null != outputGpuFrame) {
                            // The gain output, or null when there is none, is attached as the HDR
                            // frame of the primary output.
                            outputGpuFrame.setHdrFrame(outputGpuHdrFrame);
                            // The copied input extra info replaces the output's map only when the
                            // output already has a non-null map.
                            if (null != inputExtraInfoMap && outputGpuFrame.getExtraInfoMap() != null) {
                                // copy input extra info to output
                                outputGpuFrame.setExtraInfoMap(inputExtraInfoMap);
                            }
                            // The output slots are set last, and then onBindGL and execute run in
                            // that order on this GL thread with the complete argument set.
                            argumentAccessor.setTemporaryArg("global_key_output_source_map", outputSource);
                            // 10. 绑定上下文
                            EditingLogExtKt.traceBegin(GTrace.INSTANCE, requestCode, TAG, "[doRenderEffect] onBindGL");
                            algoInstance.onBindGL(argumentAccessor);
                            EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
                            // 11. 执行算法
                            EditingLogExtKt.traceBegin(GTrace.INSTANCE, requestCode, TAG, "[doRenderEffect] algo execute");
                            boolean ret = algoInstance.execute(argumentAccessor);
                            // executionCompleted is called right after execute, before any result
                            // argument is read.
                            argumentAccessor.executionCompleted();
                            EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
                            Integer code = argumentAccessor.getArg("global_key_result_code", 0);
                            // Example: execute returns false and global_key_result_code is
                            // missing, so resultCode becomes -1. When execute returns true,
                            // resultCode is 0 whatever code the algorithm reported.
                            resultCode = ret ? 0 : (code == null ? -1 : code);
                            resultMessage = argumentAccessor.getArg("global_key_result_msg", "");
                            if (resultMessage == null) {
                                resultMessage = "";
                            }
                            // 清理算法参数
                            argumentAccessor.clear();
                            // 派发效果调用结果
                            EditorResultState resultState = new EditorResultState(requestCode, result, resultCode,
                                resultMessage);
                            // Each listener is invoked once and then removed from the usage, so it
                            // is not called again on a later render of the same effect.
                            for (Function1<EditorResultState, Unit> resultListener : effectUsage.getResultListeners()) {
                                resultListener.invoke(resultState);
                                effectUsage.removeResultListener(resultListener);
                            }
                            // When execute fails, both outputs are released. releaseOutputFrames
                            // first detaches the gain frame from the primary.
                            if (!ret) {
                                // 执行算法出错
                                GLog.e(TAG, 3,
                                    LogMessageBuilder.newLogBuilder("[DoRenderEffect] Algo execute failed. code:")
                                        .append(resultCode).append(", message:").append(resultMessage).append(
                                            ", requestCode = ").append(requestCode).toString());
                                releaseFrames(releaseFrameList);
                                releaseOutputFrames(outputGpuFrame, outputGpuHdrFrame);
                                result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                                outputFrame = null;
                                break renderEffect;
                            }
                            // On success the primary output replaces the input. The input is added
                            // to the release list and freed along with the temporary frames.
                            outputFrame = outputGpuFrame;
                            result = EditorRequestResult.RESULT_SUCCESS;
                            releaseFrameList.add(sourceFrame);
                            releaseFrames(releaseFrameList);
                        } else {
                            GLog.e(TAG, 3, "[DoRenderEffect] No primary output.");
                            releaseFrames(releaseFrameList);
                            result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                            outputFrame = null;
                            break renderEffect;
                        }
                    } else {
                        result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                        outputFrame = null;
                    }
                } else {
                    // 没有算法数据
                    GLog.e(TAG, 3, "[DoRenderEffect] return null by Algo data is null");
                    result = EditorRequestResult.RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR;
                    outputFrame = null;
                }
            }
            // 将输入设置为输出，保证下次循环的输入至和输出保持一致
            sourceFrame = outputFrame;
            EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
            // Any failed effect ends the whole layer. The specific reason set inside the block is
            // replaced by the drive error, and both the effect trace and the layer trace are
            // closed before returning null.
            if (outputFrame == null) {
                GLog.d(TAG, 3, FixedLogMessageSupplier.TEMP_OUT_FRAME_NULL);
                result = EditorRequestResult.RESULT_FAILURE_BY_DRIVE_ALGO_SOURCE_ERROR;
                EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
                return null;
            }
        }
        // Caching only happens when at least one effect ran with data. The last effect's usage
        // decides whether to cache and provides the cache keys.
        if (null != effectUsage) {
            // 保存输出帧
            EditingLogExtKt.traceBegin(GTrace.INSTANCE, requestCode, TAG, "[saveOutputFrameToCache]");
            saveOutputFrame:
            {
                // A stop may come in from another thread while the layer renders. Caching is then
                // skipped, but the frame is still returned.
                if (this.stopped) {
                    GLog.w(TAG, 3, PipelineDriverLogMessageSupplier.SKIP_CACHE_STOPPED);
                    break saveOutputFrame;
                }
                if (!effectUsage.getShouldCached()) {
                    GLog.d(TAG, 3, PipelineDriverLogMessageSupplier.SKIP_CACHE_DISABLED);
                    break saveOutputFrame;
                }
                String cpuBitmapCacheKey = effectUsage.getEffectCacheKey();
                String cpuHdrBitmapCacheKey = effectUsage.getGainBitmapKey();
                Bitmap outputCacheBitmap = null;
                Bitmap outputHdrCacheBitmap = null;
                // The callback gets bitmaps made for the cache, not the output frame's own bitmap.
                // CPU outputs go through bitmapPool.copy, and GPU outputs are downloaded from
                // their texture. For HDR outputs the gain frame is handled the same way.
                switch (outputFrame.getMemoryLocation()) {
                    case CPU:
                        CpuFrame cpuFrame = (CpuFrame)outputFrame;
                        outputCacheBitmap = bitmapPool.copy(cpuFrame.getBitmap());
                        if (outputFrame.isHdrResource()) {
                            // The gain frame of a CPU output is cast to CpuFrame, and the gain
                            // frame of a GPU output to GpuFrame, so a gain frame is expected to
                            // sit on the same side as its primary.
                            CpuFrame cpuHdrFrame = (CpuFrame)cpuFrame.getHdrFrame();
                            if (null != cpuHdrFrame) {
                                outputHdrCacheBitmap = bitmapPool.copy(cpuHdrFrame.getBitmap());
                            }
                        }
                        break;
                    case GPU:
                        GpuFrame gpuFrame = (GpuFrame)outputFrame;
                        outputCacheBitmap = glEngine.downloadBuffer(gpuFrame);
                        // A failed GPU download skips caching entirely. A failed gain download
                        // only leaves the HDR bitmap null.
                        if (null == outputCacheBitmap) {
                            GLog.e(TAG, 3, "[saveOutputFrameToCache] [EffectCache] down bitmap failed!!");
                            break saveOutputFrame;
                        }
                        if (outputFrame.isHdrResource()) {
                            GpuFrame gpuHdrFrame = (GpuFrame)gpuFrame.getHdrFrame();
                            outputHdrCacheBitmap = glEngine.downloadBuffer(gpuHdrFrame);
                        }
                        break;
                    default:
                        GLog.e(TAG, 3, "[saveOutputFrameToCache] [EffectCache] nonsupport frame type:" +
                            outputFrame);
                        break saveOutputFrame;
                }
                // The HDR bitmap and its key are passed even when the HDR bitmap is null.
                callback.onSaveCpuFrame(requestCode, outputCacheBitmap, outputHdrCacheBitmap, cpuBitmapCacheKey,
                    cpuHdrBitmapCacheKey);
                // A GPU output is also handed to the callback as a frame. It is marked for reuse
                // first, which makes the RECYCLE handler skip it and lets the reuse lookup at the
                // start of this method find it by texture id.
                if (outputFrame.getMemoryLocation() == BaseFrame.MemoryLocation.GPU
                    && outputFrame instanceof GpuFrame) {
                    GpuFrame cacheGpuFrame = (GpuFrame)outputFrame;
                    cacheGpuFrame.setShouldReuse(true);
                    callback.onSaveGpuFrame(requestCode, cacheGpuFrame, effectUsage.getEffectGpuCacheKey());
                }
            }
            EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
        }
        EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
        return outputFrame;
    }

    /**
     * 转换图像帧的存储区
     *
     * @param sourceFrame   源图像帧
     * @param needGPUMemory 目标存储区标志
     * @param needRelease   是否需要回收原数据
     * @return 返回转换后的图像帧
     */
    public final BaseFrame convertFrameMemory(BaseFrame sourceFrame, boolean needGPUMemory, boolean needRelease) {
        // Converts between memory locations only when needed. A frame already in the target
        // location is returned as the same instance and is never released, and callers compare
        // identities with this in mind. Null input returns null.
        CpuFrame cpuFrame = null;
        if (sourceFrame == null) {
            GLog.e(TAG, 3, FixedLogMessageSupplier.PREPARE_FRAME_NULL);
            return null;
        }
        BaseFrame resultFrame;
        if (needGPUMemory) {
            // Any location other than GPU is treated as CPU and cast to CpuFrame for upload.
            if (sourceFrame.getMemoryLocation() != BaseFrame.MemoryLocation.GPU) {
                // 转换为GPU
                GpuFrame gpuFrame = glEngine.uploadBuffer((CpuFrame)sourceFrame);
                if (gpuFrame != null) {
                    // The new frame takes the HDR information from the source before the source is
                    // possibly released.
                    gpuFrame.prepareHdrInfoByHostFrame(glEngine, bitmapPool, sourceFrame);
                } else {
                    GLog.e(TAG, 3, FixedLogMessageSupplier.UPLOAD_GPU_FRAME_NULL);
                }
                // With needRelease the source is released even when the upload failed. The caller
                // then gets null and no longer owns a usable source.
                if (needRelease) {
                    sourceFrame.releaseFrame();
                }
                resultFrame = gpuFrame;
            } else {
                resultFrame = sourceFrame;
            }
        } else if (sourceFrame.getMemoryLocation() != BaseFrame.MemoryLocation.CPU) {
            // 转换为CPU
            Bitmap bitmap = glEngine.downloadBuffer((GpuFrame)sourceFrame);
            BitmapUtils.trySetBitmapColorSpace(bitmap, sourceFrame.getColorSpace(),
                "prepareFrame init cpuFrame colorSpace");
            if (bitmap != null) {
                cpuFrame = new CpuFrame(bitmap, bitmapPool);
                cpuFrame.prepareHdrInfoByHostFrame(glEngine, bitmapPool, sourceFrame);
            } else {
                GLog.e(TAG, 3, FixedLogMessageSupplier.DOWNLOAD_BITMAP_NULL);
            }
            // As in the upload branch, needRelease frees the source whether or not the download
            // worked.
            if (needRelease) {
                sourceFrame.releaseFrame();
            }
            resultFrame = cpuFrame;
        } else {
            resultFrame = sourceFrame;
        }
        return resultFrame;
    }

    /**
     * 返回一个有效的帧
     *
     * @param algoFrameTypeString 算法要求的数据类型
     * @param gpuFrame            GPU帧
     * @param cpuFrame            CPU帧
     * @return 符合要求的帧，无法获取时返回null
     */
    public final BaseFrame pickInputFrame(String algoFrameTypeString, BaseFrame gpuFrame, BaseFrame cpuFrame) {
        // Returns the frame in the memory location named by the package type. A frame already
        // there is preferred, and otherwise the other one is converted without releasing it, so
        // the caller keeps ownership of both inputs. Both null gives null, and an unknown package
        // type is logged and gives null.
        String algoType = algoFrameTypeString;
        BaseFrame result = null;
        if (null == gpuFrame && null == cpuFrame) {
            return result;
        }
        // 算法要求的类型
        if (algoType.equals("texture")) {
            if (null != gpuFrame) {
                result = gpuFrame;
            } else {
                result = convertFrameMemory(cpuFrame, true, false);
            }
        } else if (algoType.equals("bitmap")) {
            if (null != cpuFrame) {
                result = cpuFrame;
            } else {
                result = convertFrameMemory(gpuFrame, false, false);
            }
        } else {
            GLog.e(TAG, 3, new PackageTypeLogSupplier(algoType, 7));
        }
        return result;
    }

    /**
     * 将Frame存入 {@link #gpuFrameCache}
     *
     * @param requestCode 当前GPU Frame的request code
     * @param gpuFrame    当前GPU Frame
     */
    public final void cacheGpuFrame(int requestCode, GpuFrame gpuFrame) {
        // Keeps each texture under one request code: any entry holding the same texture id is
        // removed first, whatever its key. The frame is then stamped with the current time, which
        // the RECYCLE handler compares, and put overwrites any entry already stored under this
        // request code.
        synchronized (gpuFrameCache) {
            for (Iterator<GpuFrame> iterator = gpuFrameCache.values().iterator(); iterator.hasNext(); ) {
                GpuFrame valueFrame = iterator.next();
                if (valueFrame.getTextureId() == gpuFrame.getTextureId()) {
                    iterator.remove();
                    break;
                }
            }
            gpuFrame.setGpuCacheTime(System.currentTimeMillis());
            gpuFrameCache.put(requestCode, gpuFrame);
            // The debug log is written only when the editing-ability debug property is on.
            if (GProperty.getDEBUG_EDITING_ABILITY()) {
                GLog.e("Editor#TAG_TEST", 3, new GpuFrameLogMessage(gpuFrame, 2));
            }
        }
    }

    /**
     * 销毁渲染驱动
     */
    public void destroy() {
        // 释放渲染Handler
        handlerThread.quitSafely();
    }

    /**
     * the performer of release frames
     *
     * @param releaseFrameList frames need release
     */
    public final void releaseFrames(List<BaseFrame> releaseFrameList) {
        // Null entries are skipped, so a list with unset slots can be passed as it is.
        for (BaseFrame frame : releaseFrameList) {
            if (frame != null) {
                frame.releaseFrame();
            }
        }
    }

    /**
     * The link from the primary frame to its gain frame is cleared before the primary is released,
     * and the gain frame is released on its own.
     */
    private void releaseOutputFrames(BaseFrame primaryFrame, BaseFrame gainFrame) {
        if (null != primaryFrame) {
            primaryFrame.setHdrFrame(null);
            primaryFrame.releaseFrame();
        }
        if (null != gainFrame) {
            gainFrame.releaseFrame();
        }
    }

    /**
     * 获取驱动器渲染状态
     */
    public boolean isFrameRenderReleased() {
        // Reports whether the GL engine is no longer valid. This becomes true once the RELEASE
        // message has called glEngine.release().
        return !glEngine.isValid();
    }

    /**
     * Recycle the unused texture.
     *
     * @param thresholdRequestCode     回收Request Code的阈值，不大于此值的FRAME将被回收
     * @param assignedTexture          指定回收纹理
     * @param shouldRecycleCachedFrame 是否回收缓存的帧
     */
    public void recycleTexture(int thresholdRequestCode, int assignedTexture, boolean shouldRecycleCachedFrame) {
        // The arguments travel in the message and are read on the render thread. The flag is boxed
        // into msg.obj and unboxed again by the RECYCLE handler.
        Message msg = handler.obtainMessage();
        msg.what = MESSAGE_RENDER_PIPELINES_RECYCLE;
        msg.arg1 = thresholdRequestCode;
        msg.arg2 = assignedTexture;
        msg.obj = shouldRecycleCachedFrame;
        handler.sendMessage(msg);
    }

    /**
     * 驱动图层管道集合
     *
     * @param framePipelines    图层管道集合
     * @param requestCode       驱动编码|Request Code
     * @param outputMemoryLocation 内存类型,可以选择CPU、GPU或者两者皆有
     */
    public void renderPipelines(List<FramePipeline> framePipelines, int requestCode, int outputMemoryLocation) {
        // The list itself goes into the message, so the handler thread renders it later and may
        // call clearPipeline on its entries when the request fails.
        GLog.d(TAG, 3, new IntValueLogMessageSupplier(requestCode, 5));
        Message msg = handler.obtainMessage();
        msg.what = MESSAGE_RENDER_PIPELINES_REQUEST;
        msg.arg1 = requestCode;
        msg.arg2 = outputMemoryLocation;
        msg.obj = framePipelines;
        handler.sendMessage(msg);
    }

    /**
     * 调整图像尺寸
     *
     * @param sourceFrame 图像
     * @param outputSize  尺寸
     * @return 图像帧
     */
    public BaseFrame resizeFrame(BaseFrame sourceFrame, Size outputSize) {
        // Returns null for an invalid source. Otherwise the source is returned as it is when the
        // size check matches. When the source is scaled, the new frame takes its HDR information
        // and the source is released, and a failed scale also releases it.
        BaseFrame resultFrame;
        if (!sourceFrame.isValid()) {
            return null;
        }
        if (sourceFrame.getMemoryLocation() == BaseFrame.MemoryLocation.CPU) {
            CpuFrame cpuFrame = (CpuFrame)sourceFrame;
            if (!cpuFrame.isValid()) {
                resultFrame = null;
            } else if (cpuFrame.getSize() == outputSize) {
                resultFrame = cpuFrame;
            } else {
                Bitmap resizeBitmap = Bitmap.createScaledBitmap(cpuFrame.getBitmap(), outputSize.getWidth(),
                    outputSize.getHeight(), true);
                if (null == resizeBitmap) {
                    cpuFrame.releaseFrame();
                    resultFrame = null;
                } else {
                    CpuFrame resultCpuFrame = new CpuFrame(resizeBitmap, bitmapPool);
                    resultCpuFrame.prepareHdrInfoByHostFrame(glEngine, bitmapPool, sourceFrame);
                    cpuFrame.releaseFrame();
                    resultFrame = resultCpuFrame;
                }
            }
        } else {
            // Any frame that is not in CPU memory is treated as a GpuFrame and scaled by the GL
            // engine.
            GpuFrame gpuFrame = (GpuFrame)sourceFrame;
            if (gpuFrame.getSize() == outputSize) {
                resultFrame = gpuFrame;
            } else {
                GpuFrame resizeGpuFrame = glEngine.resizeGpuFrame(gpuFrame, outputSize);
                if (resizeGpuFrame == null) {
                    gpuFrame.releaseFrame();
                    resultFrame = null;
                } else {
                    resizeGpuFrame.prepareHdrInfoByHostFrame(glEngine, bitmapPool, gpuFrame);
                    gpuFrame.releaseFrame();
                    resultFrame = resizeGpuFrame;
                }
            }
        }
        return resultFrame;
    }

    /**
     * 停止渲染图层管道集合
     */
    public void stop() {
        // The flag is set first so that a request already running sees it at the next pipeline and
        // before caching. Queued requests are dropped, and the release message is handled only
        // after the message currently running.
        stopped = true;
        handler.removeMessages(MESSAGE_RENDER_PIPELINES_REQUEST);
        handler.sendEmptyMessage(MESSAGE_RENDER_PIPELINES_RELEASE);
    }

    /**
     * 驱动的消息循环体
     */
    public class PipelineHandler extends Handler {
        /**
         * 空消息
         */
        public static final int MESSAGE_NONE = 0;

        /**
         * 构造函数
         *
         * @param looper 消息循环器
         */
        public PipelineHandler(Looper looper) {
            super(looper);
        }

        /**
         * 重写消息处理函数，分发驱动请求
         *
         * @param msg 消息
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Each case runs on the render thread. Messages are handled one at a time, so a
            // release never overlaps a render.
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_NONE:
                    break;
                case MESSAGE_RENDER_PIPELINES_INIT:
                    // 渲染环境初始化
                    glEngine.init();
                    break;
                case MESSAGE_RENDER_PIPELINES_REQUEST:
                    // 绘制请求的Frame集合
                    requestCode = msg.arg1;
                    resultCode = 0;
                    resultMessage = "";
                    result = EditorRequestResult.RESULT_SUCCESS;
                    GLog.d(TAG, 3, PipelineDriverLogMessageSupplier.TRACE_START);
                    EditingLogExtKt.traceBegin(GTrace.INSTANCE, requestCode, TAG, "[doDriverPipeline]");
                    doDriverPipeline(msg.arg2, (List<FramePipeline>)msg.obj);
                    EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
                    GLog.d(TAG, 3, PipelineDriverLogMessageSupplier.TRACE_END);
                    break;
                case MESSAGE_RENDER_PIPELINES_RELEASE:
                    // GL环境释放，回收缓存的GPU帧
                    synchronized (gpuFrameCache) {
                        for (Map.Entry<Integer, GpuFrame> integerGpuFrameEntry : gpuFrameCache.entrySet()) {
                            GpuFrame entry = integerGpuFrameEntry.getValue();
                            entry.setShouldReuse(false);
                            entry.releaseFrame();
                        }
                        gpuFrameCache.clear();
                    }
                    algoSourcePool.algoResourceRecoveryOnGlThread();
                    glEngine.release();
                    callback.onFrameRenderReleased();
                    break;
                case MESSAGE_RENDER_PIPELINES_RECYCLE:
                    // 纹理回收
                    int threshold = msg.arg1;
                    int assignedTexture = msg.arg2;
                    // Nothing is recycled unless the cache has entries and the caller asked for
                    // cached frames to be recycled.
                    boolean shouldRecycleCachedFrame = (Boolean)msg.obj;
                    if (GProperty.getDEBUG_EDITING_ABILITY()) {
                        GLog.e("Editor#TAG_TEST", 3, new IntPairLogMessageSupplier(assignedTexture, threshold, 2));
                    }
                    synchronized (gpuFrameCache) {
                        if (!gpuFrameCache.isEmpty() && shouldRecycleCachedFrame) {
                            Iterator<Map.Entry<Integer, GpuFrame>> iterator = gpuFrameCache.entrySet().iterator();
                            // The frame holding the assigned texture, if any, sets a time line:
                            // every entry cached before it is recycled too.
                            GpuFrame findGpuFrame = null;
                            for (Map.Entry<Integer, GpuFrame> integerGpuFrameEntry : gpuFrameCache.entrySet()) {
                                GpuFrame entry = integerGpuFrameEntry.getValue();
                                if (entry.getTextureId() == assignedTexture) {
                                    findGpuFrame = entry;
                                    break;
                                }
                            }
                            while (iterator.hasNext()) {
                                Map.Entry<Integer, GpuFrame> next = iterator.next();
                                Integer key = next.getKey();
                                GpuFrame value = next.getValue();
                                // Example: the cache holds key 3 cached at 100, key 5 at 200 and
                                // key 7 at 300, the threshold is 4 and the assigned texture
                                // belongs to key 7. Key 3 goes because 3 <= 4, key 5 goes because
                                // 200 < 300, and key 7 stays. Entries marked for reuse are only
                                // logged and kept.
                                if (key <= threshold || (null != findGpuFrame
                                    && findGpuFrame.getGpuCacheTime() > value.getGpuCacheTime())) {
                                    if (!value.getShouldReuse()) {
                                        value.releaseFrame();
                                        iterator.remove();
                                        if (GProperty.getDEBUG_EDITING_ABILITY()) {
                                            GLog.e("Editor#TAG_TEST", 3, new GpuFrameLogMessage(value, 0));
                                        }
                                    } else {
                                        GLog.e("Editor#TAG_TEST", 3, new GpuFrameLogMessage(value, 1));
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * 此函数是工作者调用,为驱动图层管道提供算法输入累积和算法输出资源分配
         *
         * @param expectTypeMemoryLevel 期望的内存类型
         * @param framePipelines        图层管道集合
         */
        private void doDriverPipeline(int expectTypeMemoryLevel, List<FramePipeline> framePipelines) {
            // 1. 初始化输出结果
            BaseFrame outputFrame = null;
            // Each pipeline contributes only layer1 to the output; layer2 is rendered and then
            // released.
            BaseFrame layer1 = null;
            BaseFrame layer2 = null;

            // 2. 驱动结果的产生
            boolean generateOutputFail = false;

            GLog.d(TAG, 3, new TaskDispatchFunction(FramePipelineDriver.this, 15));
            // 3. 渲染所有层的Frame Pipeline
            EditingLogExtKt.traceBegin(GTrace.INSTANCE, requestCode, TAG, "[doRenderPipelines]");
            GLog.d(TAG, 3, new ListSizeLogSupplier(framePipelines, 6));
            int index = 0;
            // index lives outside the loop so that the failure cleanup can clear the pipelines
            // from the one that failed to the end of the list.
            for (; index < framePipelines.size(); index++) {
                // A stop between pipelines fails the request as a user cancel. requestCode becomes
                // -1, and that is the id the failure callback receives.
                if (stopped) {
                    // 停止中, 将不做兼容, 直接进入失败流程
                    requestCode = -1;
                    result = EditorRequestResult.RESULT_FAILURE_BY_USER_CANCEL;
                    generateOutputFail = true;
                    break;
                }
                layer1 = null;
                layer2 = null;
                FramePipeline framePipeline = framePipelines.get(index);
                // 获取图层1的管道
                FrameLayerPipeline firstLayerPipeline = framePipeline.getLayerPipeline1();
                // A pipeline without a first layer leaves layer1 null and fails the request below.
                if (null != firstLayerPipeline) {
                    layer1 = renderLayerPipeline(firstLayerPipeline);
                    // 获取图层2的管道
                    FrameLayerPipeline secondLayerPipeline = framePipeline.getLayerPipeline2();
                    if (null != secondLayerPipeline) {
                        layer2 = renderLayerPipeline(secondLayerPipeline);
                    }

                    // 3.3 特效合成
                    // 当前暂不支持Transition，特此预留接口
                    if (framePipeline.getTransition() != null) {
                        // Transition 逻辑
                        GLog.e(TAG, 3, "[doRenderTransition], Transition is not supported yet!!");
                        // A pipeline with a transition fails. Both layer outputs are released and
                        // layer1 is cleared, so the failure branch below keeps this drive error as
                        // the result.
                        if (null != layer1) {
                            layer1.releaseFrame();
                        }
                        if (null != layer2) {
                            layer2.releaseFrame();
                        }
                        result = EditorRequestResult.RESULT_FAILURE_BY_DRIVE_ALGO_SOURCE_ERROR;
                        layer1 = null;
                    } else if (null != layer2 && layer2 != layer1) {
                        // Without a transition the second layer output is not used.
                        layer2.releaseFrame();
                    }
                }
                if (null != layer1) {
                    // The first pipeline's layer is the base, and every later layer is blended
                    // into it. With three pipelines A, B and C, B is blended onto A, and then C
                    // onto that result.
                    if (index == 0) {
                        outputFrame = layer1;
                    } else {
                        // 不是第一图层的输出帧，默认为混合逻辑，输入
                        GpuFrame gpuForegroundFrame = (GpuFrame)convertFrameMemory(outputFrame, true, true);
                        GpuFrame gpuBackgroundFrame = (GpuFrame)convertFrameMemory(layer1, true, true);
                        // 直接将混合结果放入前台Frame
                        if (glEngine.blendingFrame(gpuForegroundFrame, gpuBackgroundFrame)) {
                            // 更新合成结果
                            outputFrame = gpuForegroundFrame;
                            // The background frame is freed once it has been blended into the
                            // foreground.
                            gpuBackgroundFrame.releaseFrame();
                        } else {
                            // On a failed blend the foreground is kept as outputFrame, so the
                            // failure cleanup below releases it.
                            outputFrame = gpuForegroundFrame;
                            if (null != gpuBackgroundFrame) {
                                gpuBackgroundFrame.releaseFrame();
                            }
                            result = EditorRequestResult.RESULT_FAILURE;
                            generateOutputFail = true;
                            break;
                        }
                    }
                } else {
                    // Only a success status is replaced, so a more specific failure set inside
                    // renderLayerPipeline reaches the callback unchanged.
                    if (result.isSuccess()) {
                        result = EditorRequestResult.RESULT_FAILURE;
                    }
                    generateOutputFail = true;
                    break;
                }
            }
            if (generateOutputFail) {
                for (; index < framePipelines.size(); index++) {
                    framePipelines.get(index).clearPipeline();
                }
                // After a failure the partial result is released, and the null outputFrame routes
                // the request to the failure callback.
                if (null != outputFrame) {
                    outputFrame.releaseFrame();
                    outputFrame = null;
                }
            }
            EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
            // 4. 结果通知
            if (null == outputFrame) {
                // 失败
                EditorResultState resultState = new EditorResultState(requestCode, result, resultCode,
                    resultMessage);
                callback.onFrameRenderFailed(requestCode, resultState);
            } else {
                EditingLogExtKt.traceBegin(GTrace.INSTANCE, requestCode, TAG, "[prepareFrame]");
                // The HDR flag is read before conversion, because a conversion with release may
                // free outputFrame.
                boolean hdrFrame = outputFrame.isHdrResource();
                ArrayMap<String, BaseFrame> outputFrames = new ArrayMap<>();
                BaseFrame resGpuFrame = null;
                boolean notifyResult = true;
                // Any value other than the GPU or CPU constants takes the both-memory branch.
                if (expectTypeMemoryLevel == DRIVER_OUTPUT_MEMORY_LOCATION_GPU) {
                    resGpuFrame = convertFrameMemory(outputFrame, true, true);
                    if (null == resGpuFrame) {
                        notifyResult = false;
                        result = EditorRequestResult.RESULT_FAILURE;
                    } else {
                        outputFrames.put(OUT_PUT_GPU_FRAME_KEY, resGpuFrame);
                    }
                } else if (expectTypeMemoryLevel == DRIVER_OUTPUT_MEMORY_LOCATION_CPU) {
                    BaseFrame resCpuFrame = convertFrameMemory(outputFrame, false, true);
                    if (null == resCpuFrame) {
                        notifyResult = false;
                        result = EditorRequestResult.RESULT_FAILURE;
                    } else {
                        outputFrames.put(OUT_PUT_CPU_FRAME_KEY, resCpuFrame);
                    }
                } else {
                    // In the both-memory mode the GPU conversion runs first without releasing, so
                    // the CPU conversion can still read the output frame; it releases it only when
                    // the output frame is not itself the GPU result.
                    resGpuFrame = convertFrameMemory(outputFrame, true, false);
                    BaseFrame resCpuFrame = convertFrameMemory(outputFrame, false, resGpuFrame != outputFrame);
                    // When either conversion fails nothing is put in the map, so the empty-map
                    // branch below reports the failure.
                    if (null == resGpuFrame || null == resCpuFrame) {
                        notifyResult = false;
                        result = EditorRequestResult.RESULT_FAILURE;
                    } else {
                        outputFrames.put(OUT_PUT_GPU_FRAME_KEY, resGpuFrame);
                        outputFrames.put(OUT_PUT_CPU_FRAME_KEY, resCpuFrame);
                    }
                }
                EditingLogExtKt.traceEnd(GTrace.INSTANCE, requestCode);
                if (outputFrames.isEmpty()) {
                    GLog.e(TAG, 3, "[notifyRenderPipelines] outputFrames size is zero.");
                    if (result.isSuccess()) {
                        result = EditorRequestResult.RESULT_FAILURE;
                    }
                    EditorResultState resultState = new EditorResultState(requestCode, result, resultCode,
                        resultMessage);
                    callback.onFrameRenderFailed(requestCode, resultState);
                } else if (notifyResult) {
                    // 有效输出则进行缓存
                    if (null != resGpuFrame) {
                        GpuFrame gpuFrame = (GpuFrame)resGpuFrame;
                        gpuFrame.setRequestCode(requestCode);
                        cacheGpuFrame(requestCode, gpuFrame);
                    }
                    // 输出帧被标记复用时也进行缓存
                    if (expectTypeMemoryLevel == DRIVER_OUTPUT_MEMORY_LOCATION_CPU
                        && outputFrame instanceof GpuFrame) {
                        GpuFrame outputGPUFrame = (GpuFrame)outputFrame;
                        if (outputGPUFrame.getShouldReuse()) {
                            cacheGpuFrame(requestCode, outputGPUFrame);
                        }
                    }
                    // 当处于HDR模式、并且为显示(GPU)模式时,存在HDR帧,则输出HDR帧
                    if (hdrFrame
                        && expectTypeMemoryLevel == DRIVER_OUTPUT_MEMORY_LOCATION_GPU
                        && resGpuFrame.getHdrFrame() != null) {
                        if (resGpuFrame.getHdrFrame().getMemoryLocation() == BaseFrame.MemoryLocation.GPU) {
                            Bitmap hdrBitmap = glEngine.downloadBuffer((GpuFrame)resGpuFrame.getHdrFrame());
                            if (null != hdrBitmap) {
                                outputFrames.put(OUT_PUT_HDR_FRAME_KEY, new CpuFrame(hdrBitmap, bitmapPool));
                            }
                        }
                    }
                    // 等待GL指令执行完成
                    GLES30.glFinish();
                    // 通知包含输出资源的结果
                    EditorResultState resultState = new EditorResultState(requestCode,
                        EditorRequestResult.RESULT_SUCCESS, resultCode, resultMessage);
                    callback.onFrameRenderFinished(requestCode, resultState, outputFrames);
                } else {
                    for (Map.Entry<String, BaseFrame> entry : outputFrames.entrySet()) {
                        BaseFrame frame = entry.getValue();
                        if (frame != null) {
                            frame.releaseFrame();
                        }
                    }
                    outputFrames.clear();
                    result = EditorRequestResult.RESULT_FAILURE;
                    EditorResultState resultState = new EditorResultState(requestCode, result, resultCode,
                        resultMessage);
                    callback.onFrameRenderFailed(requestCode, resultState);
                }
            }
        }
    }
}
