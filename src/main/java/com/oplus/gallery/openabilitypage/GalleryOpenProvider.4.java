package com.oplus.gallery.openabilitypage;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.VisionUtils2;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.business_lib.helper.AllAlbumDataHelper;
import com.oplus.gallery.business_lib.model.config.allowlist.GalleryOpenListConfig;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.business_lib.model.data.local.set.FavoritesAlbum;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.gstartup.task.TaskCollector;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.standard_lib.app.AppConstants;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import java.io.File;
import java.util.List;
import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public class GalleryOpenProvider extends ContentProvider {
    private static final String TAG = "GalleryOpenProvider";

    private static final String MIME_TYPE = "mime_type";

    private static final String IMAGE_URI = "imageUri";

    private static final String SENIOR_SCORE = "senior_score";

    private static final String SCENE_ID = "scene_id";

    private static final String MEMORY_ID = "memoryId";

    private static final String IS_OLIVE = "isOlive";

    private static final String SEARCH_RESULT_TYPE = "search_result_type";

    private static final String[] ITEM_PROJECTION = {
            "media_id",
            "path",
            "datetaken",
    };

    private static final String[] FAVORITE_ITEM_PROJECTION = {
            "media_id",
            "path",
            "name",
            "datetaken",
    };

    /**
     * One row per media id: group_concat joins every matching scan_label scene_id with '|', e.g.
     * "3|17|42", while senior_score is read from the joined senior_media row. Trashed items never
     * match.
     */
    private static final String LABEL_IDS_AND_SENIOR_SCORE_QUERY_RAW =
            " SELECT  group_concat (scan_label.scene_id,'|') AS scene_id,senior_media.senior_score AS senior_score " +
                    "FROM local_media " +
                    "LEFT OUTER JOIN scan_label ON local_media._original_data = scan_label._data LEFT OUTER JOIN senior_media ON local_media._original_data = senior_media._data " +
                    "WHERE local_media.media_id = ? " +
                    " AND local_media.is_trashed != 1 ";

    private static final String[] CATEGORY_PROJECTION = {
            "categoryID",
            "categoryName",
            "categoryCapacity", // can't be null, fill with '-1'
    };

    /**
     * Stays null until getFutureTask runs.
     */
    private GalleryOpenListConfig mOpenListConfig = null;

    /**
     * Returns -1 when memoryId is absent, empty or not an integer, so callers cannot tell these
     * cases apart.
     */
    private int getMemoryIdFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);
        String count = uri.getQueryParameter(MEMORY_ID);

        if (count == null || count.isEmpty()) {
            return -1;
        }

        int ret = -1;
        try {
            ret = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "getMemoryIdFromArgs exception");
            GLog.e(TAG, "getMemoryIdFromArgs", e);
        }
        return ret;
    }

    @SuppressLint("getLastPathSegmentRisk")
    public static String getMimeType(@NonNull Uri uri) {
        // A path the data layer knows takes precedence over the file suffix.
        MediaItem mediaItem = (MediaItem) DataManager.getMediaObject(Path.fromString(uri.getPath()));
        if (mediaItem != null) {
            return mediaItem.getMimeType();
        }
        // Fallback: the last segment is used as a file path and typed by suffix only if it names
        // an existing regular file. Otherwise null.
        String path = uri.getLastPathSegment();
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                String mimeType = MimeTypeUtils.getMimeType(file.getAbsolutePath(), null);
                GLog.d(TAG, 3, "getMimeType, " + mimeType + " by file suffix");
                return mimeType;
            }
        }
        return null;
    }

    private String getMimeTypeFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);

        return uri.getQueryParameter(MIME_TYPE);
    }

    /**
     * Joins the args with no separator and trims the result, so {"q?type=4", "&count=10"} becomes
     * "q?type=4&count=10". The helpers below read their parameters from this joined string as a
     * URI query; null or empty args give "".
     */
    private String getQueryArgs(String[] selectionArgs) {
        StringBuilder result = new StringBuilder();
        if (selectionArgs != null && selectionArgs.length > 0) {
            for (String selectionArg : selectionArgs) {
                result.append(selectionArg);
            }
        }
        return result.toString().trim();
    }

    private String getQueryWord(String uriString, boolean lowerCase) {
        //for suggestion bar
        String word = Uri.parse(uriString).getQueryParameter(SearchSuggestionProviderUtil.QUERY_INPUT);
        GLog.v(TAG, "[getQueryWord] word = " + word + ", keyword = " + uriString);
        if (word != null && lowerCase) {
            return word.toLowerCase();
        }
        return word;
    }

    private String getRecommendNameFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);

        return uri.getQueryParameter("name");
    }

    private int getSearchResultTypeFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);
        String type = uri.getQueryParameter(SEARCH_RESULT_TYPE);

        // Absent, empty and non-numeric values all yield -1.
        if (type == null || type.isEmpty()) {
            return -1;
        }

        int ret = -1;
        try {
            ret = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e),
                    "getSearchResultTypeFromArgs exception");
            GLog.e(TAG, "getSearchResultTypeFromArgs", e);
        }
        return ret;
    }

    private String getQueryRowLimit(String keyword) {
        Uri uri = Uri.parse(keyword);

        return uri.getQueryParameter("row_limit");
    }

    private String getSetPathFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);

        return uri.getQueryParameter("set_path");
    }

    private int getStartIndexFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);
        String count = uri.getQueryParameter("startIndex");

        if (count == null || count.isEmpty()) {
            return -1;
        }

        int ret = -1;
        try {
            ret = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e),
                    "getStartIndexFromArgs exception");
            GLog.e(TAG, "getStartIndexFromArgs", e);
        }
        return ret;
    }

    private int getTypeFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);
        String type = uri.getQueryParameter("type");

        if (type == null || type.isEmpty()) {
            return -1;
        }

        // On a parse failure ret keeps -1. This helper logs e.toString() rather than the full
        // stack trace.
        int ret = -1;
        try {
            ret = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            SearchTrackHelper.trackOtherQueryException(e.toString(), "getTypeFromArgs exception");
            GLog.e(TAG, "getTypeFromArgs", e);
        }
        return ret;
    }

    /**
     * Unboxes id, so a null id throws.
     */
    public static Uri getUriById(Long id) {
        return MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL, id);
    }

    /**
     * Returns false when extras, the imageUri entry or the calling package is missing. Otherwise
     * the result comes from checkCallingUriPermission, which inspects the binder caller and so
     * gives a meaningful answer only while a call from that caller is being served.
     */
    private static boolean isAllowAccessUri(Context context, String callingPackage, Bundle extras) {
        if (null == extras) {
            GLog.w(TAG, "isAllowAccessUri, extras is null, return false");
            return false;
        }
        Uri uri = extras.getParcelable(IMAGE_URI);
        if (null == uri) {
            GLog.w(TAG, "isAllowAccessUri, uri is null, return false");
            return false;
        }
        boolean result = false;
        try {
            Context pkgContext = context.createPackageContext(callingPackage,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            result = pkgContext.checkCallingUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (PackageManager.NameNotFoundException e) {
            GLog.e(TAG, "isAllowAccessUri, checkCallingUriPermission", e);
        }
        return result;
    }

    /**
     * Case-sensitive, and true only if "ASC" occurs before any "DESC". "date ASC, id DESC" gives
     * true, "date DESC" and "date asc" give false. A null order throws.
     */
    private boolean isAscOrder(String order) {
        int indexOfDESC = order.indexOf("DESC");
        int indexOfASC = order.indexOf("ASC");
        return indexOfASC > -1 && (indexOfDESC == -1 || indexOfASC < indexOfDESC);
    }

    private String isOliveFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);

        return uri.getQueryParameter(IS_OLIVE);
    }

    /**
     * Exact string equality: a subdirectory or a trailing slash does not match. An empty internal
     * path always gives false.
     */
    private boolean isOpenFileAccessibleDir(String inputPath) {
        String internalPath = OplusEnvironment.getInternalPath();
        if (TextUtils.isEmpty(internalPath)) {
            return false;
        }
        String accessibleSecurityDir =
                VisionUtils2.newLogBuilder(internalPath).append(AppConstants.Path.getPATH_CONVERT_SECURITY_DIR()).toString();
        String accessibleHeifDir =
                VisionUtils2.newLogBuilder(internalPath).append(AppConstants.Path.getPATH_CONVERT_HEIF_DIR()).toString();
        return Objects.equals(accessibleSecurityDir, inputPath) || Objects.equals(accessibleHeifDir, inputPath);
    }

    private boolean isSpecialMethod(String method) {
        return method.equals("OcsWritePermit")
                || method.equals("filterOlivePictures");
    }

    /**
     * Loads the allowlist config and the stored OCS auth result. Always returns true.
     */
    private Boolean getFutureTask(CoroutineScope coroutineScope, Continuation<? super Boolean> continuation) {
        GTrace.traceBegin("GalleryOpenProvider.getFuture");
        mOpenListConfig = GalleryOpenListConfig.getInstance();
        OpenAbilityCallManager.getOcsAuthResultFromSP();
        GTrace.traceEnd();
        return true;
    }

    private void onCreateTask(@NonNull TaskCollector collector, int priority) {
        getFuture();
    }

    private Bundle matchMethod(@NonNull String method,
            String callingPackage,
            Bundle extras,
            GalleryOpenListConfig.PackageBean mPackageBean,
            boolean trusted) {
        // Each name is matched exactly and case-sensitively. Unknown names fall through to
        // ContentProvider.call, whose base implementation returns null.
        switch (method) {
            case "openAIGCEliminate":
            case "autoEliminatePasserby":
            case "imageDereflective":
            case "imageDebluring":
            case "imageEnhance":
            case "closeEyesRepair":
            case "faceResolution":
            case "openGroupPhoto":
                return OpenAbilityCallManager.checkPhotoPageAndCallAIGCFunc(method, callingPackage, extras);

            case "filterOlivePictures":
                return filterOlivePictures(extras);

            case "OcsWritePermit":
                return OpenAbilityCallManager.ocsWritePermit(extras, mPackageBean, trusted);

            case "openCloudSyncSetting":
                return OpenAbilityCallManager.jumpToAlbumCloudSyncSettingPage();

            case "closeCloudSync":
                return OpenAbilityCallManager.enableAlbumSyncSwitch(false);

            case "openCloudSync":
                return OpenAbilityCallManager.enableAlbumSyncSwitch(true);

            case "getProtectedDirs":
                return DeleteProtectHelper.getProtectedDirsBundle();

            case "getTrustedPackageNames":
                return DeleteProtectHelper.getTrustedPackageNamesBundle();

            case "insertRecycleBin":
                return DeleteProtectHelper.insertRecycleBin(extras);

            case "getLabelIdsAndSeniorScore":
                return queryLabelIdsAndSeniorScore(extras);

            case "getResourceVersionList":
                return OpenAbilityCallManager.getResourceVersionList(mPackageBean);

            case "isSmartGalleryAvailable":
                return OpenAbilityCallManager.isSmartGalleryAvailable(mPackageBean);

            default:
                MiscUtils2.logConcat("matchMethod default method:", method, TAG);
                // callingPackage goes in as the String argument of the base call.
                return super.call(method, callingPackage, extras);
        }
    }

    private Cursor queryAlbumInfo(String keyword, String[] selectionArgs) {
        long startTime = System.currentTimeMillis();
        String args = getQueryArgs(selectionArgs);
        int type = getTypeFromArgs(args);
        String name = getRecommendNameFromArgs(args);
        String extraName = getExtraNameFromArgs(args);
        boolean fromCurrent = getFromFromArgs(args);
        // A missing or non-numeric type is -1 and takes the default id-list search.
        switch (type) {
            case 2: {
                trackQueryAlbumInfo(keyword, startTime);
                // Requires a numeric name; a missing or non-numeric one makes Long.parseLong throw
                // out of this query.
                return getPersonsByGroupId(getContext(), Long.parseLong(name), fromCurrent);
            }
            case 1024: {
                trackQueryAlbumInfo(keyword, startTime);
                int memoryId = getMemoryIdFromArgs(args);
                return getMemoryMediaIDListBySetId(getContext(), memoryId, fromCurrent);
            }
            case 4: {
                String setPath = getSetPathFromArgs(args);
                boolean isVirtual = getIsVirtualArgs(args);
                Cursor cursor;
                // Only the non-virtual branch records the query trace.
                if (isVirtual) {
                    int albumType = getAlbumTypeFromArgs(args);
                    int maxNum = getCountFromArgs(args);
                    cursor = getVirtualAlbumInfoByPath(setPath, maxNum, albumType, args);
                } else {
                    trackQueryAlbumInfo(keyword, startTime);
                    cursor = getAlbumInfoByPath(setPath, fromCurrent);
                }
                return cursor;
            }
            case 8:
            case 16:
            case 32:
            case 2048: {
                // These album types are returned without a trace record.
                return getAlbumInfoByName(type, name, extraName, fromCurrent);
            }
            default: {
                String idList = getIdListFromArgs(args);
                trackQueryAlbumInfo(keyword, startTime);
                return searchAlbumInfoByIdList(idList, fromCurrent);
            }
        }
    }

    private Cursor queryCategories() {
        Context context = ContextGetter.context;
        Resources res = context.getResources();
        String date = res.getString(R.string.common_search_recommend_subtitle_date);
        String person = res.getString(R.string.common_search_recommend_subtitle_person);
        String location = res.getString(R.string.common_search_recommend_subtitle_location);
        String label = res.getString(R.string.common_album_group_recommend_label_title);
        String memory = res.getString(R.string.common_tab_memories);

        // The category ids match prefixes that queryRecommendAlbums accepts, and the rows are
        // added in the order date, location, person, label, memories.
        MatrixCursor cursor = new MatrixCursor(CATEGORY_PROJECTION);
        cursor.addRow(new Object[]{
                "recommend/time/date", date, -1
        });
        cursor.addRow(new Object[]{
                "recommend/location", location, -1
        });
        cursor.addRow(new Object[]{
                "recommend/person", person, -1
        });
        cursor.addRow(new Object[]{
                "recommend/label", label, -1
        });
        cursor.addRow(new Object[]{
                "recommend/memories", memory, -1
        });
        // Puts the cursor before the first row so a caller's first moveToNext lands on row 0. The
        // same is done in queryFavoriteAlbums.
        cursor.moveToPosition(-1);
        return cursor;
    }

    private Cursor queryFavoriteAlbums() {
        MatrixCursor matrixCursor = new MatrixCursor(FAVORITE_ITEM_PROJECTION);
        MediaSet mediaSet;
        // When favorites are unavailable or the set is missing, an empty cursor with the favorite
        // columns is returned rather than null.
        if (FavoritesAlbum.checkFavoritesAvailable(2051)) {
            mediaSet = DataManager.getMediaSet(SourceConstants.Local.PATH_ALBUM_OPEN_FAVORITE);
        } else {
            mediaSet = null;
        }
        if (mediaSet != null) {
            // Fetches every item in one call, from index 0 up to the set's count.
            List<MediaItem> albumList = mediaSet.getSubMediaItem(0, mediaSet.getCount());
            for (MediaItem mediaItem : albumList) {
                matrixCursor.addRow(new Object[]{
                        mediaItem.getMediaId(),
                        mediaItem.getFilePath(),
                        mediaItem.getName(),
                        mediaItem.getDateTakenInMs()
                });
            }
        }

        matrixCursor.moveToPosition(-1);
        return matrixCursor;
    }

    private Bundle queryLabelIdsAndSeniorScore(Bundle extras) {
        if (null == extras) {
            GLog.w(TAG, "queryLabelIdsAndSeniorScore, extras is null, return");
            return null;
        }
        Uri uri = extras.getParcelable(IMAGE_URI);
        if (null == uri) {
            GLog.w(TAG, "queryLabelIdsAndSeniorScore, uri is null, return");
            return null;
        }
        // A parse failure leaves 0, which the check below rejects together with negative ids.
        long mediaId = 0L;
        try {
            mediaId = ContentUris.parseId(uri);
        } catch (NumberFormatException e) {
            GLog.e(TAG, "queryLabelIdsAndSeniorScore, uri parseId error");
        }
        if (mediaId <= 0) {
            GLog.w(TAG, "queryLabelIdsAndSeniorScore, mediaId error, return");
            return null;
        }
        Bundle resultBundle = new Bundle();
        // try-with-resources closes the cursor. It also accepts a null result, which leaves the
        // bundle empty.
        try (Cursor cursor = new RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setQuerySql(LABEL_IDS_AND_SENIOR_SCORE_QUERY_RAW)
                .setSqlArgs(new String[]{String.valueOf(mediaId)})
                .setConvert(new CursorConvert())
                .build().exec()) {
            if (cursor != null) {
                cursor.moveToPosition(-1);
                int sceneIdColumnIndex = cursor.getColumnIndex(SCENE_ID);
                int seniorScoreColumnIndex = cursor.getColumnIndex(SENIOR_SCORE);
                // Each row overwrites the previous values, so only the last row's scene_id and
                // senior_score remain. A NULL score reads as 0.0f from a standard SQLite cursor.
                while (cursor.moveToNext()) {
                    resultBundle.putString(SCENE_ID, cursor.getString(sceneIdColumnIndex));
                    resultBundle.putFloat(SENIOR_SCORE, cursor.getFloat(seniorScoreColumnIndex));
                }
            }
        }

        return resultBundle;
    }

    private MatrixCursor queryLocalEntrySetItem(String[] keyword) {
        String args = getQueryArgs(keyword);
        int type = getTypeFromArgs(args);
        // startIndex and count stay -1 when absent and are passed on to albumsToCursor unchanged.
        int startIndex = getStartIndexFromArgs(args);
        int count = getCountFromArgs(args);
        boolean isNeedVirtual = getIsNeedVirtualFromArgs(args);
        List<MediaSet> mediaSets =
                AllAlbumDataHelper.getAllAlbums(getSupportMediaType(type), !isNeedVirtual, true);
        return albumsToCursor(startIndex, count, mediaSets);
    }

    private Cursor queryRecommendAlbums(String keyword, String[] selectionArgs, GalleryOpenListConfig.PackageBean mPackageBean) {
        String args = getQueryArgs(selectionArgs);
        // Lowercased only for prefix matching; the original args go to QueryResult. No listed
        // prefix starts another, so the order of these checks does not change the result.
        String category = args.toLowerCase();
        if (category.startsWith("recommend/all")) {
            // 4095 sets bits 0 to 11 and so covers every mask used below.
            return new QueryResult(4095).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/time/year")) {
            return new QueryResult(64).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/time/month")) {
            return new QueryResult(32).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/time/date")) {
            // 224 = 128 | 64 | 32, the festival, year and month masks combined.
            return new QueryResult(224).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/time/festival")) {
            return new QueryResult(128).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/person")) {
            return new QueryResult(1).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/location")) {
            return new QueryResult(2).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/label")) {
            return new QueryResult(4).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/memories")) {
            return new QueryResult(16).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/recently/added")) {
            return queryRecommendForRecentlyAdded();
        } else {
            // Unrecognised categories are passed on with -1.
            return new QueryResult(-1).getCursorFromResult(keyword, args, mPackageBean);
        }
    }

    private Cursor queryRecommendForRecentlyAdded() {
        MatrixCursor matrixCursor = new MatrixCursor(ITEM_PROJECTION);
        // The helper fills the cursor in place; no moveToPosition(-1) is done here.
        SearchDBHelper.getMediaItemListByRecentlyAdded(getContext(), matrixCursor);
        return matrixCursor;
    }

}
