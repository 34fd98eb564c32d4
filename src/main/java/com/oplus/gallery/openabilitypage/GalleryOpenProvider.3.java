package com.oplus.gallery.openabilitypage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.VisionUtils2;
import com.oplus.gallery.business_lib.model.config.allowlist.GalleryOpenListConfig;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper;
import com.oplus.gallery.business_lib.model.data.local.set.VirtualAlbumSet;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;

public class GalleryOpenProvider extends ContentProvider
{
    private Deferred<Boolean> mFuture = null;

    /**
     * Builds one row per album type in the set's type order, skipping types with no entry or a
     * zero count. Each kept type is appended to sbAlbumsCount as "type*count|". For example, type
     * 1 with 10 items and type 8 with 3 items give "1*10|8*3" once the last separator is trimmed.
     */
    private MatrixCursor fillCursor(VirtualAlbumSet set, StringBuilder sbAlbumsCount) {
        MatrixCursor qAllAlbums = new MatrixCursor(SmartOpenProvider.ALBUMS_COLUMN);
        ArrayList<Integer> types = set.getAlbumTypes();
        for (int index = 0; index < types.size(); ++index) {
            long startTimeMillis = System.currentTimeMillis();
            int albumType = types.get(index).intValue();
            HashMap<Integer, VirtualAlbumSet.VirtualAlbumEntry> map = set.getVirtualAlbumEntryHashMap();
            // With no entry map, an empty cursor is returned and sbAlbumsCount is left as it was.
            if (map == null || map.isEmpty()) {
                GLog.d("GalleryOpenProvider", "fillCursor " + map + " is null");
                return qAllAlbums;
            }
            VirtualAlbumSet.VirtualAlbumEntry currentAlbum = map.get(Integer.valueOf(albumType));
            if (currentAlbum != null) {
                int positionColumn = currentAlbum.mCount;
                if (positionColumn == 0) {
                    GLog.d("GalleryOpenProvider", VisionUtils2.newLogBuilder("fillCursor ").append(currentAlbum.mBucketName).append(" entry.mCount = 0").toString());
                } else {
                    String bucketName = currentAlbum.mBucketName;
                    Path sbCurAlbumPath = currentAlbum.mSetPath;
                    int countColumn = currentAlbum.mCoverId;
                    String dataColumn = currentAlbum.mCoverPath;
                    // Album type 4 is the one the favorites flag is set for; the same value is
                    // gated by "VirtualFavorites" in filterAlbumType.
                    boolean isFav = albumType == 4;
                    int coverType = currentAlbum.mCoverType;
                    // Only cover types 1 and 3 get a tag JSON. Any other cover type gets an empty
                    // extras string, not null.
                    String extras = coverType == 1 ? createAlbumTagJson(1, isFav) : coverType == 3 ? createAlbumTagJson(3, isFav) : "";
                    StringBuilder albumPathBuilder = new StringBuilder();
                    albumPathBuilder.append("?set_path=");
                    albumPathBuilder.append(sbCurAlbumPath);
                    albumPathBuilder.append("&type=");
                    albumPathBuilder.append(4);
                    albumPathBuilder.append("&");
                    MiscUtils2.appendParts(albumPathBuilder, "album_type", "=", albumType, "&");
                    // The keys album_type, isVirtual and count are the same ones read back by
                    // getAlbumTypeFromArgs, getIsVirtualArgs and getCountFromArgs, so renaming
                    // them here breaks parsing there.
                    String albumPath = albumPathBuilder.append("isVirtual").append("=true&count=").append(positionColumn).toString();
                    // Cell order must match SmartOpenProvider.ALBUMS_COLUMN. The bucket name fills
                    // two columns and 4 is repeated as the type column.
                    qAllAlbums.addRow(new Object[]{albumPath, bucketName, Integer.valueOf(positionColumn), Integer.valueOf(4), bucketName, Integer.valueOf(countColumn), dataColumn, extras});
                    sbAlbumsCount.append(albumType).append("*").append(positionColumn).append("|");
                    String message = String.format(Locale.ENGLISH, "fillCursor: name=%s, path=%s, count=%d, fillCursorTime=%d", bucketName, sbCurAlbumPath, Integer.valueOf(positionColumn), Long.valueOf(GLog.getTime(startTimeMillis)));
                    GLog.d("GalleryOpenProvider", message);
                }
            }
        }
        // Drops only the final separator so the summary has no trailing '|'.
        if (-1 != sbAlbumsCount.lastIndexOf("|")) {
            sbAlbumsCount.deleteCharAt(sbAlbumsCount.lastIndexOf("|"));
        }
        return qAllAlbums;
    }

    /**
     * Copies rows from the cursor's current position onward until searchListCursor holds
     * CURSOR_MAX_SIZE rows or the source runs out. A column missing from the source gives a null
     * cell. Cells are id, path, datetaken, is_cshot, in that order. albumDetailCursor is not
     * closed here.
     */
    private void fillUpWithDetailCursor(Cursor albumDetailCursor, MatrixCursor searchListCursor, int CURSOR_MAX_SIZE) {
        Integer num;
        if (albumDetailCursor == null || searchListCursor == null) {
            return;
        }
        int countColumn = albumDetailCursor.getCount();
        // Nothing is read when the target is already full.
        if (countColumn < 0 || searchListCursor.getCount() >= CURSOR_MAX_SIZE) {
            return;
        }
        int idIdx = albumDetailCursor.getColumnIndex("media_id");
        int pathIdx = albumDetailCursor.getColumnIndex("path");
        int dateTakenIdx = albumDetailCursor.getColumnIndex("datetaken");
        int isCshotIdx = albumDetailCursor.getColumnIndex("is_cshot");
        while (true) {
            if (albumDetailCursor.moveToNext()) {
                Integer isCshot = null;
                Integer thisId = idIdx >= 0 ? Integer.valueOf(albumDetailCursor.getInt(idIdx)) : null;
                String thisPath = pathIdx >= 0 ? albumDetailCursor.getString(pathIdx) : null;
                Integer thisDateTaken = dateTakenIdx >= 0 ? Integer.valueOf(albumDetailCursor.getInt(dateTakenIdx)) : null;
                if (isCshotIdx >= 0) {
                    isCshot = Integer.valueOf(albumDetailCursor.getInt(isCshotIdx));
                }
                searchListCursor.addRow(new Object[]{thisId, thisPath, thisDateTaken, isCshot});
                num = searchListCursor.getCount();
            } else {
                return;
            }
            if (num.intValue() >= CURSOR_MAX_SIZE) {
                return;
            }
        }
    }

    // Removes every virtual album type whose tag is not allowed for the calling package.
    private ArrayList<Integer> filterAlbumType(GalleryOpenListConfig.PackageBean packageBean, ArrayList<Integer> albumTypes) {
        Iterator<Integer> iterator = albumTypes.iterator();
        while (iterator.hasNext()) {
            switch (iterator.next().intValue()) {
                case 1:
                    if (packageBean.getTags().contains("VirtualAllPicture")) break;
                    iterator.remove();
                    break;
                case 4:
                    if (packageBean.getTags().contains("VirtualFavorites")) break;
                    iterator.remove();
                    break;
                case 8:
                    if (packageBean.getTags().contains("VirtualVideo")) break;
                    iterator.remove();
                    break;
                case 16:
                    if (packageBean.getTags().contains("VirtualGif")) break;
                    iterator.remove();
                    break;
                case 32:
                    if (packageBean.getTags().contains("VirtualCshot")) break;
                    iterator.remove();
                    break;
                case 64:
                    if (packageBean.getTags().contains("VirtualPanorama")) break;
                    iterator.remove();
                    break;
                case 128:
                    if (packageBean.getTags().contains("VirtualFastVideo")) break;
                    iterator.remove();
                    break;
                case 256:
                    if (packageBean.getTags().contains("VirtualSlowMotion")) break;
                    iterator.remove();
                    break;
                case 512:
                    if (packageBean.getTags().contains("VirtualPortraitBlur")) break;
                    iterator.remove();
                    break;
                case 1024:
                    if (packageBean.getTags().contains("VirtualOlive")) break;
                    iterator.remove();
                    break;
                default:
                    break;
            }
        }
        return albumTypes;
    }

    /**
     * Returns the MediaStore image URIs, among the selected ones, whose rows match the filter in
     * the query below. Returns null on missing input, no parseable ids, no match or a query
     * failure, never an empty bundle.
     */
    private Bundle filterOlivePictures(Bundle extras) {
        long startTime = System.currentTimeMillis();
        if (extras == null) {
            GLog.w("GalleryOpenProvider", "filterOlivePictures, extras is null, return");
            return null;
        }
        ArrayList<String> mediaUris = extras.getStringArrayList("userSelectUris");
        if (mediaUris == null) {
            GLog.w("GalleryOpenProvider", "filterOlivePictures, no select uris input");
            return null;
        }
        StringBuilder selections = new StringBuilder();
        int length = mediaUris.size();
        for (int i = 0; i < length; i++) {
            String mediaUri = mediaUris.get(i);
            try {
                long mediaId = ContentUris.parseId(Uri.parse(mediaUri));
                if (i == mediaUris.size() - 1) {
                    selections.append(mediaId);
                } else {
                    selections.append(mediaId);
                    selections.append(",");
                }
            } catch (Exception e) {
                GLog.e("GalleryOpenProvider", "filterOlivePictures parseId exception", e);
            }
        }
        if (selections.toString().isEmpty()) {
            GLog.w("GalleryOpenProvider", "filterOlivePictures, no valid mediaIds");
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" SELECT  *  FROM local_media WHERE ");
        stringBuilder.append("media_id IN (");
        stringBuilder.append(selections);
        // Rows need media_type 1 and the 8388608 bit set in tagflags.
        stringBuilder.append(") AND (tagflags > 0  AND media_type = 1 AND tagflags&8388608 = 8388608)");
        String sql2 = stringBuilder.toString();
        RawQueryReq req = VisionUtils2.buildRawQueryReq(new RawQueryReq.Builder().setDaoType(0).setTableType(20).setQuerySql(sql2).setSqlArgs((String[]) null));
        ArrayList<String> oliveUris = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = (Cursor) DataAccess.getAccess().rawQuery(req);
            // The early return still runs the finally block, so the cursor is closed.
            if (cursor == null || cursor.getCount() <= 0) {
                GLog.w("GalleryOpenProvider", "filterOlivePictures no result");
                return null;
            }
            int mediaIdIndex = cursor.getColumnIndex("media_id");
            while (cursor.moveToNext()) {
                int mediaId2 = cursor.getInt(mediaIdIndex);
                // Results are rebuilt from media_id against the external images URI, whatever form
                // the input URIs had.
                oliveUris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId2).toString());
            }
        } catch (Exception e2) {
            // A failed query leaves oliveUris empty, which leads to the null return below.
            GLog.w("GalleryOpenProvider", "filterOlivePictures, exception query");
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        if (oliveUris.isEmpty()) {
            GLog.w("GalleryOpenProvider", "filterOlivePictures, no olive result");
            return null;
        }
        Bundle result = new Bundle();
        result.putStringArrayList("oliveUris", oliveUris);
        GLog.v("GalleryOpenProvider", VisionUtils2.newLogBuilder("filterOlivePictures costTime:").append(System.currentTimeMillis() - startTime).toString());
        return result;
    }

    /**
     * Returns -1 when album_type is absent, empty or not an integer.
     */
    private int getAlbumTypeFromArgs(String selections) {
        String str = Uri.parse(selections).getQueryParameter("album_type");
        if (str != null && !str.isEmpty()) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "getAlbumTypeFromArgs exception");
                GLog.e("GalleryOpenProvider", "getAlbumTypeFromArgs", e);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Reads a comma list such as "1,4,,8" as [1, 4, 8]. Parsing stops at the first bad item and
     * keeps what came before, so "1,x,8" gives [1]. It never returns null.
     */
    private ArrayList<Integer> getAlbumTypesFromArgs(String selections) {
        ArrayList<Integer> albumTypes = new ArrayList<>();
        try {
            String albumTypesStr = Uri.parse(selections).getQueryParameter("albumTypes");
            if (TextUtils.isEmpty(albumTypesStr)) {
                return albumTypes;
            }
            String[] parts = albumTypesStr.split(",");
            int length = parts.length;
            for (int i = 0; i < length; i++) {
                String item = parts[i];
                if (!TextUtils.isEmpty(item)) {
                    albumTypes.add(Integer.valueOf(Integer.parseInt(item)));
                }
            }
        } catch (Exception e) {
            GLog.e("GalleryOpenProvider", "getAlbumTypesFromArgs", e);
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "getAlbumTypesFromArgs exception");
        }
        return albumTypes;
    }

    /**
     * Returns null when the set has no input entry. The returned cursor belongs to the caller, who
     * must close it.
     */
    private Cursor getAllMediaItemCursor(MediaSet mediaSet, String applyOlive) {
        if (mediaSet.getInputEntry() == null) {
            return null;
        }
        String order = isAscOrder(mediaSet.getInputEntry().getOrder()) ? " ASC" : " DESC";
        // The same direction is applied to _id, so items with equal datetaken keep a fixed order.
        String orderClause = CommonMathUtils.concat5("datetaken", order, ",", "_id", order);
        // applyOlive is appended with no connector, so it must be empty or start with its own "
        // AND ".
        String queryWhere = mediaSet.getInputEntry().getWhere() + " AND " + DatabaseUtils.getOnlyLocalWhere() + " AND " + DatabaseUtils.getFilterOutTrashedWhere("local_media") + applyOlive;
        String s = SearchDBHelper.getAllMediaItemSql(queryWhere, orderClause);
        String[] sqlArgs = SearchDBHelper.getAllMediaItemSqlArgs();
        RawQueryReq req = new RawQueryReq.Builder().setDaoType(0).setTableType(20).setQuerySql(s).setSqlArgs(sqlArgs).setConvert(new CursorConvert()).build();
        return (Cursor) req.exec();
    }

    /**
     * getCallingPackage throws SecurityException when the reported package does not match the
     * calling uid. The fallback asks PackageManager for the uid's name, which can be null for an
     * unknown uid.
     */
    private String getCallPackage() {
        String callPackage = "";
        try {
            callPackage = getCallingPackage();
        } catch (SecurityException e) {
            Context context = getContext();
            Objects.requireNonNull(context);
            int callingUid = Binder.getCallingUid();
            callPackage = context.getPackageManager().getNameForUid(callingUid);
            GLog.w("GalleryOpenProvider", "getCallingPackage e:" + e);
        }
        return callPackage;
    }

    /**
     * Returns -1 when count is absent, empty or not an integer.
     */
    private int getCountFromArgs(String selections) {
        String countStr = Uri.parse(selections).getQueryParameter("count");
        if (countStr != null && !countStr.isEmpty()) {
            try {
                return Integer.parseInt(countStr);
            } catch (NumberFormatException e) {
                SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "getCountFromArgs exception");
                GLog.e("GalleryOpenProvider", "getCountFromArgs", e);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Maps a search album type to its type string. Type 4 and any unlisted value both give
     * "album".
     */
    private String getCurrentType(Integer albumType) {
        String type = "album";
        if (albumType.intValue() == 2) {
            type = "person";
        } else if (albumType.intValue() == 1024) {
            type = "memory";
        } else if (albumType.intValue() == 2048) {
            type = "recent";
        } else if (albumType.intValue() == 32) {
            type = "location";
        } else if (albumType.intValue() == 16) {
            type = "date";
        } else if (albumType.intValue() == 8) {
            type = "label";
        } else if (albumType.intValue() == 1) {
            type = "ocr";
        } else if (albumType.intValue() == 256) {
            type = "multi";
        } else if (albumType.intValue() != 4) {
            if (albumType.intValue() == 64) {
                type = "child_label";
            } else if (albumType.intValue() == 16384) {
                type = "file_name";
            }
        }
        return type;
    }

    /**
     * This getter and the similar ones below return null when the parameter is absent.
     */
    private String getDataModifiedFromArgs(String selections) {
        return Uri.parse(selections).getQueryParameter("date_modified");
    }

    private String getDateTakenFromArgs(String selections) {
        return Uri.parse(selections).getQueryParameter("datetaken");
    }

    private String getExtraNameFromArgs(String queryColumn) {
        return Uri.parse(queryColumn).getQueryParameter("extra_names");
    }

    /**
     * Only the first matching row is used. Returns null when there is no match or the query
     * throws; the cursor is closed either way. faceId is a long, so its concatenation adds only
     * digits to the SQL.
     */
    public static FaceInfo getFaceInfo(Context context, long faceId) {
        FaceInfo info = null;
        Cursor cursor = null;
        try {
            String onlyLocalWhere = DatabaseUtils.getOnlyLocalWhere();
            RawQueryReq req = new RawQueryReq.Builder().setDaoType(0).setTableType(20)
                    .setQuerySql("SELECT scan_face._id, media_id, group_name, rect_left, rect_top, rect_right, rect_bottom, thumb_width, thumb_height, local_media.media_type FROM scan_face INNER JOIN local_media ON local_media._data=scan_face._data WHERE scan_face._id="
                    + faceId + " AND " + onlyLocalWhere).setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().rawQuery(req);
            if (cursor != null) {
                int idIndex = cursor.getColumnIndex("media_id");
                int groupNameIndex = cursor.getColumnIndex("group_name");
                int rectLeftIndex = cursor.getColumnIndex("rect_left");
                int rectTopIndex = cursor.getColumnIndex("rect_top");
                int rectRightIndex = cursor.getColumnIndex("rect_right");
                int rectBottomIndex = cursor.getColumnIndex("rect_bottom");
                int thumbWidthIndex = cursor.getColumnIndex("thumb_width");
                int thumbHeightIndex = cursor.getColumnIndex("thumb_height");
                int mediaTypeIndex = cursor.getColumnIndex("media_type");
                if (cursor.moveToNext()) {
                    String groupName = cursor.getString(groupNameIndex);
                    long mediaId = cursor.getLong(idIndex);
                    float rectLeft = cursor.getFloat(rectLeftIndex);
                    float rectTop = cursor.getFloat(rectTopIndex);
                    float rectRight = cursor.getFloat(rectRightIndex);
                    float rectBottom = cursor.getFloat(rectBottomIndex);
                    float thumbWidth = cursor.getFloat(thumbWidthIndex);
                    float thumbHeight = cursor.getFloat(thumbHeightIndex);
                    int mediaType = cursor.getInt(mediaTypeIndex);
                    info = new FaceInfo(groupName, mediaId, rectLeft, rectTop, rectRight, rectBottom, thumbWidth, thumbHeight, mediaType);
                }
            }
        } catch (Exception e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "getFaceInfo exception");
            GLog.e("GalleryOpenProvider", "getFaceInfo exception:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return info;
    }

    /**
     * This and the other boolean getters are true only for "true" in any letter case. Missing or
     * other values give false.
     */
    private boolean getForceQuery(String selections) {
        String force = Uri.parse(selections).getQueryParameter("force");
        return "true".equalsIgnoreCase(force);
    }

    private boolean getFromFromArgs(String queryColumn) {
        String fromSmart = Uri.parse(queryColumn).getQueryParameter("isFromSmart");
        return "true".equalsIgnoreCase(fromSmart);
    }

    /**
     * The task is started once on the IO dispatcher in AppScope. Later calls return the same
     * Deferred, even after it has completed.
     */
    private Deferred<Boolean> getFuture() {
        if (this.mFuture == null) {
            this.mFuture = BuildersKt.async(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new IdleTrimTask(this, 8));
        }
        return this.mFuture;
    }

    private String getIdListFromArgs(String selections) {
        return Uri.parse(selections).getQueryParameter("id_list");
    }

    private boolean getIsNeedVirtualFromArgs(String queryColumn) {
        String virtual = Uri.parse(queryColumn).getQueryParameter("isNeedVirtual");
        return "true".equalsIgnoreCase(virtual);
    }

    private boolean getIsVirtualArgs(String selections) {
        String isVirtual = Uri.parse(selections).getQueryParameter("isVirtual");
        return "true".equalsIgnoreCase(isVirtual);
    }
}
