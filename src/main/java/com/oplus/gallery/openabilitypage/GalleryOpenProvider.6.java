package com.oplus.gallery.openabilitypage;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.basebiz.permission.helper.CTAHelper;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.config.allowlist.GalleryOpenListConfig;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.business_lib.model.data.local.set.VirtualAlbumSet;
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbum;
import com.oplus.gallery.business_lib.track.OpenAbilityTrackHelper;
import com.oplus.gallery.foundation.security.EncryptUtils;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.ext.DeferredExtKt;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import kotlinx.coroutines.Deferred;

import org.jetbrains.annotations.NotNull;

/**
 * ContentProvider that serves gallery data through call and delete. Access depends on the CTA
 * state, the caller's permissions and the caller's allowlist entry with its tags.
 */
public class GalleryOpenProvider extends ContentProvider {
    /**
     * Root code -1 is UriMatcher.NO_MATCH, so URIs not registered with the matcher match as -1.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);
    private GalleryOpenListConfig mOpenListConfig;
    /**
     * Initialisation result; delete blocks on it before touching mOpenListConfig.
     */
    private Deferred<Boolean> mFuture;
    /**
     * Returns null when the caller has no tags or the virtual album set is unavailable; both cases
     * are tracked as failures.
     */
    private Cursor queryVirtualAlbumSet(String callerPackageName, String[] selectionArgs,
                                        GalleryOpenListConfig.PackageBean packageBean) {
        long startTime = System.currentTimeMillis();
        String queryArgs = getQueryArgs(selectionArgs);
        ArrayList<Integer> albumTypes = getAlbumTypesFromArgs(queryArgs);
        GLog.d("GalleryOpenProvider", "queryVirtualAlbumSet albumTypes:" + albumTypes);
        if (packageBean.getTags() == null || packageBean.getTags().isEmpty()) {
            GLog.d("GalleryOpenProvider", "queryVirtualAlbumSet, packageBean or packageBean.getTags() is null");
            addOtherVirtualFail(callerPackageName, startTime, albumTypes, "tags is null or empty");
            return null;
        }
        MediaSet mediaSet = DataManager.getMediaSet(SourceConstants.Local.PATH_SET_VIRTUAL_ANY);
        if (mediaSet == null) {
            GLog.e("GalleryOpenProvider", "queryVirtualAlbumSet, mediaSet is null, return null.");
            addOtherVirtualFail(callerPackageName, startTime, albumTypes, "mediaSet is null");
            return null;
        }
        VirtualAlbumSet virtualAlbumSet = (VirtualAlbumSet) mediaSet;
        // Requested album types are filtered by filterAlbumType against the caller's entry; with
        // no requested types, the set comes from addAlbumTypes(packageBean).
        if (albumTypes.size() > 0) {
            virtualAlbumSet.setAlbumTypes(filterAlbumType(packageBean, albumTypes));
        } else {
            virtualAlbumSet.setAlbumTypes(addAlbumTypes(packageBean));
        }
        long reloadStartTime = System.currentTimeMillis();
        virtualAlbumSet.reload();
        long reloadTime = GLog.getTime(reloadStartTime);
        StringBuilder albumTypesBuilder = new StringBuilder();
        long fillCursorStartTime = System.currentTimeMillis();
        MatrixCursor cursor = fillCursor(virtualAlbumSet, albumTypesBuilder);
        long fillCursorTime = GLog.getTime(fillCursorStartTime);
        String queryInformation = String.format(Locale.ENGLISH,
                "queryVirtualAlbumSet: reloadTime=%d, fillCursorTime=%d", reloadTime, fillCursorTime);
        GLog.d("GalleryOpenProvider", queryInformation);
        // Rewinds the cursor so the caller's first moveToNext lands on row 0.
        cursor.moveToPosition(-1);
        HashMap<String, String> commonParamMap = OpenAbilityTrackHelper.INSTANCE.buildCommonParamMap("QueryAlbums",
                callerPackageName, SearchTrackHelper.providerCallPackage, "1", "",
                String.valueOf(GLog.getTime(startTime)));
        HashMap<String, String> paramMap = OpenAbilityTrackHelper.INSTANCE
                .buildGetVirtualAlbumParamMap(albumTypesBuilder.toString());
        OpenAbilityTrackHelper.INSTANCE.trackOpenAbilityCall(commonParamMap, paramMap);
        return cursor;
    }
    /**
     * Sorts results by count, descending, then moves every type 64 entry to just after the first
     * type 8 entry whose name equals inputContent, ignoring case. For example, sorted [C(type 1,
     * 20), B(64, 15), A(8, "cat", 5)] with input "Cat" becomes [C, A, B].
     */
    private void sortQueryResultByCount(List<HashMap<String, Object>> resultObject, String inputContent) {
        if (resultObject.isEmpty()) {
            return;
        }
        // Every entry must have an integer count, or the unboxing cast fails. Collections.sort is
        // stable, so entries with equal counts keep their relative order.
        Collections.sort(resultObject, new Comparator<HashMap>() {
            @Override
            public int compare(HashMap o1, HashMap o2) {
                int count1 = (int) o1.get(SearchSuggestionProviderUtil.SEARCH_RESULT_COUNT);
                int count2 = (int) o2.get(SearchSuggestionProviderUtil.SEARCH_RESULT_COUNT);
                return count2 - count1;
            }
        });
        int startIndex = 0;
        String exactMatch = null;
        ArrayList<HashMap<String, Object>> storyAlbums = new ArrayList<>();
        int size = resultObject.size();
        for (int i = 0; i < size; i++) {
            HashMap<String, Object> resultItem = resultObject.get(i);
            int type = (int) resultItem.get(SearchSuggestionProviderUtil.SEARCH_RESULT_TYPE);
            String name = (String) resultItem.get(SearchSuggestionProviderUtil.SEARCH_RESULT_NAME);
            if (type == 8) {
                if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase(inputContent)) {
                    exactMatch = name;
                }
            } else if (type == 64) {
                storyAlbums.add(resultItem);
            }
        }
        // Without an exact type 8 name match or without type 64 entries, only the count order
        // applies.
        if (exactMatch == null || TextUtils.isEmpty(exactMatch) || storyAlbums.isEmpty()) {
            return;
        }
        resultObject.removeAll(storyAlbums);
        size = resultObject.size();
        for (int i = startIndex; i < size; i++) {
            HashMap<String, Object> map = resultObject.get(i);
            String name = (String) map.get(SearchSuggestionProviderUtil.SEARCH_RESULT_NAME);
            if ((int) map.get(SearchSuggestionProviderUtil.SEARCH_RESULT_TYPE) == 8
                    && exactMatch.equalsIgnoreCase(name)) {
                // The type 64 entries keep their count order among themselves when reinserted.
                resultObject.addAll(i + 1, storyAlbums);
                return;
            }
        }
    }
    private void trackQueryAlbumInfo(String callerPackageName, long startTime) {
        HashMap<String, String> paramsMap = OpenAbilityTrackHelper.INSTANCE.buildCommonParamMap("QueryAlbums",
                callerPackageName, SearchTrackHelper.providerCallPackage, "1", "",
                String.valueOf(GLog.getTime(startTime)));
        OpenAbilityTrackHelper.INSTANCE.trackOpenAbilityCall(paramsMap, null);
    }
    /**
     * Reads the cursor forward from its current position and builds one map per row. The "key"
     * entry is a query string, such as "?id_list=12&search_result_type=4" for a type 4 row.
     */
    @NotNull
    private List<HashMap<String, Object>> transformCursorToList(GalleryOpenListConfig.PackageBean packageBean,
                                                                Cursor cursor) {
        int indexId = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_ID);
        int indexType = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_TYPE);
        int indexAlbumType = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_ALBUM_TYPE);
        int indexName = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_NAME);
        int indexCount = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_COUNT);
        int indexIdList = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_ID_LIST);
        int indexCoverId = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_ID);
        int indexMediaType = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE);
        ArrayList<HashMap<String, Object>> cursorToListResult = new ArrayList<>();
        String albumTag = "";
        // albumTag is declared outside the loop and is not reset for each row.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(indexId);
            long coverId = cursor.getLong(indexCoverId);
            String title = cursor.getString(indexName);
            int count = cursor.getInt(indexCount);
            int type = cursor.getInt(indexType);
            int albumType = cursor.getInt(indexAlbumType);
            String idList = cursor.getString(indexIdList);
            int mediaType = cursor.getInt(indexMediaType);
            StringBuilder select = new StringBuilder();
            switch (type) {
                case 1:
                    select.append("?")
                            .append("id_list")
                            .append("=")
                            .append(idList)
                            .append("&")
                            .append("search_result_type")
                            .append("=")
                            .append(type);
                    albumTag = createAlbumTagJson(true, mediaType);
                    break;
                case 4:
                case 8:
                case 16:
                case 32:
                case 16384:
                    // recycled items are left out for callers tagged to ignore them
                    if (albumType == 4 && packageBean.getTags().contains("IgnoreSearchRecycle")) {
                        continue;
                    }
                    select.append("?")
                            .append("id_list")
                            .append("=")
                            .append(idList)
                            .append("&")
                            .append("search_result_type")
                            .append("=")
                            .append(type);
                    albumTag = createAlbumTagJson(false, mediaType);
                    break;
                // For type 2 the row id goes in as the name parameter. When face info is found,
                // the cover becomes that face's media id.
                case 2:
                    select.append("?")
                            .append("type")
                            .append("=")
                            .append(type)
                            .append("&")
                            .append("name")
                            .append("=")
                            .append(id)
                            .append("&")
                            .append("extra_names")
                            .append("=null");
                    FaceInfo faceInfo = getFaceInfo(getContext(), coverId);
                    if (faceInfo != null) {
                        coverId = faceInfo.getMediaId();
                        albumTag = createAlbumTagJson(faceInfo);
                    }
                    break;
                // For type 1024 the cover id column is used as the memory id, in both the key and
                // the memories album path, for example "?type=1024&extra_names=&memoryId=37".
                case 1024:
                    select.append("?")
                            .append("type")
                            .append("=")
                            .append(type)
                            .append("&")
                            .append("extra_names")
                            .append("=")
                            .append("&")
                            .append("memoryId")
                            .append("=")
                            .append(coverId);
                    MediaSet sourceMemoriesAlbum = DataManager.getMediaSet(
                            SourceConstants.Local.PATH_ALBUM_MEMORIES_ANY.getChild(coverId));
                    if (sourceMemoriesAlbum != null) {
                        MemoriesAlbum memoriesAlbum = (MemoriesAlbum) sourceMemoriesAlbum;
                        // The entry's order follows the user's positive-order setting;
                        // setInputEntry runs before getCoverItems so the cover reflects this
                        // entry.
                        boolean isOldestFirst = ApiDmManager.getSettingDM().isPositiveOrder();
                        MemoriesAlbum.MemoriesAlbumEntry entry = new MemoriesAlbum.MemoriesAlbumEntry(
                                title, (int) coverId, count, memoriesAlbum.getDefaultOrder(isOldestFirst),
                                isOldestFirst);
                        memoriesAlbum.setInputEntry(entry);
                        if (!(((MemoriesAlbum) sourceMemoriesAlbum).getCoverItems().isEmpty())) {
                            // The cover is replaced by the first cover item's media id when one
                            // exists; otherwise the memory id stays as the cover id.
                            coverId = ((MediaItem) ((MemoriesAlbum) sourceMemoriesAlbum).getCoverItems().get(0))
                                    .getMediaId();
                        }
                    }
                    albumTag = "";
                    break;
                default:
                    select.append("?").append("id_list")
                            .append("=").append(idList)
                            .append("&").append("search_result_type")
                            .append("=").append(type);
                    albumTag = "";
                    break;
            }
            Uri coverUri = getUriById(coverId);
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("type", type);
            resultMap.put("name", title);
            resultMap.put("count", count);
            resultMap.put("cover_id", coverId);
            resultMap.put("key", select.toString());
            resultMap.put("cover_Uri", coverUri);
            resultMap.put("albumTag", albumTag);
            cursorToListResult.add(resultMap);
        }
        return cursorToListResult;
    }
    @Override
    @SuppressLint("ContentProviderCall")
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        if (GProperty.DEBUG) {
            GLog.d("GalleryOpenProvider", "call, method: " + method + ", arg:" + arg);
            if (null != extras) {
                GLog.d("GalleryOpenProvider", new StringBuilder("call, extras:")
                        .append(EncryptUtils.mixPath(extras.toString())).toString());
            }
        }
        if (method.isEmpty()) {
            GLog.d("GalleryOpenProvider", "[call] method isEmpty");
            return super.call(method, arg, extras);
        }
        String callPackage = getCallPackage();
        if (!CTAHelper.hasNoPermissionToQuery(getContext(), "GalleryOpenProvider")) {
            // Special methods skip the per-caller read permission check; all other methods need
            // checkReadPermission to pass, otherwise the call returns null.
            boolean hasAd = isSpecialMethod(method) || checkReadPermission(getContext(), callPackage, extras);
            if (hasAd) {
                long startTime = System.currentTimeMillis();
                // The caller's pid and uid are read before clearCallingIdentity, because
                // afterwards Binder reports this process's own identity.
                final int pid = Binder.getCallingPid();
                final int uid = Binder.getCallingUid();
                // This static field is shared by every call and later read by the tracking
                // helpers, so it holds the package of the most recent caller.
                SearchTrackHelper.providerCallPackage = callPackage;
                // The work below runs under the provider's own identity; the finally block
                // restores the caller's identity on every path, including exceptions.
                final long token = Binder.clearCallingIdentity();
                try {
                    GalleryOpenListConfig.PackageBean packageBean = checkPackageBean(callPackage, uid);
                    // getThumbnail is handled before the AUTHENTICATE check, so it runs even when
                    // packageBean is null and leaves the decision to OpenAbilityCallManager.
                    if (method.equals("getThumbnail")) {
                        extras = OpenAbilityCallManager.getThumbnail(packageBean, pid, uid, arg, extras);
                        return extras;
                    }
                    boolean hasPermission = CTAHelper.checkPermission(
                            getContext(), "com.oplus.permission.safe.AUTHENTICATE", callPackage);
                    // A caller needs either an allowlist entry or the AUTHENTICATE permission;
                    // with neither, the call returns null.
                    if (packageBean == null && !hasPermission) {
                        return null;
                    }
                    return matchMethod(method, arg, extras, packageBean, hasPermission);
                } catch (Exception exception) {
                    SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(exception),
                            "GalleryOpenProvider call exception");
                    GLog.e("GalleryOpenProvider", "GalleryOpenProvider call exception", exception);
                } finally {
                    long queryTime = GLog.getTime(startTime);
                    String queryTimeMessage = String.format(Locale.ENGLISH, "[call] time for this call is %d ms",
                            queryTime);
                    GLog.d("GalleryOpenProvider", queryTimeMessage);
                    Binder.restoreCallingIdentity(token);
                }
                GLog.d("GalleryOpenProvider", "call super method:" + method);
                return super.call(method, arg, extras);
            }
        }
        return null;
    }
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        GLog.d("GalleryOpenProvider", "delete, uriInfo: " + uri);
        final int match = URI_MATCHER.match(uri);
        String callPackage = getCallPackage();
        final int callingUid = Binder.getCallingUid();
        final long token = Binder.clearCallingIdentity();
        try {
            // The URI is matched before the permission check, because some match codes skip the
            // CTA check.
            boolean noPermission = !noNeedDetectPermission(match)
                    && CTAHelper.hasNoPermissionToQuery(getContext(), "GalleryOpenProvider");
            if (noPermission) {
                return 0;
            }
            // Blocks until initialisation finishes; if it reports false, nothing is deleted and 0
            // is returned.
            boolean hasInitSuccess = DeferredExtKt.getOnBlocking(mFuture);
            if (!hasInitSuccess) {
                String logMessage = "delete mFuture:" + DeferredExtKt.getOnBlocking(mFuture);
                GLog.d("GalleryOpenProvider", logMessage);
                SearchTrackHelper.trackOtherQueryException(logMessage, "GalleryOpenProvider");
                return 0;
            }
            GalleryOpenListConfig.PackageBean packageBean = mOpenListConfig.getAllowedPackageBean(callPackage, callingUid);
            if (packageBean == null) {
                String logMessage = "delete callPackage:" + callPackage + " isNotAllow";
                GLog.d("GalleryOpenProvider", logMessage);
                SearchTrackHelper.trackOtherQueryException(logMessage, "GalleryOpenProvider");
                return 0;
            }
            // Each delete target is gated by a tag in the caller's allowlist entry; a URI match
            // without the matching tag ends in the exception below.
            if (match == 9 && packageBean.getTags() != null
                    && packageBean.getTags().contains("LockedPictures")) {
                return LockedPicHelper.delete(selection, selectionArgs);
            }
            if (match == 10 && packageBean.getTags() != null
                    && packageBean.getTags().contains("RecycleFiles")) {
                return deleteRecycleFiles(packageBean.getPackageName(), selection, selectionArgs);
            }
            if (match == 11 && packageBean.getTags() != null
                    && packageBean.getTags().contains("FastCaptures")) {
                return FastCaptureHelper.delete(selection, selectionArgs);
            }
            // Any URI or tag combination not handled above is rejected with an exception, not a
            // zero count; the finally block still restores the identity.
            throw new UnsupportedOperationException("delete, uri: " + uri + ", callPackage: " + callPackage);
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }
}
