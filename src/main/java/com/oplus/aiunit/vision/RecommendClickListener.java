/*
 * Forwards a recommendation tap to the fragment's searchActivityLinker, sending the clicked view's
 * tag as the content.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.searchpage.SearchResultFragment;

public class RecommendClickListener implements View.OnClickListener {
    public final SearchResultFragment fragment;

    public RecommendClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View clickedView) {
        // Does nothing while the linker is null.
        if (fragment.searchActivityLinker != null) {
            Object tagObj = clickedView.getTag();
            // The tag must be a String or null; any other tag type throws ClassCastException.
            String content = (String) tagObj;
            fragment.searchActivityLinker.onRecommendClicked(128, content, null);
        }
    }
}
