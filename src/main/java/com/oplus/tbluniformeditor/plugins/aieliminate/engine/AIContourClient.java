package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.oplus.aiunit.vision.LogBuilderMathUtils;
import com.oplus.meowaigc.client.MaskContOurClient;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.ContourPoints;

import java.util.Collections;
import java.util.List;

/**
 * The AIContour detector for object contour in the image.
 */
public class AIContourClient {
    private static final String TAG = LogTags.getPluginsImplTag("AIContourClient");
    /**
     * Null until init() and again after release(). While null, detectContour logs and returns an
     * empty list instead of throwing.
     */
    private MaskContOurClient mClient;

    /**
     * Gson maps some input strings to null, and then the getter call throws. detectContour catches
     * that and returns an empty list.
     */
    private List<List<Point>> parseContourJson(String jsonResult) {
        Gson gson = new Gson();
        ContourPoints contour = gson.fromJson(jsonResult, ContourPoints.class);
        return contour.getMaskContourPointList();
    }

    /**
     * Detect the edge of the mask.
     *
     * @param mask the mask is processed.
     * @param width the width of the mask.
     * @param height the height of the mask.
     * @param type the detection type.
     * @return the list of the contour points of the mask.
     */
    public List<List<Point>> detectContour(Bitmap mask, int width, int height, int type) {
        if (mClient == null) {
            LogUtil.e(TAG, "[detectContour] contourDetector is null, check whether init() is called");
            return Collections.emptyList();
        }
        try {
            Bitmap newMask = mask;
            // The contour client is always given an ALPHA_8 mask. Other configs are copied, so the
            // caller's bitmap is not changed.
            if (mask.getConfig() != Bitmap.Config.ALPHA_8) {
                newMask = mask.copy(Bitmap.Config.ALPHA_8, false);
            }
            String jsonResult = mClient.process(newMask, width, height, type);
            if (jsonResult == null) {
                LogUtil.e(TAG, "[detectContour] detect error, result is null");
                return Collections.emptyList();
            }
            List<List<Point>> result = parseContourJson(jsonResult);
            if (result == null) {
                LogUtil.e(TAG, "[detectContour] parse jsonResult error, jsonResult:" + jsonResult);
                return Collections.emptyList();
            }
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, LogBuilderMathUtils.newBuilder("[detectContour] error, ")
                    .append(e.getMessage()).toString());
            return Collections.emptyList();
        }
    }

    /**
     * Init AI Contour client.
     * @param context context to initialize the client.
     */
    @WorkerThread
    public void init(Context context) {
        mClient = new MaskContOurClient(context);
    }

    /**
     *  release the AI Contour client.
     */
    @WorkerThread
    public void release() {
        // Only drops the reference. A later detectContour returns an empty list until init() is
        // called again.
        if (mClient != null) {
            mClient = null;
        }
    }
}
