// Stand-in for the native CV face engine (detection, feature, clustering and cover models). The
// engine is not rebuilt: it has no native library to load, init reports it unavailable, and every
// query answers "could not be read" (null).
package com.oplus.gallery.framework.abilities.scan.face;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.oplus.face.FaceAttributeDetect;
import com.oplus.facedetectionapi.model.FaceInfo;

import java.util.List;

public class CvFaceEngine {
    private FaceAttributeDetect faceAttributeDetect;

    public CvFaceEngine(Context context) {
    }

    /**
     * There is no native face library here, so nothing is loaded.
     */
    public static void loadCvFaceDefaultLib() {
    }

    public void setFaceAttributeDetect(FaceAttributeDetect faceAttributeDetect) {
        this.faceAttributeDetect = faceAttributeDetect;
    }

    /**
     * False: no model of either version can be loaded without the native engine.
     */
    public boolean init(int defaultVersion, int currentVersion) {
        return false;
    }

    public FaceFeature[] getImageFeatures(int mediaId, Bitmap thumbnail, int rotation) {
        return null;
    }

    public FaceFeature[] getVideoFeatures(int mediaId, String filePath) {
        return null;
    }

    public int[] groupFace(List<CvFaceInfo> faceInfos) {
        return null;
    }

    public int[] getTopBestCoverIndex(int groupId, int count) {
        return null;
    }

    public void release() {
        faceAttributeDetect = null;
    }

    /**
     * One face found in an image or video: its detection, feature bytes and attributes, with the
     * size of the thumbnail it was found in.
     */
    public static class FaceFeature {
        public FaceInfo faceInfo;
        public byte[] featureBytes;
        public FaceAttributeDetect.FaceAttributeInfo attributeInfo;
        public float bestScore;
        public int thumbWidth;
        public int thumbHeight;
        public boolean isVideo;
        public String filePath;

        /**
         * Reads the face row at the cursor's position (path, thumbnail size, scores, pose, rect).
         */
        public void readFromCursor(Cursor cursor) {
            filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            thumbWidth = cursor.getInt(cursor.getColumnIndexOrThrow("thumb_width"));
            thumbHeight = cursor.getInt(cursor.getColumnIndexOrThrow("thumb_height"));
            bestScore = cursor.getFloat(cursor.getColumnIndexOrThrow("best_score"));
            faceInfo = new FaceInfo();
            faceInfo.score = cursor.getFloat(cursor.getColumnIndexOrThrow("score"));
            faceInfo.yaw = cursor.getFloat(cursor.getColumnIndexOrThrow("yaw"));
            faceInfo.pitch = cursor.getFloat(cursor.getColumnIndexOrThrow("pitch"));
            faceInfo.faceRect = new Rect(cursor.getInt(cursor.getColumnIndexOrThrow("rect_left")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("rect_top")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("rect_right")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("rect_bottom")));
        }
    }
}
