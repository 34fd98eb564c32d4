/*
 * Scans local images and videos with a scene-label classifier and stores one row per detected
 * scene, as one kind of gallery scan. onScan calls doClassify, which checks the label component
 * version and compares stored label rows with the media file table. This yields lists of new and
 * changed items, which classifyMediaItems drains in batches of 50 and inserts through
 * insertClassifyData. The mHasLabelDataUpdate flag picks the table written: 10 normally, 11 while
 * a component upgrade relabels everything, with table 11 merged back into 10 at the end.
 * Engine-init flags, a charging flag and per-scene counters are shared across calls and reset by
 * releaseEngines.
 */
package com.oplus.gallery.framework.abilities.scan.label;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cv.imageapi.model.CvClassifyLabel;
import com.oplus.aiunit.vision.BitmapSizeAppender;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.PassThroughValuesConverter;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.MatchPredicate;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.OperationDispatcher;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.business_lib.bean.BaseImageInfo;
import com.oplus.gallery.business_lib.cardcase.api.CardCaseDataOperationApi;
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.business_lib.model.data.label.LabelSearchEngine;
import com.oplus.gallery.business_lib.model.data.label.bean.LabelInfo;
import com.oplus.gallery.business_lib.model.search.cloud.LabelCloudHelper;
import com.oplus.gallery.business_lib.model.search.segment.Dictionary;
import com.oplus.gallery.business_lib.util.AssetHelper;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.taskscheduling.monitor.MonitorEvent;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.framework.abilities.scan.ScanConfig;
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackHelper;
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackInfo;
import com.oplus.gallery.framework.abilities.scan.label.engine.AbsVideoLabelClassifyEngine;
import com.oplus.gallery.framework.abilities.scan.label.engine.VideoEngineFactory;
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScan;
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanMonitor;
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanDataManager;
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper;
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils;
import com.oplus.gallery.framework.abilities.watermark.IPrivacyWatermarkAbility;
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is the container of {@link LabelClassifyEngine} and
 * {@link AbsVideoLabelClassifyEngine}, used to provide image/video
 * classification interface for {@link GalleryScan}
 */
public class LabelScanner extends GalleryScan {
    /**
     * Scene id stored in the placeholder row that getImageLabelInfos writes when the classifier
     * returns an empty label array, so a scanned but unlabelled image still gets a row.
     */
    public static final int SCENE_ID_INVALID = 0;
    /**
     * Score paired with SCENE_ID_INVALID in that placeholder row.
     */
    public static final float SCENE_SCORE = 0.0f;
    /**
     * Image classifier, used by the batch scan and by the one-off classifyPhoto and
     * getImageLabelId calls.
     */
    public final LabelClassifyEngine mLabelClassifyEngine;
    /**
     * Video classifier chosen by VideoEngineFactory; it is initialised and released together with
     * the image engine.
     */
    public final AbsVideoLabelClassifyEngine mVideoClassifyEngine;
    /* Count of each scene id recognized in local images */
    public final HashMap<Integer, Integer> mImageLabelCountMap = new HashMap<>();
    /* Count of each scene id recognized in local videos */
    public final HashMap<Integer, Integer> mVideoLabelCountMap = new HashMap<>();
    /**
     * Items with no stored label row, filled by doClassify; classifyMediaItems removes items from
     * the front, so what is left after a scan is the unscanned remainder.
     */
    public ArrayList<MediaItem> mNewMediaItems = new ArrayList<>();
    /**
     * Items whose stored label row has a different modified time than the file table; they are
     * scanned after the new items.
     */
    public ArrayList<MediaItem> mUpdateMediaItems = new ArrayList<>();
    /**
     * Label component version bundled in the assets, read in doClassify.
     */
    public int mDefaultVersion = 0;
    /**
     * Label component version last saved in the "pref_component" preferences, -1 when none has
     * been saved.
     */
    public int mCurrentVersion = 0;
    /**
     * Number of items scanned while not charging, from the "label_scan_count_24h" preference; it
     * is checked against a limit of 5000 before each batch.
     */
    public int mLabelScanCount = 0;
    /* Whether the device has been charging at some point during this scan */
    public boolean mHasCharged = false;
    /**
     * True makes insertClassifyData write to table 10 and read existing rows from that set. False
     * sends writes to table 11 and makes doClassify rebuild table 10 from the update data after
     * scanning.
     */
    public boolean mHasLabelDataUpdate = true;
    /**
     * Media id of the re-scanned most recent card-case item, or -1; markCardCaseScanned skips this
     * id so it is not reported as new card-case data.
     */
    public long mDeleteLastMediaId = -1;
    /**
     * Image and video classification in classifyMediaItems each run only when their engine's init
     * flag is set.
     */
    public boolean mIsImageEngineInit = false;
    public boolean mIsVideoEngineInit = false;

    /**
     * Creates both engines but initialises neither; doClassify or the classifyPhoto and
     * getImageLabelId paths initialise them before use.
     */
    public LabelScanner(Context context) {
        super(context);
        this.mLabelClassifyEngine = new LabelClassifyEngine(context);
        this.mVideoClassifyEngine = VideoEngineFactory.getEngine(context);
    }

    /**
     * Classifies items from the front of list in batches of up to 50 and returns how many are
     * left. For 120 items with scanning allowed throughout, the batches are 50, 50 and 20 and the
     * result is 0. The caller's list is emptied as items are taken. When isNew is true, the stored
     * rows of labelled items are deleted before the new rows are inserted; doClassify passes true
     * for the update list.
     */
    public final int classifyMediaItems(List<MediaItem> list, boolean isNew) {
        int mediaTotalCount = list.size();
        GLog.w("GalleryScan.LabelScanner", LogStringHelper.newBuilder("classifyMediaItem,").append((isNew ? " new" : " updated")).append(" image size: ").append(mediaTotalCount).toString());
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        // Reloads the 24-hour count from preferences so the limit check below sees counts saved by
        // earlier scans.
        this.mLabelScanCount = ComponentPrefUtils.getIntPref(mContext, "label_scan_count_24h", 0);
        GLog.d("GalleryScan.LabelScanner", LogStringHelper.newBuilder("isCancel:").append(isCancel()).append(", isInterrupt:").append(isInterrupt()).append(", mLabelScanCount:").append(this.mLabelScanCount).append(", isAllowContinueScan: ").append(GalleryScanMonitor.isAllowContinueScan(mContext, false)).toString());
        // Each pass checks the base-class continue rules against the 24-hour count and the 5000
        // limit; a stop leaves the rest of list unscanned.
        while (mediaTotalCount > 0 && isAllowContinueScan(this.mLabelScanCount, 5000)) {
            for (int i = 0; i < 50 && !list.isEmpty(); i++) {
                mediaItems.add(list.remove(0));
            }
            // The remaining size becomes both the loop condition and the return value.
            mediaTotalCount = list.size();
            boolean isScanStop;
            if (mediaItems.isEmpty()) {
                GLog.w("GalleryScan.LabelScanner", "batchClassify, list is empty!");
                isScanStop = true;
            } else {
                GLog.d("GalleryScan.LabelScanner", LogStringHelper.newBuilder("batchClassify, start! list size is ").append(mediaItems.size()).toString());
                long startTime = System.currentTimeMillis();
                ArrayList<LabelInfo> insetList = new ArrayList<>();
                ArrayList<MediaItem> scannedItems = new ArrayList<>();
                HashMap<MediaItem, ArrayList<LabelInfo>> mediaLabelsMap = new HashMap<>();
                long allGetThumbnailTime = 0;
                for (MediaItem mediaItem : mediaItems) {
                    GLog.d("GalleryScan.LabelScanner", LogStringHelper.newBuilder("batchClassify, media id is ").append(mediaItem.getMediaId()).append(" ").append(mediaItem.getMediaType()).toString());
                    // Media type 1 is handled as a LocalImage and type 3 as a LocalVideo. Other
                    // types, and types whose engine failed to initialise, produce no labels.
                    if (mIsImageEngineInit && mediaItem.getMediaType() == 1) {
                        long mediaItemStartTime = System.currentTimeMillis();
                        Bitmap thumbnail = getThumbnail(mediaItem);
                        if (GProperty.DEBUG_SCAN) {
                            GLog.d("GalleryScan.LabelScanner", LogStringHelper.newBuilder("batchClassify labelScan costTime getThumbTime:").append(GLog.getTime(mediaItemStartTime)).append("ms").toString());
                        }
                        // Thumbnail time is summed over the batch only for the per-item average in
                        // the end-of-batch log.
                        allGetThumbnailTime += GLog.getTime(mediaItemStartTime);
                        if (thumbnail == null) {
                            GLog.w("GalleryScan.LabelScanner", LogStringHelper.newBuilder("batchClassify, thumbnail is null, media id is ").append(mediaItem.getMediaId()).toString());
                        } else {
                            // Only a non-empty result is kept, so images whose classification
                            // returned null get no row in this batch.
                            ArrayList<LabelInfo> labelInfos = getImageLabelInfos(mediaItem, thumbnail);
                            if (labelInfos != null && !labelInfos.isEmpty()) {
                                insetList.addAll(labelInfos);
                                scannedItems.add(mediaItem);
                                // Only images go into mediaLabelsMap; it feeds the
                                // privacy-watermark step below.
                                mediaLabelsMap.put(mediaItem, labelInfos);
                            }
                        }
                    } else if (mIsVideoEngineInit && mediaItem.getMediaType() == 3) {
                        // A video is skipped without being counted when the monitor check with
                        // true fails; later items in the batch are still tried.
                        if (!GalleryScanMonitor.isAllowContinueScan(mContext, true)) {
                            GLog.w("GalleryScan.LabelScanner", LogStringHelper.newBuilder("batchClassify,isAllowContinueScan false,Media id is ").append(mediaItem.getMediaId()).toString());
                        } else {
                            Set<Integer> videoSceneIdSet = new HashSet<>();
                            List<LabelInfo> labelInfos = null;
                            LocalVideo localVideo = (LocalVideo) mediaItem;
                            GLog.d("GalleryScan.LabelScanner", LogStringHelper.newBuilder("getVideoClassifyInfo come, Media id is ").append(mediaItem.getMediaId()).toString());
                            // If the duration is not supported, labelInfos stays null and the
                            // video falls through to the default label below. A supported video
                            // that returns null is counted but stored with no row.
                            if (isVideoDurationSupportScan(localVideo)) {
                                labelInfos = mVideoClassifyEngine.getVideoClassifyInfo(localVideo);
                                GLog.d("GalleryScan.LabelScanner", "getVideoClassifyInfo duration allow, classify video: " + labelInfos);
                                if (labelInfos == null) {
                                    this.mScanVideoCount++;
                                    calculateScanFormatCount(mediaItem);
                                    labelInfos = new ArrayList<>();
                                    if (labelInfos.size() > 0) {
                                        insetList.addAll(labelInfos);
                                        scannedItems.add(mediaItem);
                                    }
                                    continue;
                                }
                            }
                            this.mScanVideoCount++;
                            calculateScanFormatCount(mediaItem);
                            GLog.d("GalleryScan.LabelScanner", "getVideoClassifyInfo classify video: " + labelInfos);
                            // A supported video with no labels, or an unsupported one, gets one
                            // row from buildDefaultLabelInfo, so it is recorded as scanned.
                            if (labelInfos == null || labelInfos.isEmpty()) {
                                labelInfos = new ArrayList<>();
                                labelInfos.add(mVideoClassifyEngine.buildDefaultLabelInfo(localVideo));
                            }
                            List<LabelInfo> insertList = new ArrayList<>();
                            // Keeps the first label per scene id for this video; scene ids 5, 5, 7
                            // yield rows for 5 and 7 only.
                            for (LabelInfo labelInfo : labelInfos) {
                                if (!videoSceneIdSet.contains(labelInfo.mSceneId)) {
                                    videoSceneIdSet.add(labelInfo.mSceneId);
                                    insertList.add(labelInfo);
                                }
                            }
                            if (insertList.size() > 0) {
                                insetList.addAll(insertList);
                                scannedItems.add(mediaItem);
                            }
                        }
                    }
                }
                if (isNew) {
                    GalleryScanProviderHelper.deleteClassifyMediaItem(scannedItems);
                }
                // Tallies rows per scene id by media type for trackLabelScan; merge starts a new
                // id at 1 and adds 1 to an existing count.
                for (LabelInfo labelInfo : insetList) {
                    if (labelInfo.mMediaType == 1) {
                        mImageLabelCountMap.merge(labelInfo.mSceneId, 1, (oldValue, value) -> oldValue + value);
                    } else if (labelInfo.mMediaType == 3) {
                        mVideoLabelCountMap.merge(labelInfo.mSceneId, 1, (oldValue, value) -> oldValue + value);
                    }
                }
                isScanStop = true;
                // Rows are written after the optional delete above, so updated items end with only
                // their new rows.
                insertClassifyData(insetList);
                // Marks credential-photo editable states only when the privacy watermark feature
                // is on and images produced labels; the card-case scene id set is passed along.
                if (!ConfigAbilityWrapper.getBoolean("feature_is_support_privacy_watermark", false, false)) {
                    GLog.d("GalleryScan.LabelScanner", "[updateCredentialPhotoState] feature is not support privacy watermark");
                } else if (mediaLabelsMap.isEmpty()) {
                    GLog.w("GalleryScan.LabelScanner", "[updateCredentialPhotoState], mediaLabelsMap isEmpty");
                } else {
                    IWatermarkAbility watermarkAbility = ((GalleryApplication) ContextGetter.context).getAppAbility(IWatermarkAbility.class);
                    if (watermarkAbility == null) {
                        GLog.w("GalleryScan.LabelScanner", "[updateCredentialPhotoState], watermarkAbility is null");
                    } else {
                        IPrivacyWatermarkAbility privacyWatermarkAbility = watermarkAbility.newPrivacyWatermarkAbility();
                        try {
                            if (privacyWatermarkAbility == null) {
                                GLog.w("GalleryScan.LabelScanner", "[updateCredentialPhotoState], privacyWatermarkAbility is null");
                            } else {
                                privacyWatermarkAbility.batchMarkEditableStates(mediaLabelsMap, CardCaseUtils.getAllCardCaseSceneIdSet());
                            }
                        } finally {
                            if (privacyWatermarkAbility != null) {
                                IOUtils.closeQuietly(privacyWatermarkAbility);
                            }
                            IOUtils.closeQuietly(watermarkAbility);
                        }
                    }
                }
                long costTime = System.currentTimeMillis() - startTime;
                // Caps the divisor for the per-item log figures at 50, using the running totals;
                // with totals 30 and 10 it is 40, and after 100 images it stays 50.
                int batchTotalSize = 50 <= this.mScanImageCount + this.mScanVideoCount ? 50 : this.mScanImageCount + this.mScanVideoCount;
                GLog.d("GalleryScan.LabelScanner", LogStringHelper.newBuilder("batchClassify, end! Current already scanned ImageCount:VideoCount =  ").append(this.mScanImageCount).append(" : ").append(this.mScanVideoCount).append(", labelScan costTime this batchTotalTime: ").append(costTime).append("ms, perItemScanTime:").append(costTime / (float) batchTotalSize).append("ms, perItemGetThumbTime:").append(allGetThumbnailTime / (float) batchTotalSize).append("ms").toString());
            }
            // The batch size counts every item taken, including videos and images that produced no
            // row.
            int batchTotalSize = mediaItems.size();
            boolean isCharging = BatteryStatusUtil.isBatteryInCharging(false);
            // Items are added to the 24-hour count only while not charging. Scans done on charge
            // therefore do not move the count toward the 5000 limit.
            if (!isCharging) {
                GalleryScanMonitor.refreshScanRecordingIfNecessary(mContext);
                this.mLabelScanCount = ComponentPrefUtils.getIntPref(mContext, "label_scan_count_24h", 0) + batchTotalSize;
                ComponentPrefUtils.setIntPref(mContext, "label_scan_count_24h", this.mLabelScanCount);
            }
            // After this step mHasCharged equals its old value OR the current charging state, so
            // it stays true once charging has been seen.
            if (!isCharging && !mHasCharged) {
                isScanStop = false;
            }
            mHasCharged = isScanStop;
            // With scan-info recording enabled, also keeps a lifetime total in
            // "label_scan_count_all" and records it with the 24-hour count.
            if (GalleryScanUtils.isModelRecodeScanInfo()) {
                int isMax = ComponentPrefUtils.getIntPref(mContext, "label_scan_count_all", 0);
                ComponentPrefUtils.setIntPref(mContext, "label_scan_count_all", isMax + batchTotalSize);
                GalleryScanUtils.recordInfo(mContext, "GalleryScan.LabelScanner", this.mLabelScanCount, isMax + batchTotalSize);
            }
            mediaItems.clear();
            bindSmallCore();
        }
        return mediaTotalCount;
    }

    /**
     * Builds LabelInfo rows for one image from its thumbnail. It returns null for a non-image
     * item, an empty list when classification returns null, and one placeholder row for an empty
     * label array. Otherwise it returns one row per classifier label.
     */
    public final ArrayList<LabelInfo> getImageLabelInfos(MediaItem mediaItem, Bitmap thumbnail) {
        if (mediaItem.getMediaType() != 1) {
            GLog.e("GalleryScan.LabelScanner", "getLabelInfoByLocalImage, mediaItem is not localImage");
            return null;
        }
        LocalImage image = (LocalImage) mediaItem;
        int rotateDegree = image.getRotation();
        // Rotates the thumbnail by the image's stored rotation before classifying, so the
        // classifier sees the image upright.
        Bitmap rotatedBitmap = BitmapUtils.rotateBitmap(thumbnail, rotateDegree, true);
        CvClassifyLabel[] imageClassify = mLabelClassifyEngine.getImageClassifyInfo(rotatedBitmap);
        // Recycles only a rotated copy; when rotateBitmap returns the same object, the caller's
        // thumbnail is left intact.
        if (rotatedBitmap != thumbnail) {
            BitmapUtils.recycleSilently(rotatedBitmap);
        }
        // The image counts as scanned here, before the result is checked, so failed
        // classifications are included in mScanImageCount and the format counts.
        this.mScanImageCount++;
        calculateScanFormatCount(mediaItem);
        if (imageClassify == null) {
            GLog.w("GalleryScan.LabelScanner", 3, LogStringHelper.newBuilder("getLabelInfoByLocalImage, imageClassify is null! , media id is ").append(image.getMediaId()).toString());
            return new ArrayList<>();
        } else {
            ArrayList<LabelInfo> resultList = new ArrayList<>();
            LabelInfo labelInfo;
            // An empty label array becomes one row with scene id SCENE_ID_INVALID and score
            // SCENE_SCORE; the loop below then adds nothing.
            if (imageClassify.length == 0) {
                resultList = new ArrayList<>();
                labelInfo = new LabelInfo();
                labelInfo.mMediaId = image.getMediaId();
                labelInfo.mDateTaken = image.getDateTakenInMs();
                labelInfo.mDateModifiedInSec = image.getDateModifiedInSec();
                labelInfo.mFilePath = image.getFilePath();
                labelInfo.mIsRecycled = image.isRecycledItem();
                labelInfo.mScore = SCENE_SCORE;
                labelInfo.mSceneId = SCENE_ID_INVALID;
                labelInfo.mMediaType = 1;
                resultList.add(labelInfo);
            }
            GLog.v("GalleryScan.LabelScanner", LogStringHelper.newBuilder("getLabelInfoByLocalImage, media id is ").append(image.getMediaId()).append(", classifyLabels mSize is ").append(imageClassify.length).toString());
            // Each classifier label maps to one row with its id as the scene id and its score,
            // plus the image's path, dates and recycled flag.
            for (CvClassifyLabel classifyLabel : imageClassify) {
                labelInfo = new LabelInfo();
                labelInfo.mMediaId = image.getMediaId();
                labelInfo.mDateTaken = image.getDateTakenInMs();
                labelInfo.mDateModifiedInSec = image.getDateModifiedInSec();
                labelInfo.mFilePath = image.getFilePath();
                labelInfo.mIsRecycled = image.isRecycledItem();
                labelInfo.mScore = classifyLabel.mScore;
                labelInfo.mSceneId = classifyLabel.mId;
                labelInfo.mMediaType = 1;
                resultList.add(labelInfo);
            }
            return resultList;
        }
    }

    /**
     * Writes one insert request per LabelInfo in a single batch to table 10, or to table 11 when
     * mHasLabelDataUpdate is false. Null or empty input does nothing.
     */
    public final void insertClassifyData(ArrayList<LabelInfo> insetList) {
        if (insetList == null || insetList.isEmpty()) {
            GLog.w("GalleryScan.LabelScanner", "insertClassifyData, insetList is empty!");
            return;
        }
        long startTime = System.currentTimeMillis();
        int tableType = mHasLabelDataUpdate ? 10 : 11;
        ArrayList operations = new ArrayList<>();
        for (int i = 0; i < insetList.size(); i++) {
            ContentValues contentValues = LabelInfo.buildInsertContentValues(insetList.get(i));
            operations.add(CommonUtils.buildInsertReq(0, tableType).setConvert(new PassThroughValuesConverter(contentValues, 24)).build());
        }
        GLog.d("GalleryScan.LabelScanner", LogStringHelper.newBuilder("insertClassifyData, operations.size: ").append(operations.size()).append(", insertSize: ").append(insetList.size()).toString());
        try {
            BatchReq.Builder req = new BatchReq.Builder();
            req.setDaoType(0);
            req.addDataReqs(operations);
            // markCardCaseScanned runs only if the batch exec does not throw. A failure is logged
            // and swallowed, so the caller carries on as if the rows were written.
            req.build().exec();
            markCardCaseScanned(insetList);
        } catch (Exception e) {
            GLog.e("GalleryScan.LabelScanner", "insertClassifyData", e);
        }
        MiscUtils2.logElapsedSince(startTime, LogStringHelper.newBuilder("insertClassifyData, cost time: "), "ms", "GalleryScan.LabelScanner");
    }

    /**
     * Gets the thumbnail, or the full image when isFullImage is true, through the base class and
     * hands it to the Bitmap overload.
     */
    public List<Integer> classifyPhoto(MediaItem mediaItem, boolean isFullImage) {
        return classifyPhoto(mediaItem, getThumbnail(mediaItem, isFullImage));
    }

    /**
     * Releases both engines and resets the per-scan flags. mHasLabelDataUpdate goes back to true,
     * and doClassify reads it again from preferences. The one-off classify calls also invoke this,
     * which releases the video engine too.
     */
    public final void releaseEngines() {
        this.mLabelClassifyEngine.release();
        this.mVideoClassifyEngine.release();
        this.mHasCharged = false;
        this.mHasLabelDataUpdate = true;
        this.mIsImageEngineInit = false;
        this.mIsVideoEngineInit = false;
    }

    /**
     * Runs one full label scan. It settles the component version and table state, works out the
     * new and changed items against the file table, and classifies them. If scanning ends without
     * an interrupt, it may also fold table 11 into table 10 after a component upgrade.
     */
    public void doClassify(int scanTriggerType) {
        GLog.d("GalleryScan.LabelScanner", "doClassify start, scanTriggerType is " + scanTriggerType);
        markConditionsOnStartScan();
        // Seeds mHasCharged with the charging state at start, so a scan started on charge is not
        // limited by the charging rule in classifyMediaItems.
        this.mHasCharged = BatteryStatusUtil.isBatteryInCharging(false);
        this.mIsFirstScan = GalleryScanUtils.isFirstLabelScan(mContext);
        if (this.mIsFirstScan) {
            GalleryScanUtils.setFirstLabelScanPref(mContext);
        }
        SharedPreferences sharedPreferences = SPUtils.getSp(mContext, "pref_component");
        this.mDefaultVersion = AssetHelper.getInstance().getComponentDefaultVersion(mContext, "label_component_default_version");
        this.mCurrentVersion = sharedPreferences.getInt("label_component_version", -1);
        this.mHasLabelDataUpdate = sharedPreferences.getBoolean("has_label_data_update_success", true);
        if (GalleryScanUtils.DEBUG_SCAN_LABEL_UPDATE) {
            GLog.w("GalleryScan.LabelScanner", "doClassify DEBUG_SCAN_LABEL_UPDATE = true");
            this.mHasLabelDataUpdate = false;
        }
        GLog.v("GalleryScan.LabelScanner", LogStringHelper.newBuilder("doClassify, mCurrentVersion:").append(this.mCurrentVersion).append(",mDefaultVersion:").append(this.mDefaultVersion).append(",mHasLabelDataUpdate:").append(this.mHasLabelDataUpdate).toString());
        SharedPreferences.Editor editor = SPUtils.getSp(mContext, "pref_component").edit();
        BitmapSizeAppender.logIntMessage(LogStringHelper.newBuilder("updateComponentVersionInfo mCurrentVersion:").append(this.mCurrentVersion).append(", mDefaultVersion:"), this.mDefaultVersion, "GalleryScan.LabelScanner");
        // When the saved component version is older than the bundled one and table 10 already
        // holds rows, everything must be relabelled. The flag is set to false and saved, so rows
        // go to table 11 until the update succeeds.
        if (this.mCurrentVersion < this.mDefaultVersion) {
            GLog.v("GalleryScan.LabelScanner", "doClassify, current version is less then default version, we need use asset components!");
            if (this.mHasLabelDataUpdate && !GalleryScanProviderHelper.getClassifyImageWithoutRecycled(true).isEmpty()) {
                this.mHasLabelDataUpdate = false;
                editor.putBoolean("has_label_data_update_success", false);
                editor.apply();
            }
        }
        // Saves the larger of the two versions; with a saved -1 and a bundled 3 it writes 3.
        editor.putInt("label_component_version", Math.max(this.mDefaultVersion, this.mCurrentVersion));
        editor.apply();
        // When the component is older but table 10 is empty while table 11 has rows, table 11 is
        // cleared. The flag stays true, and scanning fills table 10 directly.
        if (this.mCurrentVersion < this.mDefaultVersion && this.mHasLabelDataUpdate && GalleryScanProviderHelper.getClassifyImageWithoutRecycled(true).isEmpty() && (!GalleryScanProviderHelper.getClassifyImageWithoutRecycled(false).isEmpty())) {
            try {
                DeleteReq.Builder deleteReadBuilder = new DeleteReq.Builder();
                deleteReadBuilder.setDaoType(0);
                deleteReadBuilder.setTableType(11);
                deleteReadBuilder.build().exec();
            } catch (Exception e) {
                VisionLogHelper.logErrorMessage("checkTableStatus, Exception = ", e, "GalleryScan.LabelScanner");
            }
        }
        LabelSearchEngine.getInstance().resetLocalParsePrior(mContext);
        long beginTime = System.currentTimeMillis();
        GalleryScanUtils.checkDictionaryLoaded(mContext);
        GLog.d("GalleryScan.LabelScanner", "doClassify labelScan costTime dictLoadTime:" + GLog.getTime(beginTime) + "ms");
        long getTime = System.currentTimeMillis();
        ArrayList<BaseImageInfo> allImageForClassify = new ArrayList<>();
        if (!isInterrupt()) {
            // Reads the stored rows from the table that mHasLabelDataUpdate selects.
            ArrayList<BaseImageInfo> allClassifyImage = GalleryScanProviderHelper.getClassifyImageWithoutRecycled(this.mHasLabelDataUpdate);
            if (!allClassifyImage.isEmpty()) {
                // The last stored entry is removed and its rows deleted, so that item is scanned
                // again in this run.
                BaseImageInfo mostRecentClassifyImage = allClassifyImage.remove(allClassifyImage.size() - 1);
                ArrayList<BaseImageInfo> recentSaveInfo = new ArrayList<>();
                recentSaveInfo.add(mostRecentClassifyImage);
                // If CardCaseUtils.isCardCaseSceneId accepts its path, its media id is remembered
                // so markCardCaseScanned does not report it as new card-case data.
                if (CardCaseUtils.isCardCaseSceneId(mostRecentClassifyImage.mFilePath)) {
                    this.mDeleteLastMediaId = mostRecentClassifyImage.mMediaId;
                } else {
                    this.mDeleteLastMediaId = -1;
                }
                GalleryScanProviderHelper.deleteClassifyImage(recentSaveInfo, this.mHasLabelDataUpdate);
                String recentFilePath = mostRecentClassifyImage.mFilePath;
                // Drops other stored entries that MatchPredicate matches against that path, so
                // they are not in the map used below and the file is treated as new.
                if ((!allClassifyImage.isEmpty()) && (!TextUtils.isEmpty(recentFilePath))) {
                    allClassifyImage.removeIf(new MatchPredicate(recentFilePath, 2));
                }
                if (!isInterrupt()) {
                    allImageForClassify = GalleryScanProviderHelper.getAllImageForClassifyFromFileTable(mContext);
                    // A failed file-table query leaves the new and update lists untouched and goes
                    // on to the counts.
                    if (allImageForClassify == null) {
                        GLog.d("GalleryScan.LabelScanner", "getAllClassifyImage, images is null as query failed, we need return!");
                    } else {
                        long compareStartTime = System.currentTimeMillis();
                        HashMap<String, BaseImageInfo> fileTableMap = GalleryScanDataManager.translateListToMap(allImageForClassify);
                        ArrayList<BaseImageInfo> deleteImage = new ArrayList<>();
                        ArrayList<BaseImageInfo> updateImage = new ArrayList<>();
                        // Stored entries missing from the file table are deleted. Those whose
                        // invalid flag differs take the file table's value and are updated in
                        // place, not rescanned.
                        for (BaseImageInfo image : allClassifyImage) {
                            BaseImageInfo imageInfo = fileTableMap.get(image.mFilePath);
                            if (imageInfo == null) {
                                deleteImage.add(image);
                            } else if (imageInfo.mInvalid != image.mInvalid) {
                                image.mInvalid = imageInfo.mInvalid;
                                updateImage.add(image);
                            }
                        }
                        GLog.d("GalleryScan.LabelScanner", LogStringHelper.newBuilder("compareAndGetScanData, deleteImage.size: ").append(deleteImage.size()).append(", updateImage.size: ").append(updateImage.size()).toString());
                        GalleryScanProviderHelper.deleteClassifyImage(deleteImage, this.mHasLabelDataUpdate);
                        GalleryScanProviderHelper.updateClassifyImageInvalid(mContext, updateImage, this.mHasLabelDataUpdate);
                        HashMap<String, BaseImageInfo> mapLabel = GalleryScanDataManager.translateListToMap(allClassifyImage);
                        for (BaseImageInfo info : deleteImage) {
                            mapLabel.remove(info.mFilePath);
                        }
                        ArrayList<BaseImageInfo> newList = new ArrayList<>();
                        updateImage.clear();
                        // Only valid file-table entries are considered. An entry with no stored
                        // row is new; one whose modified time differs (say 100 versus 90 seconds)
                        // is rescanned as an update.
                        for (BaseImageInfo fileTableImage : allImageForClassify) {
                            if (!fileTableImage.mInvalid) {
                                BaseImageInfo imageInfo = mapLabel.get(fileTableImage.mFilePath);
                                if (imageInfo == null) {
                                    newList.add(fileTableImage);
                                } else if (imageInfo.mDateModifiedInSec != fileTableImage.mDateModifiedInSec) {
                                    updateImage.add(fileTableImage);
                                }
                            }
                        }
                        this.mNewMediaItems = GalleryScanProviderHelper.convertImageToMediaItem(newList);
                        this.mUpdateMediaItems = GalleryScanProviderHelper.convertImageToMediaItem(updateImage);
                        MiscUtils2.logElapsedSince(compareStartTime, LogStringHelper.newBuilder("compareAndGetScanData, time: "), "ms", "GalleryScan.LabelScanner");
                    }
                }
            } else {
                // With no stored rows at all, every item the media provider returns is treated as
                // new.
                this.mNewMediaItems = GalleryScanProviderHelper.getMediaItemFromMediaProvider(mContext);
            }
        }
        GLog.d("GalleryScan.LabelScanner", LogStringHelper.newBuilder("doClassify, labelScan costTime getAllClassifyImageTime:").append(GLog.getTime(getTime)).append("ms").toString());
        this.mNewCount = this.mNewMediaItems.size();
        this.mUpdateCount = this.mUpdateMediaItems.size();
        this.mAllCount = this.mNewCount + this.mUpdateCount;
        // With nothing to scan, the engines are never initialised, and the last scan time is still
        // updated.
        if (this.mAllCount == 0) {
            GLog.v("GalleryScan.LabelScanner", "doClassify, has no new image and update image, do not need to doClassify!");
            updateLastScanTime();
            ScanTrackHelper.trackStopReasonOnStart(mContext, "LabelScanner_Empty", scanTriggerType);
            return;
        }
        this.mIsImageEngineInit = this.mLabelClassifyEngine.initEngine(this.mDefaultVersion, this.mCurrentVersion);
        this.mIsVideoEngineInit = this.mVideoClassifyEngine.initEngine(mContext);
        // Scanning goes ahead if either engine initialised; the batch loop skips media types whose
        // engine failed.
        if (!this.mIsImageEngineInit && !this.mIsVideoEngineInit) {
            GLog.w("GalleryScan.LabelScanner", "doClassify, init failed!");
            ScanTrackHelper.trackStopReasonOnStart(mContext, "LabelScanner_InitFailed", scanTriggerType);
            return;
        }
        LogTextBuilderUtils.logIntValue("classifyAllMediaItems start! scanTriggerType=", scanTriggerType, "GalleryScan.LabelScanner");
        // New items are scanned before updates, so the 24-hour limit is used first by new items.
        // Each call returns how many items it left unscanned.
        this.mRemainedNewCount = classifyMediaItems(this.mNewMediaItems, false);
        int remainedUpdateCount = classifyMediaItems(this.mUpdateMediaItems, true);
        int scanNewCount = this.mNewCount - this.mRemainedNewCount;
        int scanUpdateCount = this.mUpdateCount - remainedUpdateCount;
        long totalScanTime = System.currentTimeMillis() - this.mStartTime;
        int totalScanCount = scanNewCount + scanUpdateCount;
        // Average time per scanned item since the base-class start time; 200 items over 100000 ms
        // gives 500 ms, and zero items gives 0.
        long averageCostTimePerItem = totalScanCount != 0 ? totalScanTime / totalScanCount : 0L;
        StringBuilder sb = LogStringHelper.newBuilder("classifyAllMediaItems end! mRemainedNewCount:");
        VisionLogHelper.appendFourValues(sb, this.mRemainedNewCount, ", remainedUpdateCount:", remainedUpdateCount, ", scanNewCount:");
        VisionLogHelper.appendFourValues(sb, scanNewCount, ", scanUpdateCount:", scanUpdateCount, ", totalScanCount:");
        GLog.w("GalleryScan.LabelScanner", sb.append(totalScanCount).append(", totalScanTime:").append(totalScanTime).append(", labelScan costTime averageCostTimePerItem: ").append(averageCostTimePerItem).toString());
        trackLabelScan(null, false);
        if (!isInterrupt()) {
            updateLastScanTime();
            // The scan wrote to table 11, so the relabelled data now replaces table 10.
            if (!this.mHasLabelDataUpdate) {
                Dictionary.getInstance().reset();
                GLog.v("GalleryScan.LabelScanner", "updateLabelsDB");
                boolean updateResult = false;
                long startTime = System.currentTimeMillis();
                try {
                    // On success table 10 is cleared, bulk-filled through
                    // OperationDispatcher.CONTENT_VALUES_QUERY, and table 11 is cleared. On
                    // failure or an exception updateResult stays false, the saved flag stays
                    // false, and the next scan writes to table 11 again.
                    if (!GalleryScanProviderHelper.updateLabelData()) {
                        GLog.e("GalleryScan.LabelScanner", "updateLabelsDB error, so interrupt updateLabelsDB");
                    } else {
                        DeleteReq.Builder deleteReadBuilder = new DeleteReq.Builder();
                        deleteReadBuilder.setDaoType(0);
                        deleteReadBuilder.setTableType(10);
                        deleteReadBuilder.build().exec();
                        BulkInsertReq.Builder bulkInsertByContentValuesBuilder = new BulkInsertReq.Builder();
                        bulkInsertByContentValuesBuilder.setDaoType(0);
                        bulkInsertByContentValuesBuilder.setTableType(10);
                        bulkInsertByContentValuesBuilder.setConvert((IConvert) OperationDispatcher.CONTENT_VALUES_QUERY);
                        bulkInsertByContentValuesBuilder.build().exec();
                        DeleteReq.Builder deleteUpdateReadBuilder = new DeleteReq.Builder();
                        deleteUpdateReadBuilder.setDaoType(0);
                        deleteUpdateReadBuilder.setTableType(11);
                        deleteUpdateReadBuilder.build().exec();
                        updateResult = true;
                    }
                } catch (Exception e) {
                    GLog.e("GalleryScan.LabelScanner", "updateLabelsDB, Exception = " + e);
                } finally {
                    GLog.w("GalleryScan.LabelScanner", LogStringHelper.newBuilder("updateLabelsDB, queryTime :").append(GLog.getTime(startTime)).append("ms").toString());
                }
                // After a successful swap, the old label list files in the current and backup
                // component folders and their preference entries are removed. The update flag is
                // saved as true, the version is raised to the bundled one if still older, and the
                // dictionary is reloaded.
                if (updateResult) {
                    StringBuilder oldLabelList = new StringBuilder();
                    String oldLabelListPath = LogAndStringHelper.buildComponentPath(mContext, oldLabelList, "/components/label/current");
                    StringBuilder backupOldLabelList = new StringBuilder();
                    String backupOldLabelListPath = LogAndStringHelper.buildComponentPath(mContext, backupOldLabelList, "/components/label/backup");
                    File oldLabelListFile = new File(oldLabelListPath, "old_label_list.dics");
                    File backupOldLabelListFile = new File(backupOldLabelListPath, "old_label_list.dics");
                    if (oldLabelListFile.exists()) {
                        LogAndStringHelper.logDebugWithFlag("doClassify, oldLabelListFile.delete:", oldLabelListFile.delete(), "GalleryScan.LabelScanner");
                    }
                    if (backupOldLabelListFile.exists()) {
                        LogAndStringHelper.logDebugWithFlag("doClassify, backupOldLabelListFile.delete:", backupOldLabelListFile.delete(), "GalleryScan.LabelScanner");
                    }
                    SharedPreferences lastSharedPreferences = SPUtils.getSp(mContext, "pref_component");
                    SharedPreferences.Editor lastEditor = lastSharedPreferences.edit();
                    lastEditor.remove("old_label_list_version");
                    lastEditor.remove("old_label_list_md5");
                    lastEditor.putBoolean("has_label_data_update_success", true);
                    if (mCurrentVersion < mDefaultVersion) {
                        lastEditor.putInt("label_component_version", mDefaultVersion);
                    }
                    lastEditor.apply();
                    LabelSearchEngine.getInstance().loadDictionary(mContext, true);
                }
            }
        }
        // Engines are released only on paths that reach the end; the two early returns above skip
        // this.
        releaseEngines();
        LabelCloudHelper.updateCloudSceneDBInBackground(mContext);
    }

    /**
     * Raises at most one "new movable card-case data" signal per call, for the first row that is a
     * movable card-case file and is not the re-scanned item in mDeleteLastMediaId.
     */
    public final void markCardCaseScanned(ArrayList<LabelInfo> insertList) {
        if (!FeatureUtils.isSupportCardCase()) {
            GLog.d("GalleryScan.LabelScanner", "setNewCardCaseDataScannedStatus no isSupportCardCase");
            return;
        }
        if (insertList.isEmpty()) {
            GLog.d("GalleryScan.LabelScanner", "setNewCardCaseDataScannedStatus insertList is nullOrEmpty");
            return;
        }
        for (LabelInfo labelInfo : insertList) {
            // A null entry ends the whole scan of the list, not just that entry.
            if (labelInfo == null) {
                return;
            }
            if (!CardCaseUtils.isMovableCardCaseFile(labelInfo.mMediaType, labelInfo.mFilePath, labelInfo.mSceneId)) {
                continue;
            }
            GLog.d("GalleryScan.LabelScanner", LogStringHelper.newBuilder("setNewCardCaseDataScannedStatus mDeleteLastMediaId = ").append(mDeleteLastMediaId).append(", labelInfo.mMediaId = ").append(labelInfo.mMediaId).append(", labelInfo.mFilePath = ").append(PathMask.INSTANCE.mask(labelInfo.mFilePath)).toString());
            if (mDeleteLastMediaId == labelInfo.mMediaId) {
                continue;
            }
            CardCaseDataOperationApi.INSTANCE.setHavingNewMovableData(true);
            Context context = ContextGetter.context;
            // The reload URI is notified only when the card-case switch is on; the new-data flag
            // above is set either way.
            if (FeatureUtils.isSupportCardCase() && CardCaseUtils.isTurnOnCardCaseSwitch(context)) {
                context.getContentResolver().notifyChange(DataManager.CARD_CASE_RELOAD_URI, null);
            }
            break;
        }
    }

    /**
     * Returns the distinct scene ids found across the given bitmaps, or an empty set if the engine
     * fails to initialise. Scan counters and stored rows are not touched. The engines are released
     * afterwards, which also resets the scanner's flags.
     */
    public HashSet<Long> getImageLabelId(List<Bitmap> bitmaps) {
        long start;
        CvClassifyLabel[] classifyLabels;
        start = System.currentTimeMillis();
        HashSet<Long> resultSet = new HashSet<>();
        if (!mLabelClassifyEngine.initCurrentEngine()) {
            GLog.e("GalleryScan.LabelScanner", "getImageClassifyInfo. initCurrentEngine fail.");
            return resultSet;
        }
        for (Bitmap bitmap : bitmaps) {
            classifyLabels = mLabelClassifyEngine.getImageClassifyInfo(bitmap);
            if (classifyLabels != null && classifyLabels.length > 0) {
                for (CvClassifyLabel classifyLabel : classifyLabels) {
                    resultSet.add((long) classifyLabel.mId);
                }
            }
        }
        releaseEngines();
        GLog.d("GalleryScan.LabelScanner", "getImageClassifyInfo bitmaps = " + bitmaps.size() + " resultSet = " + resultSet.size() + ", total time = " + (System.currentTimeMillis() - start));
        return resultSet;
    }

    /**
     * Reports the scan as fine if all new items were scanned or it ran over an hour from
     * mStartTime. Otherwise it needs more than 5000 new items scanned, or more than a third of
     * them. With 900 new and 500 left, 400 scanned gives 1200 > 900, so true. Update items are not
     * considered.
     */
    @Override
    public boolean isScanWentWell() {
        if (this.mRemainedNewCount == 0) {
            return true;
        }
        if (System.currentTimeMillis() - this.mStartTime > 3600000L) {
            GLog.w("GalleryScan.LabelScanner", "isScanWentWell return true, because it has scanned over 1 hour");
            return true;
        }
        int successCount = this.mNewCount - this.mRemainedNewCount;
        long now = System.currentTimeMillis();
        long totalScanTime = now - this.mStartScanTime;
        float avgScanTimePerMediaItem = 0.0f;
        if (successCount > 0) {
            avgScanTimePerMediaItem = (float) totalScanTime / successCount;
        }
        StringBuilder builder = LogStringHelper.newBuilder("isScanWentWell, mNewCount=");
        builder.append(this.mNewCount);
        builder.append(" mRemainedNewCount=");
        VisionLogHelper.appendFourValues(builder, this.mRemainedNewCount, ",scanCount=", successCount, ", totalScanTime:");
        GLog.d("GalleryScan.LabelScanner", builder.append(totalScanTime).append(", labelScan costTime avgScanTimePerMediaItem:").append(avgScanTimePerMediaItem).toString());
        return successCount > 5000 || successCount * 3 > this.mNewCount;
    }

    /**
     * Records a tracking entry for the monitor event, marked with is_monitor true, after
     * refreshing the start conditions.
     */
    @Override
    public void onMonitorRecord(@NonNull MonitorEvent mEvent, boolean isCrash) {
        super.onMonitorRecord(mEvent, isCrash);
        markConditionsOnStartScan();
        GLog.d("GalleryScan.LabelScanner", "onMonitorRecord, event = " + mEvent + ", reachThreshold = " + isCrash);
        trackLabelScan(mEvent, true);
    }

    /**
     * Sends one tracking record with the stop-reason type for the 24-hour count and limit. Image
     * and video per-scene counts are encoded as "id-count" pairs joined by "|", with scene id -1
     * skipped. The record also holds format counts and the native heap size for the event.
     */
    public final void trackLabelScan(MonitorEvent mEvent, boolean isMonitor) {
        int result = getReasonType(false, this.mLabelScanCount, 5000);
        StringBuilder builder = new StringBuilder();
        for (Integer key : mImageLabelCountMap.keySet()) {
            // Appending stops once the text passes 400 characters, so one pair may push it just
            // past that. HashMap order decides which pairs are included.
            if (builder.length() > 400) {
                break;
            }
            if (key == -1) {
                continue;
            }
            builder.append(key);
            builder.append("-");
            builder.append(mImageLabelCountMap.get(key));
            builder.append("|");
        }
        // Trims the end of the text when anything was appended; {3:2, 7:1} builds "3-2|7-1|"
        // before trimming.
        if (builder.length() > 0) {
            CommonUtils.deleteCharFromEnd(builder, -1);
        }
        String imageLabelCount = builder.toString();
        builder.setLength(0);
        for (Integer key : mVideoLabelCountMap.keySet()) {
            if (builder.length() > 400) {
                break;
            }
            if (key == -1) {
                continue;
            }
            builder.append(key);
            builder.append("-");
            builder.append(mVideoLabelCountMap.get(key));
            builder.append("|");
        }
        if (builder.length() > 0) {
            CommonUtils.deleteCharFromEnd(builder, -1);
        }
        String videoLabelCount = builder.toString();
        long nativeHeapSize = getEndNativeHeapSize(mEvent);
        HashMap<String, String> map = new HashMap<>();
        map.put("image_label_count", imageLabelCount);
        map.put("video_label_count", videoLabelCount);
        map.put("scan_format_count", mScanFormatCount.toString());
        map.put("is_monitor", String.valueOf(isMonitor));
        ScanTrackInfo recordItem = generateScanTrackItem("LabelScanner", nativeHeapSize, result, map);
        GLog.d("GalleryScan.LabelScanner", LogStringHelper.newBuilder("trackLabelScan, recordItem = ").append(recordItem.toString()).toString());
        ScanTrackHelper.trackScanResult(recordItem);
    }

    /**
     * onScan
     *
     * @param scanTriggerType 扫描类型
     */
    @Override
    public void onScan(int scanTriggerType, ScanConfig scanConfig) {
        GLog.w("GalleryScan.LabelScanner", "onScan, start scan label triggerType = " + scanTriggerType);
        long startTime = System.currentTimeMillis();

        super.onScan(scanTriggerType, scanConfig);
        doClassify(scanTriggerType);
        boolean isScanWentWell = isScanWentWell();
        GalleryScanMonitor.refreshScanWentWellFlag(mContext, "pref_label_scan_went_well_key", isScanWentWell);
        GLog.w("GalleryScan.LabelScanner", "onScan, label scan end, labelScan costTime:" + GLog.getTime(startTime) + "ms");
    }

    /**
     * Initialises the current engine before anything else. It returns null for a failed init, a
     * null item or a null bitmap, and otherwise writes the labels. After a successful init the
     * engines are always released.
     */
    public List<Integer> classifyPhoto(MediaItem mediaItem, Bitmap bitmap) {
        if (!mLabelClassifyEngine.initCurrentEngine()) {
            GLog.e("GalleryScan.LabelScanner", "classifyPhoto. initCurrentEngine fail.");
            return null;
        }
        if (mediaItem == null) {
            GLog.w("GalleryScan.LabelScanner", "classifyPhoto, mediaItem is null");
            releaseEngines();
            return null;
        }
        if (bitmap == null) {
            GLog.w("GalleryScan.LabelScanner", LogStringHelper.newBuilder("classifyPhoto, thumbnail is null, media id is ").append(mediaItem.getMediaId()).toString());
            releaseEngines();
            return null;
        } else {
            // The result lists scene ids in row order, including SCENE_ID_INVALID for an image
            // with no labels. A non-image item gives an empty list, and nothing is written because
            // insertClassifyData returns early on null.
            ArrayList<Integer> result = new ArrayList<>();
            List<LabelInfo> labelInfoList = getImageLabelInfos(mediaItem, bitmap);
            if (labelInfoList != null) {
                for (LabelInfo info : labelInfoList) {
                    result.add(info.mSceneId);
                }
            }
            // Rows go to the table that mHasLabelDataUpdate selects at call time, and the image
            // also counts toward mScanImageCount.
            insertClassifyData((ArrayList<LabelInfo>) labelInfoList);
            releaseEngines();
            return result;
        }
    }

    /**
     * getScanType
     *
     * @return 扫描类型
     */
    @Override
    public int getScanType() {
        // Fixed scan-type code for this scanner.
        return 4;
    }

    /**
     * getSceneName
     *
     * @return 扫描场景名
     */
    @Override
    public String getSceneName() {
        // Fixed name, also used as the tracking scene and in stop-reason tags.
        return "LabelScanner";
    }
}
