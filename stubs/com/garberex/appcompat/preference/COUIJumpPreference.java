// Stand-in for the outside UI library's jump row: a COUIPreference that shows an assignment text
// at its end, in the row's widget frame.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

public class COUIJumpPreference extends COUIPreference {
    private CharSequence assignment;

    public COUIJumpPreference(Context context) {
        super(context);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
