// Stand-in for the phone's settings-search index provider base: hands on to the framework
// SearchIndexablesProvider, which serves the settings-search queries.
package com.oplus.settingslib.provider;

import android.provider.SearchIndexablesProvider;

public abstract class OplusSearchIndexablesProvider extends SearchIndexablesProvider {
}
