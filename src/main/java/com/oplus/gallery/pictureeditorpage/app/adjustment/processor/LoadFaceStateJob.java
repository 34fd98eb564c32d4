/*
 * Detects faces in the editor's current bitmap and turns them into an AutoEnhanceFace for
 * automatic enhancement. onPrepare lets the job run only when both the context and the adapter are
 * present. onRun shrinks the bitmap by its long side to 320 and scans it for face rectangles with
 * point lists through ApiDmManager. Each face becomes a FaceUtil.FaceDetItem, and FaceUtil derives
 * feature state at the shrunk size. A null result covers cancellation, a missing bitmap, no scan
 * data, no faces or empty features.
 */
package com.oplus.gallery.pictureeditorpage.app.adjustment.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.common.FaceUtil;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 人脸检测信息任务
 **/
public class LoadFaceStateJob implements AsyncLoader.Job<AutoEnhanceFace> {

    public final Context context;

    public final EditorPhotoDataAdapter photoDataAdapter;

    /**
     * 构造函数
     * @param context 上下文
     * @param adapter 数据
     */
    public LoadFaceStateJob(Context context, EditorPhotoDataAdapter adapter) {
        this.context = context;
        photoDataAdapter = adapter;
    }

    @Override
    public boolean onPrepare() {
        // Both fields are read in onRun, so a false here stops the job before it starts.
        return this.context != null && photoDataAdapter != null;
    }

    @Override
    public AutoEnhanceFace onRun(AsyncLoader.JobContext jc) {
        // Cancellation is checked only once, before any work, so a cancel after this point lets
        // the scan finish.
        if (jc != null && jc.isCancelled()) {
            GLog.d("LoadFaceStateJob", "onRun, cancelled!");
            return null;
        }
        long startTime = System.currentTimeMillis();

        Bitmap sourceBitmap = photoDataAdapter.getCurrentBitmapRef();
        if (sourceBitmap != null) {
            // The shrunk bitmap is used both for detection and for the width and height passed to
            // FaceUtil, so the feature coordinates match this size.
            sourceBitmap = BitmapUtils.resizeByLongSide(sourceBitmap, 320, false);
        }
        // This captures the time spent fetching and resizing before detection, so the log can show
        // it apart from the total.
        String loadEndTime = String.valueOf(GLog.getTime(startTime));


        AutoEnhanceFace face = null;
        if (sourceBitmap != null) {
            Map<Rect, List<PointF>> data = ApiDmManager.getScanDM()
                    .scanFacePoint106(sourceBitmap);

            if (data != null) {
                ArrayList<FaceUtil.FaceDetItem> faceDetItems = new ArrayList<>();
                // Each map entry becomes one FaceDetItem, so mFaceCount equals the number of
                // rectangles the scan returned.
                for (Rect rect : data.keySet()) {
                    List<PointF> faceVertexCoordinatesList = data.get(rect);
                    FaceUtil.FaceDetItem faceDetItem = new FaceUtil.FaceDetItem(rect, faceVertexCoordinatesList);
                    faceDetItems.add(faceDetItem);
                }
                if (!faceDetItems.isEmpty()) {
                    face = new AutoEnhanceFace();
                    face.mFaceCount = faceDetItems.size();

                    Map<String, Object> state = FaceUtil.getFaceFeaturesWithFaceDetItems(faceDetItems,
                                    sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    // If faces were found but yielded no features, the result is null instead of a
                    // face object with an empty state.
                    if (!state.isEmpty()) {
                        face.mFaceState.clear();
                        face.mFaceState.putAll(state);
                    } else {
                        face = null;
                    }
                }

                // Timing is logged only when scan data came back but produced no usable face,
                // showing the total elapsed time and the load portion.
                if (face == null) {
                    GLog.d("LoadFaceStateJob",LogTextBuilderUtils.newLogBuilder("onRun, time: ")
                            .append(GLog.getTime(startTime)).append(", loadTime: ").append(loadEndTime)
                            .toString());
                }
            }
        }

        return face;
    }

    @Override
    public boolean onRelease() {
        // Always returns false, and nothing is freed here.
        return false;
    }
}
