/*
 * Runs one batch of face scanning over a list of media items for a FaceScanner, with scanMode
 * choosing the work. Mode 1 passes each new item to a per-item consumer and inserts the gathered
 * faces in one call. Mode 0 re-extracts features for items that have stored invisible faces,
 * matches them to those rows by face rectangle and batch-updates the rows. Any other mode
 * recomputes clusters per file, lets each matched cluster keep a stored row id, deletes stored ids
 * with no match and inserts the leftover clusters. Each branch reads the scanner's abortFile map
 * and returns true when it finishes.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.oplus.breakpad.BreakpadMaster;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.scan.face.CvFaceCluster;
import com.oplus.gallery.framework.abilities.scan.face.CvFaceEngine;
import com.oplus.gallery.framework.abilities.scan.face.CvFaceInfo;
import com.oplus.gallery.framework.abilities.scan.face.FaceScanner;
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper;
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

public final class FaceScanLoopFunction implements Function {
    /**
     * Fixed at construction, so one instance always runs the same branch of apply.
     */
    public final int scanMode;
    public final FaceScanner scanner;

    /**
     * The argument is cast to a List whose elements are cast to MediaItem, so any other argument
     * type throws ClassCastException.
     */
    @Override
    public final Object apply(Object itemArg) {
        List itemsList;
        switch (scanMode) {
            default: {
                itemsList = (List) itemArg;
                FaceScanner target = this.scanner;
                Object dataLockObj = FaceScanner.dataLock;
                Objects.requireNonNull(target);
                // A null or empty batch returns false before any counter, log or database work.
                if (itemsList == null || itemsList.isEmpty()) {
                    return Boolean.valueOf(false);
                }
                GLog.d("GalleryScan.FaceScanner", "loopScanUpdate");
                long startTimeLocal = System.currentTimeMillis();
                HashMap<String, List<CvFaceCluster>> faceInfoLocal = new HashMap<>();
                int idxLocal = 0;
                while (true) {
                    if (idxLocal >= ((List) itemsList).size()) {
                        break;
                    }
                    // The image, video and format counters are bumped for every item, including
                    // files skipped below as aborted.
                    MediaItem mediaItemLocal = (MediaItem) ((List) itemsList).get(idxLocal);
                    if (mediaItemLocal instanceof LocalImage) {
                        target.mScanImageCount++;
                    } else if (mediaItemLocal instanceof LocalVideo) {
                        target.mScanVideoCount++;
                    }
                    target.calculateScanFormatCount(mediaItemLocal);
                    String filePathLocal = mediaItemLocal.getFilePath();
                    // Files listed in abortFile get no clusters and are never looked up, so their
                    // stored faces are neither updated nor deleted.
                    if (target.abortFile.containsKey(filePathLocal)) {
                        GLog.w("GalleryScan.FaceScanner", "loopScanUpdate, path: " + mediaItemLocal.getPath() + ",  this file is abort file!");
                    } else {
                        BreakpadMaster.INSTANCE.setFilePath(filePathLocal);
                        HashMap<String, List<CvFaceCluster>> mContainer = faceInfoLocal;
                        // Clusters are keyed by file path, so two items with the same path leave
                        // only the later item's clusters.
                        mContainer.put(filePathLocal, target.getFaceClusters(mediaItemLocal));
                    }
                    idxLocal++;
                }
                // entryLocal gathers new clusters that inherited a stored id, and oldIdLocalVal
                // gathers stored ids nothing matched. newItemLocal starts with every new cluster
                // and is later cut down to the unmatched ones.
                ArrayList<CvFaceCluster> entryLocal = new ArrayList<>();
                ArrayList<Long> oldIdLocalVal = new ArrayList<>();
                ArrayList<CvFaceCluster> newItemLocal = new ArrayList<>();
                Set<Map.Entry<String, List<CvFaceCluster>>> setLocal = faceInfoLocal.entrySet();
                Iterator<Map.Entry<String, List<CvFaceCluster>>> iterLocal = setLocal.iterator();
                while (true) {
                    if (!iterLocal.hasNext()) {
                        break;
                    }
                    Map.Entry<String, List<CvFaceCluster>> elementLocal = iterLocal.next();
                    String elementKey = elementLocal.getKey();
                    List<CvFaceCluster> clustersLocal = elementLocal.getValue();
                    // A file with a null or empty cluster list is only logged, and its stored
                    // faces are left as they are.
                    if (clustersLocal == null || clustersLocal.isEmpty()) {
                        GLog.w("GalleryScan.FaceScanner", "updateData, newFaceInfoList is empty!");
                    } else {
                        newItemLocal.addAll(clustersLocal);
                        // Stored faces are read by the same file path used as the map key.
                        List<CvFaceInfo> oldItemLocal = GalleryScanProviderHelper.getFaceInfoByFilePath(elementKey);
                        // Each stored face takes the first unclaimed new cluster that isSameFace accepts.
                        // Stored faces with no match are queued for deletion.
                        for (CvFaceInfo oldElementLocal : oldItemLocal) {
                            long oldIdLocal = oldElementLocal.mId;
                            Rect oldRectLocal = oldElementLocal.mRect;
                            boolean foundMatchLocal = false;
                            for (CvFaceCluster newElementLocal : clustersLocal) {
                                Rect newElementRectLocal = newElementLocal.mRect;
                                boolean hasMatchLocal = CvFaceCluster.isSameFace(oldElementLocal.mThumbWidth, oldElementLocal.mThumbHeight, oldRectLocal, newElementLocal.mThumbWidth, newElementLocal.mThumbHeight, newElementRectLocal);
                                GLog.v("GalleryScan.FaceScanner", null, new FaceUpdateLogMessage(oldRectLocal, oldElementLocal, newElementRectLocal, newElementLocal, hasMatchLocal));
                                // The contains check stops one new cluster from taking two stored
                                // ids. For example, if stored faces A and B both match the only
                                // new cluster C, A claims C and B's id goes on the delete list.
                                if (!hasMatchLocal || entryLocal.contains(newElementLocal)) {
                                    continue;
                                } else {
                                    // Taking over the stored id makes this cluster an in-place
                                    // update of that row rather than a new insert.
                                    newElementLocal.mId = oldIdLocal;
                                    entryLocal.add(newElementLocal);
                                    foundMatchLocal = true;
                                    break;
                                }
                            }
                            if (!foundMatchLocal) {
                                oldIdLocalVal.add(Long.valueOf(oldIdLocal));
                            }
                        }
                        continue;
                    }
                }
                // After this, newItemLocal holds only clusters that matched no stored face. Both
                // removeAll and contains compare clusters with equals.
                newItemLocal.removeAll(entryLocal);
                GLog.v("GalleryScan.FaceScanner", null, new DiagnosticSupplier(entryLocal, oldIdLocalVal, newItemLocal, 2));
                // Each matched cluster becomes an update request for table type 6 with the where
                // clause on its inherited _id. All of them run together as one batch.
                if (!entryLocal.isEmpty()) {
                    ArrayList updateList = new ArrayList<>();
                    Iterator<CvFaceCluster> iterUpdate = entryLocal.iterator();
                    while (iterUpdate.hasNext()) {
                        CvFaceCluster faceClusterElem = iterUpdate.next();
                        ContentValues contentValuesUpdate = CvFaceCluster.buildUpdateContentValues(faceClusterElem);
                        updateList.add(new UpdateReq.Builder().setDaoType(0).setTableType(6).setConvert(new PassThroughValuesConverter(contentValuesUpdate, 23)).setWhere("_id = ?").setWhareArgs(new String[]{String.valueOf(faceClusterElem.mId)}).build());
                    }
                    // A failed batch is only logged, and the deletes and inserts below still run.
                    try {
                        new BatchReq.Builder().setDaoType(0).addDataReqs(updateList).build().exec();
                    } catch (Exception e) {
                        GLog.w("GalleryScan.FaceScanner", e);
                    }
                }
                // Runs on every non-empty batch, even when no stored id went unmatched.
                GalleryScanProviderHelper.deletePersonId(oldIdLocalVal);
                FaceScanner faceScannerInsert = this.scanner;
                ArrayList clustersToInsert = newItemLocal;
                faceScannerInsert.insertFaceClusters(clustersToInsert);
                GLog.d("GalleryScan.FaceScanner", "loopScanUpdate, time: " + (System.currentTimeMillis() - startTimeLocal) + "ms");
                return Boolean.valueOf(true);
            }
            case 0: {
                itemsList = (List) itemArg;
                FaceScanner scannerTargetVal = this.scanner;
                Object dataLockVal = FaceScanner.dataLock;
                Objects.requireNonNull(scannerTargetVal);
                GLog.d("GalleryScan.FaceScanner", "loopScanUpdateInvisibleFace");
                long startValLocal = System.currentTimeMillis();
                // Maps a stored face row id to the values to write. Because the map is keyed by
                // id, a later write for the same id replaces an earlier one.
                Map<Long, ContentValues> faceMapLocal = new HashMap<>();
                // All paths are gathered first so that one lookup fetches the invisible faces for
                // the whole batch.
                ArrayList<String> pathsLocal = new ArrayList<>();
                int ii = 0;
                // A null list throws NullPointerException here. An empty list skips every step and
                // still returns true.
                while (ii < ((List) itemsList).size()) {
                    pathsLocal.add(((MediaItem) ((List) itemsList).get(ii)).getFilePath());
                    ii++;
                }
                HashMap<String, ArrayList<CvFaceInfo>> invisibleResultsLocal = GalleryScanProviderHelper.getInvisibleFaceByPath(this.scanner.mContext, pathsLocal, false);
                for (int ii2 = 0; ii2 < ((List) itemsList).size(); ii2++) {
                    MediaItem mediaIt2 = (MediaItem) ((List) itemsList).get(ii2);
                    String sPath = mediaIt2.getFilePath();
                    if (this.scanner.abortFile.containsKey(sPath)) {
                        GLog.w("GalleryScan.FaceScanner", "loopScanUpdateInvisibleFace, path: " + mediaIt2.getPath() + ",  this file is abort file!");
                    } else {
                        BreakpadMaster.INSTANCE.setFilePath(mediaIt2.getFilePath());
                        if (GalleryScanUtils.isTestMode()) {
                            GLog.i("GalleryScan.FaceScanner", "loopScanUpdateInvisibleFace, path: " + mediaIt2.getPath());
                        }
                        CvFaceEngine.FaceFeature[] faceFeatureArray = null;
                        // Media type 1 is scanned from its thumbnail. Any other item is cast to
                        // LocalVideo for the isVideoAllowScan check, so a non-image that is not a
                        // LocalVideo throws ClassCastException.
                        if (mediaIt2.getMediaType() == 1) {
                            Bitmap bitmap = this.scanner.getThumbnail(mediaIt2);
                            if (bitmap == null) {
                                GLog.w("GalleryScan.FaceScanner", "loopScanUpdateInvisibleFace, thumbnail is null, LocalImage: " + mediaIt2);
                                // A missing thumbnail skips only this item, and the for loop still
                                // advances ii2.
                                continue;
                            } else {
                                faceFeatureArray = this.scanner.faceEngine.getImageFeatures(mediaIt2.getMediaId(), bitmap, mediaIt2.getRotation());
                            }
                        } else if (this.scanner.isVideoAllowScan(
                                (LocalVideo) mediaIt2)) {
                            faceFeatureArray = this.scanner.faceEngine.getVideoFeatures(mediaIt2.getMediaId(), sPath);
                        }
                        // A null feature array means the extractor returned nothing or the video
                        // was not allowed to scan. No rows are written for this item then.
                        if (faceFeatureArray == null) {
                            GLog.w("GalleryScan.FaceScanner", 3, "loopScanUpdateInvisibleFace, imageFeature is null, LocalImage: " + mediaIt2);
                        } else {
                            if (GalleryScanUtils.isTestMode()) {
                                GLog.i("GalleryScan.FaceScanner", "loopScanUpdateInvisibleFace, filePath-end: " + sPath);
                            }
                            GLog.d("GalleryScan.FaceScanner", "loopScanUpdateInvisibleFace, filePath" + sPath);
                            // One timestamp is taken per item, so every row written for that item
                            // carries the same value.
                            long timeStamp = System.currentTimeMillis();
                            // Only paths found in the invisible-face lookup produce updates. Paths
                            // absent from the result, or with an empty list, are skipped.
                            List<CvFaceInfo> newFaceInfoList = invisibleResultsLocal.get(sPath);
                            if (newFaceInfoList != null) {
                                if (!newFaceInfoList.isEmpty()) {
                                    // Every feature is compared with every remaining stored face.
                                    // A matched face is removed through the iterator so later
                                    // features cannot claim it, but one feature can still match
                                    // several stored faces.
                                    if (faceFeatureArray.length > 0) {
                                        int jj = 0;
                                        while (true) {
                                            if (jj >= faceFeatureArray.length) {
                                                break;
                                            }
                                            CvFaceEngine.FaceFeature faceFeatureElem = faceFeatureArray[jj];
                                            GLog.d("GalleryScan.FaceScanner", null, new TaskDispatchFunction(faceFeatureElem, 11));
                                            Iterator<CvFaceInfo> iterator = newFaceInfoList.iterator();
                                            while (true) {
                                                if (!iterator.hasNext()) {
                                                    break;
                                                }
                                                CvFaceInfo invisibleFace = iterator.next();
                                                GLog.d("GalleryScan.FaceScanner", null, new FaceInfoLogMessage(invisibleFace, 0));
                                                boolean sameFaceFlag = CvFaceCluster.isSameFace(faceFeatureElem.thumbWidth, faceFeatureElem.thumbHeight, faceFeatureElem.faceInfo.faceRect, invisibleFace.mThumbWidth, invisibleFace.mThumbHeight, invisibleFace.mRect);
                                                GLog.d("GalleryScan.FaceScanner", null, new SameFaceLogMessage(sameFaceFlag, 4));
                                                if (sameFaceFlag) {
                                                    // A match writes fresh scan values plus the
                                                    // feature's score, yaw, pitch, roll, eye distance,
                                                    // feature bytes and best score.
                                                    ContentValues contentValues = this.scanner.buildScanValues(mediaIt2, timeStamp);
                                                    contentValues.put("score", Float.valueOf(faceFeatureElem.faceInfo.score));
                                                    contentValues.put("yaw", Float.valueOf(faceFeatureElem.faceInfo.yaw));
                                                    contentValues.put("pitch", Float.valueOf(faceFeatureElem.faceInfo.pitch));
                                                    contentValues.put("roll", Float.valueOf(faceFeatureElem.faceInfo.roll));
                                                    contentValues.put("eye_dist", Float.valueOf(faceFeatureElem.faceInfo.eyeDist));
                                                    contentValues.put("feature", faceFeatureElem.featureBytes);
                                                    contentValues.put("best_score", Float.valueOf(faceFeatureElem.bestScore));
                                                    faceMapLocal.put(Long.valueOf(invisibleFace.mId), contentValues);
                                                    iterator.remove();
                                                }
                                            }
                                            jj++;
                                        }
                                    }
                                    // Stored faces that no feature matched still get rewritten,
                                    // with only the buildScanValues fields and no feature data.
                                    if (!newFaceInfoList.isEmpty()) {
                                        for (CvFaceInfo unmatchedItem : newFaceInfoList) {
                                            GLog.d("GalleryScan.FaceScanner", null, new FaceInfoLogMessage(unmatchedItem, 1));
                                            ContentValues cvItem = this.scanner.buildScanValues(mediaIt2, timeStamp);
                                            faceMapLocal.put(Long.valueOf(unmatchedItem.mId), cvItem);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Each collected row becomes an update with the where clause on its _id. They run
                // as one batch, and a failure is only logged.
                if (!faceMapLocal.isEmpty()) {
                    ArrayList opsList = new ArrayList<>();
                    Iterator<Map.Entry<Long, ContentValues>> entryIterator = faceMapLocal.entrySet().iterator();
                    while (entryIterator.hasNext()) {
                        Map.Entry<Long, ContentValues> mapEntry = entryIterator.next();
                        opsList.add(new UpdateReq.Builder().setDaoType(0).setTableType(6).setConvert(new EntryConverter(mapEntry, 1)).setWhere("_id = ?").setWhareArgs(new String[]{String.valueOf(mapEntry.getKey())}).build());
                    }
                    try {
                        GLog.d("GalleryScan.FaceScanner", "loopScanUpdateInvisibleFace, operations.size()=" + opsList.size());
                        new BatchReq.Builder().setDaoType(0).addDataReqs(opsList).build().exec();
                    } catch (Exception e2) {
                        GLog.w("GalleryScan.FaceScanner", e2);
                    }
                }
                GLog.d("GalleryScan.FaceScanner", "loopScanUpdateInvisibleFace, time: " + (System.currentTimeMillis() - startValLocal) + "ms");
                return Boolean.valueOf(true);
            }
            case 1: {
                itemsList = (List) itemArg;
                FaceScanner faceScanner = this.scanner;
                Object dataLock = FaceScanner.dataLock;
                Objects.requireNonNull(faceScanner);
                if (itemsList == null || itemsList.isEmpty()) {
                    return Boolean.valueOf(false);
                }
                GLog.d("GalleryScan.FaceScanner", "loopScanNew");
                long startTime = System.currentTimeMillis();
                ArrayList<CvFaceInfo> newData = new ArrayList<>();
                // The consumer receives the scanner and newData. Whatever ends up in newData is
                // inserted in one call after every item has been visited.
                itemsList.forEach(new ConsumerDispatch(this.scanner, newData, 4));
                this.scanner.insertFaceClusters(newData);
                GLog.d("GalleryScan.FaceScanner", "loopScanNew, time: " + (System.currentTimeMillis() - startTime) + "ms");
                return Boolean.valueOf(true);
            }
        }
    }

    public FaceScanLoopFunction(FaceScanner faceScanner, int i) {
        this.scanMode = i;
        this.scanner = faceScanner;
    }
}
