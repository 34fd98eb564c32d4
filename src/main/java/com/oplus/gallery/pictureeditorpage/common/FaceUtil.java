/*
 * Converts face detection results, each a box plus 106 landmark points in bitmap pixels, into a
 * map of renderer objects under the keys faces and face_features. A first pass keeps only faces
 * with exactly 106 points and copies 68 chosen landmarks and the box into FaceMarkerData. A second
 * pass divides every coordinate by the bitmap size, turning values into fractions, and pairs each
 * FaceItem with a default FaceFeaturesState at the same index. Invalid input yields an empty map.
 */
package com.oplus.gallery.pictureeditorpage.common;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import co.miveza.renderer.entities.Context;
import co.miveza.renderer.entities.FaceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FaceUtil。
 */
public class FaceUtil {
    /**
     * FaceMarkerData 为把面部点信息和面部框信息转成该类型的数据，再传递给 Miveza。
     */
    public static class FaceMarkerData {
        public List<PointF> markers = new ArrayList<>();
        public RectF bounds = new RectF();

    }

    /**
     * FaceDetItem 是人脸检测结果的数据类型。下面方法转 Map格式时需要使用的数据类型。
     */
    public static class FaceDetItem {
        /**
         * List<PointF> points.
         */
        public List<PointF> points = new ArrayList<>();

        /**
         * RectF bounds.
         */
        public RectF bounds;

        /**
         * FaceDetItem 的构造函数。
         *
         * @param face   Rect
         * @param points List<PointF>
         */
        public FaceDetItem(Rect face, List<PointF> points) {
            // The integer Rect is copied into a new float RectF, and the points go into this
            // item's own list.
            bounds = new RectF();
            bounds.set(face);
            this.points.addAll(points);
        }
    }

    /**
     * 从FaceItem 信息转换成Context类型的数据。
     *
     * @param data         List<FaceDetItem>
     * @param bitmapWidth  bitmap宽度。
     * @param bitmapHeight bitmap高度。
     * @return Map<String, Object>
     */
    public static Map<String, Object> getFaceFeaturesWithFaceDetItems(List<FaceDetItem> data, int bitmapWidth,
                                                                      int bitmapHeight) {
        Map<String, Object> faceFeatures;

        // Null or empty data, or a non-positive dimension, returns an empty mutable map before any
        // work, which also rules out dividing by zero below.
        if (data == null || data.isEmpty() || bitmapHeight <= 0 || bitmapWidth <= 0) {
            faceFeatures = new HashMap<>();
            return faceFeatures;
        }
        List<FaceMarkerData> markerDataList = new ArrayList<>();

        for (FaceDetItem faceItem : data) {
            // Faces with any other point count are skipped silently. If every face is skipped, the
            // result is an empty map.
            if (faceItem.points.size() == 106) {
                List<PointF> faceMarks = faceItem.points;
                RectF faceRect = faceItem.bounds;
                FaceMarkerData faceMarkerData = new FaceMarkerData();
                if (faceMarks != null && !faceMarks.isEmpty()) {
                    // 从106个关键点中取出偶数下标的前段点，再取两段连续的点
                    for (int faceNum = 0; faceNum <= 16; faceNum++) {
                        PointF pointF = faceMarks.get(faceNum * 2);
                        faceMarkerData.markers.add(pointF);
                    }
                    // In total the three loops keep 17 even-index points (0 to 32), 31 points (33
                    // to 63) and 20 points (84 to 103), giving 68 markers per face. The odd
                    // indices below 33, indices 64 to 83, and 104 and 105 are dropped.
                    for (int faceNum = 33; faceNum <= 63; faceNum++) {
                        PointF pointF = faceMarks.get(faceNum * 1);
                        faceMarkerData.markers.add(pointF);
                    }
                    for (int faceNum = 84; faceNum <= 103; faceNum++) {
                        PointF pointF = faceMarks.get(faceNum * 1);
                        faceMarkerData.markers.add(pointF);
                    }
                    faceMarkerData.bounds = faceRect;
                }

                markerDataList.add(faceMarkerData);
            }
        }

        faceFeatures = new HashMap<>();
        if (markerDataList.isEmpty() || bitmapWidth <= 0 || bitmapHeight <= 0) {
            return faceFeatures;
        }
        Map<String, Object> items = new HashMap<>();
        List<FaceItem> faces = new ArrayList<>();
        List<Context.FaceFeaturesState> faceInfos = new ArrayList<>();
        items.put("faces", faces);
        items.put("face_features", faceInfos);


        for (FaceMarkerData faceMarkerData : markerDataList) {
            FaceItem item = new FaceItem();
            List<PointF> faceMarkers = faceMarkerData.markers;
            float[][] tempMarkers = new float[faceMarkers.size()][];
            for (int n = 0; n < faceMarkers.size(); n++) {
                PointF pointF = faceMarkers.get(n);
                // Example: on a 1080 by 1920 bitmap, a point at (540, 960) becomes (0.5, 0.5).
                tempMarkers[n] = new float[]{pointF.x / bitmapWidth, pointF.y / bitmapHeight};
            }
            item.markers = tempMarkers;
            float[] bounds = new float[4];
            RectF bound = faceMarkerData.bounds;
            // Bounds are stored as left, top, width and height fractions, not right and bottom. A
            // box from (108, 192) to (540, 960) on that bitmap gives {0.1, 0.1, 0.4, 0.4}.
            bounds[0] = bound.left / bitmapWidth;
            bounds[1] = bound.top / bitmapHeight;
            bounds[2] = bound.width() / bitmapWidth;
            bounds[3] = faceMarkerData.bounds.height() / bitmapHeight;
            item.boundaries = bounds;

            faces.add(item);
            // Each face gets a default-constructed state at the same index, which keeps both lists
            // the same length.
            faceInfos.add(new Context.FaceFeaturesState());
        }

        return items;
    }


}
