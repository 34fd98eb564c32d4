/*
 * Implements a Consumer whose behavior is chosen by kind, pairing a stored target and argument
 * with each accepted element. The branches copy bundle extras into a frame or parameter package,
 * compare a folder's pending config with its database row, notify an audio listener, or run one
 * face-scan step on a media item. Each branch casts target, argument and element to the types it
 * needs, so a mismatched construction fails with ClassCastException on the first accept.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.oplus.aiunit.core.FramePackage;
import com.oplus.aiunit.core.ParamPackage;
import com.oplus.aiunit.core.base.FrameDetector;
import com.oplus.breakpad.BreakpadMaster;
import com.oplus.gallery.business_lib.model.config.allowlist.FolderNoteConfig;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.hardware.audio.AudioVolumeControllerImpl;
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController;
import com.oplus.gallery.framework.abilities.scan.face.CvFaceCluster;
import com.oplus.gallery.framework.abilities.scan.face.FaceScanner;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public final class ConsumerDispatch implements Consumer {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ConsumerDispatch(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void accept(Object e) {
        String path;
        switch (kind) {
            // The accepted string goes as the third argument to FrameDetector's copy; kind 1 does
            // the same for a ParamPackage.
            case 0:
                final FramePackage framePackage = (FramePackage) this.target;
                final Bundle bundle = (Bundle) this.argument;
                path = (String) e;
                FrameDetector.copyExtraToFrame(framePackage, bundle, path);
                return;
            case 1:
                final ParamPackage paramPackage = (ParamPackage) this.target;
                final Bundle providers = (Bundle) this.argument;
                path = (String) e;
                FrameDetector.copyExtraToParam(paramPackage, providers, path);
                return;
            // Looks up one bucket's database row, then puts the bucket's pending ContentValues on
            // config's update list or add list, depending on whether a row exists and whether it
            // differs.
            case 2:
                final FolderNoteConfig config = (FolderNoteConfig) this.target;
                final HashMap configValuesMap = (HashMap) this.argument;
                final Integer bucketId = (Integer) e;
                Objects.requireNonNull(config);
                // Null when the map has no entry for this bucket.
                ContentValues configValue = (ContentValues) configValuesMap.get(bucketId);
                ContentValues queryValue = new ContentValues();
                // -1: query failed, 0: no row for the bucket, 1: row found
                int status = -1;
                Cursor cursor = null;
                try {
                    cursor = (Cursor) new QueryReq.Builder()
                            .setDaoType(2)
                            .setTableType(5)
                            .setProjection(FolderNoteConfig.QUERY_COLUMNS)
                            .setWhere("bucket_id = ?")
                            .setWhereArgs(new String[]{String.valueOf((int) bucketId)})
                            .setConvert(new CursorConvert())
                            .build()
                            .exec();
                    // A null cursor returns at once, so neither list changes; the finally block
                    // still runs.
                    if (cursor == null) {
                        GLog.e("FolderNoteConfig", "getValuesByBucketId, query returns null!");
                        status = -1;
                        return;
                    } else if (cursor.getCount() == 0) {
                        status = 0;
                    } else {
                        // Each row overwrites the same keys, so when a bucket has several rows
                        // only the last one is compared.
                        while (cursor.moveToNext()) {
                            queryValue.put("bucket_id", Long.valueOf(cursor.getLong(0)));
                            queryValue.put("folder_path", cursor.getString(1));
                            queryValue.put("name_en", cursor.getString(2));
                            queryValue.put("name_ch", cursor.getString(3));
                            queryValue.put("name_tw", cursor.getString(4));
                            queryValue.put("custom_name", cursor.getString(5));
                            // Indexes 0 to 6 rely on FolderNoteConfig.QUERY_COLUMNS naming these
                            // columns in this order.
                            queryValue.put("rename_time", Long.valueOf(cursor.getLong(6)));
                        }
                        status = 1;
                    }
                } catch (Exception ex) {
                    GLog.w("FolderNoteConfig", "getValuesByBucketId, query Exception: ", ex);
                    status = -1;
                } finally {
                    // Runs on every exit from the try, the early return included.
                    IOUtils.closeQuietly(cursor);
                }
                if (status == 1) {
                    // ContentValues.equals compares key/value pairs, value types included, so
                    // configValue is queued only when some entry differs. For example, a
                    // custom_name of "Trips" against a stored "Trip" queues it, and a bucket_id
                    // held as Integer never equals the Long put above.
                    if (configValue != null && !configValue.equals(queryValue)) {
                        config.mUpdateValues.add(configValue);
                    }
                } else if (status == 0) {
                    // The bucket has no row yet, so its values are queued for insertion.
                    config.mAddValues.add(configValue);
                }
                return;
            // Each listener receives the current audio state together with the mode first, and
            // then the mode alone, in that order.
            case 3:
                final AudioVolumeControllerImpl impl = (AudioVolumeControllerImpl) this.target;
                final IAudioVolumeController.AudioMode audioMode = (IAudioVolumeController.AudioMode) this.argument;

                IAudioVolumeController.AudioStateChangedListener listener = (IAudioVolumeController.AudioStateChangedListener) e;
                listener.onStateChanged(impl.audioState, audioMode);
                listener.onAudioModeChanged(audioMode);
                return;
            // Kinds other than 0 to 3 run one face-scan step for the accepted item and append any
            // clusters found to the shared list.
            default:
                final FaceScanner faceScanner = (FaceScanner) this.target;
                final List futures = (List) this.argument;
                final MediaItem mediaItem = (MediaItem) e;

                Objects.requireNonNull(faceScanner);
                // Items that are neither LocalImage nor LocalVideo raise neither counter, but they
                // still go through format counting and the abort check.
                if (mediaItem instanceof LocalImage) {
                    faceScanner.mScanImageCount++;
                } else if (mediaItem instanceof LocalVideo) {
                    faceScanner.mScanVideoCount++;
                }
                faceScanner.calculateScanFormatCount(mediaItem);
                String path2 = mediaItem.getFilePath();
                // Paths listed in abortFile are skipped, and no clusters are collected for them.
                if (faceScanner.abortFile.containsKey(path2)) {
                    GLog.w("GalleryScan.FaceScanner", "loopScanNew, path: " + mediaItem.getPath() + ",  this file is abort file!");
                } else {
                    // The path is recorded with BreakpadMaster immediately before getFaceClusters,
                    // so it is set while that call runs.
                    BreakpadMaster.INSTANCE.setFilePath(path2);
                    List<CvFaceCluster> faceClusters = faceScanner.getFaceClusters(mediaItem);
                    // A null result adds nothing to the list.
                    if (faceClusters != null) {
                        futures.addAll(faceClusters);
                    }
                }
        }
    }
}
