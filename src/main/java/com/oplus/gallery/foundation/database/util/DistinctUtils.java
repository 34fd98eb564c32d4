/*
 * Reads the distinct query parameter of a Uri. setDistinct turns on DISTINCT in a
 * SQLiteQueryBuilder, and hasDistinct returns the same test as a boolean.
 */
package com.oplus.gallery.foundation.database.util;

import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public final class DistinctUtils {
    private static final String KEY_IS_DISTINCT = "distinct";

    private DistinctUtils() {
    }

    public static void setDistinct(final Uri uri, final SQLiteQueryBuilder queryBuilder) {
        if (queryBuilder != null && uri != null) {
            String distinct = uri.getQueryParameter(KEY_IS_DISTINCT);
            // Boolean.parseBoolean accepts only "true" in any letter case, so distinct=1 or
            // distinct=yes leaves the builder unchanged. An absent parameter yields null and is
            // caught by isEmpty.
            if (!TextUtils.isEmpty(distinct) && Boolean.parseBoolean(distinct)) {
                queryBuilder.setDistinct(true);
            }
        }
    }

    public static boolean hasDistinct(final Uri uri) {
        if (uri != null) {
            String distinct = uri.getQueryParameter(KEY_IS_DISTINCT);
            if (!TextUtils.isEmpty(distinct) && Boolean.parseBoolean(distinct)) {
                return true;
            }
        }
        return false;
    }
}
