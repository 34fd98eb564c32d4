package com.oplus.gallery.openabilitypage;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.VisionUtils2;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.basebiz.permission.helper.CTAHelper;
import com.oplus.gallery.business_lib.cache.diskcache.CoverCachedHelper;
import com.oplus.gallery.business_lib.model.config.allowlist.GalleryOpenListConfig;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.track.RecycleTrackHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.ext.DeferredExtKt;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.foundation.util.version.AppVersionUtils;
import com.oplus.gallery.framework.abilities.search.permission.AccessPackageManager;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryOpenProvider extends ContentProvider {
    private static final String[] LOCAL_COLUMN_GROUP = {"type", "name",
            "key", "cover_id", "cover_Uri", "count", "is_hidden"};

    private GalleryOpenListConfig mOpenListConfig = null;

    private String buildWhereClause(String callingPackage) {
        if (TextUtils.isEmpty(callingPackage)) {
            return null;
        }
        StringBuilder whereClause = new StringBuilder();

        String mimeTypes = getMimeTypeFromArgs(callingPackage);
        if (!TextUtils.isEmpty(mimeTypes)) {
            VisionUtils2.appendAll(whereClause, " AND ", "mime_type", " LIKE ", "'");
            // single quotes are doubled so the value stays inside the SQL string literal
            VisionUtils2.appendAll(whereClause, "%", mimeTypes.replace("'", "''"), "%", "'");
        }

        String dateTaken = getDateTakenFromArgs(callingPackage);
        if (!TextUtils.isEmpty(dateTaken)) {
            long dateTakenTimestamp = Long.parseLong(dateTaken);
            whereClause.append(" AND ").append("datetaken")
                    .append(" > ").append(dateTakenTimestamp);
        }

        String dateModified = getDataModifiedFromArgs(callingPackage);
        if (!TextUtils.isEmpty(dateModified)) {
            long dateModifiedTimestamp = Long.parseLong(dateModified);
            whereClause.append(" AND ").append("date_modified")
                    .append(" > ").append(dateModifiedTimestamp);
        }

        String onlyLive = isOliveFromArgs(callingPackage);
        if (!TextUtils.isEmpty(onlyLive) && onlyLive.equalsIgnoreCase("true")) {
            // olive photos are marked by a bit in tagflags
            VisionUtils2.appendAll(whereClause, " AND ", "(", "tagflags", "&");
            VisionLogHelper.appendFourValues(whereClause, 8388608,
                    "=", 8388608, ")");
        }

        return whereClause.toString();
    }

    /*
     * AlbumSet列表的数据分页
     */
    private MatrixCursor albumsToCursor(int index, int sizeNew, List<MediaSet> albumList) {
        MatrixCursor matrixCursor = new MatrixCursor(LOCAL_COLUMN_GROUP);
        if (albumList != null && !albumList.isEmpty()) {
            int size = albumList.size();
            int albumId = 0;
            int appendSize = size;
            // 相册分页逻辑
            if (sizeNew != -1 && index != -1) {
                appendSize = sizeNew + index;
                albumId = index;
                if ((albumId) > size) {
                    albumId = size;
                }
                if ((appendSize) > size) {
                    appendSize = size;
                }
            }
            while (albumId < appendSize) {
                MediaSet mediaSet = albumList.get(albumId);
                int photoCount = 0;
                MediaItem coverItem = null;
                long timeMark = System.currentTimeMillis();
                photoCount = mediaSet.getCount();
                long getMediaSetCountTime = GLog.getTime(timeMark);
                timeMark = System.currentTimeMillis();
                List<MediaItem> coverItems = mediaSet.getCoverItems();
                coverItem = coverItems.isEmpty() ? null : coverItems.get(0);
                long getMediaItemTime = GLog.getTime(timeMark);
                String name = mediaSet.getName();
                Path setPath = mediaSet.getPath();
                int coverId = 0;
                Uri coverUri = null;
                if (coverItem != null) {
                    coverId = coverItem.getMediaId();
                }
                coverUri = getUriById((long) coverId);
                boolean isVirtualAlbum = false;
                String stringForSetPath = "?set_path=" + setPath;
                matrixCursor.addRow(new Object[]{4, name, stringForSetPath + "&type=4", coverId, coverUri, photoCount, (isVirtualAlbum ? 1 : 0)});
                if (GProperty.DEBUG) {
                    GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH,
                            "albumsToCursor: name=%s, coverId=%d, count=%d, key=%s, getCountTime=%d" +
                                    ", getCoverItemTime=%d, isVirtualAlbum=%s", name, coverId, photoCount,
                            stringForSetPath + "&type=4", getMediaSetCountTime, getMediaItemTime,
                            isVirtualAlbum ? "true" : "false"));
                }
                albumId++;
            }
            matrixCursor.moveToPosition(-1);
        } else {
            GLog.w("GalleryOpenProvider", "albumsToCursor is null or empty!");
        }
        return matrixCursor;
    }

    private GalleryOpenListConfig.PackageBean checkPackageBean(String callingPackage, int userId) {
        if (!DeferredExtKt.getOnBlocking(getFuture())) {
            GLog.d("GalleryOpenProvider", "call mFuture:" + DeferredExtKt.getOnBlocking(getFuture()));
            SearchTrackHelper.trackOtherQueryException("call mFuture:" + DeferredExtKt.getOnBlocking(getFuture()),
                    "GalleryOpenProvider");
            return null;
        }
        GalleryOpenListConfig.PackageBean packageBean = mOpenListConfig.getAllowedPackageBean(callingPackage, userId);
        if (packageBean == null) {
            GLog.d("GalleryOpenProvider", "[call] callPackage:" + callingPackage + " isNotAllow");
            SearchTrackHelper.trackOtherQueryException("query callPackage:" + callingPackage + " isNotAllow",
                    "GalleryOpenProvider");
            return null;
        }
        GLog.d("GalleryOpenProvider", "call callPackage:" + callingPackage);
        if (packageBean.getTags() == null) {
            GLog.d("GalleryOpenProvider", "[call] packageBean.getTags() is null");
            return null;
        }
        return packageBean;
    }

    private GalleryOpenListConfig.PackageBean checkQueryPermission(String callingPackage, int userId,
                                                                   int callingUid) {
        if (!noNeedDetectPermission(callingUid) && CTAHelper.hasNoPermissionToQuery(getContext(), "GalleryOpenProvider")) {
            return null;
        }
        if (!DeferredExtKt.getOnBlocking(getFuture())) {
            GLog.d("GalleryOpenProvider", "checkQueryPermission, mFuture:false");
            SearchTrackHelper.trackOtherQueryException("query mFuture:false", "GalleryOpenProvider");
            return null;
        }
        GalleryOpenListConfig.PackageBean packageBean = mOpenListConfig.getAllowedPackageBean(callingPackage, userId);
        if (packageBean == null) {
            GLog.d("GalleryOpenProvider", "checkQueryPermission, callPackage:" + callingPackage + " isNotAllow");
            SearchTrackHelper.trackOtherQueryException("query callPackage:" + callingPackage + " isNotAllow", "GalleryOpenProvider");
            return null;
        }
        GLog.d("GalleryOpenProvider", "checkQueryPermission, callPackage:" + callingPackage);
        AccessPackageManager.addAccessPackage(callingPackage);
        return packageBean;
    }

    public static boolean checkReadExternalPermission(Context context, String callingPackage) {
        if (!TextUtils.isEmpty(callingPackage)) {
            if (ApiLevelUtil.isAtLeastAndroidT()
                    && (CTAHelper.checkPermission(context, "android.permission.MANAGE_EXTERNAL_STORAGE", callingPackage)
                    || CTAHelper.checkPermission(context, "android.permission.READ_MEDIA_IMAGES", callingPackage)
                    || CTAHelper.checkPermission(context, "android.permission.READ_MEDIA_VIDEO", callingPackage))) {
                return true;
            }
            if (CTAHelper.checkPermission(context, "android.permission.MANAGE_EXTERNAL_STORAGE", callingPackage)
                    || CTAHelper.checkPermission(context, "android.permission.READ_EXTERNAL_STORAGE", callingPackage)) {
                return true;
            }
        }
        GLog.w("GalleryOpenProvider", "checkReadExternalPermission, " + callingPackage
                + " has no read external storage permission");
        return false;
    }

    public static boolean checkReadPermission(Context context, String callingPackage, Bundle extras) {
        return checkReadExternalPermission(context, callingPackage) || isAllowAccessUri(context, callingPackage, extras);
    }

    private String[] copyOf(String[] source, int length) {
        String[] result = new String[length];
        System.arraycopy(source, 0, result, 0, length);
        return result;
    }

    private String createAlbumTagJson(FaceInfo faceInfo) {
        JSONObject coverJsonObj = new JSONObject();
        try {
            JSONObject cropArea = new JSONObject();
            if (faceInfo != null) {
                if (faceInfo.mediaType == 1) {
                    cropArea.put("cropType", 1);
                    if (faceInfo.getWidth() <= 0.0f || faceInfo.getHeight() <= 0.0f) {
                        return coverJsonObj.toString();
                    }
                    Rect startRect = new Rect((int) faceInfo.getLeft(), (int) faceInfo.getTop(),
                            (int) faceInfo.getRight(), (int) faceInfo.getBottom());
                    Rect endRect = CoverCachedHelper.getScaleRect(startRect, 0.8f,
                            0.8f, 0.8f,
                            0.8f, (int) faceInfo.getWidth(),
                            (int) faceInfo.getHeight());
                    cropArea.put("left", endRect.left / faceInfo.getWidth());
                    cropArea.put("top", endRect.top / faceInfo.getHeight());
                    cropArea.put("right", endRect.right / faceInfo.getWidth());
                    cropArea.put("bottom", endRect.bottom / faceInfo.getHeight());
                    coverJsonObj.put("coverType", faceInfo.mediaType);
                } else if (faceInfo.mediaType == 3) {
                    cropArea.put("cropType", 0);
                    coverJsonObj.put("coverType", faceInfo.mediaType);
                }
                coverJsonObj.put("cropArea", cropArea);
            }
        } catch (JSONException e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "createAlbumTagJson exception");
            GLog.e("GalleryOpenProvider", "createAlbumTagJson", e);
        }
        return coverJsonObj.toString();
    }

    /**
     * 通过相册提供的属性删除图片,该删除为彻底删除图片,不会移动至回收站
     *
     * @param callingPackage callingPackage
     * @param where          where
     * @param args           args
     * @return the number of entries deleted from MediaStore
     */
    public static int deleteRecycleFiles(String callingPackage, String where, String[] args) {
        int deleteRecycleDbCount = 0;
        int delRecycleDbCount = 0;
        int deleteMediaStoreCount = 0;
        int imageCount = 0;
        int videoCount = 0;
        if (!TextUtils.isEmpty(where) && !hasBalancedParentheses(where)) {
            GLog.w("GalleryOpenProvider", "deleteRecycleFiles, invalid selection: " + where);
            return deleteMediaStoreCount;
        }
        String selection = TextUtils.isEmpty(where) ? where : "(" + where + ")";
        String recycleWhere = DatabaseUtils.getOnlyTrashedWhere("local_media")
                + " AND " + DatabaseUtils.getOnlyLocalWhere() + " AND " + selection;
        Cursor cursor = null;
        try {
            cursor = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(new String[]{"media_type", "media_id", "_data"})
                    .setWhere(recycleWhere)
                    .setWhereArgs(args)
                    .setConvert(new CursorConvert())
                    .build().exec();
            ArrayList<String> delMediaList = new ArrayList<>();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                int colMediaTypeId = cursor.getColumnIndex("media_type");
                int colMediaIdId = cursor.getColumnIndex("media_id");
                int colPathId = cursor.getColumnIndex("_data");
                while (cursor.moveToNext()) {
                    int mediaType = cursor.getInt(colMediaTypeId);
                    if (mediaType == 1) {
                        imageCount++;
                    } else if (mediaType == 3) {
                        videoCount++;
                    }
                    String mediaId = cursor.getString(colMediaIdId);
                    Uri uri = MediaStoreUriHelper.getUri(mediaId,
                            FilePathUtils.getVolumeName(cursor.getString(colPathId)), mediaType);
                    delMediaList.add(mediaId);
                    operations.add(ContentProviderOperation.newDelete(uri).build());
                }
            }
            if (!operations.isEmpty() && !delMediaList.isEmpty()) {
                ContentProviderResult[] providerResults = ContextGetter.context.getContentResolver().applyBatch(MediaStore.AUTHORITY, operations);
                if (providerResults != null && providerResults.length > 0) {
                    deleteMediaStoreCount = providerResults.length;
                } else {
                    GLog.d("GalleryOpenProvider", "deleteRecycleFiles providerResults = null or length = 0 ");
                    return deleteRecycleDbCount;
                }
            } else {
                GLog.d("GalleryOpenProvider", "deleteRecycleFiles isEmpty");
                return deleteRecycleDbCount;
            }
            // remove the deleted media from the recycle records as well
            recycleWhere = DatabaseUtils.getOnlyTrashedWhere("local_media") + " AND "
                    + DatabaseUtils.getOnlyLocalWhere() + " AND "
                    + DatabaseUtils.getWhereIn("media_id", delMediaList);
            if (!TextUtils.isEmpty(recycleWhere)) {
                delRecycleDbCount = new DeleteReq.Builder()
                        .setDaoType(0)
                        .setTableType(0)
                        .setWhere(recycleWhere)
                        .setWhereArgs(args)
                        .build().exec();
                deleteRecycleDbCount = delRecycleDbCount;
            }
        } catch (Exception e) {
            GLog.e("GalleryOpenProvider", "deleteRecycleFiles", e);
        } finally {
            String versionName = AppVersionUtils.getVersionName(ContextGetter.context, callingPackage);
            StringBuilder builder = new StringBuilder();
            builder.append("deleteRecycleFiles, del packageName: ").append(callingPackage)
                    .append(", versionName: ").append(versionName)
                    .append(", selection: ").append(where)
                    .append(", selectionArgs: ")
                    .append(Arrays.toString(args))
                    .append(", imageCount: ").append(imageCount)
                    .append(", videoCount: ").append(videoCount)
                    .append(", deleteMediaStoreCount: ").append(deleteMediaStoreCount)
                    .append(", deleteRecycleDbCount: ");

            LogFormatUtils.logIntMessage(builder, deleteRecycleDbCount, "GalleryOpenProvider");
            RecycleTrackHelper.trackGalleryOpenProviderDeleteRecycle(callingPackage, versionName, deleteMediaStoreCount, deleteRecycleDbCount);
            IOUtils.closeQuietly(cursor);
        }
        return deleteMediaStoreCount;
    }

    private static boolean hasBalancedParentheses(String selection) {
        int depth = 0;
        char closingQuote = 0;
        for (int i = 0; i < selection.length(); i++) {
            char c = selection.charAt(i);
            if (closingQuote != 0) {
                if (c == closingQuote) {
                    closingQuote = 0;
                }
            } else if (c == '\'' || c == '"' || c == '`') {
                closingQuote = c;
            } else if (c == '[') {
                closingQuote = ']';
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
                if (depth < 0) {
                    return false;
                }
            }
        }
        return depth == 0 && closingQuote == 0;
    }
}
