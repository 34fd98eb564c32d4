// Stand-in helper for the outside UI library's preference rows: puts an "assignment" text in a
// row's widget frame.
package com.garberex.appcompat.preference;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

final class PreferenceAssignment {
    private PreferenceAssignment() {
    }

    /** Puts [text] in the row's widget frame, replacing what an earlier bind put there. */
    static void bind(PreferenceViewHolder holder, CharSequence text) {
        if (holder == null) {
            return;
        }
        View frameView = holder.findViewById(android.R.id.widget_frame);
        if (!(frameView instanceof ViewGroup)) {
            return;
        }
        ViewGroup frame = (ViewGroup) frameView;
        frame.removeAllViews();
        if (TextUtils.isEmpty(text)) {
            frame.setVisibility(View.GONE);
            return;
        }
        frame.setVisibility(View.VISIBLE);
        TextView textView = new TextView(frame.getContext());
        textView.setText(text);
        frame.addView(textView);
    }
}
