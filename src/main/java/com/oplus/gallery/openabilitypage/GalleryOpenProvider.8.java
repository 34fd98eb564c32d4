package com.oplus.gallery.openabilitypage;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.CpuIdleTaskDispatcher;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.gallery.basebiz.permission.helper.CTAHelper;
import com.oplus.gallery.business_lib.model.config.allowlist.GalleryOpenListConfig;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper;
import com.oplus.gallery.business_lib.track.OpenAbilityTrackHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.gstartup.GStartup;
import com.oplus.gallery.foundation.security.ProviderSecurityUtils;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.ext.DeferredExtKt;
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Content provider that serves gallery data to allow-listed packages. Each request is routed by
 * its URI match code, and the caller's identity is cleared while the work runs.
 */
public class GalleryOpenProvider extends ContentProvider {
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);
    private static final String[] LOCAL_ITEM_PROJECTION = {"media_id", "path", "datetaken", "is_cshot"};
    private static final String[] ALBUM_ITEM_COLUMN = {"_id", "_data", "mime_type", "datetaken", "date_modified"};
    private GalleryOpenListConfig mOpenListConfig = null;

    /**
     * Returns every item of the media set at path, filtered by whereClause, or null if the set or
     * its cursor is missing. Both outcomes are tracked, with "1" for success and "0" for failure.
     */
    public Cursor getVirtualAlbumInfoByPath(String path, int albumCount, int albumType, String whereClause) {
        GLog.d("GalleryOpenProvider", "getVirtualAlbumInfoByPath path:" + path + ", albumCount:" + albumCount + ", albumType:" + albumType);
        long startTime = System.currentTimeMillis();
        MediaSet mediaSet = DataManager.getMediaSet(Path.fromString(path));
        // The album type string is "type*count". For example, albumType 2 and albumCount 5 give
        // "2*5". Only one branch appends the count, so the builder is used once per call.
        StringBuilder albumTypeBuilder = new StringBuilder().append(albumType).append("*");
        if (mediaSet == null) {
            GLog.d("GalleryOpenProvider", "getVirtualAlbumInfoByPath " + path + " error");
            String albumTypeStr = albumTypeBuilder.append(albumCount).toString();
            OpenAbilityTrackHelper.INSTANCE.trackOpenAbilityCall(OpenAbilityTrackHelper.INSTANCE.buildCommonParamMap("QueryAlbums", path, SearchTrackHelper.providerCallPackage, "0", "getVirtualAlbumInfoByPath " + path + " error", String.valueOf(GLog.getTime(startTime))), OpenAbilityTrackHelper.INSTANCE.buildGetVirtualAlbumParamMap(albumTypeStr));
            return null;
        }
        Cursor cursor = getAllMediaItemCursor(mediaSet, buildWhereClause(whereClause));
        String albumTypeStr2 = albumTypeBuilder.append(albumCount).toString();
        OpenAbilityTrackHelper.INSTANCE.trackOpenAbilityCall(OpenAbilityTrackHelper.INSTANCE.buildCommonParamMap("QueryAlbums", path, SearchTrackHelper.providerCallPackage, "1", "", String.valueOf(GLog.getTime(startTime))), OpenAbilityTrackHelper.INSTANCE.buildGetVirtualAlbumParamMap(albumTypeStr2));
        if (cursor == null) {
            GLog.d("GalleryOpenProvider", " getVirtualAlbumInfoByPath cursor is null");
            return null;
        }
        // Rewinds the cursor so the caller's first moveToNext lands on row 0.
        cursor.moveToPosition(-1);
        return cursor;
    }

    @Override // android.content.ContentProvider
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        GLog.d("GalleryOpenProvider", "insert, uriInfo: " + uri);
        int match = URI_MATCHER.match(uri);
        // Package and uid must be read before clearCallingIdentity, because afterwards the binder
        // uid is this process's own.
        String packageName = getCallPackage();
        int uid = Binder.getCallingUid();
        long ident = Binder.clearCallingIdentity();
        try {
            // The CTA check is skipped only for match codes that noNeedDetectPermission exempts.
            if (!noNeedDetectPermission(match)) {
                if (CTAHelper.hasNoPermissionToQuery(getContext(), "GalleryOpenProvider")) {
                    return null;
                }
            }
            // Blocks until deferred startup reports ready. A false result means insert is refused
            // with null.
            if (!DeferredExtKt.getOnBlocking(getFuture()).booleanValue()) {
                GLog.d("GalleryOpenProvider", "insert mFuture:" + DeferredExtKt.getOnBlocking(getFuture()));
                SearchTrackHelper.trackOtherQueryException("insert mFuture:" + DeferredExtKt.getOnBlocking(getFuture()), "GalleryOpenProvider");
                return null;
            }
            GalleryOpenListConfig.PackageBean bean = this.mOpenListConfig.getAllowedPackageBean(packageName, uid);
            if (bean == null) {
                GLog.d("GalleryOpenProvider", "insert callPackage:" + packageName + " isNotAllow");
                SearchTrackHelper.trackOtherQueryException("insert callPackage:" + packageName + " isNotAllow", "GalleryOpenProvider");
                return null;
            } else if (match == 9 && bean.getTags() != null && bean.getTags().contains("LockedPictures")) {
                return LockedPicHelper.insert(values);
            } else {
                if (match == 11 && bean.getTags() != null && bean.getTags().contains("FastCaptures")) {
                    return FastCaptureHelper.insert(values);
                }
                throw new UnsupportedOperationException("insert, uri: " + uri + ", callPackage: " + packageName);
            }
        } finally {
            // Runs on every return and throw, so the caller identity is always restored.
            Binder.restoreCallingIdentity(ident);
        }
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        // Startup work is deferred until the CPU is idle.
        GStartup.doOnCPUIdle(new CpuIdleTaskDispatcher(this, 3));
        return true;
    }

    @Override // android.content.ContentProvider
    @SuppressLint({"getLastPathSegmentRisk"})
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Malformed URIs are rejected before any match or file access.
        if (ProviderSecurityUtils.isIllegalParameterUri(uri)) {
            throw new SecurityException("Permission denied");
        }
        if (URI_MATCHER.match(uri) == 12) {
            GLog.d("GalleryOpenProvider", "openFile, open shareHeif for fd");
            // The last path segment carries the full path of the shared file.
            File file = new File(uri.getLastPathSegment());
            // Reject any ".." segment before checking existence or directory, so a path cannot
            // step out of the accessible directory.
            if (hasParentReference(file.getPath())) {
                throw new SecurityException("Permission denied");
            }
            if (!file.exists()) {
                throw new FileNotFoundException("file not found");
            }
            // The parent directory is passed with a trailing separator.
            if (!isOpenFileAccessibleDir(file.getParent() + File.separator)) {
                throw new SecurityException("Permission denied");
            }
            // Always opened read-only, whatever mode was requested.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        // Every other URI gets the base class behaviour.
        return super.openFile(uri, mode);
    }

    /**
     * True only when a whole "/"-separated segment equals "..". For example, "/a/../b" matches,
     * while "a/..b" and "..." do not. Empty segments from leading or doubled slashes are ignored.
     */
    private static boolean hasParentReference(String path) {
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    @Override // android.content.ContentProvider
    @SuppressLint({"getLastPathSegmentRisk"})
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("query, uriInfo: ");
        logBuilder.append(uri);
        logBuilder.append(" ");
        logBuilder.append(uri.getPath());
        logBuilder.append(" ");
        logBuilder.append(uri.getQuery());
        logBuilder.append(" ");
        logBuilder.append(uri.getAuthority());
        logBuilder.append(" ");
        logBuilder.append(uri.getHost());
        logBuilder.append(" ");
        logBuilder.append(uri.getScheme());
        logBuilder.append(" ");
        logBuilder.append(uri.getLastPathSegment());
        logBuilder.append(" getPathSegments=");
        logBuilder.append(uri.getPathSegments());
        AiUnitUtils.appendThree(logBuilder, " selection=", selection, " selectionArgs=");
        ListJoiner.appendAndLogDebug(logBuilder.append(Arrays.toString(selectionArgs)).append(" projection="), Arrays.toString(projection), "GalleryOpenProvider");
        String packageName = getCallPackage();
        // The read check runs before clearing identity so it still sees the real caller.
        if (!checkReadExternalPermission(getContext(), packageName)) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        // Static field, overwritten by each query, that records the latest caller for tracking.
        SearchTrackHelper.providerCallPackage = packageName;
        long ident = Binder.clearCallingIdentity();
        try {
            int match = URI_MATCHER.match(uri);
            GalleryOpenListConfig.PackageBean bean = checkQueryPermission(packageName, Binder.getCallingUid(), match);
            // Share file queries (12) are served without an allow-list entry.
            if (match != 12 && bean == null) {
                return null;
            }
            switch (match) {
                case 1:
                    return querySearchAlbums("searchAlbums", projection, selection, selectionArgs, sortOrder, bean);
                case 2:
                    return queryAlbumInfo("albumInfo", selectionArgs);
                case 3:
                    return queryRecommendAlbums("recommendAlbums", selectionArgs, bean);
                case 4:
                    return queryLocalEntrySetItem(selectionArgs);
                case 5:
                    return queryFavoriteAlbums();
                case 6:
                    return queryCategories();
                case 7:
                    return queryVirtualAlbumSet("virtualAlbums", selectionArgs, bean);
                case 8:
                    // Tag-gated codes return null when the package's bean lacks the matching tag.
                    if (bean.getTags() == null || !bean.getTags().contains("TimelineCount")) {
                        return null;
                    }
                    return queryTimelineCount(projection);
                case 9:
                    if (bean.getTags() == null || !bean.getTags().contains("LockedPictures")) {
                        return null;
                    }
                    return LockedPicHelper.query(projection, selection, selectionArgs, sortOrder);
                case 10:
                    if (bean.getTags() == null || !bean.getTags().contains("RecycleFiles")) {
                        return null;
                    }
                    return queryRecycleFiles(projection, selection, selectionArgs, sortOrder);
                case 11:
                    if (bean.getTags() == null || !bean.getTags().contains("FastCaptures")) {
                        return null;
                    }
                    return FastCaptureHelper.query(projection, selection, selectionArgs, sortOrder);
                case 12:
                    return getShareCursor(uri, projection);
                case 14:
                    return querySupportQuery();
                case 15:
                    return querySearchAlbumDetail(projection, selection, selectionArgs, sortOrder, bean);
                // Unknown codes, like caught exceptions, fall through to the "no such path"
                // tracking and return null.
                default:
                    break;
            }
        } catch (Exception e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "GalleryOpenProvider query exception");
            GLog.e("GalleryOpenProvider", "query exception", e);
        } finally {
            // Logs the elapsed time and restores identity on every exit, including early returns
            // inside the switch.
            GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for this query is %d ms", Long.valueOf(GLog.getTime(startTime))));
            Binder.restoreCallingIdentity(ident);
        }
        SearchTrackHelper.trackOtherQueryException("is no such path", "GalleryOpenProvider");
        GLog.w("GalleryOpenProvider", "query, there is no such path");
        return null;
    }

    /**
     * Builds a cursor for the media ids in idList, or returns null when idList is null or empty.
     * useAlbumColumns selects ALBUM_ITEM_COLUMN, otherwise LOCAL_ITEM_PROJECTION is used.
     */
    public Cursor searchAlbumInfoByIdList(String idList, boolean useAlbumColumns) {
        if (idList != null && !TextUtils.isEmpty(idList)) {
            MatrixCursor matrixCursor = useAlbumColumns ? new MatrixCursor(ALBUM_ITEM_COLUMN) : new MatrixCursor(LOCAL_ITEM_PROJECTION);
            // The whole string is passed, from 0 to its length.
            for (MediaItem item : SearchDBHelper.getMediaItemListFromIdList("media_id", idList, 0, idList.length())) {
                String filePath = MultiAppUtils.convertToSystemPath(item.getFilePath());
                long dateTakenInMs = item.getDateTakenInMs();
                boolean isCShotItem = false;
                // Only LocalImage items can be marked as burst shots. Every other item reports 0.
                if (item instanceof LocalImage) {
                    isCShotItem = DatabaseUtils.isCShotIdValid(item.getCShotID());
                }
                String mimeType = item.getMimeType();
                long dateModifiedInSec = item.getDateModifiedInSec();
                if (useAlbumColumns) {
                    // Row values must follow the column order of the chosen projection.
                    matrixCursor.addRow(new Object[]{Integer.valueOf(item.getMediaId()), filePath, mimeType, Long.valueOf(dateTakenInMs), Long.valueOf(dateModifiedInSec)});
                } else {
                    matrixCursor.addRow(new Object[]{Integer.valueOf(item.getMediaId()), filePath, Long.valueOf(dateTakenInMs), Integer.valueOf(isCShotItem ? 1 : 0)});
                }
            }
            // Rewinds so the caller starts reading from the first row.
            matrixCursor.moveToPosition(-1);
            return matrixCursor;
        }
        return null;
    }
}
