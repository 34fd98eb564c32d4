package com.oplus.gallery.openabilitypage;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.oplus.gallery.basebiz.permission.helper.CTAHelper;
import com.oplus.gallery.business_lib.model.config.allowlist.GalleryOpenListConfig;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.foundation.gstartup.task.TaskCollector;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.ext.DeferredExtKt;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import java.util.Locale;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Deferred;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryOpenProvider extends ContentProvider {

    private static final String TAG = "GalleryOpenProvider";

    private static final int ALBUM_TYPE = 8;
    private static final int PERSON_TYPE = 2;
    private static final int ALBUM_TYPE_MEMORIES = 1024;
    /**
     * This is the four-letter string "null", not a null reference; it is written into every key
     * literally.
     */
    private static final String ALBUM_TAG_EXTRA_NAMES = "null";
    private static final String PARAM_NAME_EQUAL = "&name=";
    private static final String PARAM_EXTRA_NAMES_EQUAL = "&extra_names=";
    private static final String PARAM_TYPE_EQUAL = "?type=";
    private static final String PARAM_MEMORY_ID = "&memoryId=";

    public static final String COLUMN_COUNT = "count";
    public static final String COLUMN_MEMORIES_ID = "memory_id";
    public static final String COLUMN_MEMORIES_SUB_TITLE = "memory_sub_title";
    public static final String COLUMN_SCENE_ID = "scene_id";


    /**
     * Unregistered URIs match as -1, which equals none of the handled codes.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);

    private GalleryOpenListConfig mOpenListConfig = null;
    private Deferred<Boolean> mFuture = null;

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        GLog.d(TAG, "update, uriInfo: " + uri);
        int matchCode = URI_MATCHER.match(uri);

        // The caller's package and uid must be read before clearCallingIdentity; after it, Binder
        // reports this process instead of the caller.
        final String callPackage = getCallPackage();
        final int callUid = Binder.getCallingUid();
        final long token = Binder.clearCallingIdentity();
        try {
            // Match codes 9, 11 and 12 skip the CTA check; any other code returns 0 rows when that
            // check fails.
            if (!noNeedDetectPermission(matchCode)
                    && CTAHelper.hasNoPermissionToQuery(getContext(), TAG)) {
                return 0;
            }
            // Blocks the binder thread until mFuture completes; a false result refuses the update
            // with 0 rows.
            if (!DeferredExtKt.getOnBlocking(mFuture).booleanValue()) {
                GLog.d(TAG, "delete mFuture:" + DeferredExtKt.getOnBlocking(mFuture));
                SearchTrackHelper.trackOtherQueryException("delete mFuture:" + DeferredExtKt.getOnBlocking(mFuture), TAG);
                return 0;
            }

            // The allowlist is keyed by both package and uid, so a matching package name under
            // another uid gets null here and 0 rows.
            GalleryOpenListConfig.PackageBean packageBean = mOpenListConfig.getAllowedPackageBean(callPackage, callUid);
            if (packageBean == null){
                GLog.d(TAG, "delete callPackage:" + callPackage + " isNotAllow");
                SearchTrackHelper.trackOtherQueryException("delete callPackage:" + callPackage + " isNotAllow", TAG);
                return 0;
            }

            // Code 9 needs the "LockedPictures" tag and code 11 needs "FastCaptures"; an allowed
            // package without the tag, or any other code, reaches the throw below.
            if (matchCode == 9) {
                if(packageBean.getTags() != null && packageBean.getTags().contains("LockedPictures")) {
                    return LockedPicHelper.update(values, selection, selectionArgs);
                }
            } else if(matchCode == 11){
                if(packageBean.getTags() != null && packageBean.getTags().contains("FastCaptures")) {
                    return FastCaptureHelper.update(values, selection, selectionArgs);
                }
            }
            throw new UnsupportedOperationException("update, " + "uri: " + uri + ", callPackage: " + callPackage);
        } finally {
            // Restored in finally so every return or throw above hands the caller's identity back
            // to the binder thread.
            Binder.restoreCallingIdentity(token);
        }
    }

    /**
     * newLength must not exceed original.length, or System.arraycopy throws
     * IndexOutOfBoundsException; it can only shrink or keep the length.
     */
    private Object[] copyOf(Object[] original, int newLength) {
        Object[] copy = new Object[newLength];
        System.arraycopy(original, 0, copy, 0, newLength);
        return copy;
    }

    /**
     * Example: isOcr true gives {"ocr":true,"cropArea":{"cropType":0}}; isOcr false with mediaType
     * 2 gives {"coverType":2}. If put throws, whatever was added so far is still returned.
     */
    private String createAlbumTagJson(boolean isOcr, int mediaType) {
        JSONObject albumTagJson = new JSONObject();
        try {
            if (isOcr) {
                albumTagJson.put("ocr", true);
                JSONObject cropArea = new JSONObject();
                cropArea.put("cropType", 0);
                albumTagJson.put("cropArea", cropArea);
            } else {
                albumTagJson.put("coverType", mediaType);
            }
        } catch (JSONException e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "createAlbumTagJson exception");
            GLog.e(TAG, "createAlbumTagJson", e);
        }
        return albumTagJson.toString();
    }

    /**
     * isCrop is stored under the "favorite" key; coverType 3 with isCrop true gives
     * {"coverType":3,"favorite":true}.
     */
    private String createAlbumTagJson(int coverType, boolean isCrop) {
        JSONObject albumTagJson = new JSONObject();
        try {
            albumTagJson.put("coverType", coverType);
            albumTagJson.put("favorite", isCrop);
        } catch (JSONException e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "createAlbumTagJson exception");
            GLog.e(TAG, "createAlbumTagJson", e);
        }
        return albumTagJson.toString();
    }

    public static class FaceInfo {
        public String name;
        public long mediaId;
        public float left;
        public float top;
        public float right;
        public float bottom;
        public float width;
        public float height;
        public int mediaType;

        public FaceInfo(String mName, long mMediaId, float mLeft, float mTop, float mRight, float mBottom, float mWidth, float mHeight, int mMediaType) {
            this.name = mName;
            this.mediaId = mMediaId;
            this.left = mLeft;
            this.top = mTop;
            this.right = mRight;
            this.bottom = mBottom;
            this.width = mWidth;
            this.height = mHeight;
            this.mediaType = mMediaType;
        }

        public float getRight() {
            return right;
        }

        public int getMediaType() {
            return mediaType;
        }

        public float getWidth() {
            return width;
        }

        public float getLeft() {
            return left;
        }

        public float getHeight() {
            return height;
        }

        public float getTop() {
            return top;
        }

        public String getName() {
            return name;
        }

        public float getBottom() {
            return bottom;
        }

        public long getMediaId() {
            return mediaId;
        }

        public void setRight(float mRight) {
            this.right = mRight;
        }

        public void setMediaType(int mMediaType) {
            this.mediaType = mMediaType;
        }

        public void setWidth(float mWidth) {
            this.width = mWidth;
        }

        public void setLeft(float mLeft) {
            this.left = mLeft;
        }

        public void setHeight(float mHeight) {
            this.height = mHeight;
        }

        /**
         * Takes an int, so only ids within int range can be set here, although the field and
         * constructor hold a long.
         */
        public void setMediaId(int mMediaId) {
            this.mediaId = mMediaId;
        }

        public void setName(String mName) {
            this.name = mName;
        }

        public void setBottom(float mBottom) {
            this.bottom = mBottom;
        }

        public void setTop(float mTop) {
            this.top = mTop;
        }
    }

    /**
     * A non-static inner class, so each row builder can call the outer instance's
     * createAlbumTagJson overloads.
     */
    public class QueryResult {
        public int recommendFlags = -1;

        public QueryResult(int flags) {
            recommendFlags = flags;
        }
        public final void queryRecommendLabel(Uri uri, MatrixCursor mc, boolean isRefresh, StringBuilder logStrBuilder) {
            // The request path and the force flag travel in selectionArgs; for isRefresh true the
            // argument is "recommend/label?force=true".
            try (Cursor cursor = ContextGetter.context.getContentResolver().query(uri, null,null,
                    new String[]{"recommend/label?" + "force=" + isRefresh}, null)){
                if (cursor != null) {
                    int idIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                    int nameIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                    int countIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
                    int mediaTypeIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE);
                    int sceneIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_SCENE_ID);
                    // A missing column gives index -1, and the read then throws; the catch below
                    // keeps rows already added to mc and drops the rest.
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        String name = cursor.getString(nameIndex);
                        int count = cursor.getInt(countIndex);
                        int mediaType = cursor.getInt(mediaTypeIndex);
                        int sceneId = cursor.getInt(sceneIdIndex);
                        // For name "Food" the key is "?type=8&name=Food&extra_names=null".
                        String key = PARAM_TYPE_EQUAL + ALBUM_TYPE + PARAM_NAME_EQUAL + name + PARAM_EXTRA_NAMES_EQUAL + ALBUM_TAG_EXTRA_NAMES;
                        Uri coverUri = GalleryOpenProvider.getUriById((long) id);
                        String albumTag = createAlbumTagJson(false, mediaType);
                        // Ten values, in the order the MatrixCursor columns expect; memory title,
                        // memory id and scene id are the last three.
                        mc.addRow(new Object[]{ALBUM_TYPE, name, key, id, coverUri, count, albumTag, null, null, sceneId});
                        GLog.d(TAG, String.format(Locale.ENGLISH, "queryRecommendLabel: name=%s, coverId=%d, count=%d, key=%s, albumTag=%s", name, id, count, key, albumTag));
                    }
                    // Appended only when the cursor is non-null; 5 rows give "label*5|".
                    logStrBuilder.append("label").append("*").append(cursor.getCount()).append("|");
                }
            } catch (Exception e) {
                SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "queryRecommendLabel exception");
                GLog.e(TAG, "queryRecommendLabel exception:", e);
            }
        }

        public final void queryRecommendMemories(Uri uri, MatrixCursor mc, boolean isRefresh, StringBuilder logStrBuilder) {
            try (Cursor cursor = ContextGetter.context.getContentResolver().query(uri, null,null,
                    new String[]{"recommend/memories?" + "force=" + isRefresh}, null)){
                if (cursor != null) {
                    int idIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                    int nameIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                    int countIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
                    int memoryIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEMORIES_ID);
                    int memorySubTitleIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEMORIES_SUB_TITLE);
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        String name = cursor.getString(nameIndex);
                        int count = cursor.getInt(countIndex);
                        int memoryId = cursor.getInt(memoryIdIndex);
                        String memorySubTitle = cursor.getString(memorySubTitleIndex);
                        // extra_names is left empty here; memoryId 42 gives
                        // "?type=1024&extra_names=&memoryId=42".
                        String key = PARAM_TYPE_EQUAL + ALBUM_TYPE_MEMORIES + PARAM_EXTRA_NAMES_EQUAL + PARAM_MEMORY_ID + memoryId;
                        Uri coverUri = GalleryOpenProvider.getUriById((long) id);
                        String albumTag = "";
                        mc.addRow(new Object[]{ALBUM_TYPE_MEMORIES, name, key, id, coverUri, count, albumTag, memorySubTitle, memoryId, null});
                        GLog.d(TAG, String.format(Locale.ENGLISH, "queryRecommendMemories: name=%s, coverId=%d, count=%d, key=%s, albumTag=%s", name, id, count, key, albumTag));
                    }
                    logStrBuilder.append("memory").append("*").append(cursor.getCount()).append("|");
                }
            } catch (Exception e) {
                SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "queryRecommendMemories exception");
                GLog.e(TAG, "queryRecommendMemories exception:", e);
            }
        }

        public final void queryRecommendPerson(Uri uri, MatrixCursor mc, boolean isRefresh, StringBuilder logStrBuilder) {
            try (Cursor clusterCursor = ContextGetter.context.getContentResolver().query(uri, null,null,
                    new String[]{"recommend/person?" + "force=" + isRefresh}, null)){
                if (clusterCursor  != null) {
                    int idIndex = clusterCursor .getColumnIndex("media_id");
                    int groupIndex = clusterCursor .getColumnIndex("group_id");
                    int nameIndex = clusterCursor .getColumnIndex("group_name");
                    int countIndex = clusterCursor .getColumnIndex("count");
                    int rectLeft = clusterCursor .getColumnIndex("rect_left");
                    int rectTop = clusterCursor .getColumnIndex("rect_top");
                    int rectRight = clusterCursor .getColumnIndex("rect_right");
                    int rectBottom = clusterCursor .getColumnIndex("rect_bottom");
                    int thumbWidth = clusterCursor .getColumnIndex("thumb_width");
                    int thumbHeight = clusterCursor .getColumnIndex("thumb_height");
                    int mediaType = clusterCursor .getColumnIndex("media_type");
                    while (clusterCursor .moveToNext()) {
                        long id = clusterCursor .getLong(idIndex);
                        String group = clusterCursor .getString(groupIndex);
                        String name = clusterCursor .getString(nameIndex);
                        int count = clusterCursor .getInt(countIndex);
                        float left = clusterCursor .getFloat(rectLeft);
                        float top = clusterCursor .getFloat(rectTop);
                        float right = clusterCursor .getFloat(rectRight);
                        float bottom = clusterCursor .getFloat(rectBottom);
                        float width = clusterCursor .getFloat(thumbWidth);
                        float height = clusterCursor .getFloat(thumbHeight);
                        int type = clusterCursor .getInt(mediaType);
                        FaceInfo faceInfo = new FaceInfo(name, id, left, top, right, bottom, width, height, type);
                        Uri coverUri = GalleryOpenProvider.getUriById(id);
                        String albumTag = createAlbumTagJson(faceInfo);
                        // The key uses the group id, not the display name, so a renamed person
                        // keeps the same key.
                        String key = PARAM_TYPE_EQUAL + PERSON_TYPE + PARAM_NAME_EQUAL + group + PARAM_EXTRA_NAMES_EQUAL + ALBUM_TAG_EXTRA_NAMES;
                        mc.addRow(new Object[]{PERSON_TYPE, name, key, id, coverUri, count, albumTag, null, null, null});
                        GLog.d(TAG, String.format(Locale.ENGLISH, "queryRecommendPerson: name=%s, coverId=%d, count=%d, key=%s, albumTag=%s", name, id, count, key, albumTag));
                    }
                    logStrBuilder.append("person").append("*").append(clusterCursor.getCount()).append("|");
                }
            } catch (Exception e) {
                SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "queryRecommendPerson exception");
                GLog.e(TAG, "queryRecommendPerson exception:", e);
            }
        }
    }

    @SuppressLint("getLastPathSegmentRisk")
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable Bundle queryArgs, @Nullable CancellationSignal cancellationSignal) {
        long startTime = System.currentTimeMillis();
        GLog.d(TAG, "query, uriInfo: " + uri
                + " " + uri.getPath()
                + " " + uri.getQuery()
                + " " + uri.getAuthority()
                + " " + uri.getHost()
                + " " + uri.getScheme()
                + " " + uri.getLastPathSegment()
                + " getPathSegments=" + uri.getPathSegments());
        final String callPackage = getCallPackage();
        final int callUid = Binder.getCallingUid();
        // Checked before clearCallingIdentity so the permission is judged against the caller, not
        // this process; a refusal returns null, not an empty cursor.
        if(!checkReadExternalPermission(getContext(), callPackage)){
            return null;
        }
        // This is a static field, so concurrent queries from different callers overwrite each
        // other's value.
        SearchTrackHelper.providerCallPackage = callPackage;
        final long token = Binder.clearCallingIdentity();
        try {
            int matchCode = URI_MATCHER.match(uri);
            // Only code 13 is answered here; a null package bean ends the query with null, while
            // exceptions fall through to super.query.
            if (matchCode == 13) {
                GalleryOpenListConfig.PackageBean packageBean = checkQueryPermission(callPackage, callUid, matchCode);
                if (packageBean == null) {
                    return null;
                } else {
                    return querySearchInfo(projection, queryArgs, packageBean);
                }
            }
        } catch (Exception e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "GalleryOpenProvider query exception");
            GLog.e(TAG,"query exception", e);
        } finally {
            // Runs in finally, so the elapsed time is logged on every path, including early
            // returns and exceptions.
            long costTime= GLog.getTime(startTime);
            String timeCost = String.format(Locale.ENGLISH, "time for this query is %d ms", costTime);
            GLog.d(TAG, timeCost);
            Binder.restoreCallingIdentity(token);
        }
        // Other uris and failed searches fall back to the default query, with the caller's identity restored
        return super.query(uri, projection, queryArgs, cancellationSignal);
    }

    /**
     * 1 and 2 pass through unchanged; every other value, including 0 and negatives, becomes 3.
     */
    private int getSupportMediaType(int mediaType) {
        int result;
        switch (mediaType) {
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            default:
                result = 3;
                break;
        }
        return result;
    }

    private boolean noNeedDetectPermission(int matchCode) {
        return matchCode == 9
                || matchCode == 11
                || matchCode == 12;
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates as it is; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    // Static bridges to the lambda bodies of onCreate and getFuture
    public static void invokeOnCreateLambda(GalleryOpenProvider arg0, TaskCollector arg1, int arg2) { arg0._lambda$onCreate$1(arg1, arg2); }
    public static Boolean invokeGetFutureLambda(GalleryOpenProvider arg0, CoroutineScope arg1, Continuation arg2) { return arg0._lambda$getFuture$0(arg1, arg2); }
}
