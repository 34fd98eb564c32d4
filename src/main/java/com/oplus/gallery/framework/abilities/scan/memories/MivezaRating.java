/*
 * Scores a batch of media items with the miveza Processing library, groups them and picks a best
 * item. ratingGroup calls grouping, which decodes each existing file through the resourcing
 * ability and extracts features. In some modes it also adds face emotion data and 224x224 tag
 * features. It then asks Processing for a grouping and chooses a grouping level bounded by minSize
 * and maxSize. Items end up in ordered groups, in dropped files from trimmed groups, or as bad
 * files that were rated but placed in no group.
 */
package com.oplus.gallery.framework.abilities.scan.memories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import co.miveza.processing.Processing;
import co.miveza.processing.entities.GroupingResultItem;
import co.miveza.processing.entities.ResultItem;
import co.miveza.tagging.probdet.TaggingUtil;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogViaString;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.face.FaceDetect;
import com.oplus.facedetectionapi.model.FaceInfo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesUtils;
import com.oplus.gallery.foundation.exif.raw.ExifUtils;
import com.oplus.gallery.foundation.util.cpu.OifaceBindUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;
import com.oplus.gallery.framework.abilities.caching.CacheOperation;
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility;
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams;
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey;
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory;
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions;
import com.oplus.gallery.framework.abilities.resourcing.options.SourceOperation;
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult;
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanMonitor;
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * polarr算法对照片进行打分获取最优
 */
public class MivezaRating {
    private static final String TAG = "MivezaRating";

    /**
     * Gates only the per-step timing logs in ratingPhoto; it does not change any result.
     */
    private static final boolean DEBUG = false; // 算法关键路径执行时间记录。

    private static final int MAX_RESULT = 40; // polarr最大结果个数。

    private static final int MIN_RESULT = 15; // polarr最小结果个数。

    /**
     * Size to which ratingPhoto scales a bitmap before passing it to TaggingUtil.tagPhoto.
     */
    private static final int TAG_PHOTO_WIDTH = 224;

    private static final int TAG_PHOTO_HEIGHT = 224;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile MivezaRating sMivezaRating;

    /**
     * 单例模式
     *
     * @return miveza rating object
     */
    public static MivezaRating getInstance() {
        if (sMivezaRating == null) {
            synchronized (MivezaRating.class) {
                if (sMivezaRating == null) {
                    sMivezaRating = new MivezaRating();
                }
            }
        }
        return sMivezaRating;
    }

    /**
     * miveza 算法实现分组，最优选择。
     *
     * @param context         context object
     * @param items           media items
     * @param isGroupingFaces whether to group by faces
     * @param isFaceAll       face all flag
     * @param minSize         min group count
     * @param maxSize         max group count
     * @return grouping result, null if unsuccessful
     */
    private GroupingResult grouping(Context context,
                                    List<MediaItem> items, boolean isGroupingFaces, boolean isFaceAll, int minSize, int maxSize) {
        OifaceBindUtils.getInstance().bindTask();
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();

        int size = items.size();
        int fileCount = 0;
        FaceDetect fd = null;

        // fd is created inside the try, so the finally destroys it on every exit. That includes
        // the early null returns when the gallery is on top or scanning is no longer allowed.
        try {
            fd = new FaceDetect();
            // 批量获取人脸检测结果。
            Map<String, Boolean> faceResults = GalleryScanProviderHelper.getFaceStatus();
            // 初始为有人脸；没有该文件的人脸检测结果时沿用上一次的值
            boolean hasFaceFlag = true;
            for (int j = 0; j < size; j++) {
                MediaItem item = items.get(j);
                if (GalleryScanMonitor.isGalleryRunOnTop()) {
                    GLog.d(TAG, "grouping, gallery is on top, we need give up!");
                    return null;
                }
                if (!GalleryScanMonitor.isAllowContinueScan(context, false)) {
                    GLog.d(TAG, "grouping, mismatch condition, we need give up!");
                    return null;
                }

                String filePath = item.getFilePath();
                File file = new File(filePath);
                if (!file.exists()) {
                    continue;
                }
                fileCount++;

                // A path missing from the map keeps the previous item's flag. Example: A=true, B
                // absent, C=false, D absent gives B true and D false. With a null or empty map
                // every item is treated as having faces.
                if ((faceResults != null) && !faceResults.isEmpty() && faceResults.containsKey(filePath)) {
                    hasFaceFlag = faceResults.get(filePath);
                }
                Map<String, Object> features;
                // With GProperty.DEBUG any error from ratingPhoto propagates; otherwise it is
                // logged and the item is skipped.
                if (GProperty.DEBUG) {
                    features = ratingPhoto(context, item.getFilePath(), item,
                            isGroupingFaces, isFaceAll, fd, hasFaceFlag);
                } else {
                    try {
                        features = ratingPhoto(context, item.getFilePath(), item,
                                isGroupingFaces, isFaceAll, fd, hasFaceFlag);
                    } catch (Throwable e) {
                        features = null;
                        GLog.e(TAG, "grouping, e=" + e);
                    }
                }
                // names and list are appended together, so one index identifies both an item's
                // path and its features in the group indices Processing returns.
                if (features != null) {
                    names.add(item.getFilePath());
                    list.add(features);
                }
            }
        } finally {
            if (fd != null) {
                fd.destroy();
            }
        }
        // Null when no file existed or none could be rated.
        if (list.isEmpty()) {
            return null;
        }

        GLog.d(TAG, "grouping, rating photo end. , file count=" + fileCount);
        OifaceBindUtils.getInstance().bindTask();

        GroupingResultItem groupingResult;
        if (isGroupingFaces) {
            groupingResult = Processing.processingFaces(list);
        } else {
            groupingResult = Processing.processingGrouping("group1",
                    list, isFaceAll, 0.1f, null);
        }

        Map<Integer, List<List<Integer>>> groups = groupingResult.groups;
        int groupIndex = groupingResult.optimalGroupIndex;

        List<List<Integer>> files;
        // In plain grouping the groups map is keyed by a value checked against minSize and
        // maxSize. Fewer entries than minSize uses key groups.size(). An optimal index above
        // maxSize is used as is and trimmed later. One below minSize is raised to minSize;
        // otherwise the optimal index is used. Example with minSize 3, maxSize 6 and enough
        // entries: optimal 2 gives key 3, 8 gives key 8 and 5 gives key 5.
        if (!isGroupingFaces && !isFaceAll) {
            if (groups.size() < minSize) {
                files = groups.get(groups.size());
            } else if (groupIndex > maxSize) {
                files = groups.get(groupIndex);
            } else if (groupIndex < minSize) {
                files = groups.get(minSize);
            } else {
                files = groups.get(groupIndex);
            }
        } else {
            files = groups.get(groupIndex);
        }

        GroupingResult result = new GroupingResult();
        // Collects every index placed in any group, including groups trimmed later. Only indices
        // never collected here go to mBadFiles.
        List<Integer> badFilesIdx = new ArrayList<>();
        List<List<ResultItem>> filesResultList = new ArrayList<>();
        for (List<Integer> list2 : files) {
            ArrayList<ResultItem> dataGroup = new ArrayList<>();
            for (Integer index : list2) {
                ResultItem rskt = new ResultItem();
                rskt.filePath = names.get(index);
                rskt.features = list.get(index);
                badFilesIdx.add(index);
                dataGroup.add(rskt);
            }
            filesResultList.add(dataGroup);
        }
        // 人脸图片时，不清理低质量结果。
        if (!isGroupingFaces && !isFaceAll) {
            List<ResultItem> droppedFiles = new ArrayList<>();
            // Trimming runs only when the chosen key exceeded maxSize. Groups are sorted by score,
            // then the group that LogAndStringHelper.getFromEnd returns for -1 is moved to
            // droppedFiles and removed. This repeats until at most maxSize groups remain.
            if (groupIndex > maxSize) {
                //	此处过滤掉低质量的分组。
                Processing.sortGroupsByScore(filesResultList);
                while (filesResultList.size() > maxSize) {
                    List<ResultItem> droppedGroup =
                            (List<ResultItem>) LogAndStringHelper.getFromEnd(filesResultList, -1);
                    droppedFiles.addAll(droppedGroup);
                    filesResultList.remove(droppedGroup);
                }
            }
            result.mDroppedFiles.addAll(droppedFiles);
        }
        result.mOptFiles.addAll(filesResultList);
        // Rated items absent from every group are reported as bad files. Items from trimmed groups
        // appear only in mDroppedFiles, because their indices are already in badFilesIdx.
        for (int i = 0; i < names.size(); i++) {
            if (!badFilesIdx.contains(i)) {
                ResultItem rskt = new ResultItem();
                rskt.filePath = names.get(i);
                rskt.features = list.get(i);
                result.mBadFiles.add(rskt);
            }
        }

        return result;
    }

    /**
     *  polarr分组步骤 ratingPhoto
     *
     * @param context         context
     * @param filePath        filePath
     * @param item            MediaItem
     * @param isGroupingFaces isGroupingFaces
     * @param isFaceAll isFaceAll
     * @param fd              FaceDetect
     * @param hasFaces        hasFaces
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    private Map<String, Object> ratingPhoto(Context context, String filePath, MediaItem item,
                                            boolean isGroupingFaces, final boolean isFaceAll, FaceDetect fd, boolean hasFaces) {
        long start;
        long duration;
        start = System.currentTimeMillis();
        // Returns null when decoding fails or the bitmap is already recycled, and grouping then
        // drops the item.
        Bitmap bitmap = requestBitmap(item);
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        duration = System.currentTimeMillis() - start;
        if (DEBUG) {
            GLog.i(TAG, "ratingPhoto, decode cost=" + duration);
        }

        start = System.currentTimeMillis();

        File file = new File(filePath);
        // The file's last-modified time goes to processingFile with the bitmap. The last flag is
        // true only in face-all mode without face grouping.
        long updateTime = file.lastModified();
        Map<String, Object> features = Processing.processingFile(context, bitmap, updateTime,
                !isGroupingFaces && isFaceAll);
        if (features == null) {
            return null;
        }
        duration = System.currentTimeMillis() - start;
        if (DEBUG) {
            GLog.i(TAG, "ratingPhoto, processingFile cost=" + duration);
        }
        // Face detection runs only for items flagged as having faces. Entries with a null face,
        // null points or null rect are skipped. computeEmotion is called only if at least one
        // usable face remains, so only then do the features gain emotion data.
        if (hasFaces && fd != null) {
            start = System.currentTimeMillis();
            FaceInfo[] facesInfo = fd.detect(bitmap);
            List<List<PointF>> facePoints_List = new ArrayList<>();
            List<Rect> rects = new ArrayList<>();
            if (facesInfo != null) {
                for (FaceInfo faceInfo : facesInfo) {
                    if (faceInfo == null) continue;
                    PointF[] facePoints = faceInfo.facePoints;
                    Rect rect = faceInfo.faceRect;
                    if (facePoints == null || rect == null) continue;
                    List<PointF> facePoints_list = Arrays.asList(facePoints);
                    facePoints_List.add(facePoints_list);
                    rects.add(rect);
                }

                duration = System.currentTimeMillis() - start;
                if (DEBUG) {
                    GLog.i(TAG, "ratingPhoto, face detect cost=" + duration);
                }
                start = System.currentTimeMillis();
                if (!facePoints_List.isEmpty() && !rects.isEmpty()) {
                    Processing.computeEmotion(features, facePoints_List, rects);
                }
                duration = System.currentTimeMillis() - start;
                if (DEBUG) {
                    GLog.i(TAG, "ratingPhoto, compute emotion cost=" + duration);
                }
            } else {
                VisionLogHelper.logCostTime(start,
                        LogViaString.newLogBuilder("ratingPhoto, face not found. detect cost time="), TAG);
            }
        }
        // Tag features are added only in plain grouping, when both flags are false. The bitmap is
        // scaled to 224x224 with the item's rotation. If that yields null, the file is decoded
        // again using its EXIF rotation. The tag results are merged into features before the
        // scaled bitmap is recycled.
        if (!isGroupingFaces && !isFaceAll) {
            start = System.currentTimeMillis();
            if (!bitmap.isRecycled()) {
                bitmap = ImageUtils.getScaledBitmap(bitmap, item.getRotation(), TAG_PHOTO_WIDTH,
                        TAG_PHOTO_HEIGHT);
            }
            if (bitmap == null) {
                bitmap = ImageUtils.getScaledBitmap(filePath,
                        ExifUtils.getExifDegree(filePath), TAG_PHOTO_WIDTH, TAG_PHOTO_HEIGHT);
            }
            if (bitmap != null) {
                duration = System.currentTimeMillis() - start;
                if (DEBUG) {
                    GLog.i(TAG, "ratingPhoto, scale bitmap cost=" + duration);
                }
                start = System.currentTimeMillis();
                Map<String, Object> tagFeatures =
                        TaggingUtil.tagPhoto(context.getAssets(), bitmap);
                if (tagFeatures != null && !tagFeatures.isEmpty()) {
                    features.putAll(tagFeatures);
                }
                duration = System.currentTimeMillis() - start;
                if (DEBUG) {
                    GLog.i(TAG, "ratingPhoto, tag photo features cost=" + duration);
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        return features;
    }

    @SuppressWarnings("checkstyle:FinalLocalVariable")
    private Bitmap requestBitmap(MediaItem mediaItem) {
        final IResourcingAbility resourceAbility = ((GalleryApplication) ContextGetter.context.getApplicationContext())
                .getAppAbility(IResourcingAbility.class);
        ResourceKey key = ResourceKeyFactory.createResourceKey(mediaItem);
        // Requests a center crop, read and write access to all caches, and the local source only.
        ResourceGetOptions options = new ResourceGetOptions(
                1, -1, -1,
                CropParams.centerRectCrop(), CacheOperation.ReadWriteAllCache.INSTANCE,
                SourceOperation.ReadLocal.INSTANCE);

        // A null ability or key yields null, which ratingPhoto treats as an undecodable item.
        if (resourceAbility == null || key == null) {
            return null;
        }

        try {
            ImageResult<Bitmap> bitmapResult =
                    resourceAbility.requestBitmap(key, options, null, null);
            if (bitmapResult == null) {
                return null;
            }
            return bitmapResult.getResult();
        } finally {
            // close() runs whether the request returns or throws, after the bitmap has already
            // been taken from the result.
            resourceAbility.close();
        }
    }

    /**
     * 对输入的一批Item进行polarr打分和分组。
     *
     * @param context context
     * @param items media item
     * @param minSize min group count
     * @param maxSize max group count
     * @return grouping result, null if unsuccessful
     */
    public GroupingResult ratingGroup(Context context, List<MediaItem> items, int minSize, int maxSize) {
        GLog.d(TAG, LogViaString.newLogBuilder("ratingGroup, size=")
                .append(items.size()).toString());
        // Plain grouping with no face grouping and no face-all mode, so low-scoring groups can be
        // trimmed and tag features are included.
        GroupingResult result = grouping(context, items, false, false, minSize, maxSize);
        if (result == null) {
            return null;
        }
        List<List<ResultItem>> optFiles = result.mOptFiles;
        // Returns null when there are no groups or the first group is empty, so callers only get
        // results with at least one item in the first group.
        if (optFiles == null || optFiles.isEmpty()) {
            return null;
        }
        List<ResultItem> optGroup = optFiles.get(0);
        if (optGroup == null || optGroup.isEmpty()) {
            return null;
        }
        // The best item is chosen before the sort below, from the group order grouping produced;
        // that order is already score-sorted when trimming happened.
        ResultItem best = Processing.getBest(optFiles);
        result.mBestItem = best;

        // 排个序
        Processing.sortGroupsByScore(optFiles);
        // The debug dump of the result runs only when memory scanning is forced.
        if (MemoriesUtils.FORCE_SCAN_MEMORIES) {
            result.debug(TAG, "ratingGroup");
        }

        return result;
    }
}
