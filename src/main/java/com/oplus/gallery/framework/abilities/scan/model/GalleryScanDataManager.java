/*
 * Passes the scanner's face-group, label, cover and media-file changes through to
 * GalleryScanProviderHelper, and wraps group writes and label writes in shared static locks so
 * each kind runs one at a time across threads. Many methods are plain pass-throughs. The group and
 * label methods that take a list reject null or empty input before taking any lock, log a warning,
 * and do nothing further. translateListToMap keys scan records by file path, so callers can match
 * old scan data against current media. A one-shot SD-card flag, set through setSDCardStateChanged,
 * is checked and cleared by a delayed main-thread task that then starts a metadata sync.
 */
package com.oplus.gallery.framework.abilities.scan.model;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.oplus.aiunit.vision.MapPutConsumer;
import com.oplus.gallery.business_lib.bean.BaseImageInfo;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.supertext.OcrPagesDBHelper;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.scan.face.CvFaceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryScanDataManager {
    public static final int FACE_TASK_DELAY_MILLIS = 1000;
    public static GalleryScanDataManager sharedInstance = null;
    public static final Object mImageSyncLock = new Object();
    public static final Object mGroupSyncLock = new Object();
    public static final Object mLabelSyncLock = new Object();
    /**
     * Set through setSDCardStateChanged; read and reset only by the runnable that startSyncTask
     * posts, which reaches it through the singleton.
     */
    public boolean mSdCardStateChanged = false;

    /**
     * Creates the shared instance lazily under the class lock, so every caller gets the same
     * object from the first call onward.
     */
    public static synchronized GalleryScanDataManager getInstance() {
        GalleryScanDataManager temp;
        synchronized (GalleryScanDataManager.class) {
            if (sharedInstance == null) {
                sharedInstance = new GalleryScanDataManager();
            }
            temp = sharedInstance;
        }
        return temp;
    }

    /**
     * Null or empty input gives an empty map. On duplicate paths the later element wins, because
     * HashMap.put overwrites: two entries with path "/a" leave only the second one in the map.
     */
    public static <T extends BaseImageInfo> HashMap<String, T> translateListToMap(ArrayList<T> arrayList) {
        HashMap<String, T> allImageMap = new HashMap<>();
        int size = (arrayList == null || arrayList.size() <= 0) ? 0 : arrayList.size();
        for (int i = 0; i < size; i++) {
            T imageInfo = arrayList.get(i);
            allImageMap.put(imageInfo.mFilePath, imageInfo);
        }
        return allImageMap;
    }

    /**
     * Null or empty input gives an empty map; otherwise each element is handed to a MapPutConsumer
     * built around the same map.
     */
    public static <T extends BaseImageInfo> HashMap<String, T> translateListToPathMap(List<T> arrayList) {
        HashMap<String, T> map = new HashMap<>();
        if (arrayList != null && !arrayList.isEmpty()) {
            arrayList.forEach(new MapPutConsumer(map, 1));
        }
        return (HashMap<String, T>) map;
    }

    public void deleteAllRecycledFile() {
        GalleryScanProviderHelper.deleteAllRecycledFile();
    }

    public void deleteMediaFile(ArrayList<String> list) {
        GalleryScanProviderHelper.deleteMediaFile(list);
    }

    /**
     * Returns true only when the provider reports more than zero rows changed. It holds
     * mGroupSyncLock, so it cannot overlap setGroupShowEnable or uniteGroups.
     */
    public boolean freeFaceFromGroup(List<Long> list, long image) {
        if (list == null || list.isEmpty()) {
            GLog.w("GalleryScanDataManager", "freeFaceFromGroup, mediaIds is empty!");
            return false;
        }
        synchronized (mGroupSyncLock) {
            if (GalleryScanProviderHelper.freeFaceFromGroup(list, image) > 0) {
                return true;
            }
            return false;
        }
    }

    public String getGroupName(long image) {
        return GalleryScanProviderHelper.getGroupName(image);
    }

    /**
     * Joins the face, label, OCR-page and senior-media requests in that fixed order into one list,
     * which callers receive as a single batch.
     */
    public List<UpdateReq> getScanUpdateReqList(List<BaseImageInfo> list) {
        ArrayList allUpdateReqList = new ArrayList();
        List<UpdateReq> faceListReq = GalleryScanProviderHelper.getFaceUpdateReqList(list);
        List<UpdateReq> labelListReq = GalleryScanProviderHelper.getLabelsUpdateReqList(list);
        List<UpdateReq> ocrListReq = OcrPagesDBHelper.getOcrPagesUpdateReqList(list);
        List<UpdateReq> seniorListReq = GalleryScanProviderHelper.getSeniorMediaUpdateReqList(list);
        allUpdateReqList.addAll(faceListReq);
        allUpdateReqList.addAll(labelListReq);
        allUpdateReqList.addAll(ocrListReq);
        allUpdateReqList.addAll(seniorListReq);
        return allUpdateReqList;
    }

    /**
     * Same pattern as freeFaceFromGroup, but it holds mLabelSyncLock, so label edits do not block
     * group edits.
     */
    public boolean removeFromLabel(List<Long> list, int i) {
        if (list == null || list.isEmpty()) {
            GLog.w("GalleryScanDataManager", "removeFromLabel, mediaIds is empty!");
            return false;
        }
        synchronized (mLabelSyncLock) {
            if (GalleryScanProviderHelper.removeFromLabel(list, i) > 0) {
                return true;
            }
            return false;
        }
    }

    public Pair<Long, Integer> renameGroup(Context context, long image, String str) {
        return GalleryScanProviderHelper.renameGroup(context, image, str);
    }

    /**
     * If the current default cover is already image2, it returns true without any writes.
     * Otherwise it clears the old default and then sets the new one. The non-short-circuit & means
     * both writes are always attempted. Example: old default 5, request 7; 5 is cleared and 7 is
     * set, and if clearing 5 fails while setting 7 succeeds, the result is false.
     */
    public boolean setDefaultCover(Context context, long image, long image2) {
        GLog.d("GalleryScanDataManager", "setDefaultCover, personId: " + image2);
        CvFaceInfo preDefaultFaceInfo = GalleryScanProviderHelper.getPreDefaultCover(context, image);
        if (preDefaultFaceInfo != null && preDefaultFaceInfo.mId == image2) {
            return true;
        }
        boolean preDefaultSuccess = true;
        if (preDefaultFaceInfo != null) {
            preDefaultSuccess = GalleryScanProviderHelper.setDefaultCoverState(context, preDefaultFaceInfo.mId, false);
        }
        return GalleryScanProviderHelper.setDefaultCoverState(context, image2, true) & preDefaultSuccess;
    }

    public void setGroupShowEnable(List<Long> list, boolean isShowEnable) {
        if (list == null || list.isEmpty()) {
            GLog.w("GalleryScanDataManager", "setGroupShowEnable, groupIdList is empty!");
            return;
        }
        synchronized (mGroupSyncLock) {
            GalleryScanProviderHelper.setGroupShowEnable(list, isShowEnable, true);
        }
    }

    /**
     * Works like setDefaultCover on the best-cover state. It also marks image as manual before
     * changing covers, but only when the cover actually changes.
     */
    public boolean setPersonCover(Context context, long image, long image2) {
        GLog.d("GalleryScanDataManager", "setBestCover, personId: " + image2);
        CvFaceInfo preBestFaceInfo = GalleryScanProviderHelper.getPreBestFace(context, image);
        if (preBestFaceInfo != null && preBestFaceInfo.mId == image2) {
            return true;
        }
        GalleryScanProviderHelper.setIsManualState(context, Long.valueOf(image), true);
        boolean preBestSuccess = true;
        if (preBestFaceInfo != null) {
            preBestSuccess = GalleryScanProviderHelper.setCoverBestState(context, preBestFaceInfo.mId, false);
        }
        return GalleryScanProviderHelper.setCoverBestState(context, image2, true) & preBestSuccess;
    }

    public void setSDCardStateChanged(boolean flag) {
        this.mSdCardStateChanged = flag;
    }

    /**
     * Waits 1000 ms on the main looper. Posted tasks run one after another on that thread, so the
     * first one that finds the flag set clears it and starts the sync, and later ones skip unless
     * the flag is set again.
     */
    public void startSyncTask(Context context) {
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GalleryScanDataManager.getInstance().mSdCardStateChanged) {
                    GalleryScanDataManager.getInstance().mSdCardStateChanged = false;
                    MemoriesProviderHelper.startMetaSync();
                }
            }
        }, 1000);
    }

    /**
     * Returns the provider's result unchanged; z is passed straight through. The empty-list check
     * happens before mGroupSyncLock is taken.
     */
    public boolean uniteGroups(long image, List<Long> list, boolean z) {
        if (list == null || list.isEmpty()) {
            GLog.w("GalleryScanDataManager", "uniteGroups, groupList is empty!");
            return false;
        }
        synchronized (mGroupSyncLock) {
            return GalleryScanProviderHelper.uniteGroups(image, list, z);
        }
    }
}
