// Stand-in for the search kit's per-query access checks: which retrievals (index, SQLite, multi-modal) a parsed
// query may use, from the configured switches.
package com.oplus.andes.photos.kit.utils;

import android.text.TextUtils;

import com.oplus.andes.photos.kit.search.common.ConfigManager;
import com.oplus.andes.photos.kit.search.component.IConfigProvider;
import com.oplus.andes.photos.kit.search.data.QueryParseData;

public final class AccessManager {
    private AccessManager() {
    }

    public static boolean isDmpSearchAllowed(QueryParseData queryData) {
        return queryData != null && !TextUtils.isEmpty(queryData.rawQuery) && SearchSwitchUtils.isDmpSearchEnabled();
    }

    public static boolean isSqliteSearchEnable() {
        return SearchSwitchUtils.isSqliteSearchEnabled();
    }

    /** Multi-modal search runs for queries of several words, or for single words when the config allows it. */
    public static boolean isMultiModalSearchEnable(QueryParseData queryData) {
        IConfigProvider provider = ConfigManager.INSTANCE.getConfigProvider();
        if (queryData == null || !provider.isMultiModalSearchEnabled()) {
            return false;
        }
        return queryData.countWords() > 1 || provider.isSingleKeywordMMSearchEnabled();
    }
}
