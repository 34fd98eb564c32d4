package com.oplus.gallery.openabilitypage;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.business_lib.model.data.person.utils.GroupHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.ext.StringExtKt;
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import java.io.File;
import java.util.List;

/**
 * Gallery Open AbilityPage provider.
 */
public class GalleryOpenProvider extends ContentProvider {
    public static final Uri URI_SUGGESTION =
            Uri.parse("content://com.oplus.gallery.searchpage.provider.searchsuggestionprovider");

    private static final String[] ITEM_PROJECTION = {
            "media_id",
            "path",
            "datetaken"
    };

    private static final String[] MEMORIES_ITEM_PROJECTION = {
            "media_id",
            "path",
            "datetaken",
            "size",
            "width",
            "height",
            "mime_type",
            "date_added",
            "display_name"};

    private static final String[] LOCAL_ITEM_PROJECTION = {
            "media_id",
            "path",
            "datetaken",
            "is_cshot"
    };

    private static final String[] GROUP_PROJECTION = {
            "result_id",
            "type",
            "album_type",
            "name",
            "id_list",
            "cover_id",
            "cover_Uri",
            "count"
    };
    private static final String[] ALBUM_ITEM_COLUMN = new String[] {
            "_id",
            "_data",
            "mime_type",
            "datetaken",
            "date_modified"
    };

    private static final String[] OPEN_SHARE_ITEM_COLUMN = new String[] {
            "_data",
            "_display_name",
            "_size"
    };

    /**
     * GalleryOpenProvider getAlbumInfoByName.
     *
     * @param keywordType int type.
     * @param folderName  String name.
     * @param idListStr   String idList.
     * @param isAlbum     boolean isAlbum.
     * @return Cursor.
     */
    public Cursor getAlbumInfoByName(int keywordType, String folderName, String idListStr, boolean isAlbum) {
        if (idListStr != null && !TextUtils.isEmpty(idListStr) && !idListStr.equals("null")) {
            List<String> idArrList = StringExtKt.convertStringToList(idListStr);
            if (idArrList == null) {
                return null;
            }
            StringBuilder idItemListStr = new StringBuilder();
            for (String id : idArrList) {
                Cursor cursor = null;
                try {
                    cursor = ContextGetter.context.getContentResolver().query(URI_SUGGESTION,
                            ITEM_PROJECTION,
                            "keyword",
                            new String[]{SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LOCATION + "?" +
                                    SearchSuggestionProviderUtil.QUERY_INPUT + "=" + id}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String idItemList =
                                cursor.getString(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil
                                        .SEARCH_RESULT_ID_LIST));
                        idItemListStr.append(idItemList);
                        idItemListStr.append(",");
                    }
                } catch (Exception e) {
                    SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e),
                            "getAlbumInfoByName exception");
                    GLog.e("GalleryOpenProvider", "getAlbumInfoByName exception:", e);
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
            }
            int lastCommaIndex = idItemListStr.lastIndexOf(",");
            if (lastCommaIndex != -1) {
                idItemListStr.deleteCharAt(lastCommaIndex);
            }
            return searchAlbumInfoByIdList(idItemListStr.toString(), isAlbum);
        } else {
            Cursor cursor = null;
            try {
                String queryStyle;
                if (keywordType == 2048) {
                    queryStyle = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_TIME;
                } else if (keywordType == 16) {
                    queryStyle = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_TIME;
                } else if (keywordType == 32) {
                    queryStyle = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LOCATION;
                } else if (keywordType == 8) {
                    queryStyle = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LABEL;
                } else {
                    queryStyle = SearchSuggestionProviderUtil.QUERY_ALL_DIMENSIONS;
                }
                cursor = ContextGetter.context.getContentResolver().query(URI_SUGGESTION,
                        GROUP_PROJECTION, "keyword",
                        new String[]{queryStyle + "?" +
                                SearchSuggestionProviderUtil.QUERY_INPUT + "=" +
                                folderName}, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                String idList = cursor.getString(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil
                        .SEARCH_RESULT_ID_LIST));
                return searchAlbumInfoByIdList(idList, isAlbum);
            } catch (Exception e) {
                SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e),
                        "getAlbumInfoByName querySearchSuggestionProvider Exception");
                GLog.e("GalleryOpenProvider", "getAlbumInfoByName querySearchSuggestionProvider Exception:", e);
                return null;
            } finally {
                IOUtils.closeQuietly(cursor);
            }
        }
    }

    /**
     * GalleryOpenProvider getAlbumInfoByPath.
     *
     * @param folderPath String path.
     * @param isAlbum    boolean isAlbum.
     * @return Cursor.
     */
    public Cursor getAlbumInfoByPath(String folderPath, boolean isAlbum) {
        MediaSet set = DataManager.getMediaSet(Path.fromString(folderPath));
        if (set == null) {
            GLog.d("GalleryOpenProvider", " getAlbumInfoByPath " + folderPath + " error");
            return null;
        } else {
            GLog.d("GalleryOpenProvider", " getAlbumInfoByPath " + folderPath);
        }
        int totalCount = set.getCount();
        if (totalCount == 0) {
            return null;
        }

        List<MediaItem> tempMediaItem = set.getSubMediaItem(0, totalCount);
        int size = tempMediaItem == null ? 0 : tempMediaItem.size();
        if (size == 0) {
            return null;
        }

        MatrixCursor localCursor;
        if (isAlbum) {
            localCursor = new MatrixCursor(ALBUM_ITEM_COLUMN);
        } else {
            localCursor = new MatrixCursor(LOCAL_ITEM_PROJECTION);
        }
        for (MediaItem item : tempMediaItem) {
            String path = MultiAppUtils.convertToSystemPath(item.getFilePath());
            long dateTaken = item.getDateTakenInMs();
            int isCShot = 0;
            if (item instanceof LocalImage) {
                isCShot = DatabaseUtils.isCShotIdValid(item.getCShotID()) ? 1 : 0;
            }
            String mimeType = item.getMimeType();
            long dateModified = item.getDateModifiedInSec();
            if (isAlbum) {
                localCursor.addRow(new Object[]{
                        item.getMediaId(),
                        path,
                        mimeType,
                        dateTaken,
                        dateModified
                });
            } else {
                localCursor.addRow(new Object[]{
                        item.getMediaId(),
                        path,
                        dateTaken,
                        isCShot
                });
            }
        }
        localCursor.moveToPosition(-1);
        return localCursor;
    }

    public Cursor getMemoryMediaIDListBySetId(Context context, long memoryId, boolean isAlbum) {
        long now = System.currentTimeMillis();
        MatrixCursor localCursor;
        if (isAlbum) {
            localCursor = new MatrixCursor(ALBUM_ITEM_COLUMN);
        } else {
            localCursor = new MatrixCursor(MEMORIES_ITEM_PROJECTION);
        }
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("set_id");
            builder.append(" = ");
            builder.append(memoryId);
            builder.append(" AND ");
            builder.append(DatabaseUtils.getOnlyLocalWhere());

            String querySql = "SELECT local_media.media_id, local_media._data, local_media.datetaken, "
                    + "date_modified, date_added, _size, width, height, _display_name, mime_type"
                    + " FROM memories_setmap INNER JOIN local_media ON local_media._data=memories_setmap._data"
                    + " WHERE " + builder.toString()
                    + " ORDER BY local_media.datetaken ASC";
            RawQueryReq querySqlReq = new RawQueryReq.Builder<Cursor>().setDaoType(0).
                    setTableType(20).
                    setQuerySql(querySql).
                    setSqlArgs(null).
                    setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().rawQuery(querySqlReq);

            if (cursor == null) {
                GLog.w("GalleryOpenProvider", "getMemoryMediaIDListBySetId cursor is null");
                IOUtils.closeQuietly(localCursor);
                return null;
            }
            if (cursor.getCount() <= 0) {
                GLog.w("GalleryOpenProvider", "getMemoryMediaIDListBySetId cursor size is " + cursor.getCount());
                IOUtils.closeQuietly(localCursor);
                return null;
            }

            int mediaIdCol = cursor.getColumnIndex("media_id");
            int pathCol = cursor.getColumnIndex("_data");
            int dateTakenCol = cursor.getColumnIndex("datetaken");
            int sizeCol = cursor.getColumnIndex("_size");
            int widthCol = cursor.getColumnIndex("width");
            int heightCol = cursor.getColumnIndex("height");
            int mimeTypeCol = cursor.getColumnIndex("mime_type");
            int addedCol = cursor.getColumnIndex("date_added");
            int displayNameCol = cursor.getColumnIndex("_display_name");
            int dateModifiedCol = cursor.getColumnIndex("date_modified");
            while (cursor.moveToNext()) {
                int mediaId = cursor.getInt(mediaIdCol);
                String path = MultiAppUtils.convertToSystemPath(cursor.getString(pathCol));
                long dateTaken = cursor.getLong(dateTakenCol);
                String mimeType = cursor.getString(mimeTypeCol);

                if (isAlbum) {
                    String dateModified = cursor.getString(dateModifiedCol);
                    localCursor.addRow(new Object[]{
                            mediaId,
                            path,
                            mimeType,
                            dateTaken,
                            dateModified
                    });
                } else {
                    long size = cursor.getLong(sizeCol);
                    int width = cursor.getInt(widthCol);
                    int height = cursor.getInt(heightCol);
                    int addedTime = cursor.getInt(addedCol);
                    String displayName = cursor.getString(displayNameCol);
                    localCursor.addRow(new Object[]{
                            mediaId,
                            path,
                            dateTaken,
                            size,
                            width,
                            height,
                            mimeType,
                            addedTime,
                            displayName
                    });
                }
            }
            GLog.d("GalleryOpenProvider", "getMemoryMediaIDListBySetId costTime = " + GLog.getTime(now));
        } catch (Exception exception) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(exception),
                    "getMemoryMediaIDListBySetId queryMemory exception");
            GLog.w("GalleryOpenProvider", "getMemoryMediaIDListBySetId queryMemory exception:", exception);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        localCursor.moveToPosition(-1);
        return localCursor;
    }

    public Cursor getPersonsByGroupId(Context context, long groupId, boolean isAlbum) {
        MatrixCursor localCursor;
        long now = System.currentTimeMillis();
        if (isAlbum) {
            localCursor = new MatrixCursor(ALBUM_ITEM_COLUMN);
        } else {
            localCursor = new MatrixCursor(ITEM_PROJECTION);
        }
        Cursor cursor = null;
        try {
            String[] args = new String[] {String.valueOf(groupId)};
            StringBuilder clause = new StringBuilder(GroupHelper.FACECLUSER_CLAUSE);
            clause.append(" AND ");
            clause.append(DatabaseUtils.getOnlyLocalWhere());

            String querySql = "SELECT media_id, local_media._data, datetaken, date_modified, mime_type"
                    + " FROM scan_face INNER JOIN local_media ON local_media._data=scan_face._data"
                    + " WHERE " + clause.toString()
                    + " GROUP BY media_id";

            RawQueryReq querySqlReq = new RawQueryReq.Builder<Cursor>().setDaoType(0).
                    setTableType(20).
                    setQuerySql(querySql).
                    setSqlArgs(args).
                    setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().rawQuery(querySqlReq);

            if (cursor == null || cursor.getCount() == 0) {
                IOUtils.closeQuietly(localCursor);
                return null;
            }

            int mediaIdCol = cursor.getColumnIndex("media_id");
            int pathCol = cursor.getColumnIndex("_data");
            int dateTakenCol = cursor.getColumnIndex("datetaken");
            int dateModifiedCol = cursor.getColumnIndex("date_modified");
            int mimeTypeCol = cursor.getColumnIndex("mime_type");
            while (cursor.moveToNext()) {
                int mediaId = cursor.getInt(mediaIdCol);
                String path = MultiAppUtils.convertToSystemPath(cursor.getString(pathCol));
                long dateTaken = cursor.getLong(dateTakenCol);
                if (isAlbum) {
                    long dateModified = cursor.getLong(dateModifiedCol);
                    String mimeType = cursor.getString(mimeTypeCol);
                    localCursor.addRow(new Object[]{
                            mediaId,
                            path,
                            mimeType,
                            dateTaken,
                            dateModified
                    });
                } else {
                    localCursor.addRow(new Object[]{
                            mediaId,
                            path,
                            dateTaken
                    });
                }
            }
            GLog.d("GalleryOpenProvider", "getPersonsByGroupId costTime = " + GLog.getTime(now));
        } catch (Exception exception) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(exception),
                    "getPersonsByGroupId queryPerson Exception");
            GLog.e("GalleryOpenProvider", "getPersonsByGroupId queryPerson Exception:", exception);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        localCursor.moveToPosition(-1);
        return localCursor;
    }

    @SuppressLint("getLastPathSegmentRisk")
    public Cursor getShareCursor(Uri uri, String[] inProjection) {
        GLog.d("GalleryOpenProvider", "getShareCursor, query shareHeif");
        String path = uri.getLastPathSegment();
        File heifFile = new File(path);
        String[] projection = inProjection != null
                ? inProjection : OPEN_SHARE_ITEM_COLUMN;
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];

        int i = 0;
        for (String col : projection) {
            if ("_data".equals(col)) {
                cols[i] = "_data";
                values[i++] = path;
            } else if ("_display_name".equals(col)) {
                cols[i] = "_display_name";
                values[i++] = heifFile.getName();
            } else if ("_size".equals(col)) {
                cols[i] = "_size";
                values[i++] = heifFile.length();
            }
        }

        String[] newColumns = copyOf(cols, i);
        Object[] newValues = copyOf(values, i);
        MatrixCursor ret = new MatrixCursor(newColumns, 1);
        ret.addRow(newValues);
        return ret;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        String str;
        long callingId = Binder.clearCallingIdentity();
        try {
            str = getMimeType(uri);
        } finally {
            Binder.restoreCallingIdentity(callingId);
        }
        return str;
    }
}
