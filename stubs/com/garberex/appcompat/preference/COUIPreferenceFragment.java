// Stand-in for the outside UI library's preference page: a PreferenceFragmentCompat with an empty
// default for onCreatePreferences (pages add their own and call it through super).
package com.garberex.appcompat.preference;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public abstract class COUIPreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
