// Stand-in for the outside UI library's preference page: a PreferenceFragmentCompat with an empty
// default for onCreatePreferences (pages add their own and call it through super), whose list is a
// COUIRecyclerView, as the library's own.
package com.garberex.appcompat.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceRecyclerViewAccessibilityDelegate;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

public abstract class COUIPreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /** The list, set up as PreferenceFragmentCompat sets up its own (id, style, layout manager). */
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        COUIRecyclerView list = new COUIRecyclerView(inflater.getContext(), null,
                androidx.preference.R.attr.preferenceFragmentListStyle);
        list.setId(androidx.preference.R.id.recycler_view);
        list.setClipToPadding(false);
        list.setLayoutManager(onCreateLayoutManager());
        list.setAccessibilityDelegateCompat(new PreferenceRecyclerViewAccessibilityDelegate(list));
        return list;
    }
}
