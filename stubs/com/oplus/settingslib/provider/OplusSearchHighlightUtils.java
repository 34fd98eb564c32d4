// Stand-in for the phone's settings-search highlight: scrolls the preference list to the
// preference that a search hit names in the fragment arguments.
package com.oplus.settingslib.provider;

import android.os.Bundle;

import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

public class OplusSearchHighlightUtils {
    /** The argument under which the settings search passes the key of the hit. */
    public static final String EXTRA_FRAGMENT_ARG_KEY = ":settings:fragment_args_key";

    public static void highlightPreference(PreferenceScreen screen, RecyclerView listView, Bundle arguments) {
        String key = arguments == null ? null : arguments.getString(EXTRA_FRAGMENT_ARG_KEY);
        if (key == null || screen == null || listView == null || screen.findPreference(key) == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = listView.getAdapter();
        if (adapter instanceof PreferenceGroup.PreferencePositionCallback) {
            int position = ((PreferenceGroup.PreferencePositionCallback) adapter).getPreferenceAdapterPosition(key);
            if (position != RecyclerView.NO_POSITION) {
                listView.scrollToPosition(position);
            }
        }
    }
}
