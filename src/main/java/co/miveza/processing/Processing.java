/*
 * Static entry point that passes grouping, sorting and best-item requests to PhotoGrouper and
 * image and face analysis to ImageQualityScorer. Grouping results are rebuilt into newly allocated
 * lists before they are returned. File-based analysis adds the file's name and modification time
 * to the result map, and bitmap analysis adds the caller's timestamp. Analysis results travel as
 * string-keyed maps.
 */
package co.miveza.processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import co.miveza.processing.entities.GroupingResultItem;
import co.miveza.processing.entities.ImageFileInfo;
import co.miveza.processing.entities.ResultItem;
import co.miveza.processing.util.BitmapScaler;
import co.miveza.processing.util.NumericValues;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Processing {


    public static void sortGroupsByTime(List<List<ResultItem>> groups) {
        PhotoGrouper.sortByFileTime(groups);
    }

//    griMethod 分组算法
//    返回分组数量的最优值
    public static int POOptimalGroupingCount(String griMethod) {
        return PhotoGrouper.getClusterCount(griMethod);
    }

    public static void sortGroupsByScore(List<List<ResultItem>> groups) {
        if (groups == null) return;

        PhotoGrouper.sortByQuality(groups);
    }

    public static ResultItem getBest(List<List<ResultItem>> groups) {
        // A null list gives null; otherwise the item that PhotoGrouper picks is returned.
        if (groups == null) return null;

        return PhotoGrouper.getBestItem(groups);
    }

    public static Map<Integer, List<List<Integer>>> processingAllGrouping(String griMethod, List<Map<String, Object>> allItems, POGenerateHClusterCallbackFunction callback) {
        // Fixed arguments: grouping off and a target size ratio of 1; the keys come straight from
        // clusterPhotos.
        Map<Integer, List<List<Integer>>> data = PhotoGrouper.clusterPhotos(griMethod, allItems, false, 1, callback);

        Map<Integer, List<List<Integer>>> clusters = new HashMap<>();

        // Every cluster is copied into new ArrayLists, so callers can change the returned lists
        // without touching those from clusterPhotos; keys and index values stay the same.
        for (Integer key : data.keySet()) {
            List<List<Integer>> subGroup = new ArrayList<>();
            clusters.put(key, subGroup);
            List<List<Integer>> items = data.get(key);
            for (List<Integer> item : items) {
                List<Integer> indexes = new ArrayList<>();
                subGroup.add(indexes);
                for (Integer i : item) {
                    indexes.add(i.intValue());
                }
            }
        }
        return clusters;
    }

    public static GroupingResultItem processingGrouping(String griMethod, @NonNull List<Map<String, Object>> allItems,
                final boolean useGrouping, float targetGroupSizeRatio, POGenerateHClusterCallbackFunction callback) {
        // A null list, despite @NonNull, returns null before any clustering.
        if (allItems == null) return null;

        Map<Integer, List<List<Integer>>> data = PhotoGrouper.clusterPhotos(griMethod, allItems, useGrouping, targetGroupSizeRatio, callback);

        Map<Integer, List<List<Integer>>> clusters = new HashMap<>();

        for (Integer key : data.keySet()) {
            List<List<Integer>> subGroup = new ArrayList<>();
            clusters.put(key, subGroup);
            List<List<Integer>> items = data.get(key);
            for (List<Integer> item : items) {
                List<Integer> indexes = new ArrayList<>();
                subGroup.add(indexes);
                for (Integer i : item) {
                    indexes.add(i.intValue());
                }
            }
        }
        // Looked up after clustering; PhotoGrouper receives only the method name here.
        int optimalGroupIndex = POOptimalGroupingCount(griMethod);

        GroupingResultItem result = new GroupingResultItem();
        result.groups = clusters;
        result.optimalGroupIndex = optimalGroupIndex;
        return result;
    }

    public static GroupingResultItem processingFaces(List<Map<String, Object>> allItems) {
        return PhotoGrouper.rankIndices(allItems);
    }

    /**
     * 处理人脸识别表情的结果
     * @param allRes 返回的表情识别结果
     * @param faceCoords 从人脸识别返回的人脸位置数据
     * @param faceRects 原图中人脸区域数据
     */
    public static Map<String, Object> computeEmotion(Map<String, Object> allRes, List<List<PointF>> faceCoords, List<Rect> faceRects) {
        // Passing 0 for both sizes makes the other overload read them from "image_width" and
        // "image_height" in the map.
        return computeEmotion(allRes, faceCoords, faceRects, 0, 0);
    }

    /**
     * 处理人脸识别表情的结果
     * @param allRes 返回的表情识别结果
     * @param faceCoords 从人脸识别返回的人脸位置数据
     * @param faceRects 原图中人脸区域数据
     * @param w 原图宽
     * @param h 原图高
     */
    public static Map<String, Object> computeEmotion(Map<String, Object> allRes, List<List<PointF>> faceCoords, List<Rect> faceRects, int w, int h) {
        // A null map is replaced by a new one, and that map is the one returned.
        if (allRes == null) allRes = new HashMap<>();

        float width = w;
        float height = h;

        // Sizes given as arguments win; map values are used only when the argument is 0, and a
        // missing key leaves the size at 0.
        if (width == 0 && allRes.containsKey("image_width")) {
            width = NumericValues.toFloat(allRes.get("image_width"));
        }

        if (height == 0 && allRes.containsKey("image_height")) {
            height = NumericValues.toFloat(allRes.get("image_height"));
        }

        // Without face coordinates the map comes back with no face analysis.
        if (faceCoords != null) {
            ImageQualityScorer.analyzeFaces(allRes, width, height, faceCoords, faceRects);
        }

        return allRes;
    }

    /**
     * 检查授权
     */
    private static void checkAll() {
        // Parses a fixed cutoff date and throws RuntimeException once the current time is past it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = simpleDateFormat.parse("20181231");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //授权验证
        long now = System.currentTimeMillis();
        if (now > date.getTime()) {
            throw new RuntimeException("Miveza SDK was out of date!");
        }
    }

    public static Map<String, Object> processingFile(@NonNull Context context, @NonNull String imageFile, boolean isZh) {
        // This runs before the null checks, so a failed cutoff check throws even when the
        // arguments are invalid.
        checkAll();

        if (context == null || imageFile == null) return null;

        File file = new File(imageFile);
        if (!file.exists()) return null;
        // Only the bounds are read; a width or height of zero or less (not a decodable image)
        // returns null.
        BitmapFactory.Options opts = BitmapScaler.decodeBounds(imageFile);

        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;

        ImageFileInfo item = new ImageFileInfo();
        item.width = opts.outWidth;
        item.height = opts.outHeight;
        item.path = imageFile;

        Map<String, Object> imageMap = ImageQualityScorer.analyzeInput(context, false, isZh, item);

        // A null analysis gives an empty map, so null from this method means bad input or an
        // unusable file.
        if (imageMap == null) return new HashMap<>();

        File file1 = new File(item.path);
        // File.lastModified gives milliseconds since the epoch, or 0 if it cannot be read.
        if (imageMap != null) imageMap.put("created_at", file1.lastModified());

        if (imageMap != null) imageMap.put("filename", file1.getName());

        return imageMap;
    }

    public static Map<String, Object> processingFile(@NonNull Context context, @NonNull Bitmap image, long createdAt, boolean isZh) {
        // A recycled bitmap is rejected like a null one; this path runs no cutoff check.
        if (context == null || image == null || image.isRecycled()) return null;

        Map<String, Object> imageMap = ImageQualityScorer.analyzeBitmap(context, false, isZh, image);

        if (imageMap == null) return new HashMap<>();

        // created_at holds the caller's value and is not taken from the bitmap.
        if (imageMap != null) imageMap.put("created_at", createdAt);

        return imageMap;
    }

    public static Map<String, Object> faceDetection(Context context, Bitmap bitmap) {
        Map<String, Object> map = new HashMap<>();
        // detectFaces gets a fresh empty map, which is returned afterwards with whatever it holds.
        ImageQualityScorer.detectFaces(context, bitmap, map);

        return map;
    }

}
