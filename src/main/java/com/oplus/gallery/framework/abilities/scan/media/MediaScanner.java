/*
 * Runs a media scan pass that, once the needed runtime permissions are granted, repairs stored
 * display names that no longer match their file path and then deletes rows in several tables whose
 * _data no longer appears in local_media. onScan drives the sequence. It queries mismatched paths
 * with getInvalidDisplayNameFilePaths, turns them into update requests with
 * createDisplayNameUpdateReqs and runs them as one batch. It then issues five deletes that share
 * the where clause from buildNotInLocalMediaWhere. A failure in the display-name step is caught
 * and logged, so the cleanup deletes still run.
 */
package com.oplus.gallery.framework.abilities.scan.media;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult;
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert;
import com.oplus.gallery.foundation.dbaccess.convert.FilePathsConvert;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.mask.DisplayNameMask;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.framework.abilities.album.AlbumSetSyncManager;
import com.oplus.gallery.framework.abilities.album.FullSyncFrom;
import com.oplus.gallery.framework.abilities.scan.ScanConfig;
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScan;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;

public class MediaScanner extends GalleryScan {
    private static final String TAG = "GalleryScan.MediaScanner";

    public MediaScanner(Context context) {
        super(context);
    }

    @Override
    public int getScanType() {
        // Fixed type code handed to the base scan framework; nothing else in this class reads it.
        return 128;
    }

    @Override
    public String getSceneName() {
        String tag = "MediaScanner";
        return tag;
    }

    @Override
    public void onScan(int trigger, ScanConfig config) {
        CommonUtils2.logDebug("onScan" + "  triggerType =", trigger, TAG);
        super.onScan(trigger, config);

        // The album-set sync is requested asynchronously and before the permission check, so it
        // starts even when permissions are denied.
        AlbumSetSyncManager.INSTANCE.fullSyncAlbumSetAsync(FullSyncFrom.FROM_SCAN);
        // Without the necessary permissions, both the repair and the cleanup are skipped and only
        // an error is logged.
        if (!RuntimePermissionUtils.isNecessaryPermissionGranted(mContext)) {
            GLog.e(TAG, "deltaScan error: Important permissions denied!");
        } else {
            // The display-name repair has its own try block, so an exception from the query or the
            // batch does not prevent the cleanup deletes below.
            try {
                List<String> scanFilePaths = getInvalidDisplayNameFilePaths();
                // A null or empty query result means there is nothing to repair, and no batch is
                // built.
                if (scanFilePaths != null && !scanFilePaths.isEmpty()) {
                    List<UpdateReq> reqs = createDisplayNameUpdateReqs(scanFilePaths);
                    // Paths whose display name could not be derived are dropped by
                    // createDisplayNameUpdateReqs, so this list can be empty even when paths were
                    // found.
                    if (!reqs.isEmpty()) {
                        BatchReq batchReq = new BatchReq.Builder()
                                .setDaoType(0)
                                .addDataReqs(reqs)
                                .build();
                        BatchResult[] batchResult = (BatchResult[]) batchReq.exec();
                        // Logs -1 when the batch returns null; otherwise it logs the number of
                        // result entries.
                        GLog.d(TAG, "correctDisplayName correct count="
                                + (batchResult == null ? "-1" : batchResult.length));
                    }
                }
            } catch (Exception e) {
                GLog.d(TAG, "correctDisplayName error:", e);
            }
            String tag = "clearRedundantData";
            // The start time feeds the costTime field of the summary log.
            long start = System.currentTimeMillis();
            // Each of the five deletes uses the same NOT IN local_media condition on _data and
            // differs only in the second builder argument; each returns the number of rows
            // removed.
            final int memoriesSmapCount = MiscUtils2.newDeleteReqBuilder(0, 4)
                    .setWhere(buildNotInLocalMediaWhere("_data"))
                    .build().exec();

            final int scanFaceCount = MiscUtils2.newDeleteReqBuilder(0, 6)
                    .setWhere(buildNotInLocalMediaWhere("_data"))
                    .build().exec();

            final int scanLabelCount = MiscUtils2.newDeleteReqBuilder(0, 10)
                    .setWhere(buildNotInLocalMediaWhere("_data"))
                    .build().exec();

            final int ocrPagesCount = MiscUtils2.newDeleteReqBuilder(0, 15)
                            .setWhere(buildNotInLocalMediaWhere("_data"))
                            .build().exec();

            final int fileInfoCount = MiscUtils2.newDeleteReqBuilder(0, 27)
                                .setWhere(buildNotInLocalMediaWhere("_data"))
                                .build().exec();

            // The summary is logged and reported through onInfoTrack only when at least one delete
            // removed rows, so a run that removes nothing produces no message.
            if (memoriesSmapCount > 0 || scanFaceCount > 0 || scanLabelCount > 0 || ocrPagesCount > 0
                    || fileInfoCount > 0) {
                String message = String.format(Locale.ENGLISH, "%s memoriesSetmapCount:%d, scanFaceCount:%d" +
                                ",scanLabelCount:%d, ocrPagesCount:%d, fileInfoCount:%d, costTime:%d",
                        tag, memoriesSmapCount, scanFaceCount, scanLabelCount, ocrPagesCount,
                        fileInfoCount, GLog.getTime(start));
                GLog.w(TAG, message);
                ApiDmManager.getMediaDBSyncDM().onInfoTrack(TAG, message);
            }
        }
    }

    /**
     * Builds a where clause matching rows whose column value is no longer present in local_media.
     */
    public final String buildNotInLocalMediaWhere(String column) {
        // The arguments are given in clause order: the column, NOT IN, an opening parenthesis,
        // SELECT _data, FROM local_media and a closing parenthesis. The subquery selects _data
        // whatever column is passed.
        return LogFormatUtils.appendThreeStrings(
                CommonMathUtils.buildStringBuilder(column, " NOT IN ", "(", " SELECT ", "_data"),
                " FROM ", "local_media", ")");
    }

    /**
     * Builds one update per path that sets _display_name to the name derived from the path,
     * matching the row by exact _data equality. Empty input yields an empty list, and duplicate
     * paths yield duplicate requests.
     */
    public final List<UpdateReq> createDisplayNameUpdateReqs(final List<String> filePaths) {
        final List<UpdateReq> updateReqs = new ArrayList<>();
        for (String path : filePaths) {
            String displayName = FilePathUtils.getDisplayName(path);
            // A path with no derivable name is logged, with the path and the name masked, and
            // skipped rather than written as an empty display name.
            if (TextUtils.isEmpty(displayName)) {
                StringBuilder sb = LogTextBuilderUtils.newLogBuilder("createDisplayNameUpdateReqs" +
                        " getDisplayName fail, data=");
                LogFormatUtils.appendMaskedPath(PathMask.INSTANCE, path, sb, ", displayName=");
                GLog.e(TAG, sb.append(DisplayNameMask.INSTANCE.mask(displayName)).toString());
                continue;
            }
            final ContentValues values = LogFormatUtils.contentValuesOf("_display_name", displayName);
            // The path is bound as a where argument rather than concatenated into the clause, so
            // its characters are matched literally.
            updateReqs.add(CommonUtils2.newUpdateBuilder(0, 0)
                    .setConvert(new ContentValuesConvert(values))
                    .setWhere("_data = ? ")
                    .setWhareArgs(new String[]{path})
                    .build());
        }
        return updateReqs;
    }

    /**
     * Returns the _data of rows whose _data does not end in a slash followed by their
     * _display_name and whose invalid column is not null. For example, _data /sdcard/DCIM/a.jpg
     * with _display_name b.jpg forms the pattern %/b.jpg, does not match, and is returned.
     */
    public final List<String> getInvalidDisplayNameFilePaths() {
        final String where = "_data not like '%'||'/'||_display_name and invalid is not null";

        // The cast relies on FilePathsConvert producing a list of strings; onScan treats a null
        // result as nothing to do.
        return (List<String>) ((QueryReq.Builder) LogStringHelper.createQueryBuilder(0, 0))
                .setProjection(new String[]{"_data"})
                .setWhere(where)
                .setConvert(new FilePathsConvert())
                .build().exec();
    }
}
