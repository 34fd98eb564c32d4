/*
 * Turns a click on a search-recommendation item into an action, based on a click type fixed at
 * construction. Type 0 looks up the history record at the stored position and passes its name to
 * the fragment's activity linker. Every other type, including unknown values, passes the stored
 * position to the adapter's onItemClicked.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.searchpage.SearchActivityLinker;
import com.oplus.gallery.searchpage.SearchRecommendFragment;

public final class HistoricalRecordClickListener implements View.OnClickListener {
    public final int clickType;
    public final SearchRecommendFragment.SearchRecommendRecyclerViewAdapter.GroupDetailAdapter holder;
    public final int position;

    /**
     * The second argument becomes position and the third becomes clickType, so the order differs
     * from the order of the fields.
     */
    public HistoricalRecordClickListener(SearchRecommendFragment.SearchRecommendRecyclerViewAdapter.GroupDetailAdapter holder, int i, int i2) {
        this.clickType = i2;
        this.holder = holder;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.clickType) {
            case 0:
                // The item list is read when the click happens, not at construction, so position
                // must still be a valid index into itemList then.
                SearchRecommendFragment.SearchRecommendRecyclerViewAdapter.GroupDetailAdapter holder = this.holder;
                int position = this.position;
                SearchActivityLinker searchActivityLinker = holder.fragment.mActivityLinker;
                // If no activity linker is attached, a click on a history record does nothing.
                if (searchActivityLinker != null) {
                    searchActivityLinker.onHistoricalRecordClicked(holder.itemList.get(position).mName);
                }
                return;
            case 1:
                this.holder.onItemClicked(this.position);
                return;
            case 2:
                this.holder.onItemClicked(this.position);
                return;
            case 3:
                this.holder.onItemClicked(this.position);
                return;
            case 4:
                this.holder.onItemClicked(this.position);
                return;
            default:
                this.holder.onItemClicked(this.position);
                return;
        }
    }
}
