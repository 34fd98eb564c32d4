/*
 * Clears the result fragment's current guide item entry each time the search activity reports that
 * text was deleted.
 */
package com.oplus.gallery.searchpage;

/**
 * 搜索栏删除文字逻辑
 */
public class SearchWordDeleteListener implements SearchActivity.OnWordDeleteListener {
    public final SearchActivity mActivity;

    /**
     * 构造方法
     */
    public SearchWordDeleteListener(SearchActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onWordDelete() {
        mActivity.resultFragment.mCurrentSearchResultGuideItemEntry = null;
    }
}
