/*
 * Turns face-group rows into JSON. fromCursor reads one face row into a FaceInfo2 and caps its
 * thumbnail size and face rectangle. FaceGroup collects such faces under a group id and name, and
 * the two toJson methods nest them into one object per group with an mFaces array. saveJsonToFile
 * writes a finished JSON string to a file in the external cache directory. The JSON keys carry an
 * m prefix and differ from the field names, so readers of the output depend on these keys.
 */
package com.oplus.aiunit.vision;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;

import com.oplus.gallery.foundation.security.Md5Utils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceGroupJson {

    /**
     * Columns a face query should return; fromCursor reads eight of them but not group_id or
     * group_name.
     */
    public static final String[] FACE_COLUMNS = new String[] {
            "group_id",
            "group_name",
            "_data",
            "thumb_width",
            "thumb_height",
            "rect_left",
            "rect_top",
            "rect_right",
            "rect_bottom",
            "is_chosen",
    };

    /**
     * Overwrites FaceGroup.json on each call with the UTF-8 bytes of json. Any failure, including
     * the exception raised when getExternalCacheDir returns null, is logged and swallowed, and the
     * stream is closed either way.
     */
    public static void saveJsonToFile(Context context, String json) {
        FileOutputStream os = null;
        try {
            String dir = context.getExternalCacheDir().getAbsolutePath();
            String filePath = dir + "/" + "FaceGroup.json";
            GLog.d("JsonUtils", "writeJsonToFile, filePath: " + filePath);
            os = new FileOutputStream(filePath);
            os.write(json.getBytes("UTF-8"));
            os.flush();
        } catch (Exception e) {
            GLog.w("JsonUtils", e);
        } finally {
            IOUtils.closeQuietly(os);
        }
    }

    public static class FaceGroup {
        public int groupId;
        public String groupName;
        public ArrayList<FaceInfo2> faces = new ArrayList<>();

        /**
         * Faces are stored in list order, and the method returns null instead of throwing if
         * building the object fails.
         */
        public static JSONObject toJson(FaceGroup fg) {
            try {
                JSONObject object = new JSONObject();
                object.put("mGroupId", fg.groupId);
                object.put("mGroupName", fg.groupName);

                JSONArray faceArray = new JSONArray();
                for (int i = 0; i < fg.faces.size(); i++) {
                    faceArray.put(i, FaceInfo2.toJson(fg.faces.get(i)));
                }
                object.put("mFaces", faceArray);
                return object;
            } catch (Exception e) {
                GLog.w("JsonUtils", e);
                return null;
            }
        }
    }

    public static class FaceInfo2 {
        public String filePath;
        public int thumbWidth;
        public int thumbHeight;
        public String fileMd5;
        public int rectLeft;
        public int rectRight;
        public int rectTop;
        public int rectBottom;
        public int isChosenCover;

        /**
         * The cursor must contain the columns read here, because getColumnIndex gives -1 for a
         * missing one. The MD5 is computed from the file itself and becomes an empty string when
         * Md5Utils returns null.
         */
        @SuppressLint("Range")
        public static FaceInfo2 fromCursor(Cursor cursor) {
            FaceInfo2 info = new FaceInfo2();
            info.filePath = cursor.getString(cursor.getColumnIndex("_data"));
            String md5 = Md5Utils.getMd5(new File(info.filePath));
            info.fileMd5 = md5 == null ? "" : md5;

            info.isChosenCover = cursor.getInt(cursor.getColumnIndex("is_chosen"));

            int width = cursor.getInt(cursor.getColumnIndex("thumb_width"));
            int height = cursor.getInt(cursor.getColumnIndex("thumb_height"));
            Rect rect = new Rect(
                cursor.getInt(cursor.getColumnIndex("rect_left")),
                cursor.getInt(cursor.getColumnIndex("rect_top")),
                cursor.getInt(cursor.getColumnIndex("rect_right")),
                cursor.getInt(cursor.getColumnIndex("rect_bottom"))
            );

            // Downscale the thumbnail and face rect so the longer side is at most 960
            final int MAX_SIZE = 960;
            // Example: a 1920 x 1080 thumbnail gives a scale of 0.5, so it becomes 960 x 540 and
            // the rect is scaled by the same factor. A 1000 x 333 thumbnail gives 0.96 and becomes
            // 960 x 319 after truncation. Sizes already within 960, such as 800 x 600 with scale
            // 1.2, stay unchanged, and 0 x 0 gives an infinite scale, so it is untouched too.
            float scale = MAX_SIZE / (float)Math.max(width, height);
            if (scale < 1.0f) {
                width = (int)(width * scale);
                height = (int)(height * scale);
                ImageUtils.scaleRect(rect, scale);
            }
            info.thumbWidth = width;
            info.thumbHeight = height;
            info.rectLeft = rect.left;
            info.rectRight = rect.right;
            info.rectTop = rect.top;
            info.rectBottom = rect.bottom;
            return info;
        }

        /**
         * Returns null rather than throwing if building the object fails.
         */
        public static JSONObject toJson(FaceInfo2 info) {
            try {
                JSONObject object = new JSONObject();
                object.put("mFilePath", info.filePath);
                object.put("mThumbW", info.thumbWidth);
                object.put("mThumbH", info.thumbHeight);
                object.put("mFileMD5", info.fileMd5);
                object.put("mRectLeft", info.rectLeft);
                object.put("mRectRight", info.rectRight);
                object.put("mRectTop", info.rectTop);
                object.put("mRectBottom", info.rectBottom);
                object.put("mIsChosenCover", info.isChosenCover);
                return object;
            } catch (Exception e) {
                GLog.w("JsonUtils", e);
                return null;
            }
        }
    }
}
