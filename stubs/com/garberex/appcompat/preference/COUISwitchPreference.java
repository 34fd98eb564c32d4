// Stand-in for the outside UI library's switch row: an AndroidX SwitchPreferenceCompat that keeps
// its bound title view (the view a divider lines up with).
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

public class COUISwitchPreference extends SwitchPreferenceCompat {
    private View dividerStartAlignView;

    public COUISwitchPreference(Context context) {
        super(context);
    }

    public COUISwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The row's title view, which a divider lines up with; null before the row is bound. */
    public View getDividerStartAlignView() {
        return dividerStartAlignView;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        dividerStartAlignView = holder.findViewById(android.R.id.title);
    }
}
