/*
 * Declares what a search page host supplies to its parts. It covers handlers for clicks on guides,
 * results, view-all buttons, recommendations, history records, location suggestions and grid
 * items. It also covers queries for search state, the layout's maximum height and a worker
 * session, plus control of the search box hint.
 */
package com.oplus.gallery.searchpage;

import com.oplus.gallery.business_lib.model.data.search.item.ItemInfo;
import com.oplus.gallery.searchpage.bean.SearchResultGuideItemEntry;
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession;

import java.util.ArrayList;
import java.util.List;

public interface SearchActivityLinker {
    /**
     * Four distinct result-state codes, 1 to 4. Interface fields are implicitly public, static and
     * final, so these modifiers change nothing.
     */
    public static final int NO_RESULT = 1;
    public static final int SHOW_RESULT = 2;
    public static final int GUIDE_RESULT = 3;
    public static final int SHOW_RECOMMEND = 4;

    List<CharSequence> getWordPackage();

    void onSearchGuideCLicked(SearchResultGuideItemEntry searchResultItemEntry);

    void onSearchResultClicked(String resultType, String itemId, int resultCount, int position, ArrayList<String> keywordList);

    void onViewAllButtonClicked(String type, String label, int position, ArrayList<String> keywordList, boolean needWorkerSession);

    void onRecommendClicked(int position, String resultType, ItemInfo itemInfo);

    boolean isInSearching();

    void onHistoricalRecordClicked(String position);

    void onLocationSuggestionClicked();

    void cleanHistoricalRecords();

    void onSearchResultChanged(int searchResultItemType);

    void onClickGridItem(String label, boolean fromRecommendSearch);

    void onScrollStateChanged(int oldState);

    boolean singleJumpEnable();

    WorkerSession getWorkerSession();

    void setIsJumpToPhotoPage(boolean isJumpToPhotoPage);

    int getLayoutMaxHeight();

    /**
     * Hides the search box hint while the recommend list scrolls down.
     */
    void removeHintView();

    /**
     * Shows the search box hint again, as long as the box holds no text.
     */
    void showSearchHintView();
}
