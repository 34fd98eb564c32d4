/*
 * Owns one EliminateClientManager that every requester it creates and its EffectParamsHelper
 * share, and tracks through mIsInitialized whether that manager is ready: init sets the flag and
 * release clears it. createEliminateRequester first computes a scale factor from the image's
 * shorter side. It then maps the user's stroke into mask coordinates with that factor and packs
 * everything into EliminateRequesterParams for the requester picked by the type string.
 * detectPasserby runs the passerby client on an existing segmentation and then tries to replace
 * the layer list with one cut-out layer per passerby. It reports to the listener on each return
 * path.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.oplus.aiunit.core.utils.AILog;
import com.oplus.aiunit.vision.ExceptionWarnLogUtils;
import com.oplus.aiunit.vision.LogBuilderMathUtils;
import com.oplus.meowaigc.data.SegmentData;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminateOptions;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminatePath;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminateRequesterParams;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.EliminateStatus;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.LayerInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.PasserbyInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentResult;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentStatus;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The AIEliminateEngine class is responsible for detect passerby and eliminate passerby by different way.
 */
public class AIEliminateEngine {
    private static final String TAG = LogTags.getPluginsImplTag("AIEliminateEngine");
    private static final int DEFAULT_MASK_SIZE = 512;
    private static final float MINIMUM_STROKE_WIDTH = 1f;
    private final Context mContext;
    private final EliminateClientManager mClientManager;
    private final EffectParamsHelper mEffectParamsHelper;
    /**
     * Stays -1 until initEliminateScaleFactor sees a bitmap with a non-zero side, and after that
     * holds the last computed value.
     */
    private float mScaleFactor = -1;
    /**
     * Becomes true only after mClientManager.init() returns without throwing, so a failed init
     * leaves it false and lets ifNeedInit try again.
     */
    private boolean mIsInitialized;

    /**
     * The listener of the segment status.
     */
    public interface SegmentListener {
        /**
         * Called when the segment status changes.
         * @param status the status of the segment.
         */
        void onSegmentStatusChange(SegmentStatus status);
    }

    /**
     * The listener of the eliminate status.
     */
    public interface EliminateListener {
        /**
         * Called when the eliminate status changes.
         * @param status the status of the eliminate.
         */
        void onEliminateStatusChange(EliminateStatus status);
    }

    /**
     * The listener of the passerby detect status.
     */
    public interface PasserbyDetectListener {
        /**
         * Called when the passerby detect status changes.
         * @param info the result of the passerby detect.
         */
        void invoke(PasserbyInfo info);
    }

    public AIEliminateEngine(Context context) {
        mContext = context;
        mClientManager = new EliminateClientManager(context);
        mEffectParamsHelper = new EffectParamsHelper(mClientManager);
    }

    /**
     * Maps the image's shorter side onto DEFAULT_MASK_SIZE. For example, a 4000x3000 image gives
     * 512 / 3000 ≈ 0.1707, so the point (1500, 900) becomes (256, 153.6).
     */
    private void initEliminateScaleFactor(Bitmap bitmap) {
        int imageMinSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        LogUtil.d(TAG, "maskMinSize = " + DEFAULT_MASK_SIZE + ", imageMinSize = " + imageMinSize);
        // Avoids dividing by zero; a zero-width or zero-height bitmap keeps the previous factor
        // instead.
        if (imageMinSize != 0) {
            mScaleFactor = (float) DEFAULT_MASK_SIZE / imageMinSize;
        }
        LogUtil.d(TAG, LogBuilderMathUtils.newBuilder("EliminateScaleFactor = ").append(mScaleFactor).toString());
    }

    /**
     * Returns null when every passerby is to be removed or when no path was drawn. A path with no
     * points gives an empty EliminatePath whose stroke width is left as constructed. Otherwise
     * every point is scaled by mScaleFactor into a new path, so the caller's path is not changed.
     */
    private EliminatePath mapToEliminateArea(EliminateOptions eliminateOptions) {
        if (eliminateOptions.isEliminateAllPasserby()) {
            return null;
        }
        EliminatePath originPath = eliminateOptions.getEliminatePath();
        if (originPath == null) {
            return null;
        }
        EliminatePath eliminatePath = new EliminatePath();
        if (!originPath.getPoints().isEmpty()) {
            for (PointF point : originPath.getPoints()) {
                eliminatePath.addPoint(new PointF(point.x * mScaleFactor, point.y * mScaleFactor));
            }
            // The scaled stroke is clamped to at least 1. A 4 px stroke on an image whose shorter
            // side is 3000 scales to about 0.68, so it is raised to 1.
            eliminatePath.setStrokeWidth(Math.max(originPath.getStrokeWidth() * mScaleFactor,
                    MINIMUM_STROKE_WIDTH));
        }
        return eliminatePath;
    }

    /**
     * Keeps only the layers flagged as passerby and splits the segmentation mask into one ALPHA_8
     * bitmap per passerby id. Each bitmap is cut out of the image at extractSize. Index i of the
     * split masks is paired with passerbyLayerIds and originPasserbyLayers at the same index, so
     * the split must return masks in id order. Any failure returns early and leaves the
     * passerbyInfo layer list untouched, and layers already built are dropped.
     */
    private void parseLayerInfo(@NonNull Bitmap bitmap, @NonNull PasserbyInfo passerbyInfo, int extractSize) {
        long start = SystemClock.elapsedRealtime();
        List<LayerInfo> originPasserbyLayers = new ArrayList<>();
        List<Integer> passerbyLayerIds = new ArrayList<>();

        List<LayerInfo> layers = passerbyInfo.getLayerInfoList();
        for (LayerInfo layerInfo : layers) {
            if (layerInfo.isPasserby()) {
                originPasserbyLayers.add(layerInfo);
                passerbyLayerIds.add(layerInfo.getId());
            }
        }

        if (passerbyLayerIds.isEmpty()) {
            LogUtil.d(TAG, "[parseLayerInfo] passerbyLayerIds is empty");
            return;
        }

        LogUtil.d(TAG, "[parseLayerInfo] splitAlpha8Layer for all passerbyLayers");
        // Passes true for isLayerIdSelected together with the list of passerby ids collected
        // above.
        List<Bitmap> originMasks = splitAlpha8Layer(passerbyInfo, passerbyLayerIds, true);
        if (originMasks == null) {
            LogUtil.e(TAG, "[parseLayerInfo] can't split layers");
            return;
        }

        List<LayerInfo> resultLayers = new ArrayList<>();
        for (int i = 0; i < originMasks.size(); i++) {
            // The returned layer supplies the mask, content, points and rect; the id and the
            // passerby and eliminated flags are copied from the original layer instead.
            LayerInfo layerInfo = mEffectParamsHelper.extractSelectedLayer(bitmap, originMasks.get(i),
                    true, extractSize);
            if (layerInfo == null) {
                LogUtil.e(TAG, "[parseLayerInfo] extractSelectedLayer is null");
                return;
            }

            LayerInfo resultLayerInfo = new LayerInfo();
            resultLayerInfo.setId(passerbyLayerIds.get(i));
            resultLayerInfo.setMaskBitmap(layerInfo.getMaskBitmap());
            resultLayerInfo.setContentBitmap(layerInfo.getContentBitmap());
            resultLayerInfo.setPoints(layerInfo.getPoints());
            resultLayerInfo.setMaskRect(layerInfo.getMaskRect());
            resultLayerInfo.setPasserby(originPasserbyLayers.get(i).isPasserby());
            resultLayerInfo.setEliminated(originPasserbyLayers.get(i).isEliminated());
            resultLayers.add(resultLayerInfo);
        }
        LogUtil.d(TAG, LogBuilderMathUtils.newBuilder("[parseLayerInfo] cost time: ")
                .append(SystemClock.elapsedRealtime() - start).append(" ms").toString());
        // The list is swapped only once every layer has been extracted, so afterwards it holds
        // passerby layers only and no longer includes the non-passerby ones.
        passerbyInfo.setLayerInfoList(resultLayers);
    }

    /**
     * Pairs the segment result's byte mask with the width and height of its mask bitmap; this
     * requires getSegmentResult() to be non-null.
     */
    private List<Bitmap> splitAlpha8Layer(PasserbyInfo passerbyInfo, List<Integer> layerIds, boolean isLayerIdSelected) {
        return EliminateMaskFilter.splitAlpha8Layer(passerbyInfo.getSegmentResult().getMaskArray(),
                passerbyInfo.getSegmentResult().getMask().getWidth(),
                passerbyInfo.getSegmentResult().getMask().getHeight(),
                layerIds, isLayerIdSelected);
    }

    /**
     * Create a eliminate requester.
     * @param bitmap the bitmap to eliminate.
     * @param type the type of the eliminate.
     * @param eliminateOptions the un-mapped eliminate options.
     * @param listener the listener of the eliminate.
     * @return the eliminate requester.
     */
    public IExecuteRequester createEliminateRequester(Bitmap bitmap, String type,
                                                      EliminateOptions eliminateOptions,
                                                      EliminateListener listener) {
        // Recomputed on every request so the stroke mapping uses this bitmap's size. It must run
        // before mapToEliminateArea, which reads mScaleFactor.
        initEliminateScaleFactor(bitmap);
        EliminateRequesterParams params = new EliminateRequesterParams(bitmap, mapToEliminateArea(eliminateOptions),
                eliminateOptions.getSegmentationInfo(), eliminateOptions.getTextBitmap(),
                eliminateOptions.getPasserbyInfo(), eliminateOptions.isEliminateAllPasserby(),
                eliminateOptions.isInteractiveSegmentationSupport(), eliminateOptions.getExtractSize());
        // Unknown type strings return null, so callers have to handle a missing requester.
        switch (type) {
            case "param_value_type_passerby":
                return new PasserbyEliminateRequester(mClientManager, params, listener);
            case "param_value_type_circle":
                return new CircleEliminateRequester(mClientManager, params, listener);
            case "param_value_type_manual":
                return new ManualEliminateRequester(mClientManager, params, listener);
            default:
                return null;
        }
    }

    /**
     * Create a segment requester.
     * @param bitmap the bitmap to segment.
     * @param listener the listener of the segment.
     * @return the segment requester.
     */
    public IExecuteRequester createSegmentRequester(Bitmap bitmap, SegmentListener listener) {
        // Segmentation needs only the segmentation client and does not use the scale factor.
        return new SegmentRequester(mClientManager.getSegmentationClient(), listener, bitmap);
    }

    /**
     * Detect the passerby and save the result.
     * @param bitmap the bitmap to be detected.
     * @param segmentationInfo the data of the bitmap to be detected.
     * @param extractSize the target size of the extract bitmap.
     * @param listener the listener of the detect passerby.
     */
    public void detectPasserby(@NonNull Bitmap bitmap, @NonNull SegmentationInfo segmentationInfo,
            int extractSize, PasserbyDetectListener listener) {
        // A null segment result means there is nothing to detect on, and the listener receives
        // null.
        SegmentResult segmentResult = segmentationInfo.getSegmentResult();
        if (segmentResult == null) {
            LogUtil.e(TAG, "[detectPasserby] segmentResult is null, unnecessary to detect");
            listener.invoke(null);
            return;
        }

        long start = SystemClock.elapsedRealtime();
        // Labels come from the mask metadata; without them the detect client has no input, and the
        // listener again receives null.
        SegmentData segmentData = segmentResult.getMaskMetadata().getLabels();
        if (segmentData == null) {
            LogUtil.e(TAG, "[detectPasserby] segmentData is null, can't detect");
            listener.invoke(null);
            return;
        }

        AIPasserbyDetectClient passerbyDetectClient = mClientManager.getPasserbyDetectClient();
        PasserbyInfo originalPasserbyInfo = passerbyDetectClient
                .detect(bitmap, segmentResult.getMask(), segmentData);
        // detect returns null both when there is no result and on any failure inside it. Either
        // way the listener gets an empty PasserbyInfo, not null, so null means only that the input
        // was missing.
        if (originalPasserbyInfo == null) {
            LogUtil.w(TAG, "[detectPasserby] originPasserbyInfo is null, no passerby detected");
            listener.invoke(new PasserbyInfo());
            return;
        }

        // Changes originalPasserbyInfo in place; if it fails, the info still reaches the listener
        // with its unprocessed layer list.
        parseLayerInfo(bitmap, originalPasserbyInfo, extractSize);

        long end = SystemClock.elapsedRealtime();
        LogUtil.d(TAG, LogBuilderMathUtils.newBuilder("[detectPasserby] cost time: ")
                .append(end - start).append(" ms").toString());
        listener.invoke(originalPasserbyInfo);
    }

    /**
     * Runs init only while the engine is not marked initialized, so repeated calls are cheap and a
     * failed init is retried.
     */
    public void ifNeedInit() {
        if (!mIsInitialized) {
            init();
        }
    }

    /**
     * Initialize the engine.
     */
    public void init() {
        try {
            long timeStart = SystemClock.elapsedRealtime();
            // Turns AILog debug output on or off from LogUtil's current log level.
            final boolean isDebugOpen = LogUtil.getLogLevel() >= 40;
            AILog.init(mContext,isDebugOpen);
            mClientManager.init();
            // Set only after the manager initialises, so an exception on the previous line leaves
            // the engine uninitialised.
            mIsInitialized = true;
            long timeEnd = SystemClock.elapsedRealtime();
            LogUtil.d(TAG, "[init] cost time: " + (timeEnd - timeStart) + " ms");
        } catch (Exception e) {
            ExceptionWarnLogUtils.logWarning(e, LogBuilderMathUtils.newBuilder("[init] error, "), TAG);
        }
    }


    /**
     * Check whether the engine is initialized.
     *
     * @return  whether the engine is initialized.
     */
    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * Release the engine.
     */
    public void release() {
        // Calling release before init, or twice, does nothing.
        if (!mIsInitialized) {
            return;
        }

        try {
            mClientManager.release();
            // Cleared only if the manager releases without throwing, so a failed release leaves
            // the engine marked initialized.
            mIsInitialized = false;
        } catch (Exception e) {
            ExceptionWarnLogUtils.logWarning(e, LogBuilderMathUtils.newBuilder("[release] error, "), TAG);
        }
    }
}
