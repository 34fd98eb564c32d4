package com.oplus.gallery.business_lib.model.data.base.utils;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.regex.Pattern;

public class SearchCommonUtils {
    public static final String TAG = "SearchCommonUtils";
    /**
     * The year fills the first placeholder and the month the second, both as plain unpadded
     * numbers.
     */
    public static final String FORMAT_DATE_YYYY_MM = "%1$s\u5e74%2$s\u6708";

    /**
     * Each alternative matches the suffix only at the end of the string or when whitespace follows
     * it, so the same characters inside a longer word do not match.
     */
    public static final String REGION_REGEX = "((\u5730(\u533a|\u5340))$|(\u5730(\u533a|\u5340))\\s+)";
    public static final String PROVINCE_REGEX = "(\u7701$|\u7701\\s+)";
    public static final String CITY_REGEX = "(\u5e02$|\u5e02\\s+)";
    public static final String DISTRICT_REGEX = "((\u533a|\u5340)$|(\u533a|\u5340)\\s+)";
    public static final String PREFECTURE_REGEX = "(\u81ea\u6cbb\u5dde$|\u81ea\u6cbb\u5dde\\s+)";
    public static final String MUNICIPALITY_REGEX = "((\u81ea\u6cbb(\u533a|\u5340))$|(\u81ea\u6cbb(\u533a|\u5340))\\s+)";
    public static final String ADMINISTRATIVE_REGEX = "((\u7279\u522b\u884c\u653f(\u533a|\u5340))$|(\u7279\u522b\u884c\u653f(\u533a|\u5340))\\s+)";
    public static final String REGION_SUFFIX_REGEX = REGION_REGEX + "|" + PROVINCE_REGEX + "|" + CITY_REGEX + "|" + DISTRICT_REGEX + "|"
            + PREFECTURE_REGEX + "|" + MUNICIPALITY_REGEX + "|" + ADMINISTRATIVE_REGEX;

    // Date regex
    public static final String CHINESE_DATE_REGEX = "(^\\d{4}\u5e74$)|(^\\d{1,2}\u6708$)|(^(\u4e00|\u4e8c|\u4e09|\u56db|\u4e94|\u516d|\u4e03|\u516b|\u4e5d|\u5341|\u5341\u4e00|\u5341\u4e8c)\u6708$)"
            + "|(^\\d{1,2}(\u65e5|\u53f7|\u865f)$)|(^(\u4e00|\u4e8c|\u4e09|\u56db|\u4e94|\u516d|\u4e03|\u516b|\u4e5d|\u5341){1,3}(\u65e5|\u53f7|\u865f)$)"
            + "|(^\\d{4}\u5e74\\d{1,2}\u6708$)|(^\\d{1,2}\u6708\\d{1,2}(\u65e5|\u53f7|\u865f)$)|(^\\d{4}\u5e74\\d{1,2}\u6708\\d{1,2}(\u65e5|\u53f7|\u865f)$)";

    /**
     * Every alternative is anchored at both ends, so the whole query must be a single date form.
     * Digit counts are checked but not ranges, so a month of 99 still matches.
     */
    public static final Pattern CHINESE_DATE_REGEX_PATTERN = Pattern.compile(CHINESE_DATE_REGEX);

    /**
     * The parts must be written with no spaces between them.
     */
    public static final String VIETNAM_DATE_REGEX = "(^n\u0103m\\d{4}$)|(^th\u00e1ng\\d{1,2}$)|(^ng\u00e0y\\d{1,2}$)|(^ng\u00e0y\\d{1,2}th\u00e1ng\\d{1,2}n\u0103m\\d{4}$)";
    public static final Pattern VIETNAM_DATE_REGEX_PATTERN = Pattern.compile(VIETNAM_DATE_REGEX);

    // Japan date regex
    public static final String JAPAN_DATE_REGEX = "(^\\d{4}\u5e74\\d{1,2}\u6708\\d{1,2}\u65e5$)";
    public static final Pattern JAPAN_DATE_REGEX_PATTERN = Pattern.compile(JAPAN_DATE_REGEX);

    public static final String SPACE_REGEX = "\\s+";
    public static final Pattern REGION_SUFFIX_PATTERN = Pattern.compile(REGION_SUFFIX_REGEX);

    public static final String PREF_KEY_LOCAL_OCR_SDK_VERSION = "local_ocr_sdk_version";
    public static final String PREF_KEY_LOCAL_SCENE_SDK_VERSION = "local_scene_sdk_version";

    public static final String PREF_SEARCH_NAME = "pref_search";

    public static final String PREF_KEY_SERVER_DICTIONARY_COUNT = "server_dictionary_count";
    public static final String PREF_KEY_SERVER_OCR_SDK_VERSION = "server_ocr_sdk_version";
    public static final String PREF_KEY_SERVER_DICTIONARY_VERSION = "server_dictionary_version";
    public static final String PREF_KEY_HAS_CLOUD_SYNC = "has_cloud_sync";
    public static final String PREF_KEY_HAS_CLOUD_DICTIONARY = "has_cloud_dictionary";
    public static final String PREF_KEY_SERVER_SCENE_SDK_VERSION = "server_scene_sdk_version";
    public static final String PREF_KEY_SERVER_SCENE_OCR_VERSION = "server_scene_ocr_version";
    public static final String PREF_KEY_SERVER_SCENE_OCR_UPDATE_TIME = "server_scene_ocr_update_time";

    public static final String PREF_KEY_BACKUP_LOCAL_LABEL_STATE = "backup_local_label_state";

    public static final String PREF_KEY_IS_LOCAL_PARSE_PRIOR = "is_local_parse_prior";

    /**
     * Indexed by month minus 1.
     */
    public static final String[] monthAbbreviations =
            {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Null until initSearchFeature runs.
     */
    public static String searchRegion;

    /**
     * Strictly limits the value between the lower and upper limits.
     *
     * @param value Specifies the value to constrain.
     * @param min   Specifies the range lower limit.
     * @param max   Specifies the range upper limit.
     * @return The value.
     */
    public static int clamp(int value, int min, int max) {
        // If min exceeds max, the upper bound is tested first: clamp(5, 10, 3) returns 3, while
        // clamp(1, 10, 3) returns 10.
        if (value > max) {
            return max;
        }
        return Math.max(value, min);
    }

    /**
     * Formats year and month.
     *
     * @param year  the year
     * @param month range is from 1 to 12
     * @return formatted string, or null if the month is out of range
     */
    public static String getDateYYMM(Context context, int year, int month) {
        // array index from 0 to length -1
        if (month - 1 < 0 || month > monthAbbreviations.length) {

            // Months outside 1 to 12 return null.
            return null;
        }
        if (LocaleUtils.isChinese(ContextGetter.context)) {
            return String.format(FORMAT_DATE_YYYY_MM, String.valueOf(year), String.valueOf(month));
        }
        // Other locales get the English abbreviation followed by the year, so month 3 starts with
        // "Mar ".
        return monthAbbreviations[month - 1] + " " + year;
    }

    public static String getSearchRegion() {
        return searchRegion;
    }

    public static SharedPreferences getSharedPreferences(Context sharedContext) {
        return sharedContext.getSharedPreferences(PREF_SEARCH_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Get the suggestion cursor by query string
     *
     * @param context    a reference to the current app context
     * @param info       meta data for a searchable activity
     * @param query      limit query value to search
     * @param limitCount limit the length of search result
     * @return cursor {@link Cursor}
     */
    public static Cursor getSuggestions(Context context, SearchableInfo info, String query, int limitCount) {
        // Both a missing SearchableInfo and a missing suggest authority return null rather than
        // querying.
        if (info == null) {
            GLog.w(TAG, "getSuggestions, searchableInfo is null, return null");
            return null;
        }
        String authority = info.getSuggestAuthority();
        if (authority == null) {
            return null;
        }

        Uri.Builder uriBuilder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).query("").fragment("");

        // if content path provided, insert it now
        final String contentPath = info.getSuggestPath();
        if (contentPath != null) {
            uriBuilder.appendEncodedPath(contentPath);
        }

        // append standard suggestion query path
        uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);

        // get selection from searchable info
        final String selection = info.getSuggestSelection();
        String[] selArgs = null;
        // selection provided, pass the query as its argument
        if (selection != null) {
            // With a selection, the query travels as its single argument; without one, it becomes
            // the last path segment.
            selArgs = new String[]{query};
        } else {
            // no selection, append REST pattern
            uriBuilder.appendPath(query);
        }

        // limit the search count
        if (limitCount > 0) {
            // Zero or negative means no limit parameter; the three-argument overload passes -1.
            uriBuilder.appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, String.valueOf(limitCount));
        }

        final Uri uri = uriBuilder.build();
        // The caller owns the returned cursor and must close it; ContentResolver.query may also
        // return null.
        return context.getContentResolver().query(uri, null, selection, selArgs, null);
    }

    /**
     * Get the suggestion cursor by query string
     *
     * @param context context
     * @param info    meta data for a searchable activity
     * @param query   the query string
     * @return cursor {@link Cursor}
     */
    public static Cursor getSuggestions(Context context, SearchableInfo info, String query) {
        return getSuggestions(context, info, query, -1);
    }

    public static void initSearchFeature() {
        // Sets the value returned by getSearchRegion; until this runs, that value is null.
        searchRegion = FeatureUtils.getRegion();
        VisionLogHelper.appendAndLogDebug(LogTextBuilderUtils.newLogBuilder("initSearchFeature, sRegion is "),
                searchRegion,
                TAG);
    }

    /**
     * Create a new bitmap. Rotate source bitmap with the specific angle.
     *
     * @param source        source bitmap
     * @param angles        rotate angles
     * @param needRecycleOp whether recycle the bitmap
     * @return the rotated bitmap
     */
    public static Bitmap rotateBitmap(Bitmap source, int angles, boolean needRecycleOp) {
        // Multiples of 360 return the source itself, negative ones included since -360 % 360 is 0.
        // In that case needRecycleOp is ignored and no new bitmap is made.
        if (source == null || angles == 0 || angles % 360 == 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(angles);

        // Filtering is on, and the result's width and height swap for 90 and 270 degrees.
        Bitmap rotateBitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        if (needRecycleOp) {
            // The source is recycled only after the rotated copy exists. When needRecycleOp is
            // set, the caller must not use source afterwards.
            source.recycle();
        }
        return rotateBitmap;
    }
}
