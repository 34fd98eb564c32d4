/*
 * Runs the passerby recognition client on an image plus its segmentation and turns the output into
 * a PasserbyInfo. detect calls processStage synchronously and hands the raw result to
 * parsePasserbyResult. That method checks the label mask and the two parallel arrays of ids and
 * flags, counts each layer's area from the mask bytes and builds a SegmentResult. detect then
 * makes one LayerInfo per layer that carries only the id and the passerby flag. Every failure,
 * thrown exceptions included, ends as a null return.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.ExceptionWarnLogUtils;
import com.oplus.aiunit.vision.LogBuilderMathUtils;
import com.oplus.meowaigc.client.PasserbyRecognitionClient;
import com.oplus.meowaigc.data.PasserbyRecognitionResult;
import com.oplus.meowaigc.data.SegmentData;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.LayerInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.PasserbyInfo;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentResult;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentationLayer;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.SegmentationMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The AIPasserbyDetectClient class is responsible for detect the passerby in the image.
 */
public class AIPasserbyDetectClient {
    private static final String TAG = LogTags.getPluginsImplTag("AOSPAIPasserbyDetectClient");
    private static final String PASSERBY_TAG = "passerby";
    private final PasserbyRecognitionClient mClient;

    public AIPasserbyDetectClient(Context context) {
        mClient = new PasserbyRecognitionClient(context);
    }

    /**
     * Returns null when the mask or either array is missing, or when the two arrays are empty or
     * differ in length. Entry i of passerById and entry i of passerByInfo describe the same layer.
     */
    private SegmentResult parsePasserbyResult(@NonNull PasserbyRecognitionResult result) {
        Bitmap labelMask = result.getBitmap();
        if (labelMask == null) {
            LogUtil.e(TAG, "[parsePasserbyResult] error, mask is null");
            return null;
        }
        int[] passerById = result.getPasserById();
        if (passerById == null) {
            LogUtil.e(TAG, "[parsePasserbyResult] error, passerById is null");
            return null;
        }
        int[] passerByInfo  = result.getPasserByInfo();
        if (passerByInfo  == null) {
            LogUtil.e(TAG, "[parsePasserbyResult] error, passerbyInfo is null");
            return null;
        }
        if ((passerById.length == 0) || (passerById.length != passerByInfo.length)) {
            LogUtil.e(TAG,
                    LogBuilderMathUtils.newBuilder("[parsePasserbyResult] error, layers size is invalid: ")
                            .append(passerById.length).append(", infoSize: ")
                            .append(passerByInfo.length).toString());
            return null;
        }

        // to create a layer array to set the max size of all layers
        int maxLayerValue = Arrays.stream(passerById).max().getAsInt() + 1;
        byte[] maskArray = EliminateMaskHelper.convertMaskToByteArray(labelMask);
        // maxLayerValue is the highest id plus one, so every id can index layerArea. For example,
        // ids {2, 5, 7} give an array of 8 slots.
        int[] layerArea = EliminateMaskHelper.parseLayerArea(maskArray, maxLayerValue);
        List<SegmentationLayer> segmentationLayers = new ArrayList<SegmentationLayer>();
        for (int i = 0; i < passerById.length; i++) {
            // Only a value of 1 marks a passerby; any other value leaves the tag empty.
            String flag = passerByInfo[i] == 1 ? PASSERBY_TAG : "";
            SegmentationLayer segmentationLayer = new SegmentationLayer(layerArea[passerById[i]],
                    passerById[i], flag);
            segmentationLayers.add(segmentationLayer);
        }

        // Keeps both the mask bitmap and its byte form, so later steps can split the layers
        // without converting the mask again.
        return new SegmentResult(labelMask, maskArray, new SegmentationMetadata(segmentationLayers, null));
    }

    /**
     * Detect the passerby in the image.
     *
     * @param originImage the image to be detected.
     * @param segmentMask the mask of the image.
     * @param maskData the data of the mask.
     * @return the data of the image which is detected passerby.
     */
    public PasserbyInfo detect(Bitmap originImage, Bitmap segmentMask, SegmentData maskData) {
        try {
            long start = SystemClock.elapsedRealtime();
            PasserbyRecognitionResult passerbyRecognitionResult
                    = mClient.processStage(originImage, segmentMask, maskData);
            if (passerbyRecognitionResult == null) {
                LogUtil.e(TAG, "[detect] error, result is null");
                return null;
            }
            SegmentResult parsedPasserbyResult = parsePasserbyResult(passerbyRecognitionResult);
            long end = SystemClock.elapsedRealtime();
            LogUtil.d(TAG, "[detect] cost time: " + (end - start) + " ms");

            if (parsedPasserbyResult == null) {
                LogUtil.e(TAG, "[detect] error, parsedPasserbyResult is null");
                return null;
            }

            List<LayerInfo> layerInfoList = new ArrayList<>();
            for (SegmentationLayer layer : parsedPasserbyResult.getMaskMetadata().getLayers()) {
                LayerInfo info = new LayerInfo();
                // The id is taken from the layer's getMaskFlag(), and only the id and passerby
                // flag are filled in here.
                info.setId(layer.getMaskFlag());
                info.setPasserby(layer.isPasserby());
                layerInfoList.add(info);
            }

            return new PasserbyInfo(parsedPasserbyResult, layerInfoList);
        } catch (Exception e) {
            // Exceptions from recognition or parsing are logged as warnings, and the method then
            // returns null.
            ExceptionWarnLogUtils.logWarning(e, LogBuilderMathUtils.newBuilder("[detect] error, "), TAG);
        }

        return null;
    }

    /**
     * Release the AIPasserbyDetectClient.
     */
    public void release() {
        mClient.destroy();
    }
}
