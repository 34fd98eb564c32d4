/*
 * Its two invoke arguments are ignored, and kind selects one of two jobs. Kind 0 takes instance as
 * a list of file paths and reports statistics for label labelId. It reads the label rows for up to
 * 500 of those paths, groups them by path and builds photo and video score strings. It then counts
 * all photo and video rows carrying the label, and how many of them are manual. Last, it sends one
 * trackRemoveFromLabel event per media type with scores. Any other kind reloads a mosaic sheet
 * controller's photo labels and tracks privacy mosaic usage.
 */
package com.oplus.aiunit.vision;

import android.content.SharedPreferences;
import android.database.Cursor;

import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.tracing.helper.MosaicTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackHelper;
import com.oplus.gallery.framework.abilities.scan.model.BaseScanLabelInfo;
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper;
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheet;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LabelStatisticsFunction implements Function2 {
    public final int kind;
    public final int labelId;
    /**
     * For kind 0 this is an ArrayList of path strings, otherwise a
     * MosaicSheet.AutoMosaicChosenCallback; invoke casts it without a check.
     */
    public final Object instance;


   public LabelStatisticsFunction(Object instance, int labelId, int kind) {
      this.kind = kind;
      this.labelId = labelId;
      this.instance = instance;

   }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int labelId = this.labelId;
        switch (this.kind) {
            case 0:
                ArrayList list = (ArrayList<String>) this.instance;
                SharedPreferences defaultSharedPreferences = ComponentPrefUtils.getSp(ContextGetter.context);
                // Both versions are -1 when never stored; each row later gets the photo version
                // when its media type is 1 and the video version otherwise.
                int labelVersion = defaultSharedPreferences.getInt("label_component_version", -1);
                int videoLabelVersion = defaultSharedPreferences.getInt("video_label_component_version", -1);
                StringBuilder photoScores = new StringBuilder();
                StringBuilder videoScores = new StringBuilder();
                // Only the first 500 paths are queried, which bounds the placeholders in the IN
                // clause; the copy leaves the caller's list unchanged.
                if (list.size() > 500) {
                    list = new ArrayList(list.subList(0, 500));
                }
                // file counts per media type: [0] photos, [1] videos
                int[] fileCounts = new int[2];
                try {
                    QueryReq.Builder builder = new QueryReq.Builder();
                    String[] projection = GalleryScanProviderHelper.LABEL_PROJECTION;
                    // Rows are sorted by path and then by descending score, so each path's rows
                    // arrive together with its highest score first.
                    QueryReq.Builder queryBuilder = builder.setDaoType(0).setProjection(projection).setTableType(10).setWhere(DatabaseUtils.getWhereQueryIn("_data", list.size())).setWhereArgs(DatabaseUtils.getWhereArgs(list)).setOrderBy("_data DESC, score DESC ").setConvert(new CursorConvert());
                    Cursor cursor = (Cursor) queryBuilder.build().exec();
                    try {
                    if (cursor != null) {
                        String scoreColumn = "score";
                        String sceneIdColumn = "scene_id";
                        String mediaTypeColumn = "media_type";
                        String dataColumn = "_data";
                        // Keeps each path's rows in query order; HashMap iteration order is
                        // unspecified, so paths appear in the score strings in no set order.
                        HashMap<String, List<BaseScanLabelInfo>> hashMap = new HashMap();
                        int columnIndex = cursor.getColumnIndex(mediaTypeColumn);
                        int columnIndex2 = cursor.getColumnIndex(sceneIdColumn);
                        int columnIndex3 = cursor.getColumnIndex(scoreColumn);
                        int columnIndex4 = cursor.getColumnIndex(dataColumn);
                        while (cursor.moveToNext()) {
                            BaseScanLabelInfo baseScanLabelInfo = new BaseScanLabelInfo();
                            String string = cursor.getString(columnIndex4);
                            int mediaType = cursor.getInt(columnIndex);
                            int sceneId = cursor.getInt(columnIndex2);
                            float score = cursor.getFloat(columnIndex3);
                            baseScanLabelInfo.mFilePath = string;
                            baseScanLabelInfo.mMediaType = mediaType;
                            baseScanLabelInfo.mSceneId = sceneId;
                            baseScanLabelInfo.mScore = score;
                            baseScanLabelInfo.mVersion = mediaType == 1 ? labelVersion : videoLabelVersion;
                            if (hashMap.get(string) == null) {
                                ArrayList<BaseScanLabelInfo> infos = new ArrayList();
                                infos.add(baseScanLabelInfo);
                                hashMap.put(string, infos);
                            } else {
                                List<BaseScanLabelInfo> existingInfos = hashMap.get(string);
                                if (existingInfos != null) {
                                    existingInfos.add(baseScanLabelInfo);
                                }
                            }
                        }
                        for (String path : hashMap.keySet()) {
                            List<BaseScanLabelInfo> pathInfos = hashMap.get(path);
                            // A path is a photo when its first, highest-scoring row has media type
                            // 1; every other media type counts on the video side. For example,
                            // path A with type 1 rows and path B with type 3 rows give fileCounts
                            // {1, 1}.
                            boolean isPhoto = pathInfos.get(0).mMediaType == 1;
                            if (isPhoto) {
                                fileCounts[0] = fileCounts[0] + 1;
                            } else {
                                fileCounts[1] = fileCounts[1] + 1;
                            }
                            StringBuilder targetScores;
                            if (isPhoto) {
                                targetScores = photoScores;
                            } else {
                                targetScores = videoScores;
                            }
                            // Whatever appendSceneScores writes here later decides whether an
                            // event for that media type is sent.
                            GalleryScanProviderHelper.appendSceneScores(targetScores, pathInfos);
                        }
                    }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    GLog.e("GalleryScanProviderHelper", "getLabelInfoStatics, e", e);
                }
                // These four end up in picCountForStatics as photos, videos, manual photos and
                // manual videos.
                int count = 0;
                int videoCount = 0;
                int photoManualCount = 0;
                int videoManualCount = 0;

                try {
                    QueryReq.Builder builder = new QueryReq.Builder();
                    String[] projection = GalleryScanProviderHelper.LABEL_MANUAL_PROJECTION;
                    // This query covers every row tagged with labelId in the table, not only the
                    // listed paths.
                    QueryReq.Builder queryBuilder = builder.setDaoType(0).setProjection(projection).setTableType(10).setWhere("scene_id = " + labelId).setConvert(new CursorConvert());
                    Cursor cursor = (Cursor) queryBuilder.build().exec();

                    try {
                    if (cursor != null) {
                        String isManualColumn = "is_manual";
                        String mediaTypeColumn = "media_type";
                        int columnIndex = cursor.getColumnIndex(mediaTypeColumn);
                        int columnIndex2 = cursor.getColumnIndex(isManualColumn);
                        while (cursor.moveToNext()) {
                            int mediaType = cursor.getInt(columnIndex);
                            int isManual = cursor.getInt(columnIndex2);
                            // Only media types 1 and 3 are counted, and a row is manual when
                            // is_manual is 1; rows of any other type are skipped.
                            if (mediaType == 1) {
                                count++;
                                if (isManual == 1) {
                                    photoManualCount++;
                                }
                            } else if (mediaType == 3) {
                                videoCount++;
                                if (isManual == 1) {
                                    videoManualCount++;
                                }
                            }
                        }
                    }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } catch (Exception e2) {
                    GLog.e("GalleryScanProviderHelper", "getLabelCountForStatics, e", e2);
                }

                // For example, 5 photos with 2 manual and 3 videos with none give {5, 3, 2, 0}.
                int[] picCountForStatics = new int[]{count, videoCount, photoManualCount, videoManualCount};
                String labelToken = LabelDictionary.getLabelName(labelId);
                String langContext = ResourceUtils.getCurrentLanguage();
                // A photo event goes out only when the photo score string is non-empty, with type
                // "1", the photo version, the total and manual photo counts and the number of
                // listed photo files.
                if (photoScores.length() != 0) {
                    ScanTrackHelper.trackRemoveFromLabel("1", labelVersion, labelId, labelToken, langContext, picCountForStatics[0], picCountForStatics[2], fileCounts[0], photoScores.toString());
                }
                // The video event mirrors it with type "2", the video version and the counts at
                // indices 1 and 3.
                if (videoScores.length() != 0) {
                    ScanTrackHelper.trackRemoveFromLabel("2", videoLabelVersion, labelId, labelToken, langContext, picCountForStatics[1], picCountForStatics[3], fileCounts[1], videoScores.toString());
                }
                // Kind 0 returns null, while the other kind returns Unit.INSTANCE.
                return null;
            default:
                ((MosaicSheet.AutoMosaicChosenCallback) this.instance).controller.loadPhotoLabels();
                // The first tracking argument is true only when labelId is 0.
                MosaicTrackHelper.trackPrivacyMosaicUsage(labelId == 0, ((MosaicSheet.AutoMosaicChosenCallback) this.instance).controller.mPhotoLabels, 0);
                return Unit.INSTANCE;
        }
   }
}
