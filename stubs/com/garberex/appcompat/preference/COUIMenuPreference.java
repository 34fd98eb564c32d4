// Stand-in for the outside UI library's menu row: a COUIListPreference that also shows an
// assignment text at its end.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

public class COUIMenuPreference extends COUIListPreference {
    private CharSequence assignment;

    public COUIMenuPreference(Context context) {
        super(context);
    }

    public COUIMenuPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAssignment(CharSequence text) {
        assignment = text;
        notifyChanged();
    }

    public CharSequence getAssignment() {
        return assignment;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        PreferenceAssignment.bind(holder, assignment);
    }
}
