/*
 * Forwards calls, queries and writes from other apps to the gallery's open provider
 * (URI_OPEN_PROVIDER) or to GalleryOpenProvider, after checking who is calling. URI_MATCHER turns
 * each incoming path into a match code. The data methods then pass the caller through
 * checkCallingPackagePermission. That method applies a CTA check, waits for the lazily started
 * mFuture that fills mOpenListConfig, and looks up the caller's allow-list PackageBean. The bean's
 * tags decide which write tables and search filters apply. Recommend and search album results are
 * rebuilt into MatrixCursor rows shaped by ALBUMS_COLUMN, with cover data fetched in one batch per
 * query.
 */
package com.oplus.gallery.openabilitypage;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.basebiz.permission.helper.CTAHelper;
import com.oplus.gallery.business_lib.model.config.allowlist.GalleryOpenListConfig;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.foundation.gstartup.GStartup;
import com.oplus.gallery.foundation.gstartup.task.TaskCollector;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.ext.DeferredExtKt;
import com.oplus.gallery.framework.abilities.search.permission.AccessPackageManager;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;

/**
 * smartgallery ContentProvider, 主要是给其他APP使用和openProvider适配。
 */
public class SmartOpenProvider extends ContentProvider {

    public static final String IGNORE_SEARCH_ORDER = "IgnoreSearchOrder";

    /**
     * Package tag that, when present on the caller's allow-list entry, makes querySearchAlbums
     * drop every result row whose type is 64.
     */
    public static final String IGNORE_CHILD_LABEL = "IgnoreChildLabel";

    /**
     * Authority of the provider that all forwarded queries go to, through URI_OPEN_PROVIDER.
     */
    public static final String OPEN_PROVIDER_AUTHORITY = "com.oppo.gallery3d.open.provider";

    /**
     * Authority under which every URI_MATCHER path of this provider is registered.
     */
    public static final String AUTHORITY = "com.open.gallery.smart.provider";

    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Category that getSearchResultCategory returns for any type it does not map;
     * querySearchAlbums skips rows that get this value, so it works as a filter marker and never
     * reaches callers.
     */
    public static final String SEARCH_RESULT_TYPE_UNKNOWN = "\u03b4\u05aa";

    /**
     * Fixed label for search type 512; it is returned without a resource lookup, unlike most
     * categories.
     */
    public static final String SEARCH_RESULT_TYPE_SPECIAL = "GIF";

    /**
     * Fixed label for search type 1, also returned without a resource lookup.
     */
    public static final String SEARCH_RESULT_TYPE_OCR = "OCR";

    /**
     * Category name used for search results of type 256.
     */
    public static final String SEARCH_RESULT_TYPE_MULTI = "";

    /**
     * Serves both as the call method name and as the Bundle key that holds the boolean answer.
     */
    public static final String IS_CTA_PERMITTED = "isCtaPermitted";

    public static final Uri URI_OPEN_PROVIDER = Uri.parse("content://" + OPEN_PROVIDER_AUTHORITY);

    /**
     * Method names that call forwards unchanged to GalleryOpenProvider, together with the names
     * listed one by one in call.
     */
    public static final Set<String> BREENO_INVOKED_METHODS = new HashSet<>(Arrays.asList(
            "openCloudSync",
            "closeCloudSync",
            "openCloudSyncSetting",
            "openAIGCEliminate",
            "autoEliminatePasserby",
            "openGroupPhoto",
            "faceResolution",
            "closeEyesRepair",
            "imageDebluring",
            "imageDereflective",
            "imageEnhance"
    ));

    /**
     * Same value as TABLE_ALBUM_INFO; query rewrites albumDetail requests to this path before
     * forwarding.
     */
    public static final String PATH_ALBUM_INFO = "albumInfo";

    public static final String TABLE_VIRTUAL_ALBUMS = "virtualAlbums";

    public static final String TABLE_RECOMMEND_ALBUMS = "recommendAlbums";

    public static final String TABLE_ALBUM_INFO = "albumInfo";

    public static final String TABLE_SEARCH_ALBUMS = "searchAlbums";

    /**
     * Column layout of the MatrixCursor rows built by queryRecommendAlbums and querySearchAlbums.
     * Each Object[] row must list its values in this order, or values land under the wrong column
     * names.
     */
    public static final String[] ALBUMS_COLUMN = new String[]{
            "albumID",
            "albumName",
            "albumCapacity",
            "categoryID",
            "categoryName",
            "coverID",
            "coverData",
            "albumTag"};

    public static final String TAG = "SmartOpenProvider";

    /**
     * Category IDs that queryRecommendAlbums writes into the categoryID column per result type;
     * QUERY_RECOMMEND_ALL is instead sent upstream as the keyword, with "?force=false" appended.
     */
    public static final String QUERY_RECOMMEND_ALL = "recommend/all";
    public static final String QUERY_RECOMMEND_LABEL = "recommend/label";
    public static final String QUERY_RECOMMEND_LOCATION = "recommend/location";
    public static final String QUERY_RECOMMEND_MEMORIES = "recommend/memories";
    public static final String QUERY_RECOMMEND_PERSON = "recommend/person";
    public static final String QUERY_RECOMMEND_DATE = "recommend/time/date";

    /**
     * Appended to the keyword as "&isFromSmart=true" in queryAlbumInfo.
     */
    public static final String STRING_IS_FROM_SMART = "isFromSmart";

    public static final String CATEGORY_ID = "categoryID";
    public static final String CATEGORY_NAME = "categoryName";

    public static final String COLUMN_ALBUM_ID = "albumID";
    public static final String COLUMN_ALBUM_NAME = "albumName";
    public static final String COLUMN_ALBUM_COUNT = "albumCapacity";
    public static final String COLUMN_ALBUM_COVER_ID = "coverID";
    public static final String COLUMN_ALBUM_COVER_DATA = "coverData";
    public static final String COLUMN_ALBUM_TAG = "albumTag";
    public static final String COLUMN_ITEM_DATA = "_data"; // MediaStore item data
    /**
     * Match codes returned by URI_MATCHER and switched on in query and in the write methods.
     */
    private static final int SEARCH = 1;
    private static final int ALBUM_INFO = 2;
    private static final int PRIVATE = 3;
    private static final int ALBUMS = 4;
    private static final int SEARCH_ALBUMS = 5;
    private static final int ALBUM_DETAIL = 6;
    private static final int RECOMMEND_ALBUMS = 7;
    private static final int GET_ALBUMS = 8;
    private static final int GET_FAVORITE_ALBUMS = 9;
    private static final int GET_SUPPORT_CATEGORIES = 10;
    private static final int VIRTUAL_ALBUMS = 11;
    private static final int TIMELINE_DATA = 12;
    private static final int LOCKED_PICTURES = 13;
    private static final int RECYCLE_FILES = 14;
    private static final int FAST_CAPTURES = 15;
    private static final int SHARE = 16;
    private static final int SEARCH_INFO = 17;
    private static final int SUPPORT_QUERY = 18;
    private static final int SEARCH_ALBUM_DETAIL = 19;

    private static final UriMatcher URI_MATCHER;

    static {
        // With NO_MATCH, an unregistered path matches as -1. It falls to the default branch in
        // query, and to the UnsupportedOperationException in the write methods once the caller
        // passes the permission check.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "search", SEARCH);
        URI_MATCHER.addURI(AUTHORITY, PATH_ALBUM_INFO, ALBUM_INFO);
        URI_MATCHER.addURI(AUTHORITY, "private", PRIVATE);
        URI_MATCHER.addURI(AUTHORITY, "albums", ALBUMS);
        URI_MATCHER.addURI(AUTHORITY, "getFavoritesAlbum", GET_FAVORITE_ALBUMS);
        URI_MATCHER.addURI(AUTHORITY, "getAlbums", GET_ALBUMS);
        URI_MATCHER.addURI(AUTHORITY, "searchAlbums", SEARCH_ALBUMS);
        URI_MATCHER.addURI(AUTHORITY, "albumDetail", ALBUM_DETAIL);
        URI_MATCHER.addURI(AUTHORITY, "recommendAlbums", RECOMMEND_ALBUMS);
        URI_MATCHER.addURI(AUTHORITY, "supportCategories", GET_SUPPORT_CATEGORIES);
        URI_MATCHER.addURI(AUTHORITY, "virtualAlbums", VIRTUAL_ALBUMS);
        URI_MATCHER.addURI(AUTHORITY, "timeline", TIMELINE_DATA);
        URI_MATCHER.addURI(AUTHORITY, "locked_pictures", LOCKED_PICTURES);
        URI_MATCHER.addURI(AUTHORITY, "recyclefiles", RECYCLE_FILES);
        URI_MATCHER.addURI(AUTHORITY, "fast_captures", FAST_CAPTURES);
        URI_MATCHER.addURI(AUTHORITY, "share/*", SHARE);
        URI_MATCHER.addURI(AUTHORITY, "searchInfo", SEARCH_INFO);
        URI_MATCHER.addURI(AUTHORITY, "supportQuery", SUPPORT_QUERY);
        URI_MATCHER.addURI(AUTHORITY, "searchAlbumsDetail", SEARCH_ALBUM_DETAIL);
    }

    /**
     * Set by loadOpenListConfig on an IO thread and read only after getFuture's result has been
     * taken in checkCallingPackagePermission.
     */
    private GalleryOpenListConfig mOpenListConfig = null;
    /**
     * Created once by getFuture; null until the first prefetch or permission check.
     */
    private Deferred<Boolean> mFuture = null;

    /**
     * Only these three match codes skip the CTA check; query additionally lets SHARE proceed even
     * when no PackageBean is found.
     */
    private boolean noNeedDetectPermission(int match) {
        return match == LOCKED_PICTURES
                || match == FAST_CAPTURES
                || match == SHARE;
    }

    /**
     * Routes purely by method name. An empty name goes to the base class. Listed gallery methods
     * are forwarded to GalleryOpenProvider. isCtaPermitted is answered here. Any other name is
     * handed to super.call after the timing log. No allow-list lookup happens on this path.
     */
    @SuppressLint("ContentProviderCall")
    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        GLog.d(TAG, "call, method: " + method + ", arg:" + arg + ", extras:" + extras);
        long start = System.currentTimeMillis();
        Bundle result = null;
        boolean callSuper = false;
        try {
            // The base ContentProvider.call returns null, so an empty method name yields a null
            // Bundle.
            if (method.isEmpty()) {
                GLog.d(TAG, "[call] method isEmpty");
                result = super.call(method, arg, extras);
            } else if (method.equals("isSmartGalleryAvailable") ||
                    method.equals("getThumbnail") ||
                    method.equals("OcsWritePermit") ||
                    method.equals("getResourceVersionList") ||
                    method.equals("getLabelIdsAndSeniorScore") ||
                    method.equals("filterOlivePictures") ||
                    BREENO_INVOKED_METHODS.contains(method) ||
                    method.equals("getProtectedDirs") ||
                    method.equals("getTrustedPackageNames") ||
                    method.equals("insertRecycleBin")) {
                // Forwarded with the same method, arg and extras to GalleryOpenProvider.BASE_URI;
                // its Bundle is returned to the caller as is.
                result = ContextGetter.context.getContentResolver()
                        .call(GalleryOpenProvider.BASE_URI, method, arg, extras);
            } else if (method.equals(IS_CTA_PERMITTED)) {
                // True only when CTAHelper reports no pending privacy policy alert; the caller
                // then gets a Bundle mapping "isCtaPermitted" to true.
                boolean isCtaPermitted = CTAHelper.isPrivacyPolicyAlert() ? false : true;
                result = new Bundle();
                result.putBoolean(method, isCtaPermitted);
            } else {
                // super.call is deferred until after the finally block, so the timing log covers
                // only the branches handled here.
                callSuper = true;
            }
        } finally {
            // The elapsed time is logged even when the forwarded call throws.
            long consume = GLog.getTime(start);
            GLog.d(TAG,
                    String.format(Locale.ENGLISH, "time for this call is %d ms", consume));
        }
        if (callSuper) {
            GLog.d(TAG, "call super method:" + method);
            return super.call(method, arg, extras);
        }
        return result;
    }

    /**
     * Captures the caller's uid before clearCallingIdentity, since afterwards Binder would report
     * this process's own uid. The identity is restored in finally on every exit. Returns 0 when
     * the permission check fails. Throws UnsupportedOperationException when the table or tag does
     * not fit, which includes unmatched paths.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        GLog.d(TAG, "delete, uriInfo: " + uri);

        int match = URI_MATCHER.match(uri);
        String callPackage = getCallingPackage();

        int callingUid = Binder.getCallingUid();
        final long ident = Binder.clearCallingIdentity();
        try {
            GalleryOpenListConfig.PackageBean packageBean = checkCallingPackagePermission(callPackage, callingUid, match);
            if (packageBean == null) {
                return 0;
            }

            // Each table needs its own tag on the caller's bean; for example, a package tagged
            // only "FastCaptures" that deletes through locked_pictures gets the exception, not 0.
            if (match == LOCKED_PICTURES
                    && packageBean.getTags() != null
                    && packageBean.getTags()
                    .contains("LockedPictures")) {
                return LockedPicHelper.delete(selection, selectionArgs);
            } else if (match == RECYCLE_FILES
                    && packageBean.getTags() != null
                    && packageBean.getTags()
                    .contains("RecycleFiles")) {
                // Only delete supports recycle files, and it passes the caller's package name so
                // GalleryOpenProvider can scope the removal.
                return GalleryOpenProvider.deleteRecycleFiles(packageBean.getPackageName(), selection, selectionArgs);
            } else if (match == FAST_CAPTURES
                    && packageBean.getTags() != null
                    && packageBean.getTags()
                    .contains("FastCaptures")) {
                return FastCaptureHelper.delete(selection, selectionArgs);
            } else {
                throw new UnsupportedOperationException("delete, uri: " + uri + ", callPackage: " + callPackage);
            }
        } finally {
            Binder.restoreCallingIdentity(ident);
        }
    }

    /**
     * Maps a search result type to the category label shown to callers. Types 8 and 64 share the
     * label title. Any value not listed, for example 128, gets SEARCH_RESULT_TYPE_UNKNOWN, and
     * querySearchAlbums drops that row. Type 4 returns the localized local-albums string from the
     * app resources.
     */
    public String getSearchResultCategory(int type) {
        String categoryName;
        Resources resources = ContextGetter.context.getResources();
        switch (type) {
            case 1:
                categoryName = SEARCH_RESULT_TYPE_OCR;
                break;
            case 2:
                categoryName = resources.getString(R.string.common_search_recommend_subtitle_person);
                break;
            case 4:
                categoryName = resources.getString(R.string.common_set_label_local_albums);
                break;
            case 8:
            case 64:
                categoryName = resources.getString(R.string.common_album_group_recommend_label_title);
                break;
            case 256:
                categoryName = SEARCH_RESULT_TYPE_MULTI;
                break;
            case 1024:
                categoryName = resources.getString(R.string.common_tab_memories);
                break;
            case 16:
                categoryName = resources.getString(R.string.common_search_recommend_subtitle_date);
                break;
            case 16384:
                categoryName = resources.getString(R.string.common_search_result_type_file_name);
                break;
            case 512:
                categoryName = SEARCH_RESULT_TYPE_SPECIAL;
                break;
            case 32:
                categoryName = resources.getString(R.string.common_search_recommend_subtitle_location);
                break;
            default:
                categoryName = SEARCH_RESULT_TYPE_UNKNOWN;
                break;
        }

        return categoryName;
    }

    /**
     * Clears the calling identity so GalleryOpenProvider.getMimeType runs as this app. No
     * allow-list check is made for MIME type lookups.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        final long ident = Binder.clearCallingIdentity();
        try {
            return GalleryOpenProvider.getMimeType(uri);
        } finally {
            Binder.restoreCallingIdentity(ident);
        }
    }

    /**
     * Same gate and identity handling as delete, but only locked pictures and fast captures accept
     * inserts. Returns null when the permission check fails, and throws
     * UnsupportedOperationException for any other table or a missing tag.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        GLog.d(TAG, "insert, uriInfo: " + uri);

        int match = URI_MATCHER.match(uri);
        String callPackage = getCallingPackage();

        int callingUid = Binder.getCallingUid();
        final long ident = Binder.clearCallingIdentity();
        try {
            GalleryOpenListConfig.PackageBean packageBean = checkCallingPackagePermission(callPackage, callingUid, match);
            if (packageBean == null) {
                return null;
            }

            if (match == LOCKED_PICTURES
                    && packageBean.getTags() != null
                    && packageBean.getTags()
                    .contains("LockedPictures")) {
                return LockedPicHelper.insert(values);
            } else if (match == FAST_CAPTURES
                    && packageBean.getTags() != null
                    && packageBean.getTags()
                    .contains("FastCaptures")) {
                return FastCaptureHelper.insert(values);
            } else {
                throw new UnsupportedOperationException("insert, uri: " + uri + ", callPackage: " + callPackage);
            }
        } finally {
            Binder.restoreCallingIdentity(ident);
        }
    }

    /**
     * Schedules the allow-list load for CPU idle and returns true at once. A query that arrives
     * earlier starts the load itself through getFuture.
     */
    @Override
    public boolean onCreate() {
        GStartup.doOnCPUIdle((taskCollector, stage) -> prefetchFuture(taskCollector, stage));
        return true;
    }

    /**
     * Resolves the caller's package from its uid with PackageManager, not from getCallingPackage.
     * It requires read-external permission before any allow-list check, and records the package
     * for tracking. Unlike the write methods, it does not clear the calling identity. Both
     * unmatched paths and queries that throw reach the tail, which tracks "is no such path" and
     * returns null.
     */
    @SuppressLint("getLastPathSegmentRisk")
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        long start = System.currentTimeMillis();
        GLog.d(TAG, "query, uriInfo: " + uri + " " + uri.getPath() + " " + uri.getQuery() + " "
                + uri.getAuthority() + " " + uri.getHost() + " " + uri.getScheme() + " " + uri.getLastPathSegment()
                + " getPathSegments=" + uri.getPathSegments() + " selection="
                + selection + " selectionArgs=" + Arrays.toString(selectionArgs));
        int callingUid = Binder.getCallingUid();
        String callPackage = getContext().getPackageManager().getNameForUid(callingUid);
        if (GalleryOpenProvider.checkReadExternalPermission(getContext(), callPackage)) {
            SearchTrackHelper.providerCallPackage = callPackage;
        } else {
            return null;
        }

        try {
            int match = URI_MATCHER.match(uri);
            GalleryOpenListConfig.PackageBean packageBean = checkCallingPackagePermission(callPackage, callingUid, match);
            // SHARE is served even when checkCallingPackagePermission returns null; every other
            // code needs a bean.
            if (match != SHARE && packageBean == null) {
                return null;
            } else {
                switch (match) {
                    case ALBUM_INFO:
                        return queryAlbumInfo(projection, selection, selectionArgs, sortOrder);
                    case SEARCH:
                        // Only search receives the bean, because its tags control filtering of
                        // result types.
                        return querySearchAlbums(projection, selectionArgs, sortOrder, packageBean);
                    case ALBUMS:
                        return queryRecommendAlbums(uri.getPath(), projection, selection, selectionArgs, sortOrder);
                    case RECOMMEND_ALBUMS:
                    case GET_ALBUMS:
                    case GET_FAVORITE_ALBUMS:
                    case GET_SUPPORT_CATEGORIES:
                    case VIRTUAL_ALBUMS:
                    case TIMELINE_DATA:
                    case LOCKED_PICTURES:
                    case RECYCLE_FILES:
                    case FAST_CAPTURES:
                    case SUPPORT_QUERY:
                    case SEARCH_ALBUMS:
                    case SEARCH_ALBUM_DETAIL:
                    case SHARE:
                        // The encoded path is appended to URI_OPEN_PROVIDER unchanged, so a
                        // request for share/abc reaches the open provider as share/abc with the
                        // same selection and arguments.
                        return queryGalleryOpenProvider(uri.getEncodedPath(), projection, selection, selectionArgs, sortOrder);
                    case ALBUM_DETAIL:
                        // albumDetail is sent to the albumInfo path with the caller's selection
                        // untouched, unlike ALBUM_INFO, which rewrites the arguments in
                        // queryAlbumInfo.
                        return queryGalleryOpenProvider(PATH_ALBUM_INFO, projection, selection, selectionArgs, sortOrder);
                    case PRIVATE:
                        // The private path reads the virtualAlbums table.
                        return queryVirtualAlbums(uri.getPath(), projection, selection, selectionArgs, sortOrder);
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            String message = Log.getStackTraceString(e);
            SearchTrackHelper.trackOtherQueryException(message, TAG + " query exception");
            GLog.e(TAG, "SmartOpenProvider query exception", e);
        } finally {
            long consume = System.currentTimeMillis() - start;
            GLog.d(TAG,
                    String.format(Locale.ENGLISH, "time for this query is %d ms", consume));
        }

        // Reached for the default branch and after any caught exception.
        String message = "is no such path";
        SearchTrackHelper.trackOtherQueryException(message, TAG);
        return null;
    }

    /**
     * Handles only searchInfo. Any other URI, and a searchInfo query that throws, falls through to
     * super.query. The platform default turns the Bundle into selection arguments and ends in the
     * selection-based query override.
     */
    @SuppressLint("getLastPathSegmentRisk")
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable Bundle queryArgs,
                        @Nullable CancellationSignal cancellationSignal) {
        long start = System.currentTimeMillis();
        GLog.d(TAG, "query, uriInfo: " + uri + " " + uri.getPath() + " " + uri.getQuery() + " "
                + uri.getAuthority() + " " + uri.getHost() + " " + uri.getScheme() + " " + uri.getLastPathSegment()
                + " getPathSegments=" + uri.getPathSegments());
        try {
            if (URI_MATCHER.match(uri) == SEARCH_INFO) {
                int callingUid = Binder.getCallingUid();
                String callPackage = getContext().getPackageManager().getNameForUid(callingUid);
                if (!GalleryOpenProvider.checkReadExternalPermission(getContext(), callPackage)) {
                    return null;
                }
                SearchTrackHelper.providerCallPackage = callPackage;
                // Checked with the SEARCH_INFO code, so the CTA check applies here too.
                if (checkCallingPackagePermission(callPackage, callingUid, SEARCH_INFO) == null) {
                    return null;
                }
                return querySearchInfo(uri.getPath(), projection, queryArgs, cancellationSignal);
            }
        } catch (Exception e) {
            String message = Log.getStackTraceString(e);
            SearchTrackHelper.trackOtherQueryException(message, TAG + " query exception");
            GLog.e(TAG, "query exception", e);
        } finally {
            long consume = GLog.getTime(start);
            GLog.d(TAG,
                    String.format(Locale.ENGLISH, "time for this query is %d ms", consume));
        }
        return super.query(uri, projection, queryArgs, cancellationSignal);
    }

    /**
     * Applies three gates in order, and any failure returns null. First, the CTA check runs unless
     * the code is exempt. Second, the result of the config future must be true. Third, the package
     * and uid pair must be on the allow-list. On success, the package is recorded with
     * AccessPackageManager before its bean is returned.
     */
    private GalleryOpenListConfig.PackageBean checkCallingPackagePermission(String callPackage, int callingUid, int match) {
        if (!noNeedDetectPermission(match)
                && CTAHelper.hasNoPermissionToQuery(getContext(), TAG)) {
            return null;
        }

        // Takes the future's Boolean before touching mOpenListConfig, so the config has been
        // assigned by the time it is read.
        if (!DeferredExtKt.getOnBlocking(getFuture())) {
            GLog.d(TAG, "checkQueryPermission, mFuture:false");
            SearchTrackHelper.trackOtherQueryException("query mFuture:false", TAG);
            return null;
        }

        // Lookup uses both package name and uid, so a matching name under a different uid can
        // yield null.
        GalleryOpenListConfig.PackageBean packageBean = mOpenListConfig.getAllowedPackageBean(callPackage, callingUid);

        if (packageBean == null) {
            // 不在名单内的
            GLog.d(TAG, "checkQueryPermission, callPackage:" + callPackage + " isNotAllow");
            SearchTrackHelper.trackOtherQueryException("query callPackage:" + callPackage + " isNotAllow", TAG);
            return null;
        }
        GLog.d(TAG, "checkQueryPermission, callPackage:" + callPackage);
        AccessPackageManager.addAccessPackage(callPackage);
        return packageBean;
    }

    /**
     * Starts loadOpenListConfig once in AppScope on the IO dispatcher. Later calls return the same
     * Deferred, so the config is loaded once per provider instance. Whichever comes first,
     * prefetchFuture or the first permission check, starts it.
     */
    private Deferred<Boolean> getFuture() {
        if (mFuture == null) {
            mFuture = BuildersKt.async(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    (coroutineScope, continuation) -> loadOpenListConfig(coroutineScope, continuation));
        }
        return mFuture;
    }

    /**
     * Assigns the shared config and yields true, which is the value the permission check reads
     * from the future.
     */
    public Boolean loadOpenListConfig(CoroutineScope coroutineScope, Continuation<? super Boolean> continuation) {
        mOpenListConfig = GalleryOpenListConfig.getInstance();
        return true;
    }

    /**
     * Ignores its startup arguments and only makes sure the config load has begun.
     */
    public void prefetchFuture(TaskCollector taskCollector, int stage) {
        getFuture();
    }

    /**
     * Mirrors insert, allowing updates only to locked pictures and fast captures with the matching
     * tag. Returns 0 when the permission check fails and throws for anything else.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        GLog.d(TAG, "update, uriInfo: " + uri);

        int match = URI_MATCHER.match(uri);
        String callPackage = getCallingPackage();

        int callingUid = Binder.getCallingUid();
        final long ident = Binder.clearCallingIdentity();
        try {
            GalleryOpenListConfig.PackageBean packageBean = checkCallingPackagePermission(callPackage, callingUid, match);
            if (packageBean == null) {
                return 0;
            }

            if (match == LOCKED_PICTURES
                    && packageBean.getTags() != null
                    && packageBean.getTags()
                    .contains("LockedPictures")) {
                return LockedPicHelper.update(values, selection, selectionArgs);
            } else if (match == FAST_CAPTURES
                    && packageBean.getTags() != null
                    && packageBean.getTags()
                    .contains("FastCaptures")) {
                return FastCaptureHelper.update(values, selection, selectionArgs);
            } else {
                throw new UnsupportedOperationException("update, uri: " + uri + ", callPackage: " + callPackage);
            }
        } finally {
            Binder.restoreCallingIdentity(ident);
        }
    }

    /**
     * The caller's selection is ignored. All selectionArgs are joined with no separator and
     * "&isFromSmart=true" is appended. The result is sent as the single argument for the selection
     * "keyword". For example, ["folder=a"] becomes "folder=a&isFromSmart=true", and null args give
     * just "&isFromSmart=true". Errors are logged and yield null.
     */
    private Cursor queryAlbumInfo(String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        StringBuilder builder = new StringBuilder();
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                builder.append(arg);
            }
        }
        builder.append("&");
        builder.append(STRING_IS_FROM_SMART);
        builder.append("=true");
        String folder = builder.toString();
        Uri uri = URI_OPEN_PROVIDER.buildUpon().appendEncodedPath(TABLE_ALBUM_INFO).build();
        Cursor cursor = null;
        try {
            cursor = ContextGetter.context.getContentResolver()
                    .query(uri, projection, "keyword",
                            new String[]{folder}, sortOrder);
        } catch (Exception e) {
            GLog.e(TAG, "searchAlbumInfo exception:", e);
        }
        return cursor;
    }

    /**
     * Plain pass-through to the open provider at the given path; returns null on any exception,
     * and the caller owns and must close the cursor.
     */
    private Cursor queryGalleryOpenProvider(String path, @Nullable String[] projection, @Nullable String selection,
                                            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Uri uri = URI_OPEN_PROVIDER.buildUpon().appendEncodedPath(path).build();
        Cursor cursor = null;
        try {
            cursor = ContextGetter.context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            GLog.e(TAG, "queryGalleryOpenProvider exception:", e);
        }
        return cursor;
    }

    /**
     * The path and selection arguments are ignored; it always asks for all recommendations without
     * forcing a refresh. The first pass collects every cover id into a comma list, for example 12
     * and 40 give "12,40" once the trailing comma is dropped. That allows one batch lookup of
     * cover data. The second pass builds rows after rewinding. The source cursor is always closed.
     * An exception leaves any rows already added and still returns the result.
     */
    private Cursor queryRecommendAlbums(String path, @Nullable String[] projection, @Nullable String selection,
                                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor = null;
        Cursor result = new MatrixCursor(ALBUMS_COLUMN);
        try {
            Uri uri = URI_OPEN_PROVIDER.buildUpon().appendEncodedPath(TABLE_RECOMMEND_ALBUMS).build();
            cursor = ContextGetter.context.getContentResolver().query(uri, projection, "keyword",
                    new String[]{QUERY_RECOMMEND_ALL + "?force=false"}, sortOrder);
            if (cursor != null) {
                StringBuilder sb = new StringBuilder();
                String categoryId;
                String categoryName;
                int fixedType;
                String fixedName;
                int fixedCount;
                long coverId;
                String coverData;

                int typeIndex = cursor.getColumnIndex("type");
                int nameIndex = cursor.getColumnIndex("name");
                int keyIndex = cursor.getColumnIndex("key");
                int coverIndex = cursor.getColumnIndex("cover_id");
                int countIndex = cursor.getColumnIndex("count");
                int tagIndex = cursor.getColumnIndex("albumTag");
                while (cursor.moveToNext()) {
                    sb.append(cursor.getLong(coverIndex));
                    sb.append(",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                Map<Long, String> coverMap = SearchDBHelper.getCoverDataFromMediaId(getContext(), sb.toString());
                // Rewinds to before the first row, because the first pass left the cursor past the
                // end.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    fixedName = cursor.getString(nameIndex);
                    fixedCount = cursor.getInt(countIndex);
                    coverId = cursor.getLong(coverIndex);
                    coverData = coverMap.get(coverId);
                    fixedType = cursor.getInt(typeIndex);
                    // Only person, label, date and location rows read albumTag; memories keep ""
                    // and unknown types also get null category ID and name.
                    String tags = "";
                    Resources resources = ContextGetter.context.getResources();
                    switch (fixedType) {
                        case 2:
                            categoryId = QUERY_RECOMMEND_PERSON;
                            categoryName = resources.getString(R.string.common_search_recommend_subtitle_person);
                            tags = cursor.getString(tagIndex);
                            break;
                        case 8:
                            categoryId = QUERY_RECOMMEND_LABEL;
                            categoryName = resources.getString(R.string.common_album_group_recommend_label_title);
                            tags = cursor.getString(tagIndex);
                            break;
                        case 16:
                            categoryId = QUERY_RECOMMEND_DATE;
                            categoryName = resources.getString(R.string.common_search_recommend_subtitle_date);
                            tags = cursor.getString(tagIndex);
                            break;
                        case 32:
                            categoryId = QUERY_RECOMMEND_LOCATION;
                            categoryName = resources.getString(R.string.common_search_recommend_subtitle_location);
                            tags = cursor.getString(tagIndex);
                            break;
                        case 1024:
                            categoryId = QUERY_RECOMMEND_MEMORIES;
                            categoryName = resources.getString(R.string.common_tab_memories);
                            break;
                        default:
                            categoryId = null;
                            categoryName = null;
                            break;
                    }

                    // Row order follows ALBUMS_COLUMN: the key becomes albumID and the category ID
                    // string goes in categoryID.
                    Object[] object = new Object[]{
                            cursor.getString(keyIndex),
                            fixedName,
                            fixedCount,
                            categoryId,
                            categoryName,
                            coverId,
                            coverData,
                            tags};

                    ((MatrixCursor) result).addRow(object);
                }
            }
        } catch (Exception e) {
            String message = Log.getStackTraceString(e);
            SearchTrackHelper.trackOtherQueryException(message, "queryRecommendAlbums exception");
            GLog.e(TAG, "queryRecommendAlbums exception:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        // Rewinds the result so the caller's first moveToNext lands on row one.
        result.moveToPosition(-1);
        return result;
    }

    /**
     * Joins and trims selectionArgs into the keyword, so ["cat", " "] gives "cat". It encodes the
     * keyword as the input parameter of an all-dimensions query with force false. Rows are built
     * in the same two passes as queryRecommendAlbums. Here categoryID holds the numeric type and
     * categoryName holds its label.
     */
    private Cursor querySearchAlbums(@Nullable String[] projection, @Nullable String[] selectionArgs,
                                     @Nullable String sortOrder, GalleryOpenListConfig.PackageBean packageBean) {
        Uri uri = URI_OPEN_PROVIDER.buildUpon().appendEncodedPath(TABLE_SEARCH_ALBUMS).build();
        Cursor cursor = null;
        StringBuilder inputParam = new StringBuilder();
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                inputParam.append(arg);
            }
        }
        String keyword = inputParam.toString().trim();
        if (keyword == null) {
            return null;
        }

        StringBuilder allQueryBuilder = new StringBuilder();
        allQueryBuilder.append(SearchSuggestionProviderUtil.QUERY_ALL_DIMENSIONS).append("?");
        allQueryBuilder.append(SearchSuggestionProviderUtil.QUERY_INPUT + "=" + Uri.encode(keyword))
                .append("&");
        allQueryBuilder.append(SearchSuggestionProviderUtil.QUERY_FORCE + "=false");
        Cursor result = new MatrixCursor(ALBUMS_COLUMN);
        StringBuilder builder = new StringBuilder();
        try {
            cursor = ContextGetter.context.getContentResolver()
                    .query(uri, projection, "keyword",
                            new String[]{allQueryBuilder.toString()}, sortOrder);
            if (cursor != null) {
                int typeIndex = cursor.getColumnIndex("type");
                int nameIndex = cursor.getColumnIndex("name");
                int countIndex = cursor.getColumnIndex("count");
                int keyIndex = cursor.getColumnIndex("key");
                int coverIndex = cursor.getColumnIndex("cover_id");
                int tagIndex = cursor.getColumnIndex("albumTag");

                while (cursor.moveToNext()) {
                    builder.append(cursor.getLong(coverIndex));
                    builder.append(",");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                Map<Long, String> coverMap = SearchDBHelper.getCoverDataFromMediaId(getContext(), builder.toString());
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    int typeId = cursor.getInt(typeIndex);
                    // Type 64 rows are dropped only for packages tagged IgnoreChildLabel; others
                    // see them under the same label as type 8.
                    if (typeId == 64
                            && packageBean != null
                            && packageBean.getTags() != null
                            && packageBean.getTags().contains(IGNORE_CHILD_LABEL)) {
                        // 过滤智能分类中的子场景
                        continue;
                    }
                    String typeName = getSearchResultCategory(typeId);
                    // 过滤不希望外部看到的数据
                    if (SEARCH_RESULT_TYPE_UNKNOWN.equals(typeName)) {
                        continue;
                    }
                    String tags = cursor.getString(tagIndex);
                    long coverId = cursor.getLong(coverIndex);
                    String name = cursor.getString(nameIndex);
                    int count = cursor.getInt(countIndex);
                    String key = cursor.getString(keyIndex);
                    String cover = "";
                    // A cover id missing from the map leaves the coverData cell null.
                    if (coverMap != null) {
                        cover = coverMap.get((long) coverId);
                    }
                    Object[] object = new Object[]{
                            key,
                            name,
                            count,
                            typeId,
                            typeName,
                            coverId,
                            cover,
                            tags};

                    ((MatrixCursor) result).addRow(object);
                }
            }
        } catch (Exception e) {
            String message = Log.getStackTraceString(e);
            SearchTrackHelper.trackOtherQueryException(message, "querySearchAlbums exception");
            GLog.e(TAG, "querySearchAlbums exception:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        result.moveToPosition(-1);
        return result;
    }

    /**
     * @param queryArgs 查询参数
     */
    private Cursor querySearchInfo(String path, @Nullable String[] projection, Bundle queryArgs,
                                   CancellationSignal cancellationSignal) {
        // The incoming URI's path is reused on the open provider, with the Bundle arguments and
        // cancellation signal passed through. Exceptions propagate to the Bundle-based query,
        // which catches them.
        Uri uri = URI_OPEN_PROVIDER.buildUpon().appendEncodedPath(path).build();
        return ContextGetter.context.getContentResolver().query(uri, projection, queryArgs, cancellationSignal);
    }

    /**
     * The path argument is ignored and the virtualAlbums table is always queried with the caller's
     * selection. Failures are tracked and return null.
     */
    private Cursor queryVirtualAlbums(String path, @Nullable String[] projection, @Nullable String selection,
                                      @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Uri uri = URI_OPEN_PROVIDER.buildUpon().appendEncodedPath(TABLE_VIRTUAL_ALBUMS).build();
        Cursor cursor = null;
        try {
            cursor = ContextGetter.context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            String message = Log.getStackTraceString(e);
            SearchTrackHelper.trackOtherQueryException(message, "queryVirtualAlbums exception");
            GLog.e(TAG, "queryVirtualAlbums exception:", e);
        }
        return cursor;
    }
}
