/*
 * Finds faces in the gallery's local media, saves one record per face, and clusters the stored
 * face features into person groups. onScan first handles the items whose face records are
 * invisible and loads the model version from preferences into the face engine. It then uses
 * compareScanData to work out which media have no record yet or were scanned with another model
 * version. scanImages feeds those lists in batches to per-item loop functions, and groupFaces
 * clusters every stored feature, writes group ids, visibility and display flags, and picks a cover
 * face per group. getFaceClusters turns one item into face records, and insertFaceClusters stores
 * them and queues cover jobs on a lazily created CoverBgProcessor. The item lists are shared with
 * other threads under dataLock, and the counters and path lists gathered during the run feed the
 * tracking reports.
 */
package com.oplus.gallery.framework.abilities.scan.face;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Debug;
import android.text.format.DateUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.ArrayListSizeAppender;
import com.oplus.aiunit.vision.BatchLogMessage;
import com.oplus.aiunit.vision.BitmapSizeAppender;
import com.oplus.aiunit.vision.ConsumedTimeLog;
import com.oplus.aiunit.vision.SingleColumnValuesConverter;
import com.oplus.aiunit.vision.PassThroughValuesConverter;
import com.oplus.aiunit.vision.CostLogMessage;
import com.oplus.aiunit.vision.ErrorMessageFormatter;
import com.oplus.aiunit.vision.FaceGroupJson;
import com.oplus.aiunit.vision.FaceScanLoopFunction;
import com.oplus.aiunit.vision.ListAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.ObjectFlagLogMessageSupplier;
import com.oplus.aiunit.vision.MultiCallbackAdapter;
import com.oplus.aiunit.vision.ScanStateLogSupplier;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.aiunit.vision.TrackInfoLogSupplier;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.breakpad.BreakpadMaster;
import com.oplus.face.FaceAttributeDetect;
import com.oplus.gallery.business_lib.bean.BaseImageInfo;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.business_lib.model.data.label.bean.FaceInfo;
import com.oplus.gallery.business_lib.util.AssetHelper;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.taskscheduling.monitor.MonitorEvent;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil;
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil;
import com.oplus.gallery.framework.abilities.scan.ScanConfig;
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackHelper;
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackInfo;
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScan;
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanMonitor;
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanDataManager;
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper;
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Scans images and videos for faces and groups the found faces.
 */
public class FaceScanner extends GalleryScan {
    private static final String TAG = "GalleryScan.FaceScanner";

    /**
     * guards the lists of new, update and invisible images
     */
    public static final Object dataLock = new Object();
    /**
     * Created unready in the constructor; initFaceEngine must succeed before features or groups
     * are requested. onScan releases it on every path that gets as far as an init attempt.
     */
    public CvFaceEngine faceEngine;
    /**
     * Created on first use by addCoverTask and told to finish by scanImages; both reach it only
     * while holding this scanner's monitor, so creation and shutdown cannot interleave.
     */
    public CoverBgProcessor coverProcessor;
    // group 面板 起始电量
    public float startBatteryPercent;
    // group 面板 起始温度
    public float startTemperature;
    // 分组人脸数量
    public int groupFaceCount;

    /**
     * Set in onScan from the invisible list before that list is drained, so it keeps the original
     * count. A non-zero value makes groupFaces regroup and reset non-manual faces, and stops
     * onScan from taking the early empty exit.
     */
    public int invisibleImageCount;

    /**
     * Default version read from the bundled assets; passed to the engine init together with
     * currentVersion.
     */
    public int defaultVersion = 0;
    /**
     * Read from the "face_component_version" preference; buildScanValues and bindMediaItem stamp
     * it into each record, and compareScanData requeues records whose model_version differs from
     * it.
     */
    public int currentVersion = 0;
    /**
     * Read from the "has_face_data_update_success" preference; while true, onScan takes the
     * full-scan path, deletes invalid faces and forces regrouping, and the preference is cleared
     * only after a run that may continue.
     */
    public boolean updateSuccess = false;
    /**
     * Filled by groupFaces only after a model update or when invisible images were found; it is
     * checked with face record ids (mId), and faces in it keep their group and visibility.
     */
    public ArrayList<Long> manualPersonIds = new ArrayList<>();

    /**
     * 当无法解析成功时需要记录当前异常图片<filePath：退出错误码>
     */
    public HashMap<String, Integer> abortFile = new HashMap<>();

    // 成功分组的人脸图片数目
    public ArrayList<String> faceImagePaths = new ArrayList<>();

    // 成功分组的人脸视频数目
    public ArrayList<String> faceVideoPaths = new ArrayList<>();

    /**
     * newImages is the local images list scanned
     */
    public ArrayList<MediaItem> newImages = new ArrayList<>();

    /**
     * updateImages is the update images
     */
    public ArrayList<MediaItem> updateImages = new ArrayList<>();

    /**
     * mInvisibleFaceScanImage is the invisible images
     */
    public ArrayList<MediaItem> invisibleImages = new ArrayList<>();

    /**
     * Loaded from the "face_scan_count_24h" preference before the first batch loop and raised
     * after each noted batch while not charging. It is the count checked against the limit of 5000
     * by isAllowContinueScan and getReasonType.
     */
    public int scanCount24h = 0;

    // count of scanned items in which faces were found
    public int scanFaceCount = 0;

    // group 面板 起始时间
    public long groupStartTime = 0;

    /**
     * Set during groupFaces; it widens the display rule for groups and is reported in the group
     * tracking record.
     */
    public boolean isFirstGroup = false;

    /**
     * constructor
     *
     * @param context context
     */
    public FaceScanner(Context context) {
        super(context);
        // Only constructs the engine; the model is loaded later by initFaceEngine.
        faceEngine = new CvFaceEngine(mContext);
    }

    /**
     * values written to a face record when the item was scanned
     */
    public final ContentValues buildScanValues(MediaItem item, long scanTime) {
        // Builds the columns written for a freshly scanned item: invalid is cleared, and both
        // dates get the same scanTime. model_version takes currentVersion, so this must run after
        // initFaceEngine or records get version 0.
        ContentValues values = new ContentValues();
        values.put("invalid", 0);
        // media_type is written only for types 1 and 3; any other type leaves the column out of
        // the values.
        if (item.getMediaType() == 1) {
            values.put("media_type", 1);
        } else if (item.getMediaType() == 3) {
            values.put("media_type", 3);
        }
        // is_recycled is only known for LocalMediaItem instances, so other items leave that column
        // out.
        if (item instanceof LocalMediaItem) {
            values.put("is_recycled", item.isRecycledItem());
        }
        values.put("face_scan_date", scanTime);
        values.put("group_date", scanTime);
        values.put("model_version", currentVersion);
        return values;
    }

    /**
     * sync the scanned records with the local images, and collect the images which are not scanned yet
     * or were scanned with another model version
     * @param localImage
     * @param faceInfos
     */
    public final void compareScanData(@NotNull ArrayList<BaseImageInfo> localImage, @NotNull ArrayList<FaceInfo> faceInfos) {
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("compareAndGetScanData, imagesInLocal.size: ")
                .append(localImage.size()).append(", imagesScanned.size: ").append(faceInfos.size()).toString());
        // Three outcomes per scanned record: deleted when its path has no local file, updated when
        // the invalid flag or media id moved, untouched otherwise.
        long start = System.currentTimeMillis();
        ArrayList<BaseImageInfo> deleteImage = new ArrayList<>();
        ArrayList<BaseImageInfo> updateImage = new ArrayList<>();
        ArrayList<BaseImageInfo> updateImageWithMediaId = new ArrayList<>();
        // Invisible face records are cleared before comparing, so they play no part in the
        // add/update decision.
        GalleryScanProviderHelper.deleteAllInvisibleFace();

        // change the imagesInLocal from list to hashmap and key is the path,
        // then we can get the image by its path
        HashMap<String, BaseImageInfo> imagesMap = GalleryScanDataManager.translateListToPathMap(localImage);
        // Each record is looked up with its lower-cased path, so the match depends on
        // translateListToPathMap keying the local images the same way.
        for (FaceInfo faceInfo : faceInfos) {
            // if we can not find it in local images, we must delete it
            BaseImageInfo baseImageInfo = imagesMap.get(faceInfo.mFilePath.toLowerCase());
            if (baseImageInfo == null) {
                deleteImage.add(faceInfo);
            } else {
                /**
                 * if we can get the image info from local images, check it was scanned from new data
                 * 1. check the invalid/mediaId data
                 * 2. if they are difference, then set the new dats into database
                 */
                boolean mediaIdChange = baseImageInfo.mMediaId != faceInfo.mMediaId;
                boolean dataChange = baseImageInfo.mInvalid != faceInfo.mInvalid
                        || mediaIdChange;
                if (dataChange) {
                    faceInfo.mInvalid = baseImageInfo.mInvalid;
                    faceInfo.mMediaId = baseImageInfo.mMediaId;
                    if (mediaIdChange) {
                        updateImageWithMediaId.add(faceInfo);
                    } else {
                        updateImage.add(faceInfo);
                    }
                }
            }
        }

        // delete the invalid images
        GalleryScanProviderHelper.deleteImage(deleteImage);

        // update the records which need update Invalid
        GalleryScanProviderHelper.updateImageInvalid(updateImage);

        // update the records which need update MediaId and Invalid
        GalleryScanProviderHelper.updateImageInvalidWithMediaId(updateImageWithMediaId);

        GLog.d(TAG, "compareAndGetScanData, deleteImage.size: " + deleteImage.size()
                + ", updateImage.size: " + (updateImage.size() + updateImageWithMediaId.size()));

        // map of the scanned records, without the deleted ones
        HashMap<String, FaceInfo> scannedImageMap = GalleryScanDataManager.translateListToPathMap(faceInfos);
        if (!deleteImage.isEmpty()) {
            for (BaseImageInfo image : deleteImage) {
                scannedImageMap.remove(image.mFilePath.toLowerCase());
            }
        }

        /**
         * the new ArrayList which is for the new image which has not scanned
         */
        ArrayList<BaseImageInfo> notScannedImages = new ArrayList<>();

        /**
         * the new ArrayList which is for the images scanned with another model version
         */
        ArrayList<BaseImageInfo> updateNotScannedImages = new ArrayList<>();

        // Only valid local images are queued: no record means the image is new, a record with
        // another model_version means it needs a rescan, and a record with currentVersion is
        // skipped.
        for (BaseImageInfo image : localImage) {
            if (!image.mInvalid) {
                FaceInfo scanedinfo = scannedImageMap.get(image.mFilePath.toLowerCase());
                if (scanedinfo == null) { // 未刮过的 无人脸的图片和有人脸的图片
                    notScannedImages.add(image);
                } else if (scanedinfo.getModelVersion() != currentVersion) {
                    // need Update because of model changed
                    updateNotScannedImages.add(image);
                }
            }
        }

        // The MediaItem conversion runs outside the lock; only the reference swap below is
        // guarded, so other threads see either the old list or the complete new one. The previous
        // lists are replaced, not appended to.
        ArrayList<MediaItem> tempNewImages = GalleryScanProviderHelper.convertImageToMediaItem(notScannedImages);
        ArrayList<MediaItem> tempUpdateImages = GalleryScanProviderHelper.convertImageToMediaItem(updateNotScannedImages);
        synchronized (dataLock) {
            newImages = tempNewImages;
            updateImages = tempUpdateImages;
        }
        ErrorMessageFormatter.logElapsedSince(start, LogMessageBuilder.newLogBuilder("compareAndGetScanData, time: "),
                "ms", TAG);
    }

    /**
     * get the list of faces recognized from an local image.
     *
     * @return List of CvFaceCluster
     */
    public final List<CvFaceCluster> getFaceClusters(MediaItem localImage) {
        // Returns null when an image has no thumbnail, when the item is neither an image (type 1)
        // nor an allowed video (type 3), or when the engine gives no features. Otherwise it
        // returns a list with one cluster per usable face, a single no-face marker, or an empty
        // list.
        CvFaceEngine.FaceFeature[] featureInfo;
        Bitmap thumbnail = null;
        if (localImage.getMediaType() == 1) {
            thumbnail = getThumbnail(localImage);
            if (thumbnail == null) {
                GLog.w(TAG, "getCvFaceClusters, thumbnail: null, LocalImage: " + localImage);
                return null;
            }
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("getCvFaceClusters, image.path = ").append(localImage.getPath())
                    .append(", width=").append(thumbnail.getWidth()).append(", height=").append(thumbnail.getHeight())
                    .toString());
            // Image features come from the decoded thumbnail plus its rotation, while video
            // features are read from the file path, so the thumbnail stays null for videos.
            featureInfo = faceEngine.getImageFeatures(localImage.getMediaId(), thumbnail, localImage.getRotation());
        } else if (localImage.getMediaType() == 3
                && isVideoAllowScan((LocalVideo) localImage)) {
            featureInfo = faceEngine.getVideoFeatures(localImage.getMediaId(), localImage.getFilePath());
        } else {
            featureInfo = null;
        }
        if (featureInfo == null) {
            GLog.w(TAG, 3, "getCvFaceClusters, imageFeature is null, LocalImage: " + localImage);
            return null;
        }
        if (GalleryScanUtils.isTestMode()) {
            GLog.i(TAG, LogMessageBuilder.newLogBuilder("getCvFaceClusters, imageFeature: ")
                    .append(featureInfo.length).toString());
            GLog.i(TAG, "getCvFaceClusters, filePath-end: " + localImage.getFilePath());
        }

        // With three or more detected faces each face keeps a backup of the thumbnail; for videos
        // the backup call receives null, since no thumbnail was loaded.
        boolean needCover = (featureInfo.length >= 3);
        long cTime = System.currentTimeMillis();
        List<CvFaceCluster> cvFaceClusters = new ArrayList<>();
        if (featureInfo.length > 0) { // 有人脸
            for (CvFaceEngine.FaceFeature feature : featureInfo) {
                if (feature.featureBytes != null && feature.featureBytes.length != 0) {
                    // faceCount is the number of detected features, including any skipped below
                    // for having empty feature bytes.
                    int faceCount = featureInfo.length;
                    CvFaceCluster cv = new CvFaceCluster();
                    cv.feature = feature.featureBytes;
                    cv.score = feature.faceInfo.score;
                    cv.yaw = feature.faceInfo.yaw;
                    cv.pitch = feature.faceInfo.pitch;
                    cv.roll = feature.faceInfo.roll;
                    cv.eyeDist = feature.faceInfo.eyeDist;

                    Rect faceRect = feature.faceInfo.faceRect;
                    cv.mRectLeft = faceRect.left;
                    cv.mRectTop = faceRect.top;
                    cv.mRectRight = faceRect.right;
                    cv.mRectBottom = faceRect.bottom;
                    cv.mRect = faceRect;
                    cv.mThumbWidth = feature.thumbWidth;
                    cv.mThumbHeight = feature.thumbHeight;
                    // Fraction of the thumbnail covered by the face box. For example, a 100x80 box
                    // on a 1000x800 thumbnail gives 8000/800000 = 0.01, which is under the video
                    // threshold of 0.05, so the face is marked small. Images use a threshold of 0,
                    // so a box with non-negative sides is never marked small.
                    float ratio = ((float) ((faceRect.right - faceRect.left) * (faceRect.bottom - faceRect.top)))
                            / ((float) (cv.mThumbWidth * cv.mThumbHeight));
                    // video faces covering less than 5% of the frame count as small
                    float faceSizeRatio = feature.isVideo ? 0.05f : 0.00f;
                    cv.isSmallFace = ratio < faceSizeRatio;
                    cv.faceVisible = true;
                    cv.faceRemovable = false;
                    // The float cast on the first factor keeps the division from being integer
                    // division. For any box with non-negative sides scaleSize is at least 0, so
                    // isSingleFace is set exactly when one feature was returned.
                    float scaleSize = (float) faceRect.width() * feature.faceInfo.faceRect.height()
                            / (feature.thumbWidth * feature.thumbHeight);
                    if ((faceCount == 1) && (scaleSize >= 0.0f)) {
                        cv.isSingleFace = true;
                    }
                    cv.bestScore = feature.bestScore;
                    cv.mGroupId = 0;

                    FaceAttributeDetect.FaceAttributeInfo attr = feature.attributeInfo;
                    // Attributes are copied only when the detector returned them, and handleState
                    // is set to 1 only in that case.
                    if (attr != null) {
                        cv.age = attr.getAge();
                        cv.sex = attr.getSex();
                        cv.race = attr.getRace();
                        cv.skin = attr.getSkin();
                        cv.handleState = 1;
                    }

                    // Links the record to its item and stamps currentVersion, matching the
                    // model_version check in compareScanData.
                    cv.bindMediaItem(localImage, currentVersion);

                    // All faces of one item share one timestamp taken before the loop.
                    cv.faceScanDate = cTime;
                    // backup图片
                    if (needCover) {
                        cv.backupThumbnail(thumbnail);
                    }
                    cv.setLocalImageRef(localImage);
                    cvFaceClusters.add(cv);
                } else {
                    GLog.w(TAG, "getCvFaceClusters, " + "feature is null, do not add to list!");
                }
            }

            // Counts items with at least one detected feature, once per item, even if every
            // feature was skipped for empty bytes.
            scanFaceCount++;
        } else {
            // No faces found: a video whose duration supports scanning but which may not be
            // scanned gets an empty list, so nothing is stored for it. Other items fall through
            // and get a no-face marker, so they count as scanned with the current version.
            if (localImage.getMediaType() != 1) {
                if (localImage.getMediaType() == 3) {
                    if (isVideoDurationSupportScan((LocalVideo) localImage)
                            && !isVideoAllowScan((LocalVideo) localImage)) {
                        return cvFaceClusters;
                    }
                } else {
                    return cvFaceClusters;
                }
            }
            // record the item as scanned without a face
            CvFaceCluster cv = new CvFaceCluster();
            cv.bindMediaItem(localImage, currentVersion);
            cv.mNoFace = true;
            cvFaceClusters.add(cv);
        }
        return cvFaceClusters;
    }

    public final void groupFaces() {
        GLog.d(TAG, "group start");
        // Regrouping runs only when invisible images were seen this run, after a model update, or
        // when hadNoGroupFace reports faces still waiting for a group; otherwise the else branch
        // tracks a stop reason and returns.
        if ((invisibleImageCount != 0 || updateSuccess
                || GalleryScanProviderHelper.hadNoGroupFace())) {

            // The order of this list is the index space for the engine's results: groupResult[i]
            // and the cover indices both refer to positions in it.
            ArrayList<CvFaceInfo> cvFaceInfos = GalleryScanProviderHelper.getAllFaceWithFeature();
            if (cvFaceInfos.isEmpty()) {
                ScanTrackHelper.trackStopReasonOnStart(mContext, "FaceScanner_GroupEmpty",
                        mScanTriggerType);
                GLog.w(TAG, "group, groupList is empty!");
            } else {
                // Start values for the group report; a non-zero groupStartTime also makes
                // onMonitorRecord report grouping instead of scanning.
                groupStartTime = System.currentTimeMillis();
                startBatteryPercent = BatteryStatusUtil.getCurrentBatteryPercent(mContext);
                startTemperature = TemperatureUtil.getCurrentTemperature();
                mStartNativeHeapSize = Debug.getNativeHeapSize();
                // check whether the scan task is interruptted.
                if (isInterrupt() || !GalleryScanMonitor.isAllowContinueScan(mContext, false)) {
                    GLog.w(TAG, "group, Scan task is interrupt!");
                    trackGroupResult(null, false);
                    return;
                }

                // reset the GroupId if it is greater than 0x3FFFFFFF or equal to 2 before regrouping
                for (CvFaceInfo cv : cvFaceInfos) {
                    if (cv.mGroupId > 0x3FFFFFFF || cv.mGroupId == 2) {
                        cv.mGroupId = 0;
                    }
                }
                VisionUtils.logListSize(cvFaceInfos, LogMessageBuilder.newLogBuilder("group, size: "), TAG);

                /**
                 * after a model update or with invisible faces, only faces of manual persons keep their group
                 */
                if (updateSuccess || invisibleImageCount > 0) {
                    manualPersonIds = GalleryScanProviderHelper.getAllManualPersonId();
                    for (CvFaceInfo info : cvFaceInfos) {
                        if (!manualPersonIds.contains(info.mId)) {
                            info.mGroupId = 0;
                        }
                    }
                }

                // groupResult is the result of cluster, updateList is the list of update
                int groupId = 0;
                int[] groupResult;
                ArrayList<CvFaceInfo> updateList = new ArrayList<>();

                /**
                 * groupResult is the array of CvFaceInfo, which is as same as cvFaceInfos, save the cluster index
                 */
                int size = cvFaceInfos.size();
                long beginCv = System.currentTimeMillis();

                /**
                 * abort file path used while grouping
                 */
                BreakpadMaster.INSTANCE.setFilePath("/tag/face/group/AbortFile");

                // Snapshot of the ids before clustering; the loop after it compares each face's
                // old and new id. The cast from long is safe for ids already reset to at most
                // 0x3FFFFFFF.
                int[] oldClusterGroupResult = new int[size];
                for (int position = 0; position < size; position++) {
                    oldClusterGroupResult[position] = (int) cvFaceInfos.get(position).mGroupId;
                }

                // When the engine returns null the whole result-handling block is skipped,
                // updateList stays empty, and only the visibility, display and cover steps below
                // still run.
                groupResult = faceEngine.groupFace(cvFaceInfos);
                if (groupResult != null) {
                    // groupId ends as the largest id the engine returned.
                    for (int j = 0; j < groupResult.length; j++) {
                        groupId = Math.max(groupResult[j], groupId);
                    }

                    // get groupId with no feature
                    long tmpGroupId = groupId;
                    int tmpMaxRealGroup = 0;
                    ArrayList<Integer> groupList = GalleryScanProviderHelper.getAllNoFeatureGroupIds();
                    if (!groupList.isEmpty()) {
                        for (Integer integer : groupList) {
                            tmpMaxRealGroup = Math.max(integer, tmpMaxRealGroup);
                        }
                    }
                    tmpGroupId = Math.max(tmpGroupId, tmpMaxRealGroup);

                    HashMap<Integer, Integer> groupIdMap = new HashMap<>();

                    // give result ids that are also used by groups without feature new ids above the maximum
                    for (int i = 0; i < groupResult.length; i++) {
                        int gid = groupResult[i];
                        if (groupList.contains(gid)) {
                            if (!groupIdMap.containsKey(gid)) {
                                tmpGroupId++;
                                groupIdMap.put(gid, (int) tmpGroupId);
                            }
                            groupResult[i] = groupIdMap.get(gid);
                        }
                    }

                    GLog.d(TAG, LogMessageBuilder.newLogBuilder("group, cluster-time: ")
                            .append(System.currentTimeMillis() - beginCv).append("ms").toString());
                    beginCv = System.currentTimeMillis();

                    ArrayList<CvFaceInfo> deinteresting = new ArrayList<>();
                    ArrayList<Integer> changeIds = new ArrayList<>();

                    // Only faces whose id was 0 before clustering are assigned. Faces with an
                    // unchanged id are skipped, and faces whose nonzero id changed keep the old
                    // one and are only logged. Group-1 faces are set aside for their own ids, all
                    // others take the new id, and every assigned face is queued for the write.
                    for (int i = 0; i < size; i++) { // for all faces
                        CvFaceInfo oneFace = cvFaceInfos.get(i);
                        int oldId = oldClusterGroupResult[i];
                        int newId = groupResult[i];
                        if (oldId == newId) {
                            continue;
                        }
                        if (oldId != 0) {
                            TextFormatter.logDebugConcat("group id exist, but changed when regroup! oldGroup: ", oldId,
                                    ", newGroup: ", newId, TAG);
                            continue;
                        }

                        // faces of group 1 get their own ids later
                        if (newId == 1) {
                            deinteresting.add(oneFace);
                        } else { // take the new group
                            oneFace.mGroupId = newId;
                            if (!changeIds.contains(newId)) {
                                changeIds.add(newId);
                            }
                        }
                        // update in database
                        updateList.add(oneFace);

                        // record num of group faces
                        if (newId != 2) {
                            groupFaceCount++;
                            if (oneFace.mediaType == 1) {
                                if (!faceImagePaths.contains(oneFace.mData)) {
                                    faceImagePaths.add(oneFace.mData);
                                }
                            }
                            if (oneFace.mediaType == 3) {
                                if (!faceVideoPaths.contains(oneFace.mData)) {
                                    faceVideoPaths.add(oneFace.mData);
                                }
                            }
                        }
                    }

                    // give each face of group 1 its own id above 0x3FFFFFFF
                    if (!deinteresting.isEmpty()) {
                        long l = 1073741823L;
                        for (CvFaceInfo ifd : deinteresting) {
                            ifd.mGroupId = ++l;
                        }

                    }
                }

                if (!updateList.isEmpty()) {
                    // The write runs under the shared group lock, and interruption is checked
                    // again inside it, so a stop request that came during clustering prevents the
                    // write.
                    synchronized (GalleryScanDataManager.mGroupSyncLock) {
                        if (isInterrupt()) {
                            GLog.w(TAG, "group, Scan task is interrupt!");
                            trackGroupResult(null, false);
                            return;
                        }
                        long beginDB = System.currentTimeMillis();
                        // When the new id matches an existing group, the face copies its name,
                        // manual flag and date, and its visibility. After a model update, faces
                        // not in manualPersonIds are written hidden instead. A new id without
                        // group info writes only group_id and group_date.
                        LongSparseArray<GroupInfo> groupInfoArray = GalleryScanProviderHelper.getGroupInfos(mContext);

                        ArrayList dataReqs = new ArrayList<>();
                        // now insert to dataBase
                        int ufListSize = updateList.size();
                        for (int n = 0; n < ufListSize; n++) {
                            CvFaceInfo face = updateList.get(n);
                            ContentValues values = new ContentValues();
                            values.put("group_id", face.mGroupId);
                            values.put("group_date", beginDB);

                            GroupInfo info = groupInfoArray.get(face.mGroupId);

                            if (info != null) {
                                if (updateSuccess && !manualPersonIds.contains(face.mId)) {
                                    values.put("group_visible", 0);
                                } else {
                                    values.put("group_visible", info.mGroupVisible);
                                }
                                values.put("group_name", info.mGroupName);
                                values.put("is_manual", info.mIsManual);
                                values.put("manual_date", info.mManualDate);
                            }
                            dataReqs.add(new UpdateReq.Builder().setDaoType(0)
                                    .setTableType(6).setConvert(new PassThroughValuesConverter(values, 21))
                                    .setWhere("_id = ? ").setWhareArgs(
                                            new String[]{String.valueOf(face.mId)}).build());
                        }
                        GLog.d(TAG, "group, operations.size: " + dataReqs.size());

                        // A failed batch is only logged; the steps below still run on whatever the
                        // table holds.
                        try {
                            new BatchReq.Builder().setDaoType(0).addDataReqs(dataReqs).build().exec();
                        } catch (Exception e) {
                            GLog.w(TAG, e);
                        }
                    }
                } else {
                    GLog.w(TAG, "group, updateList is empty!");
                }

                // 重新分组以后,把所有有头像的人脸改成显示
                try {
                    // Runs even when no group changed. It touches only scanned, face-bearing,
                    // non-removable records that are not yet visible, and a failure is only
                    // logged.
                    ContentValues values = new ContentValues();
                    values.put("face_visible", 1);
                    new UpdateReq.Builder().setDaoType(0).setTableType(6)
                            .setWhere("no_face != 1 AND face_removable != 1 AND face_visible != 1 AND face_scan_date IS NOT NULL")
                            .setConvert(new PassThroughValuesConverter(values, 22)).build().exec();
                } catch (Exception e) {
                    ConsumedTimeLog.logWarning("setScannedFaceVisible e = ", e, TAG);
                }

                // set "has big image" flag
                ArrayList<GroupInfo> hasBigImageGroups = GalleryScanProviderHelper.getBigFaceGroupInfo();
                ArrayList<Long> groupIds = new ArrayList<>();
                for (GroupInfo groupInfo : hasBigImageGroups) {
                    groupIds.add(groupInfo.mGroupId);
                }
                if (!groupIds.isEmpty()) {
                    GalleryScanProviderHelper.setIsHasBigFaceState(groupIds, true);
                }

                // set prop when scan finished
                ArrayList<GroupInfo> groupInfos = GalleryScanProviderHelper.getSpecialNumGroupInfo(0);
                ArrayList<Long> updateGroup = new ArrayList<>();
                isFirstGroup = GalleryScanUtils.isFirstGroup(mContext);
                // On the first grouping, groups are added in list order until showLimit is
                // reached, then only while they have at least 4 faces. For example, with 7 groups
                // already shown the limit is 3; face counts [2,5,1,6,3] add the first three, then
                // the group of 6, and stop at 3. With more than 10 shown the limit is negative, so
                // only the leading groups of 4 or more are added.
                if (isFirstGroup) {
                    // on the first grouping, fill the shown groups up to 10
                    int groupLimit = 10;
                    int showGroups = GalleryScanProviderHelper.getShowGroupCount();
                    int showLimit = groupLimit - showGroups;
                    int count = 0;
                    for (GroupInfo info : groupInfos) {
                        if (info.mNumberOfFace < 4 && count >= showLimit) {
                            break;
                        }
                        updateGroup.add(info.mGroupId);
                        count++;
                    }
                } else {
                    // only show groups with number of faces >= 4
                    int limit = 4;
                    for (GroupInfo info : groupInfos) {
                        if (info.mNumberOfFace >= limit) {
                            updateGroup.add(info.mGroupId);
                        }
                    }
                }

                GLog.d(TAG, LogMessageBuilder.newLogBuilder(
                        "setGroupPrioWhenScanFinished, updateGroup.size: ").append(updateGroup.size()).toString());
                if (!updateGroup.isEmpty()) {
                    GalleryScanProviderHelper.setGroupShowEnable(updateGroup, true, false);
                }
                // The first-group preference is written only when some group info was returned, so
                // a run without groups still counts as first next time.
                if (!groupInfos.isEmpty() && isFirstGroup) {
                    GalleryScanUtils.setFirstGroupPref(mContext);
                }
                // The report is sent before cover selection, so cover work is not in its timing or
                // battery figures.
                trackGroupResult(null, false);

                /**
                 * set cover
                 */
                ArrayList<Integer> allGroups = GalleryScanProviderHelper.getAllGroupIds();
                ArrayList<Integer> historyGroup = new ArrayList<>();
                for (int k = 0; k < allGroups.size(); k++) {
                    int groupid = allGroups.get(k);
                    try {
                        if (!historyGroup.contains(groupid)) {
                            historyGroup.add(groupid);
                        } else {
                            continue;
                        }
                        // The engine returns up to 100 candidate positions in cvFaceInfos; -1 ends
                        // the list for the counting loop, and out-of-range positions are skipped
                        // in the choosing loop.
                        int[] bestCoverIndex = faceEngine.getTopBestCoverIndex(groupid, 100);
                        if (bestCoverIndex == null || bestCoverIndex.length == 0) {
                            continue;
                        }
                        ArrayList<CvFaceInfo> tmpList = cvFaceInfos;
                        int bestIndex = -1;
                        int cameraIndex = -1;
                        int portraitIndex = -1;
                        int cameraPortraitIndex = -1;
                        float best = -1.0f;
                        float cameraBest = -1.0f;
                        float portraitBest = -1.0f;
                        float cameraPortraitBest = -1.0f;
                        int videoCount = 0;
                        int gifCount = 0;
                        int imageCount = 0;
                        boolean onlyVideo = false;
                        boolean onlyImage = false;
                        for (int cover : bestCoverIndex) {
                            if (cover == -1) {
                                break;
                            }
                            CvFaceInfo info = tmpList.get(cover);
                            if (info.mediaType == 3) {
                                videoCount++;
                            } else {
                                if (info.mData.endsWith(".gif")) {
                                    gifCount++;
                                }
                                imageCount++;
                            }
                        }
                        // When candidates mix videos and images, videos are excluded. GIFs are
                        // excluded when some but not all image candidates are GIFs, because
                        // gifCount is also included in imageCount. For example, 2 videos and 5
                        // images including 2 GIFs leave only the 3 other images.
                        if (videoCount > 0 && imageCount > 0) {
                            onlyVideo = true;
                        }
                        if (gifCount > 0 && gifCount < imageCount) {
                            onlyImage = true;
                        }
                        for (int index : bestCoverIndex) {
                            if (index < 0 || index >= tmpList.size()) {
                                continue;
                            }
                            CvFaceInfo info = tmpList.get(index);
                            if (info == null) {
                                continue;
                            }
                            if (onlyVideo && info.mediaType == 3) {
                                continue;
                            }
                            if (onlyImage && info.mData.endsWith(".gif")) {
                                continue;
                            }
                            // Keeps the top bestScore in four buckets: camera single-face, camera
                            // multi-face, other single-face and other multi-face. Starting scores
                            // are -1, so any higher score is taken, and strict comparison keeps
                            // the earlier candidate on ties.
                            if (GalleryScanUtils.checkCameraPath(info.mData)) {
                                if (info.isSingleFace) {
                                    if (info.bestScore > cameraPortraitBest) {
                                        cameraPortraitBest = info.bestScore;
                                        cameraPortraitIndex = index;
                                    }
                                } else if (info.bestScore > cameraBest) {
                                    cameraBest = info.bestScore;
                                    cameraIndex = index;
                                }
                            } else if (info.isSingleFace) {
                                if (info.bestScore > portraitBest) {
                                    portraitBest = info.bestScore;
                                    portraitIndex = index;
                                }
                            } else if (info.bestScore > best) {
                                best = info.bestScore;
                                bestIndex = index;
                            }
                        }

                        // Priority falls from camera single-face to other single-face, then camera
                        // multi-face, then any other face; a group with no usable candidate keeps
                        // its current cover.
                        if (cameraPortraitIndex == -1) {
                            if (portraitIndex != -1) {
                                // no single face from camera, choose other single face
                                cameraPortraitIndex = portraitIndex;
                            } else if (cameraIndex != -1) {
                                // no single face, choose camera
                                cameraPortraitIndex = cameraIndex;
                            } else if (bestIndex != -1) {
                                // no camera, choose best one
                                cameraPortraitIndex = bestIndex;
                            }
                        }
                        if (cameraPortraitIndex == -1) {
                            continue;
                        }
                        CvFaceInfo target = cvFaceInfos.get(cameraPortraitIndex);
                        GalleryScanDataManager.getInstance().setDefaultCover(mContext, groupid, target.mId);
                    } catch (Throwable throwable) {
                        GLog.e(TAG, "setDefaultCover error:" + throwable);
                    }
                }
                // Measured from the restart after clustering, so it covers the database write,
                // visibility, display flags and covers.
                GLog.d(TAG, LogMessageBuilder.newLogBuilder("group, update-time: ")
                        .append(System.currentTimeMillis() - beginCv).append("ms").toString());

                // In model-verify mode, faces with a group id above 2 are written as JSON, one
                // cluster per group id. Cluster order follows HashMap iteration, and the header
                // fields are fixed values.
                if (GalleryScanUtils.isModelVerify()) {
                    GLog.d(TAG, "group, faces to Json!");
                    // write the grouped faces as json
                    HashMap<Integer, FaceGroupJson.FaceGroup> groupJsons = new HashMap<>();
                    Cursor cursor = null;
                    try {
                        QueryReq req = new QueryReq.Builder<Cursor>().setDaoType(0).setTableType(6)
                                .setProjection(FaceGroupJson.FACE_COLUMNS).setWhere("no_face != 1 AND group_id > 2")
                                .setConvert(new CursorConvert()).build();
                        cursor = (Cursor) DataAccess.getAccess().query(req);
                        if (cursor != null) {
                            int groupIdIndex = cursor.getColumnIndex("group_id");
                            int groupNameIndex = cursor.getColumnIndex("group_name");
                            while (cursor.moveToNext()) {
                                int jsonGroupId = cursor.getInt(groupIdIndex);
                                FaceGroupJson.FaceGroup groupJson = groupJsons.get(jsonGroupId);
                                if (groupJson == null) {
                                    groupJson = new FaceGroupJson.FaceGroup();
                                    groupJson.groupId = jsonGroupId;
                                    groupJson.groupName = cursor.getString(groupNameIndex);
                                    groupJsons.put(jsonGroupId, groupJson);
                                }
                                groupJson.faces.add(FaceGroupJson.FaceInfo2.fromCursor(cursor));
                            }
                            try {
                                JSONObject root = new JSONObject();
                                JSONObject data = new JSONObject();
                                JSONArray clusters = new JSONArray();
                                int index = 0;
                                for (FaceGroupJson.FaceGroup groupJson : groupJsons.values()) {
                                    clusters.put(index, FaceGroupJson.FaceGroup.toJson(groupJson));
                                    index++;
                                }
                                data.put("intervalDays", 10);
                                data.put("version", 79000000);
                                data.put("clusterCats", clusters);
                                root.put("code", 200);
                                root.put("errmsg", "success");
                                root.put("data", data);
                                FaceGroupJson.saveJsonToFile(mContext, root.toString());
                            } catch (Exception e) {
                                GLog.w("JsonUtils", e);
                            }
                        }
                    } catch (Exception e) {
                        GLog.w("JsonUtils", e);
                    } finally {
                        // The cursor is closed whether or not the query or JSON step threw.
                        IOUtils.closeQuietly(cursor);
                    }
                }
            }
        } else {
            // No regroup trigger was found, so the method returns before the info record and final
            // log below.
            GLog.w(TAG, "group, had no face to group!");
            ScanTrackHelper.trackStopReasonOnStart(mContext, "FaceScanner_NoFaceToGroup",
                    mScanTriggerType);
            return;
        }

        /**
         * record info on group for model verify when model loaded
         */
        if (GalleryScanUtils.isModelRecodeScanInfo()) {
            GalleryScanUtils.recordInfo(mContext, "FaceGroupNumber", faceImagePaths.size(), groupFaceCount);
        }
        GLog.i(TAG, "group end, AllFaceImageCount:" + faceImagePaths.size() + ",AllFaceCount:" + groupFaceCount);
    }

    @Override
    public int getScanType() {
        return 2;
    }

    public final boolean initFaceEngine() {
        // The attribute detector is attached before init; the version preference is read again
        // after init, so currentVersion holds whatever the preference contains once init returns.
        FaceAttributeDetect faceAttributeDetect = new FaceAttributeDetect();
        faceEngine.setFaceAttributeDetect(faceAttributeDetect);
        SharedPreferences sharedPreferences =
                SPUtils.getSp(mContext, "pref_component");
        currentVersion = sharedPreferences.getInt("face_component_version", 0);
        defaultVersion = AssetHelper.getInstance().getComponentDefaultVersion(mContext,
                "face_component_default_version");
        boolean isSuccess = faceEngine.init(defaultVersion, currentVersion);
        // updateSuccess is also read after init, for the same reason.
        updateSuccess = sharedPreferences.getBoolean("has_face_data_update_success", false);
        currentVersion = sharedPreferences.getInt("face_component_version", 0);
        GLog.v(TAG, LogMessageBuilder.newLogBuilder("init, mCurrentVersion:")
                .append(currentVersion).append(",mDefaultVersion:").append(defaultVersion)
                .append(",mUpdateSuccess:").append(updateSuccess).toString());
        return isSuccess;
    }

    /**
     * bulk insert operation for CvFaceClusters to database.
     * <p>
     * queues a cover task for each inserted face with a media item
     */
    public final void insertFaceClusters(List<CvFaceInfo> insertList) {
        // Every element must be a CvFaceCluster, because each one is cast below. An empty list
        // returns before any database work.
        if (insertList.isEmpty()) {
            GLog.w(TAG, "insertData, insetList is empty!");
            return;
        }
        long beginTime = System.currentTimeMillis();
        ArrayList e = new ArrayList<>();
        int size = insertList.size();
        for (int index = 0; index < size; ++index) {
            CvFaceCluster cluster = (CvFaceCluster) insertList.get(index);
            e.add(ConsumedTimeLog.buildInsertReq(0, 6)
                    .setConvert(new MultiCallbackAdapter(cluster, 3)).build());
        }
        GLog.d(TAG, null, new BatchLogMessage(e, size));
        try {
            // Results are read by the same index as insertList, so the batch must give one result
            // per request in order. Each inserted record id comes from its result URI, and only
            // clusters bound to a media item get a cover task. A failing batch is logged, and
            // clusters after the failure get no id or cover task.
            BatchResult[] batchResults = new BatchReq.Builder().setDaoType(0).addDataReqs(e).build().exec();
            for (int i = 0; i < size; ++i) {
                CvFaceCluster cvFaceCluster = (CvFaceCluster) insertList.get(i);
                if (cvFaceCluster.mediaItem == null) {
                    continue;
                }
                BatchResult batchResult = batchResults[i];
                cvFaceCluster.mId = ContentUris.parseId(batchResult.getUri());
                addCoverTask(cvFaceCluster.mediaItem, cvFaceCluster, cvFaceCluster.thumbnail);
            }
        } catch (Exception exception) {
            GLog.w(TAG, exception);
        }
        GLog.d(TAG, null, new CostLogMessage(beginTime, 4));
    }

    /**
     * hands the items to func in batches of 50 while the scan may go on, and returns the count of items left.
     */
    public final int dealItemsInLoop(List<MediaItem> items, Function<List<MediaItem>, Boolean> func, boolean isNote) {
        // Takes up to 50 items from the head of the given list and hands them to func, repeating
        // while items remain and the 24-hour count allows. Items are removed from the caller's
        // list, and the return value is what is left. For example, 120 items run as 50, 50 and 20
        // and return 0; if the check fails after the first batch, it returns 70. Callers here
        // already hold dataLock, which Java monitors allow to be taken again, so func also runs
        // under it.
        int remainedCount = items.size();
        List<MediaItem> formatUpdate = new ArrayList<>();
        ArrayListSizeAppender.appendIntegerAndLogDebug("loopDealItems mInvisibleFaceScanImage.size = ",
                remainedCount, TAG);
        while (remainedCount > 0
                && isAllowContinueScan(scanCount24h, 5000)) {
            int scannedCount = 0;
            while (scannedCount < 50) {
                synchronized (dataLock) {
                    if (items.isEmpty()) {
                        break;
                    }
                    MediaItem item = items.remove(0);
                    formatUpdate.add(item);
                }
                // the image handled once, add the count
                ++scannedCount;
            }

            // recheck, because the list may save by other thread
            synchronized (dataLock) {
                remainedCount = items.size();
            }
            // The Boolean returned by func is ignored; every batch counts as handled.
            func.apply(formatUpdate);
            // Only noted loops update counters: the 24-hour count grows only off the charger, the
            // all-time count only in record mode, and the loop binds to a small core after each
            // batch.
            if (isNote) {
                int newCount = formatUpdate.size();
                if (!BatteryStatusUtil.isBatteryInCharging(false)) {
                    // refresh the scan count
                    GalleryScanMonitor.refreshScanRecordingIfNecessary(mContext);
                    // update the scan count of this time
                    scanCount24h = ComponentPrefUtils.getIntPref(mContext, "face_scan_count_24h", 0) + newCount;
                    // save the new scan count
                    ComponentPrefUtils.setIntPref(mContext, "face_scan_count_24h", scanCount24h);
                }
                int allTimeCount = formatUpdate.size();
                if (GalleryScanUtils.isModelRecodeScanInfo()) {
                    allTimeCount = ComponentPrefUtils.getIntPref(mContext, "face_scan_count_all", 0) + allTimeCount;
                    ComponentPrefUtils.setIntPref(mContext, "face_scan_count_all", allTimeCount);
                    GalleryScanUtils.recordInfo(mContext, TAG, scanCount24h, allTimeCount);
                }
                bindSmallCore();
            }
            // The batch list is reused, so func must not keep a reference to it.
            formatUpdate.clear();
        }
        return remainedCount;
    }

    /**
     * scan the new and update images
     */
    public final void scanImages(int scanTriggerType) {
        GLog.i(TAG, "scanImage start, scanTriggerType is  " + scanTriggerType);
        // Counters are reset at the start of each call, so the scan report covers only this call.
        markConditionsOnStartScan();

        /**
         * set the count to be 0
         */
        mScanImageCount = 0;
        mScanVideoCount = 0;
        // merge read abort file into db
        String filePath = GalleryScanUtils.readAbortFile(mContext);
        // The grouping path set on BreakpadMaster in groupFaces is not merged, so an abort during
        // grouping is not recorded as a bad media file.
        if (filePath != null && !filePath.trim().isEmpty() && !filePath.equals("/tag/face/group/AbortFile")) {
            GalleryScanProviderHelper.updateAbortFile(filePath);
        }
        // read abort file from db
        abortFile = GalleryScanProviderHelper.getAbortFile();

        // check new images
        synchronized (dataLock) {
            // New images are processed before updates, and only the new-image remainder is kept
            // for isScanWentWell. The update loop does nothing once the continue check fails.
            mRemainedNewCount = dealItemsInLoop(newImages, new FaceScanLoopFunction(this, 1), true);
            dealItemsInLoop(updateImages, new FaceScanLoopFunction(this, 2), true);
        }

        // finish the cover processor
        synchronized (this) {
            // Same lock as addCoverTask, so no cover task can be added while the processor is told
            // to finish.
            if (coverProcessor != null) {
                coverProcessor.existWhenFinished();
            }
        }
        trackScanResult(null, false);
        GLog.i(TAG, "scanImage end now imageCount = " + Integer.toString(mScanImageCount)
                + ", time: " + GLog.getTime(mStartScanTime) + "ms");
    }

    public final void trackGroupResult(MonitorEvent monitorEvent, boolean monitor) {
        // Exit reason and end heap use the same 24-hour count and limit as the scan loop; the
        // report mixes this run's group start values with the scanner's running totals.
        int reasonExit = getReasonType(false, scanCount24h, 5000);
        long endNativeHeapSize = getEndNativeHeapSize(monitorEvent);
        HashMap<String, String> extractInfo = new HashMap<>();
        extractInfo.put("group_face_count", String.valueOf(groupFaceCount));
        extractInfo.put("is_monitor", String.valueOf(monitor));
        ScanTrackInfo trackInfo = new ScanTrackInfo("FaceScanner_Group", groupStartTime, System.currentTimeMillis(),
                startBatteryPercent, BatteryStatusUtil.getCurrentBatteryPercent(mContext), isFirstGroup, mScanTriggerType,
                faceImagePaths.size(), faceVideoPaths.size(), startTemperature, TemperatureUtil.getCurrentTemperature(),
                mStartNativeHeapSize, endNativeHeapSize, reasonExit,
                BatteryStatusUtil.isBatteryInCharging(false), extractInfo);
        GLog.d(TAG, null, new TrackInfoLogSupplier(trackInfo, 0));
        ScanTrackHelper.trackScanResult(trackInfo);
    }

    /**
     * the scan went well if no new images remain, if it ran longer than an hour,
     * or if more than 5000 or more than a third of the new images were scanned
     *
     * @return whether the scan went well
     */
    @Override
    public boolean isScanWentWell() {
        // A run counts as good when nothing new is left, after an hour, or with enough progress.
        // For example, 9000 new and 6500 left means 2500 scanned, and 7500 is not above 9000, so
        // the result is false; with 5800 left, 3200 scanned gives 9600, above 9000, so the result
        // is true.
        if (mRemainedNewCount == 0) {
            return true;
        }

        if (System.currentTimeMillis() - mStartTime > DateUtils.HOUR_IN_MILLIS) {
            return true;
        }

        int scanCount = mNewCount - mRemainedNewCount;
        GLog.d(TAG, null, new ScanStateLogSupplier(this, 9));
        return scanCount > 5000 || scanCount * 3 > mNewCount;
    }

    public final void trackScanResult(MonitorEvent monitorEvent, boolean monitor) {
        // Same exit reason as the group report; this one adds the face count and the per-format
        // counts from the base class.
        int reasonExit = getReasonType(false, scanCount24h, 5000);
        long endNativeHeapSize = getEndNativeHeapSize(monitorEvent);
        HashMap<String, String> extractInfo = new HashMap<>();
        extractInfo.put("scan_face_count", String.valueOf(scanFaceCount));
        extractInfo.put("scan_format_count", mScanFormatCount.toString());
        extractInfo.put("is_monitor", String.valueOf(monitor));
        ScanTrackInfo trackInfo = generateScanTrackItem("FaceScanner", endNativeHeapSize, reasonExit, extractInfo);
        GLog.d(TAG, null, new TrackInfoLogSupplier(trackInfo, 1));
        ScanTrackHelper.trackScanResult(trackInfo);
    }

    public final void addCoverTask(MediaItem item, CvFaceCluster cluster, Bitmap bmp) {
        // The cover job copies the record id and the stored rectangle edges at call time; bmp may
        // be null when the item kept no thumbnail.
        CoverBgProcessor.CoverTask task = new CoverBgProcessor.CoverTask();
        task.mPersonId = cluster.mId;
        task.mThumbW = cluster.mThumbWidth;
        task.mThumbH = cluster.mThumbHeight;
        task.mFaceRect = new Rect(cluster.mRectLeft, cluster.mRectTop,
                cluster.mRectRight, cluster.mRectBottom);
        task.mMediaItem = item;
        task.mThumbnail = bmp;
        synchronized (this) {
            if (coverProcessor == null) {
                coverProcessor = new CoverBgProcessor(mContext);
            }
            coverProcessor.addTask(task);
        }
    }

    /**
     * record the track info if monitor called
     * @param event
     */
    @Override
    public void onMonitorRecord(@NonNull MonitorEvent event, boolean isBatteryLessInterrupt) {
        // After the base record, groupStartTime picks the report. Nothing in this class resets it,
        // so once grouping has begun in this object, later monitor events report grouping.
        super.onMonitorRecord(event, isBatteryLessInterrupt);
        // set the properties when model is interrupted
        markConditionsOnStartScan();

        GLog.d(TAG, null, new ObjectFlagLogMessageSupplier(event, isBatteryLessInterrupt, 0));
        // track the scan result
        if (groupStartTime > 0) {
            trackGroupResult(event, true);
        } else {
            trackScanResult(event, true);
        }
    }

    /**
     * runs the face scan
     *
     * @param scanTriggerType the type of the scan trigger
     */
    @Override
    public void onScan(int scanTriggerType, ScanConfig scanConfig) {
        ListAppender.logWarningWithCode("onScan, start face scan triggerType =", scanTriggerType, TAG);
        super.onScan(scanTriggerType, scanConfig);

        // check whether in small core power consumption scan mode
        boolean forcedInLowPowerConsumptionScan;
        // The scan is skipped when cloud settings allow low-consumption scanning, the device is
        // not charging and some scanned records already exist. It then reports reason code 8 and
        // returns without refreshing the went-well flag.
        if (!isCloudAllowLowConsumptionScan()) {
            GLog.d(TAG, "inLowPowerConsumptionScan cloud disable");
            forcedInLowPowerConsumptionScan = false;
        } else if (BatteryStatusUtil.isBatteryInCharging(false)) {
            GLog.d(TAG, "inLowPowerConsumptionScan battery charging");
            forcedInLowPowerConsumptionScan = false;
        } else {
            ArrayList<FaceInfo> faceInfos = GalleryScanProviderHelper.getScannedItemsWithoutRecycled();
            GLog.d(TAG, null, new ScanStateLogSupplier(faceInfos, 10));
            forcedInLowPowerConsumptionScan = (faceInfos != null && !faceInfos.isEmpty());
        }
        if (forcedInLowPowerConsumptionScan) {
            markConditionsOnStartScan();
            ScanTrackHelper.trackScanResult(generateScanTrackItem("FaceScanner", getEndNativeHeapSize(null), 8, null));
            GLog.d(TAG, "onScan, run in low power consumption mode, no need to scan");
            return;
        }

        int imgsize;
        synchronized (dataLock) {
            // Loaded under dataLock because other threads share the item lists.
            invisibleImages = GalleryScanProviderHelper.getInvisibleFaceScannImageList(mContext);
            invisibleImageCount = invisibleImages.size();
            imgsize = invisibleImageCount;
        }

        // whether the face engine is initialized already
        boolean init = false;

        // The engine is set up before the invisible items are processed, and init records that so
        // it is not set up twice below.
        if (imgsize > 0) {
            init = initFaceEngine();
            if (!init) {
                GLog.w(TAG, "deltaScan init failed! mInvisibleFaceScanImage is not empty!!!");
                faceEngine.release();

                ScanTrackHelper.trackStopReasonOnStart(mContext,
                        "FaceScanner_InitFailed", scanTriggerType);

                GalleryScanMonitor.refreshScanWentWellFlag(mContext,
                        "pref_face_scan_went_well_key", isScanWentWell());
                GLog.w(TAG, "onScan, face scan end");
                return;
            }
        }

        long beginDelAll = System.currentTimeMillis();
        // Loaded before the first loop so the 24-hour limit applies to every loop of this run.
        scanCount24h = ComponentPrefUtils.getIntPref(mContext, "face_scan_count_24h", 0);

        synchronized (dataLock) {
            // Invisible items run with isNote false, so they never add to the 24-hour or all-time
            // counts.
            dealItemsInLoop(invisibleImages, new FaceScanLoopFunction(this, 0), false);
        }

        ErrorMessageFormatter.logElapsedSince(beginDelAll,
                LogMessageBuilder.newLogBuilder("deltaScan mInvisibleFaceScanImage, time: "), "ms", TAG);

        if (!init && !initFaceEngine()) {
            GLog.w(TAG, "deltaScan init failed!");
            faceEngine.release();

            ScanTrackHelper.trackStopReasonOnStart(mContext,
                    "FaceScanner_InitFailed", scanTriggerType);
            GalleryScanMonitor.refreshScanWentWellFlag(mContext,
                    "pref_face_scan_went_well_key", isScanWentWell());
            GLog.w(TAG, "onScan, face scan end");
            return;
        }
        // get new facemodel ,delete the invalid face result
        if (updateSuccess) {
            // After a model update, invalid face records are removed for currentVersion before new
            // work is collected.
            GalleryScanProviderHelper.deleteInvalidFace(currentVersion);
        }

        mIsFirstScan = !GalleryScanUtils.hadAllScan(mContext);
        ListAppender.appendBooleanAndLogDebug(LogMessageBuilder.newLogBuilder("deltaScan mIsFirstScan: "),
                mIsFirstScan, TAG);

        /**
         * first get all scan image
         * if it is not first scan and do not need to update, only scan the new images,
         * or get all scan image
         */
        ArrayList<BaseImageInfo> localImage = new ArrayList<>();
        // On the first scan or after a model update, all local images are compared against the
        // existing face records.
        if (mIsFirstScan || updateSuccess) {
            GLog.d(TAG, "getAllScanImage");
            if (!isInterrupt()) {
                GalleryScanProviderHelper.deleteAllInvisibleFace();
                ArrayList<FaceInfo> imagesInFaceTable = GalleryScanProviderHelper.getScannedItemsWithoutRecycled();
                boolean empty = imagesInFaceTable.isEmpty();
                // One record chosen by VisionUtils.getFromEnd is dropped from the list and deleted
                // from the table. compareScanData then finds no record for that file, and if the
                // file is still valid locally it is queued as new.
                if (!empty) {
                    BaseImageInfo info = (BaseImageInfo) VisionUtils.getFromEnd((ArrayList) imagesInFaceTable, 1);
                    ArrayList<BaseImageInfo> fakeFaceInfo = new ArrayList<>(1);
                    fakeFaceInfo.add(info);
                    imagesInFaceTable.remove(info);
                    GalleryScanProviderHelper.deleteImage(fakeFaceInfo);
                    if (!isInterrupt()) {
                        localImage = GalleryScanProviderHelper.getAllImageFromFileTable(mContext);
                        compareScanData(localImage, imagesInFaceTable);
                    }
                } else {
                    // With no scanned records at all, every item from the media provider becomes
                    // new without a comparison.
                    ArrayList<MediaItem> mediaItemList =
                            GalleryScanProviderHelper.getMediaItemFromMediaProvider(mContext);
                    synchronized (dataLock) {
                        newImages = mediaItemList;
                    }
                }
            }
            // not the first launch
        } else {
            // Runs until it succeeds once: it reads the qualifying faces, counts faces per file
            // path, and sends one update per face keyed by the file path with that file's count. A
            // file with three faces therefore gets three identical updates. The flag is set only
            // when the batch result count equals the number of rows read; otherwise the work
            // repeats on the next run.
            if (!GalleryScanUtils.hadUpdateFaceBestScore(mContext)) {
                GLog.d(TAG, "checkUpdateFaceScoreImage");
                ArrayList<CvFaceEngine.FaceFeature> scoreFaces = new ArrayList<>();
                Cursor cursor = null;
                try {
                    long beginUpdate = System.currentTimeMillis();
                    String[] projection = {"_id", "_data", "thumb_width", "thumb_height",
                            "score", "yaw", "pitch", "rect_left", "rect_top",
                            "rect_right", "rect_bottom", "best_score"};
                    QueryReq req = new QueryReq.Builder<Cursor>().setDaoType(0)
                            .setTableType(6).setProjection(projection)
                            .setWhere("no_face != 1  AND face_removable != 1  AND face_visible == 1  AND luminance is null  AND best_score > 0  AND group_id > 0 ")
                            .setConvert(new CursorConvert()).build();
                    cursor = (Cursor) DataAccess.getAccess().query(req);
                    int faceSize = (cursor == null) ? 0 : cursor.getCount();
                    GLog.d(TAG, "checkUpdateFaceScoreImage, update face size:" + faceSize);
                    // number of faces per file
                    HashMap<String, Integer> faceCountMap = new HashMap<>();
                    if (cursor != null && faceSize > 0) {
                        while (cursor.moveToNext()) {
                            CvFaceEngine.FaceFeature feature = new CvFaceEngine.FaceFeature();
                            feature.readFromCursor(cursor);
                            scoreFaces.add(feature);
                            if (faceCountMap.containsKey(feature.filePath)) {
                                int faceCount = faceCountMap.get(feature.filePath);
                                faceCountMap.put(feature.filePath, faceCount + 1);
                                continue;
                            }
                            faceCountMap.put(feature.filePath, 1);
                        }
                    }
                    if (scoreFaces.isEmpty()) {
                        GLog.w(TAG, "checkUpdateFaceScoreImage, no need update, return");
                    } else {
                        ArrayList updateReqs = new ArrayList<>();
                        for (CvFaceEngine.FaceFeature feature : scoreFaces) {
                            int faceCount = faceCountMap.get(feature.filePath);
                            updateReqs.add(new UpdateReq.Builder().setDaoType(0)
                                    .setTableType(6).setConvert(new SingleColumnValuesConverter(faceCount, 3))
                                    .setWhere("_data = ? ")
                                    .setWhareArgs(new String[]{String.valueOf(feature.filePath)})
                                    .build());
                        }
                        int resultCount = new BatchReq.Builder().setDaoType(0)
                                .addDataReqs(updateReqs).build().exec().length;
                        GLog.d(TAG, "checkUpdateFaceScoreImage, result: " + resultCount);
                        GLog.d(TAG, " checkUpdateFaceScoreImage cost:"
                                + (System.currentTimeMillis() - beginUpdate));
                        if (resultCount == faceSize) {
                            GalleryScanUtils.setUpdateFaceBestScore(mContext);
                        }
                    }
                } catch (Exception e) {
                    GLog.e(TAG, "checkUpdateFaceScoreImage, error:" + e);
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
            }
            GLog.d(TAG, "filterIncreaseImage");
            // The incremental path: the whole file table is read and compared against the scanned
            // records, so only missing or outdated items are queued.
            if (!isInterrupt()) {
                localImage = GalleryScanProviderHelper.getAllImageFromFileTable(mContext);
                if (!isInterrupt()) {
                    // filter new images and update images from all scan images
                    ArrayList<FaceInfo> faceInfos = GalleryScanProviderHelper.getScannedItemsWithoutRecycled();
                    compareScanData(localImage, faceInfos);
                }
            }
        }

        synchronized (dataLock) {
            mNewCount = newImages.size();
            mUpdateCount = updateImages.size();
        }
        // Counted under the lock because compareScanData or another thread may have replaced the
        // lists.
        mAllCount = mNewCount + mUpdateCount;
        BitmapSizeAppender.logIntMessage(
                LogMessageBuilder.newLogBuilder("deltaScan, mNewCount = ").append(mNewCount)
                        .append(" mUpdateCount = "),
                mUpdateCount,
                TAG
        );

        /**
         * begin scan, after this,mAllCount will be reset
         */
        if (mAllCount == 0 && !GalleryScanProviderHelper.hadNoGroupFace() && invisibleImageCount == 0) {
            GLog.v(TAG, "deltaScan has no new image and update image, do not need to continue!");
            // update the scan time in this turn
            updateLastScanTime();
            faceEngine.release();
            ScanTrackHelper.trackStopReasonOnStart(mContext, "FaceScanner_Empty",
                    scanTriggerType);
        } else {
            // Scanning must come before grouping so the new face records are in the table when
            // clustering reads it. The all-scan preference is set whenever this branch runs on a
            // first scan, even if it was interrupted.
            scanImages(scanTriggerType);
            groupFaces();
            if (mIsFirstScan) {
                GalleryScanUtils.setAllScanPref(mContext);
            }
            // The last scan time and the update flag change only if scanning may still continue,
            // so an interrupted run after a model update keeps the flag and takes the full path
            // again next time.
            if (GalleryScanMonitor.isAllowContinueScan(mContext, false)) {
                updateLastScanTime();
                if (updateSuccess) {
                    ComponentPrefUtils.setBooleanPref(mContext,
                            "has_face_data_update_success", false);
                }
            }
            faceEngine.release();
        }
        // Every path from here down refreshes the went-well flag; the low-power skip returned
        // before reaching this point.
        GalleryScanMonitor.refreshScanWentWellFlag(mContext,
                "pref_face_scan_went_well_key", isScanWentWell());
        GLog.w(TAG, "onScan, face scan end");
    }

    @Override
    public String getSceneName() {
        return "FaceScanner";
    }
}
