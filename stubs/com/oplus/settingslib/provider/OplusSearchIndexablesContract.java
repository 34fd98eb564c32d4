// Stand-in for the phone's settings-search columns: the framework SearchIndexablesContract's.
package com.oplus.settingslib.provider;

import android.provider.SearchIndexablesContract;

public class OplusSearchIndexablesContract {
    public static final String[] INDEXABLES_RAW_COLUMNS = SearchIndexablesContract.INDEXABLES_RAW_COLUMNS;
    public static final String[] NON_INDEXABLES_KEYS_COLUMNS = SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS;
    public static final String[] INDEXABLES_XML_RES_COLUMNS = SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS;
}
