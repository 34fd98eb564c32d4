/*
 * Loads the search page's recommendation groups on a background job and hands them to the UI
 * through a main-thread Handler. AutoRecommendLoader.call builds five groups in a fixed order:
 * search history, date, person, label and location. It adds each one to the shared groupInfoList
 * and posts messages that the Handler turns into adapter or listener calls. Date and person groups
 * carry a SearchRecommendCoverLoader, which reports back through the BitmapListener callbacks
 * refreshGroup and refreshCover, again routed through the Handler. setLoadingListener and
 * setRecyclerAdapter should be called before a job runs, because messages that arrive while those
 * fields are null are dropped.
 */
package com.oplus.gallery.searchpage;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.app.LoadingListener;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.OptimalScannerConfig;
import com.oplus.gallery.business_lib.model.data.search.item.ItemInfo;
import com.oplus.gallery.business_lib.model.data.search.set.SearchRecommendAlbum;
import com.oplus.gallery.business_lib.ui.WhiteScreenLoadingHelper;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.scheduler.Job;
import com.oplus.gallery.standard_lib.scheduler.JobContext;
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Owns the shared group list, the two cover loaders (created lazily and then reused) and the
 * Handler, so every AutoRecommendLoader made by getLoader writes into the same state.
 */
public class SearchRecommendDataLoader implements SearchRecommendCoverLoader.BitmapListener {
    /**
     * Upper bound on history rows read and on the item count passed to the person, label and
     * location queries.
     */
    public static final int COUNT_LIMIT = 20;
    public static final String KEY_GROUPTYPE = "groupType";
    public static final String KEY_INDEX = "index";
    /**
     * Load order 0 is the one that clears and republishes the list when a cache exists; order 1
     * makes the date, person, label and location queries receive a true flag. call compares
     * against the literals 0 and 1, not these constants.
     */
    public static final int LOADER_FIRST = 0;
    public static final int LOADER_SECOND = 1;
    /**
     * Message codes for messageHandler. Its branches test the literal values 0 to 5, so any
     * renumbering here must be matched there.
     */
    public static final int MSG_LOAD_FINISH = 1;
    public static final int MSG_LOAD_GROUP = 2;
    public static final int MSG_LOAD_START = 0;
    public static final int MSG_UPDATE_COVER = 4;
    public static final int MSG_UPDATE_GROUP = 3;
    public static final int MSG_UPDATE_GROUPS = 5;
    public static final String TAG = "SearchRecommendDataLoader";
    public Activity activity;
    public SearchRecommendCoverLoader dateCoverLoader;
    /**
     * Copy-on-write because the job thread appends groups while the main thread may iterate the
     * same list after message 5.
     */
    public List<GroupInfo> groupInfoList = new CopyOnWriteArrayList();
    public final Handler messageHandler;
    public SearchRecommendCoverLoader personCoverLoader;
    public PrioritySession prioritySession;
    /**
     * Null until the first job fetches it from SearchManager; later jobs reuse the stored value.
     */
    public SearchableInfo searchableInfo;

    public LoadingListener loadingListener;
    public SearchRecommendFragment.SearchRecommendRecyclerViewAdapter recyclerAdapter;
    public WhiteScreenLoadingHelper whiteScreenLoadingHelper;

    /**
     * One recommendation section: its items, titles, type code and the cover loader, if any, that
     * fills in its images.
     */
    public static class GroupInfo {
        public SearchRecommendCoverLoader mCoverLoader;
        public String mGroupExpandName;
        public String mGroupName;
        public int mGroupType;
        public boolean mHasCache;
        public List<ItemInfo> mItemList;
        public int mOrderLoader;

        /**
         * Returns -1 rather than 0 when no list is set, so toString can tell a missing list from
         * an empty one.
         */
        public int size() {
            List<ItemInfo> list = this.mItemList;
            if (list != null) {
                return list.size();
            }
            return -1;
        }

        public boolean isEmpty() {
            List<ItemInfo> list = this.mItemList;
            return list == null || list.isEmpty();
        }

        /**
         * True only for an order-0 load that found a cache. Such groups are not posted one by one;
         * the whole list reaches the adapter through message 5 at the end of call.
         */
        public boolean isFastLoader() {
            return this.mHasCache && this.mOrderLoader == 0;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("GroupInfo[type:");
            builder.append(this.mGroupType);
            builder.append(", name:");
            builder.append(this.mGroupName);
            builder.append(", exName:");
            builder.append(this.mGroupExpandName);
            builder.append(", itemSize:");
            builder.append(size());
            return builder.toString();
        }
    }

    /**
     * Builds the loading dialog helper before the Handler so that call can use it as soon as any
     * job starts.
     */
    public SearchRecommendDataLoader(Activity recommendActivity, PrioritySession session) {
        this.activity = recommendActivity;
        this.whiteScreenLoadingHelper = new WhiteScreenLoadingHelper(this.activity, com.oplus.gallery.basebiz.R.string.common_msg_loading);
        this.prioritySession = session;
        // Bound to the activity's main looper, so every adapter and listener call below runs on
        // the UI thread even though the messages are sent from the job thread.
        this.messageHandler = new Handler(this.activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle;
                int msgType = msg.what;
                if (msgType == 0) {
                    if (SearchRecommendDataLoader.this.loadingListener != null) {
                        SearchRecommendDataLoader.this.loadingListener.onLoadingStarted();
                    }
                } else if (msgType != 1) {
                    if (msgType != 2) {
                        if (msgType != 3) {
                            if (msgType != 4) {
                                if (msgType == 5 && SearchRecommendDataLoader.this.recyclerAdapter != null) {
                                    SearchRecommendDataLoader.this.recyclerAdapter.setGroupInfoList(SearchRecommendDataLoader.this.groupInfoList);
                                }
                            } else if (!(SearchRecommendDataLoader.this.recyclerAdapter == null || (bundle = msg.getData()) == null)) {
                                SearchRecommendDataLoader.this.recyclerAdapter.refreshChildItemView(bundle.getInt(SearchRecommendDataLoader.KEY_GROUPTYPE), bundle.getInt(SearchRecommendDataLoader.KEY_INDEX));
                            }
                        } else if (SearchRecommendDataLoader.this.recyclerAdapter != null) {
                            SearchRecommendDataLoader.this.recyclerAdapter.setGroupInfo((GroupInfo) msg.obj);
                        }
                    } else {
                        // Message 2 hands a group to its cover loader. It does not need the
                        // adapter; the cover loader later answers through refreshGroup or
                        // refreshCover.
                        GroupInfo groupInfo = (GroupInfo) msg.obj;
                        if (groupInfo.mCoverLoader != null) {
                            groupInfo.mCoverLoader.onLoaderGroup(groupInfo);
                        }
                    }
                } else if (SearchRecommendDataLoader.this.loadingListener != null) {
                    SearchRecommendDataLoader.this.loadingListener.onLoadingFinished();
                }
            }
        };
    }

    /**
     * Background job that builds every recommendation group in turn, checking for cancellation
     * after each one. It always returns null; its results are delivered only through groupInfoList
     * and messageHandler.
     */
    public class AutoRecommendLoader implements Job<List<String>> {
        public int loadOrder = 0;

        public AutoRecommendLoader(int order) {
            this.loadOrder = order;
        }

        @Override
        @Nullable
        public List<String> call(@NotNull JobContext jc) {
            // If the search service is unavailable, the job stops before touching the list or
            // showing the dialog.
            if (SearchRecommendDataLoader.this.searchableInfo == null) {
                Object searchObj = SearchRecommendDataLoader.this.activity.getSystemService("search");
                if (!(searchObj instanceof SearchManager)) {
                    GLog.w(SearchRecommendDataLoader.TAG, 3, "AutoRecommendLoader.call, fail to get SearchManager, return");
                    return null;
                }
                SearchManager searchManager = (SearchManager) searchObj;
                SearchRecommendDataLoader searchRecommendDataLoader = SearchRecommendDataLoader.this;
                searchRecommendDataLoader.searchableInfo = searchManager.getSearchableInfo(searchRecommendDataLoader.activity.getComponentName());
            }
            // The cache flag is copied into every group and decides both the clearing below and
            // whether groups are posted individually.
            boolean hasCache = SearchDBHelper.queryRecommendCache(SearchRecommendDataLoader.this.activity, SearchRecommendDataLoader.this.searchableInfo);
            GLog.v(SearchRecommendDataLoader.TAG, "AutoRecommendLoader.run hasRecommendCache = " + hasCache + ", mLoadOrder = " + this.loadOrder);
            // The dialog is shown only if loading outlasts the configured delay; every exit path
            // after this line calls hideDialog(500).
            SearchRecommendDataLoader.this.whiteScreenLoadingHelper.checkShowDialog(OptimalScannerConfig.getIntConfig("white_screen_loading_delay_time"));
            // Only an order-0 load with a cache starts from an empty list. Otherwise, new groups
            // are appended after whatever an earlier run left behind.
            if (this.loadOrder == 0 && hasCache) {
                SearchRecommendDataLoader.this.groupInfoList.clear();
            }

            // Reads distinct past queries, newest first, capped at COUNT_LIMIT rows. The
            // try-with-resources closes the cursor on every path.
            ArrayList<ItemInfo> recordItems = new ArrayList<>();
            try (Cursor cursor = (Cursor) new QueryReq.Builder<Cursor>().setDaoType(0).setTableType(18)
                    .setProjection(new String[]{"query"}).setLimit(Integer.toString(COUNT_LIMIT)).setOrderBy("date DESC ")
                    .setGroupBy("query").setConvert(new CursorConvert()).build().exec()) {
                if (cursor != null && cursor.getCount() > 0) {
                    GLog.v(SearchRecommendDataLoader.TAG, "[getRecordRecommendInfo] getCount " + cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Values are trimmed before the blank check, so a query of only spaces is
                        // skipped. The size check also caps the list at 20 even if the cursor
                        // returns more rows.
                        String query = cursor.getString(0).trim();
                        if (recordItems.size() >= COUNT_LIMIT) {
                            break;
                        }
                        if (!TextUtils.isEmpty(query)) {
                            ItemInfo itemInfo = new ItemInfo();
                            itemInfo.mName = query;
                            recordItems.add(itemInfo);
                        }
                    }
                } else {
                    GLog.v(SearchRecommendDataLoader.TAG, "[getRecordRecommendInfo] No suggestion queried");
                }
            } catch (Throwable e) {
                GLog.e(SearchRecommendDataLoader.TAG, "[getRecordRecommendInfo] query historical suggestions failed", e);
            }
            GroupInfo recordGroupInfo = new GroupInfo();
            recordGroupInfo.mHasCache = hasCache;
            recordGroupInfo.mItemList = recordItems;
            recordGroupInfo.mOrderLoader = this.loadOrder;
            recordGroupInfo.mCoverLoader = null;
            recordGroupInfo.mGroupType = 4096;
            recordGroupInfo.mGroupName = SearchRecommendDataLoader.this.activity.getString(R.string.search_records_v2);
            recordGroupInfo.mGroupExpandName = SearchRecommendDataLoader.this.activity.getString(R.string.search_clean_records);
            // Inserted at index 0 so the history section is always first, ahead of groups appended
            // by this or an earlier run.
            SearchRecommendDataLoader.this.groupInfoList.add(0, recordGroupInfo);
            // When not a fast load, the adapter gets this group at once through message 3; fast
            // loads wait for message 5.
            if (!recordGroupInfo.isFastLoader()) {
                SearchRecommendDataLoader.this.refreshGroup(recordGroupInfo);
            }
            // Checked between stages, so a cancelled job keeps the groups already added but posts
            // no finish message.
            if (jc.isCancelled()) {
                SearchRecommendDataLoader.this.whiteScreenLoadingHelper.hideDialog(500);
                GLog.e(SearchRecommendDataLoader.TAG, "AutoRecommendLoader.run after getRecordRecommendInfo, cancelled!");
                return null;
            }

            ArrayList<ItemInfo> dateItems = new ArrayList<>();
            HashMap<Integer, ItemInfo> dateExtraItems = new HashMap<>();
            // Fills dateItems and dateExtraItems in place. getItemInfoList may return the same
            // list, a reordered list from the album, or null.
            SearchDBHelper.queryRecommendDateFromDB(SearchRecommendDataLoader.this.activity, SearchRecommendDataLoader.this.searchableInfo, dateItems, dateExtraItems, this.loadOrder == 1);
            List<ItemInfo> dateItemList = SearchRecommendDataLoader.this.getItemInfoList(dateItems);
            if (dateItemList != null && !dateItemList.isEmpty()) {
                // Put the extra items back at their recorded positions
                for (Map.Entry<Integer, ItemInfo> entry : dateExtraItems.entrySet()) {
                    int position = entry.getKey();
                    ItemInfo itemInfo = entry.getValue();
                    if ((itemInfo.mItem = SearchDBHelper.getMediaItemFromGalleryId(itemInfo.mGalleryId)) != null) {
                        if (position < dateItemList.size()) {
                            dateItemList.add(position, itemInfo);
                        } else {
                            dateItemList.add(itemInfo);
                        }
                    }
                }
            } else {
                GLog.w(SearchRecommendDataLoader.TAG, "getDateRecommendInfo, itemInfoList is null!");
            }
            // Created once per data loader and shared by later jobs, so onDestroy frees a single
            // buffer per cover loader.
            if (SearchRecommendDataLoader.this.dateCoverLoader == null) {
                SearchRecommendDataLoader.this.dateCoverLoader = new SearchRecommendCoverLoader(SearchRecommendDataLoader.this.activity, SearchRecommendDataLoader.this.prioritySession, SearchRecommendDataLoader.this);
            }
            GroupInfo dateGroupInfo = new GroupInfo();
            dateGroupInfo.mHasCache = hasCache;
            dateGroupInfo.mItemList = dateItemList;
            dateGroupInfo.mOrderLoader = this.loadOrder;
            dateGroupInfo.mCoverLoader = SearchRecommendDataLoader.this.dateCoverLoader;
            dateGroupInfo.mGroupType = 16;
            dateGroupInfo.mGroupName = SearchRecommendDataLoader.this.activity.getString(com.oplus.gallery.basebiz.R.string.common_search_recommend_subtitle_date);
            SearchRecommendDataLoader.this.groupInfoList.add(dateGroupInfo);
            // Unlike the history group, date and person groups are always sent to their cover
            // loader, whatever the cache state.
            SearchRecommendDataLoader.this.messageHandler.sendMessage(SearchRecommendDataLoader.this.messageHandler.obtainMessage(2, dateGroupInfo));
            if (jc.isCancelled()) {
                SearchRecommendDataLoader.this.whiteScreenLoadingHelper.hideDialog(500);
                GLog.e(SearchRecommendDataLoader.TAG, "AutoRecommendLoader.run after getDateRecommendInfo, cancelled!");
                return null;
            }

            ArrayList<ItemInfo> personItems = new ArrayList<>();
            // Person items go into the group as returned by the helper, without the
            // getItemInfoList lookup or extra-item merge used by the date, label and location
            // groups.
            SearchDBHelper.queryRecommendPersonFromDB(SearchRecommendDataLoader.this.activity, SearchRecommendDataLoader.this.searchableInfo, personItems, this.loadOrder == 1, ApiDmManager.getSettingDM().isPositiveOrder(), COUNT_LIMIT);
            if (SearchRecommendDataLoader.this.personCoverLoader == null) {
                SearchRecommendDataLoader.this.personCoverLoader = new SearchRecommendCoverLoader(SearchRecommendDataLoader.this.activity, SearchRecommendDataLoader.this.prioritySession, SearchRecommendDataLoader.this);
            }
            GroupInfo personGroupInfo = new GroupInfo();
            personGroupInfo.mHasCache = hasCache;
            personGroupInfo.mItemList = personItems;
            personGroupInfo.mOrderLoader = this.loadOrder;
            personGroupInfo.mCoverLoader = SearchRecommendDataLoader.this.personCoverLoader;
            personGroupInfo.mGroupType = 2;
            personGroupInfo.mGroupName = SearchRecommendDataLoader.this.activity.getString(com.oplus.gallery.basebiz.R.string.common_search_recommend_subtitle_person);
            SearchRecommendDataLoader.this.groupInfoList.add(personGroupInfo);
            SearchRecommendDataLoader.this.messageHandler.sendMessage(SearchRecommendDataLoader.this.messageHandler.obtainMessage(2, personGroupInfo));
            if (jc.isCancelled()) {
                SearchRecommendDataLoader.this.whiteScreenLoadingHelper.hideDialog(500);
                GLog.e(SearchRecommendDataLoader.TAG, "AutoRecommendLoader.run after getPersonRecommendInfo, cancelled!");
                return null;
            }

            ArrayList<ItemInfo> labelItems = new ArrayList<>();
            HashMap<Integer, ItemInfo> labelExtraItems = new HashMap<>();
            SearchDBHelper.queryRecommendLabelFromDB(SearchRecommendDataLoader.this.activity, SearchRecommendDataLoader.this.searchableInfo, labelItems, labelExtraItems, this.loadOrder == 1, COUNT_LIMIT);
            // Same resolve-and-merge steps as the date group; a null or empty result only logs,
            // and the group is still added with that list.
            List<ItemInfo> labelItemList = SearchRecommendDataLoader.this.getItemInfoList(labelItems);
            if (labelItemList != null && !labelItemList.isEmpty()) {
                for (Map.Entry<Integer, ItemInfo> entry : labelExtraItems.entrySet()) {
                    int position = entry.getKey();
                    ItemInfo itemInfo = entry.getValue();
                    if ((itemInfo.mItem = SearchDBHelper.getMediaItemFromGalleryId(itemInfo.mGalleryId)) != null) {
                        if (position < labelItemList.size()) {
                            labelItemList.add(position, itemInfo);
                        } else {
                            labelItemList.add(itemInfo);
                        }
                    }
                }
            } else {
                GLog.w(SearchRecommendDataLoader.TAG, "getLabelRecommendInfo, itemInfoList is null!");
            }
            GroupInfo labelGroupInfo = new GroupInfo();
            labelGroupInfo.mHasCache = hasCache;
            labelGroupInfo.mItemList = labelItemList;
            labelGroupInfo.mOrderLoader = this.loadOrder;
            labelGroupInfo.mCoverLoader = null;
            labelGroupInfo.mGroupType = 8;
            labelGroupInfo.mGroupName = SearchRecommendDataLoader.this.activity.getString(com.oplus.gallery.basebiz.R.string.common_album_group_recommend_label_title);
            SearchRecommendDataLoader.this.groupInfoList.add(labelGroupInfo);
            // Label and location groups have no cover loader, so they reach the adapter only
            // through message 3 or the final message 5.
            if (!labelGroupInfo.isFastLoader()) {
                SearchRecommendDataLoader.this.refreshGroup(labelGroupInfo);
            }
            if (jc.isCancelled()) {
                SearchRecommendDataLoader.this.whiteScreenLoadingHelper.hideDialog(500);
                GLog.e(SearchRecommendDataLoader.TAG, "AutoRecommendLoader.run after getLabelRecommendInfo, cancelled!");
                return null;
            }

            ArrayList<ItemInfo> locationItems = new ArrayList<>();
            HashMap<Integer, ItemInfo> locationExtraItems = new HashMap<>();
            SearchDBHelper.queryRecommendLocationFromDB(SearchRecommendDataLoader.this.activity, SearchRecommendDataLoader.this.searchableInfo, locationItems, locationExtraItems, this.loadOrder == 1, COUNT_LIMIT);
            // A null result from getItemInfoList is stored as the group's list; GroupInfo.size
            // then reports -1 and isEmpty reports true.
            List<ItemInfo> locationItemList = SearchRecommendDataLoader.this.getItemInfoList(locationItems);
            if (locationItemList != null && !locationItemList.isEmpty()) {
                for (Map.Entry<Integer, ItemInfo> entry : locationExtraItems.entrySet()) {
                    int position = entry.getKey();
                    ItemInfo itemInfo = entry.getValue();
                    if ((itemInfo.mItem = SearchDBHelper.getMediaItemFromGalleryId(itemInfo.mGalleryId)) != null) {
                        if (position < locationItemList.size()) {
                            locationItemList.add(position, itemInfo);
                        } else {
                            locationItemList.add(itemInfo);
                        }
                    }
                }
            } else {
                GLog.w(SearchRecommendDataLoader.TAG, "getLocationRecommendInfo, itemInfoList is null!");
            }
            GroupInfo locationGroupInfo = new GroupInfo();
            locationGroupInfo.mHasCache = hasCache;
            locationGroupInfo.mItemList = locationItemList;
            locationGroupInfo.mOrderLoader = this.loadOrder;
            locationGroupInfo.mCoverLoader = null;
            locationGroupInfo.mGroupType = 32;
            locationGroupInfo.mGroupName = SearchRecommendDataLoader.this.activity.getString(com.oplus.gallery.basebiz.R.string.common_search_recommend_subtitle_location);
            SearchRecommendDataLoader.this.groupInfoList.add(locationGroupInfo);
            if (!locationGroupInfo.isFastLoader()) {
                SearchRecommendDataLoader.this.refreshGroup(locationGroupInfo);
            }
            if (jc.isCancelled()) {
                SearchRecommendDataLoader.this.whiteScreenLoadingHelper.hideDialog(500);
                GLog.e(SearchRecommendDataLoader.TAG, "AutoRecommendLoader.run after getLocationRecommendInfo, cancelled!");
                return null;
            }
            // Only order 0 ends the loading state. With a cache it first sends the whole list
            // (message 5), since its groups were never posted one by one, and then sends finish
            // (message 1).
            if (this.loadOrder == 0) {
                GLog.v(SearchRecommendDataLoader.TAG, new StringBuilder().append("AutoRecommendLoader.run LOADER_FIRST,mGroupInfoMap = ").append(SearchRecommendDataLoader.this.groupInfoList).toString());
                if (hasCache) {
                    SearchRecommendDataLoader.this.messageHandler.sendEmptyMessage(5);
                }
                SearchRecommendDataLoader.this.messageHandler.sendEmptyMessage(1);
            }
            // Normal exit; the dialog is hidden here after all five groups have been built.
            SearchRecommendDataLoader.this.whiteScreenLoadingHelper.hideDialog(500);
            return null;
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setRecyclerAdapter(SearchRecommendFragment.SearchRecommendRecyclerViewAdapter adapter) {
        this.recyclerAdapter = adapter;
    }

    /**
     * The argument becomes the job's load order, 0 or 1 as tested in call, not a group type code.
     */
    public AutoRecommendLoader getLoader(int groupType) {
        return new AutoRecommendLoader(groupType);
    }

    /**
     * Frees both cover loaders' buffers and empties the shared list. A job still running
     * afterwards would append to the emptied list.
     */
    public void onDestroy() {
        SearchRecommendCoverLoader searchRecommendCoverLoader = this.dateCoverLoader;
        if (searchRecommendCoverLoader != null) {
            searchRecommendCoverLoader.freeBufferContent();
        }
        SearchRecommendCoverLoader searchRecommendCoverLoader2 = this.personCoverLoader;
        if (searchRecommendCoverLoader2 != null) {
            searchRecommendCoverLoader2.freeBufferContent();
        }
        List<GroupInfo> list = this.groupInfoList;
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public void refreshGroup(GroupInfo groupInfo) {
        this.messageHandler.obtainMessage(3, groupInfo).sendToTarget();
    }

    @Override
    public void refreshCover(String groupName, int index) {
        Message msg = Message.obtain();
        msg.what = 4;
        Bundle bundle = new Bundle();
        int type = -1;
        // For example, "[Date]" gives 16, matching the date group's mGroupType. Any label not
        // listed leaves the type at -1, and that value is still sent.
        switch (groupName) {
            case "[Recent]":
                type = 2048;
                break;
            case "[Date]":
                type = 16;
                break;
            case "[Location]":
                type = 32;
                break;
            case "[Person]":
                type = 2;
                break;
            case "[Label]":
                type = 8;
                break;
            default:
                break;
        }
        bundle.putInt(KEY_GROUPTYPE, type);
        bundle.putInt(KEY_INDEX, index);
        msg.setData(bundle);
        this.messageHandler.sendMessage(msg);
    }

    /**
     * Resolves the given items through the search-recommend album. It returns the input list
     * unchanged when it is empty, and null when the album cannot be obtained.
     */
    public final List<ItemInfo> getItemInfoList(List<ItemInfo> itemInfos) {
        if (itemInfos.isEmpty()) {
            GLog.w(TAG, "getItemInfoList, ItemInfoList is null");
            return itemInfos;
        }
        StringBuilder itemSelection = new StringBuilder();
        for (ItemInfo itemInfo : itemInfos) {
            itemSelection.append(itemInfo.mGalleryId);
            itemSelection.append(",");
        }
        // Removes the trailing separator. For ids 5 and 9 the builder holds "5,9," and becomes
        // "5,9". The -1 check covers a builder that has no comma.
        int index = itemSelection.lastIndexOf(",");
        if (index != -1) {
            itemSelection.deleteCharAt(index);
        }
        // The album is used only after setInputEntry receives the id string, so the query it runs
        // next is limited to these items.
        SearchRecommendAlbum album = (SearchRecommendAlbum) DataManager.getMediaSet(SourceConstants.Local.PATH_ALBUM_SEARCH_RECOMMEND);
        if (album != null) {
            album.setInputEntry(new SearchRecommendAlbum.SearchRecommendAlbumEntry(itemSelection.toString()));
            return album.getMediaItemOrderByIds(itemInfos);
        }
        return null;
    }
}
