/*
 * Runs the OCR stage of the gallery scan. onScan compares OCR records already stored with the
 * current local media and builds the queue of images that need OCR: new, changed, flagged for
 * repeat, or scanned with another model version. scanImage drains that queue one image at a time
 * through batchOcrScan. batchOcrScan makes a thumbnail, optionally checks it for text, runs OCR
 * and caches the results. The queue mImageList is shared between these steps under ocrSyncLock. A
 * SuperTextAbility is created at the start of each onScan and released at its end. Scan counts are
 * kept in preferences against a 24-hour limit of 1000, and each run is reported through
 * ScanTrackHelper.
 */
package com.oplus.gallery.framework.abilities.scan.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.ErrorMessageFormatter;
import com.oplus.aiunit.vision.ListAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.business_lib.bean.BaseImageInfo;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.business_lib.model.search.cloud.LabelCloudHelper;
import com.oplus.gallery.business_lib.model.search.ocr.OcrImageInfo;
import com.oplus.gallery.business_lib.supertext.OcrPagesDBHelper;
import com.oplus.gallery.business_lib.supertext.SuperTextAbility;
import com.oplus.gallery.business_lib.supertext.SuperTextOcrAbility;
import com.oplus.gallery.business_lib.supertext.data.AiUnitOcrResultWrap;
import com.oplus.gallery.business_lib.supertext.data.LightweightOcrResult;
import com.oplus.gallery.business_lib.supertext.data.SuperTextImageInfo;
import com.oplus.gallery.foundation.taskscheduling.monitor.MonitorEvent;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil;
import com.oplus.gallery.framework.abilities.config.IConfigAbility;
import com.oplus.gallery.framework.abilities.scan.ScanConfig;
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackHelper;
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackInfo;
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScan;
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanMonitor;
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanDataManager;
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper;
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.file.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Plugs into the GalleryScan framework through the onScan, onMonitorRecord, getSceneName and
 * getScanType overrides.
 */
public class OcrScanner extends GalleryScan {
    /**
     * Guards every read and replacement of mImageList, the queue that onScan fills and scanImage
     * drains.
     */
    public static final Object ocrSyncLock = new Object();
    public SuperTextAbility mSuperTextAbility;
    /**
     * Cached copy of the "ocr_scan_count_24h_key" preference. It is passed to isAllowContinueScan
     * and getReasonType with the limit 1000.
     */
    public int mScanCount24h = 0;
    public List<BaseImageInfo> mImageList = new ArrayList();
    /**
     * Evaluated after the GalleryScan constructor returns, so mContext must already be set by
     * then.
     */
    public boolean mIsSupportSuperTextV2 = isSupportSupportText();

    public OcrScanner(Context context) {
        super(context);
    }

    /**
     * A null config ability or a missing value both give false, because Boolean.TRUE.equals treats
     * null as false. The ability is closed right after the single read.
     */
    private boolean isSupportSupportText() {
        IConfigAbility abilityContext = ((GalleryApplication) this.mContext.getApplicationContext())
                .getAppAbility(IConfigAbility.class);
        if (abilityContext == null) {
            GLog.e("GalleryScan.OcrScanner", "isSupportSupportText, configAbility is null, return false");
            return false;
        }
        boolean isSupport = Boolean.TRUE.equals(abilityContext.getBooleanConfig("feature_is_support_super_text_v2", false));
        abilityContext.close();
        return isSupport;
    }

    /**
     * Loops while the queue is non-empty and isAllowContinueScan still permits scanning. Each pass
     * moves at most one image from the head of the queue into a one-item batch.
     */
    private void scanImage(int reason) {
        GLog.i("GalleryScan.OcrScanner", "scanImage start, scanTriggerType is  " + reason);
        long startTime = System.currentTimeMillis();
        // Reloads the stored count at the start so earlier runs in the same window count against
        // the limit of 1000.
        this.mScanCount24h = ComponentPrefUtils.getIntPref(this.mContext, "ocr_scan_count_24h_key", 0);
        int imageSize;
        synchronized (ocrSyncLock) {
            imageSize = this.mImageList.size();
        }
        GLog.d("GalleryScan.OcrScanner", "scanImage, new image size: " + imageSize);
        int scanBatchCount = 0;
        final ArrayList<BaseImageInfo> scanImageList = new ArrayList<>();
        while (imageSize > 0 && isAllowContinueScan(this.mScanCount24h, 1000, true)) {
            // Only the removal happens under the lock. OCR runs outside it, so the queue can be
            // replaced while a scan is in progress.
            synchronized (ocrSyncLock) {
                if (!mImageList.isEmpty()) {
                    scanImageList.add(mImageList.remove(0));
                }
                imageSize = mImageList.size();
            }
            // If the queue was emptied elsewhere, scanImageList is empty and batchOcrScan just
            // logs and returns.
            batchOcrScan(scanImageList);

            this.mScanImageCount += scanImageList.size();
            int scanCount = scanImageList.size();
            // Scans done while the device is charging do not count toward the 24-hour quota. When
            // not charging, the stored value is re-read after the refresh and incremented rather
            // than overwritten with the cached field.
            if(!BatteryStatusUtil.isBatteryInCharging(false)){
                GalleryScanMonitor.refreshScanRecordingIfNecessary(this.mContext);
                this.mScanCount24h = ComponentPrefUtils.getIntPref(this.mContext, "ocr_scan_count_24h_key", 0) + scanCount;
                ComponentPrefUtils.setIntPref(this.mContext, "ocr_scan_count_24h_key", this.mScanCount24h);
            }
            // The all-time total in "ocr_scan_count__all" is kept only when isModelRecodeScanInfo
            // allows it.
            if (GalleryScanUtils.isModelRecodeScanInfo()) {
                int scanCount2 = scanCount;
                int allScanCount = ComponentPrefUtils.getIntPref(this.mContext, "ocr_scan_count__all", 0) + scanCount2;
                ComponentPrefUtils.setIntPref(this.mContext, "ocr_scan_count__all", allScanCount);
                GalleryScanUtils.recordInfo(this.mContext, "GalleryScan.OcrScanner", this.mScanCount24h, allScanCount);
            }
            scanImageList.clear();
            scanBatchCount++;
            // Pauses 5000 ms and calls bindSmallCore after every 5 batches and when the queue runs
            // dry. Example: with 12 images it pauses after the 5th, 10th and 12th; the last pause
            // comes just before the loop ends.
            if (scanBatchCount == 5 || imageSize == 0) {
                sleep(5000);
                bindSmallCore();
                scanBatchCount = 0;
            }
        }
        long endTime = System.currentTimeMillis();
        GLog.i("GalleryScan.OcrScanner", LogMessageBuilder.newLogBuilder("scanImage end, time: ").append(endTime - startTime).append("ms").toString());
    }

    /**
     * onScan passes a null event and false, while onMonitorRecord passes its event and true. The
     * flag is recorded in the "is_monitor" extra.
     */
    private void trackOcrScan(MonitorEvent event, boolean isFromMonitor) {
        int reason = getReasonType(true, this.mScanCount24h, 1000);
        long nativeHeapSize = getEndNativeHeapSize(event);
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("scan_format_count", this.mScanFormatCount.toString());
        extraMap.put("is_monitor", String.valueOf(isFromMonitor));
        ScanTrackInfo recordItem = generateScanTrackItem("OcrScanner", nativeHeapSize, reason, extraMap);
        GLog.d("GalleryScan.OcrScanner", LogMessageBuilder.newLogBuilder("trackOcrScan, recordItem = ").append(recordItem.toString()).toString());
        ScanTrackHelper.trackScanResult(recordItem);
    }

    /**
     * Lets the superclass handle the event first, then marks the start conditions and sends a
     * tracking record flagged as coming from the monitor.
     */
    @Override
    public void onMonitorRecord(@NonNull MonitorEvent event, boolean reachThreshold) {
        super.onMonitorRecord(event, reachThreshold);
        markConditionsOnStartScan();
        GLog.d("GalleryScan.OcrScanner", "onMonitorRecord, event = " + event.toString() + ", reachThreshold = " + reachThreshold);
        trackOcrScan(event, true);
    }

    /**
     * The ability is created only when the OCR switch is on and none exists yet. Without one,
     * everything down to the release step is skipped.
     */
    @Override
    public void onScan(int triggerType, ScanConfig scanConfig) {
        ListAppender.logWarningWithCode("onScan, start scan ocr triggerType:", triggerType, "GalleryScan.OcrScanner");
        super.onScan(triggerType, scanConfig);
        GLog.d("GalleryScan.OcrScanner", "onScanStart");
        if (GalleryScanUtils.isOcrSwitcherOn() && this.mSuperTextAbility == null) {
            this.mSuperTextAbility = new SuperTextAbility(this.mContext);
        }
        if (this.mSuperTextAbility != null) {
            GLog.d("GalleryScan.OcrScanner", "doOcrScan, start, scanTriggerType is " + triggerType);
            // When interrupted here or after loading the stored list, the queue is not rebuilt.
            // The emptiness check further down then uses whatever mImageList already holds.
            if (!isInterrupt()) {
                boolean scanDataExist = false;
                boolean isFile = false;
                // A non-empty stored list selects the incremental comparison below; otherwise
                // every image from local media is queued.
                final ArrayList oldScanData = OcrPagesDBHelper.getScannedImageList();
                if (!isInterrupt()) {
                    if (oldScanData != null && !oldScanData.isEmpty()) {
                        isFile = true;
                    }
                    scanDataExist = isFile;
                    if (scanDataExist) {
                        ArrayList<BaseImageInfo> mediaData = GalleryScanProviderHelper.getAllImageForOcrScanFromLocalMedia(this.mContext);
                        long current = System.currentTimeMillis();
                        // Both maps are keyed by file path. mediaDataMap holds current media, and
                        // scanDataMap holds the stored OCR records with their model versions.
                        HashMap<String, BaseImageInfo> mediaDataMap = GalleryScanDataManager.translateListToMap(mediaData);
                        final HashMap<String, OcrImageInfo> scanDataMap = GalleryScanDataManager.translateListToMap(oldScanData);
                        ArrayList<BaseImageInfo> deleteImage = new ArrayList<>();
                        ArrayList<BaseImageInfo> updateInvalidList = new ArrayList<>();
                        // Read once before the loop, so the storage state is treated as fixed for
                        // the whole comparison.
                        boolean isExternalMounted = OplusEnvironment.isExternalMounted();
                        Iterator<BaseImageInfo> it = oldScanData.iterator();
                        // Sorts each stored record into the delete list, the invalid-update list,
                        // or neither.
                        while (it.hasNext()) {
                            BaseImageInfo scanData = it.next();
                            String path = scanData.mFilePath;
                            BaseImageInfo mediaData2 = mediaDataMap.get(path);
                            if (mediaData2 == null) {
                                // Example: a path on an unmounted SD card is marked invalid
                                // instead of deleted. An internal path missing from both media and
                                // disk is deleted. A file still on disk but absent from media goes
                                // into neither list.
                                if (isExternalMounted || !OplusEnvironment.isExternalFile(path)) {
                                    if (!new File(path).exists()) {
                                        deleteImage.add(scanData);
                                    }
                                } else {
                                    scanData.mInvalid = true;
                                    updateInvalidList.add(scanData);
                                }
                            } else if (mediaData2.mInvalid != scanData.mInvalid) {
                                scanData.mInvalid = mediaData2.mInvalid;
                                updateInvalidList.add(scanData);
                            }
                        }
                        GLog.d("GalleryScan.OcrScanner", LogMessageBuilder.newLogBuilder("compareAndGetScanData, deleteImage.size: ").append(deleteImage.size()).append(", updateInvalidList.size: ").append(updateInvalidList.size()).toString());
                        // Deleted images lose their cached results, and invalid-flag changes are
                        // written to the database before the rescan list is built.
                        this.mSuperTextAbility.removeOcrResultListCache(deleteImage);
                        this.mSuperTextAbility.updateImageListInvalidInDB(updateInvalidList);
                        // The map is rebuilt from the stored records without the deleted ones. It
                        // now answers "was this path already scanned and is it still kept".
                        mediaDataMap.clear();
                        mediaDataMap = GalleryScanDataManager.translateListToMap(oldScanData);
                        if (!deleteImage.isEmpty()) {
                            Iterator<BaseImageInfo> it2 = deleteImage.iterator();
                            while (it2.hasNext()) {
                                mediaDataMap.remove(it2.next().mFilePath);
                            }
                        }
                        int version = SuperTextAbility.getVersion(this.mContext);
                        ArrayList<BaseImageInfo> arrayList = new ArrayList<>();
                        Iterator<BaseImageInfo> it3 = mediaData.iterator();
                        // Invalid media is never queued. Each valid image is queued if it has no
                        // kept record, its modified time differs, needRepeatScan asks for it, or
                        // its record's model version differs from the current one. Example: a
                        // record at version 1 while getVersion returns 2 is rescanned.
                        while (it3.hasNext()) {
                            BaseImageInfo mediaData3 = it3.next();
                            if (!mediaData3.mInvalid) {
                                BaseImageInfo imageInfo = mediaDataMap.get(mediaData3.mFilePath);
                                OcrImageInfo ocrImageInfo = scanDataMap.get(mediaData3.mFilePath);
                                if (imageInfo == null || imageInfo.mDateModifiedInSec != mediaData3.mDateModifiedInSec || this.mSuperTextAbility.needRepeatScan(mediaData3) || (ocrImageInfo != null && ocrImageInfo.mModelVersion != version)) {
                                    arrayList.add(mediaData3);
                                }
                            }
                        }

                        // The whole queue is replaced rather than appended to, so leftovers from
                        // an earlier run are dropped.
                        synchronized (ocrSyncLock) {
                            this.mImageList = arrayList;
                        }
                        ErrorMessageFormatter.logElapsedSince(current, LogMessageBuilder.newLogBuilder("compareAndGetScanData, time: "), "ms", "GalleryScan.OcrScanner");
                    }
                    if (!scanDataExist) {
                        ArrayList<BaseImageInfo> imageInfos = GalleryScanProviderHelper.getAllImageForOcrScanFromLocalMedia(this.mContext);
                        synchronized (ocrSyncLock) {
                            this.mImageList = imageInfos;
                        }
                    }
                }
            }
            // An empty queue only updates the last scan time and records the "OcrScanner_Empty"
            // stop reason; no OCR and no cloud update happen.
            boolean isSame = true;
            synchronized (ocrSyncLock) {
                if (!this.mImageList.isEmpty()) {
                    isSame = false;
                }
            }
            if (isSame) {
                GLog.v("GalleryScan.OcrScanner", "doOcrScan, has no new image and update image, do not need to doOcrDataScan!");
                updateLastScanTime();
                ScanTrackHelper.trackStopReasonOnStart(this.mContext, "OcrScanner_Empty", triggerType);
            } else {
                markConditionsOnStartScan();
                // The first-scan preference is written before scanning starts, so only this run is
                // marked as the first even if it stops partway.
                boolean isKitKatCard = GalleryScanUtils.isFirstOcrScan(this.mContext);
                this.mIsFirstScan = isKitKatCard;
                if (isKitKatCard) {
                    GalleryScanUtils.setFirstOcrScanPref(this.mContext);
                }
                // Tracking, the last-scan-time update and the background cloud OCR database update
                // all run after scanImage returns, whether the queue was drained or the loop
                // stopped early.
                scanImage(triggerType);
                trackOcrScan(null, false);
                updateLastScanTime();

                LabelCloudHelper.updateCloudOcrDBInBackground(this.mContext);
            }
        }
        GLog.d("GalleryScan.OcrScanner", "onScanEnd");
        // Runs after every onScan, scanned or not, so the next run with the switch on builds a
        // fresh ability.
        SuperTextAbility superTextAbility = this.mSuperTextAbility;
        if (superTextAbility != null) {
            superTextAbility.release();
            this.mSuperTextAbility = null;
        }
        GLog.w("GalleryScan.OcrScanner", "onScan, ocr scan end");
    }

    @Override
    public String getSceneName() {
        return "OcrScanner";
    }

    @Override
    public int getScanType() {
        return 32;
    }

    /**
     * Saves results for the whole batch in one call at the end. Images with an empty path, or with
     * a thumbnail that is null or recycled, are left out of the saved list.
     */
    private void batchOcrScan(ArrayList<BaseImageInfo> imageList) {
        if (imageList.isEmpty()) {
            GLog.w("GalleryScan.OcrScanner", "batchOcrScan, list is empty!");
            return;
        }
        GLog.d("GalleryScan.OcrScanner", LogMessageBuilder.newLogBuilder("batchOcrScan, start! list size is ").append(imageList.size()).toString());
        long startTime = System.currentTimeMillis();
        ArrayList<SuperTextImageInfo> ocrResultList = new ArrayList<>();
        // Works on LocalImage items converted from the queued records, not on the records
        // themselves.
        List localImageList = GalleryScanProviderHelper.convertImageToLocalImage(imageList);
        int version = SuperTextAbility.getVersion(this.mContext);
        Iterator iterator = localImageList.iterator();
        while (iterator.hasNext()) {
            MediaItem mediaItem = (LocalImage) iterator.next();
            if (TextUtils.isEmpty(mediaItem.getFilePath())) {
                continue;
            }
            // Each image is scanned from its thumbnail, not the full file, so OCR coordinates need
            // the scale factor computed below.
            Bitmap thumbnail = getThumbnail(mediaItem);
            if (thumbnail != null && !thumbnail.isRecycled()) {
                SuperTextImageInfo imageInfo = new SuperTextImageInfo(mediaItem);
                imageInfo.setModelVersion(version);
                // Rotating by the item's rotation first means text detection and OCR see the image
                // upright.
                Bitmap rotatedBitmap = BitmapUtils.rotateBitmap(thumbnail, mediaItem.getRotation(), true);
                // Images without detected text skip the full OCR pass
                if (this.mIsSupportSuperTextV2 && !this.mSuperTextAbility.detectImageText(imageInfo, rotatedBitmap)) {
                    GLog.d("GalleryScan.OcrScanner", LogMessageBuilder.newLogBuilder("batchOcrScan, picture has no text when detected, not need scan.filePath = ").append(PathMask.INSTANCE.mask(mediaItem.getFilePath())).toString());
                } else {
                    // Relates the original width and height to the rotated thumbnail's size, so
                    // results can be mapped back to full-resolution coordinates.
                    float scaleFactor = SuperTextAbility.getScaleFactor(mediaItem.getWidth(), mediaItem.getHeight(),
                            rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
                    int height = mediaItem.getHeight();
                    // Requests GPU then CPU engine types and passes the original pixel count,
                    // width times height.
                    AiUnitOcrResultWrap resultWrap = this.mSuperTextAbility.ocrBitmapSync(rotatedBitmap, scaleFactor,
                            SuperTextOcrAbility.EngineDeviceType.GPU, SuperTextOcrAbility.EngineDeviceType.CPU,
                            mediaItem.getWidth() * height, false);
                    // With a null result the image is still saved, carrying the model version but
                    // no text.
                    if (resultWrap != null) {
                        imageInfo.setLightweightOcrResult(new LightweightOcrResult(resultWrap));
                        imageInfo.setAllText(resultWrap.getAllText());
                        GLog.d("GalleryScan.OcrScanner", "batchOcrScan, path =" + PathMask.INSTANCE.mask(mediaItem.getFilePath())
                                + "has result = " + resultWrap.containsText() + ", width = " + rotatedBitmap.getWidth()
                                + ", height=" + rotatedBitmap.getHeight());
                    } else {
                        GLog.w("GalleryScan.OcrScanner", "batchOcrScan, result is null !");
                    }
                }
                // Images skipped by text detection are added too, so they are stored with the
                // current model version like scanned ones.
                ocrResultList.add(imageInfo);
            } else {
                GLog.d("GalleryScan.OcrScanner", "batchOcrScan, thumbnail is null or is recycled");
            }
        }
        // Also called with an empty list when every image in the batch was skipped.
        this.mSuperTextAbility.saveOcrResultListToCache(ocrResultList);
        ErrorMessageFormatter.logElapsedSince(startTime, new StringBuilder().append("batchOcrScan, end! cost time: "), "ms", "GalleryScan.OcrScanner");
    }
}
