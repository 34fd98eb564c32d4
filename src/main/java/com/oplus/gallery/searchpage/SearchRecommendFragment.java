/*
 * Shows the recommendation groups below the search bar as a vertical list of group rows, each
 * holding a horizontal list of chips or cover thumbnails, and turns a clicked item into a search
 * result. SearchRecommendDataLoader is created in onCreate and bound to the adapter in
 * doViewCreated; its loader jobs run on the linker's worker session and push groups into the
 * adapter through setGroupInfoList and setGroupInfo. The adapter keys everything by group type:
 * groupTypes fixes the row order, while its maps hold each group's data, cover cache and detail
 * adapter. A tap goes through onItemClicked to the linker. getRecommendResultInfo queries the
 * suggestion provider or the face table on the IO dispatcher and posts the outcome to a listener
 * through mHandler. The styles in mStylePool and the default cover bitmap are shared by every
 * cover row.
 */
package com.oplus.gallery.searchpage;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleKt;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.GalleryLinearLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.garberex.appcompat.chip.COUIChip;
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper;
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment;
import com.oplus.gallery.business_lib.app.LoadingListener;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.business_lib.model.data.search.item.ItemInfo;
import com.oplus.gallery.business_lib.viewmodel.style.StylePool;
import com.oplus.gallery.business_lib.viewmodel.style.StyleType;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.taskscheduling.ext.CoroutineScopeExtKt;
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelperKt;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.DisplayUtils;
import com.oplus.gallery.searchpage.SearchRecommendCoverLoader.AlbumEntry;
import com.oplus.gallery.searchpage.SearchRecommendDataLoader.GroupInfo;
import com.oplus.gallery.searchpage.animate.SearchRecommendItemAnimator;
import com.oplus.gallery.standard_lib.graphics.StyleData;
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker;
import com.oplus.gallery.standard_lib.scheduler.DefaultScheduler;
import com.oplus.gallery.standard_lib.scheduler.Job;
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession;
import com.oplus.gallery.standard_lib.thread.ThreadPool;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

/**
 * SearchRecommendFragment
 * Fragment to Load and Display Recommend list,place below SearchBar
 * InnerClass : SearchRecommendRecyclerViewAdapter load group item then load detail item content
 */
public class SearchRecommendFragment extends BaseFragment {
    /**
     * Used both as the scroll target for a status-bar tap and as the DAO type of the person query.
     */
    public static final int ZERO_INDEX = 0;

    /**
     * Holds the rounded-rect and circle thumbnail styles that setupViewStyle registers and that
     * cover rows read when they bind.
     */
    public final StylePool mStylePool = new StylePool();

    /**
     * Set through setSearchActivityLinker. It supplies the worker session for loads and receives
     * clicks and hint-view changes. loadRecommendData and the scroll listener use it without a
     * null check, so it must be set before the list scrolls or loading starts.
     */
    public SearchActivityLinker mActivityLinker;

    /**
     * Created in doViewCreated and set to null in onDestroy.
     */
    public SearchRecommendRecyclerViewAdapter mRecommendAdapter;
    /**
     * Created in onCreate; it builds the loader jobs that loadRecommendData and
     * forceToUpdateRecommend submit, and it is handed the adapter that those jobs fill.
     */
    public SearchRecommendDataLoader mDataLoader;
    public PrioritySession mPrioritySession;
    /**
     * The last job started by getRecommendResultInfo; while it is neither completed nor cancelled,
     * new requests are refused.
     */
    public Deferred<Object> mRecommendJob;
    /**
     * Created in onCreate, which runs on the main thread, so posts from background loaders run the
     * result listener on that thread.
     */
    public Handler mHandler;
    public View mContentView;
    public COUIRecyclerView mRecyclerView;
    /**
     * Futures of the two data-loader jobs. loadRecommendData reads their state so loads don't
     * overlap, and onDestroy cancels them.
     */
    public Future mLoadFuture;
    public Future mRecommendFuture;
    /**
     * Fallback bitmap for any cover whose cached bitmap is missing. It is filled in by a job on
     * mPrioritySession, so it stays null until that job has run.
     */
    public Bitmap mDefaultCover;

    @Override
    public int getLayoutId() {
        return R.layout.search_recommend_outer_recycler_view;
    }

    /**
     * Wires up the outer list. It relies on onCreate having already created mDataLoader, which
     * receives the new adapter so that loaded groups reach the view.
     */
    @Override
    public void doViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.doViewCreated(view, savedInstanceState);
        mContentView = getContentView();
        if (mContentView != null) {
            mRecyclerView = mContentView.findViewById(R.id.recommend_outer_recycler_view);
            mRecommendAdapter = new SearchRecommendRecyclerViewAdapter(getContext());
            mDataLoader.setRecyclerAdapter(mRecommendAdapter);
            mRecyclerView.setLayoutManager(new GalleryLinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setItemAnimator(new SearchRecommendItemAnimator());
            mRecyclerView.setAdapter(mRecommendAdapter);

            // A scroll that SearchCompatUtils.isScrollDown reports as downward removes the search
            // hint; any other scroll shows it again.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                    if (SearchCompatUtils.isScrollDown(dy)) {
                        mActivityLinker.removeHintView();
                    } else {
                        mActivityLinker.showSearchHintView();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds both thumbnail styles from the current resources, which is why it runs in onCreate
     * and again on every configuration change. Without a context it only logs and leaves the pool
     * as it was.
     */
    public final void setupViewStyle() {
        Context context = getContext();
        if (context == null) {
            GLog.w("SearchRecommendFragment", "onSetupViewStyle, context is null, do not refresh Style");
            return;
        }

        Resources contextResources = context.getResources();

        // The stroke width, stroke color and background color shared by both styles. The
        // background passes through DisplayUtils.getDarkColorWithNightMode so that it follows the
        // night-mode setting.
        StyleData adaptP2XaloTypeStyle = new StyleData();
        adaptP2XaloTypeStyle.put("thumb.stroke.width",
                contextResources.getDimension(com.oplus.gallery.foundation.ui.R.dimen.common_round_drawable_frame_stroke_width));
        adaptP2XaloTypeStyle.put("thumb.stroke.paintColor",
                contextResources.getColor(com.oplus.gallery.basebiz.R.color.common_round_drawable_frame_stroke_color, null));
        adaptP2XaloTypeStyle.put("thumb.background.paintColor",
                DisplayUtils.getDarkColorWithNightMode(context, contextResources.getColor(com.oplus.gallery.basebiz.R.color.standard_default_bg_color_for_transparent, null)));

        // Each variant starts from copy() of the shared base and then adds its own layout keys.
        // The rectangular covers get layout style 0 plus a corner radius; the circular ones get
        // layout style 1.
        StyleData styleTypThumbCommonRoundRect = adaptP2XaloTypeStyle.copy();
        styleTypThumbCommonRoundRect.put("thumb.layout.style", 0);
        styleTypThumbCommonRoundRect.put("thumb.layout.CornerRadius",
                contextResources.getDimension(com.oplus.gallery.basebiz.R.dimen.base_album_item_cover_image_corner_radius));

        StyleData styleTypCircleThumbCommonRoundRect = adaptP2XaloTypeStyle.copy();
        styleTypCircleThumbCommonRoundRect.put("thumb.layout.style", 1);

        // Cover rows of group type 16 read TYPE_THUMB_STYLE and rows of type 2 read
        // TYPE_CIRCLE_THUMB_STYLE, so both keys must be registered before those rows bind.
        mStylePool.addStyle(StyleType.TYPE_THUMB_STYLE, styleTypThumbCommonRoundRect);
        mStylePool.addStyle(StyleType.TYPE_CIRCLE_THUMB_STYLE, styleTypCircleThumbCommonRoundRect);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity nothing below is created, so the session, the handler and the data
        // loader all stay null.
        if (getActivity() == null) {
            return;
        }
        setupViewStyle();

        // Handed to the data loader and used for the default-cover job. onPause and onResume move
        // it back and front, and onDestroy terminates it.
        mPrioritySession = DefaultScheduler.INSTANCE.getScheduler()
                .createPrioritySession(Integer.MAX_VALUE, "SearchRecommendFragment");
        mHandler = new Handler();
        mDataLoader = new SearchRecommendDataLoader(getActivity(), mPrioritySession);
        // Each time the data loader reports a finished load, the recommend update is resubmitted
        // through forceToUpdateRecommend; the start callback does nothing.
        mDataLoader.setLoadingListener(new LoadingListener() {
            @Override
            public void onLoadingStarted() {

            }

            @Override
            public void onLoadingFinished() {
                forceToUpdateRecommend();
            }
        });
        // Decodes the built-in cover as a job on the session. The job itself stores the bitmap in
        // mDefaultCover, so the completion callback is left empty.
        mPrioritySession.submit((Job<Bitmap>) jc -> {
            BitmapDrawable builtInDrawable = (BitmapDrawable) getContext().getDrawable(R.drawable.recommended_cover_default);
            mDefaultCover = builtInDrawable.getBitmap();
            return mDefaultCover;
        }, (bitmap) -> {

        });

    }

    @Override
    public boolean supportClickStatusBar() {
        return true;
    }

    @Override
    public void onStatusBarClicked() {
        // Posting defers the scroll until the list's pending layout work has run; the list then
        // smoothly scrolls back to the first group.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.smoothScrollToPosition(ZERO_INDEX);
            }
        });
    }

    /**
     * Reapplying setupViewStyle replaces the pooled styles, so covers bound after a theme or size
     * change use the new resources.
     */
    @Override
    public void onConfigurationChanged(@NonNull @NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupViewStyle();
    }

    /**
     * Paired with bringToFront in onResume, so the session is brought to the front only while the
     * fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        mPrioritySession.bringToBack();
    }

    /**
     * Teardown drops the pooled styles and removes the two loader task classes from the linker's
     * worker session. It then destroys the data loader and cancels both futures without
     * interrupting running work, and finally terminates the session.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mStylePool.clearAllStyle();
        if (mActivityLinker != null) {
            // Tasks are removed by job class, so every queued job of either class on the worker
            // session is dropped, not only those submitted here.
            mActivityLinker.getWorkerSession().removeTasks(RecommendResultLoader.class);
            mActivityLinker.getWorkerSession().removeTasks(SearchRecommendDataLoader.AutoRecommendLoader.class);
        }
        if (mDataLoader != null) {
            mDataLoader.onDestroy();
        }
        if (mLoadFuture != null) {
            mLoadFuture.cancel(false);
        }
        if (mRecommendFuture != null) {
            mRecommendFuture.cancel(false);
        }
        if (mRecommendAdapter != null) {
            mRecommendAdapter = null;
        }
        mPrioritySession.terminal();
    }

    /**
     * Cancels the pending update and submits the update loader again
     */
    public void forceToUpdateRecommend() {
        // Future.cancel(false) stops a queued update from starting but lets a running one finish;
        // a new getLoader(1) job then takes its place. With no linker set, the old future is still
        // cancelled but nothing new is submitted.
        if (mRecommendFuture != null) {
            mRecommendFuture.cancel(false);
        }
        if (mActivityLinker != null) {
            mRecommendFuture = mActivityLinker.getWorkerSession().submit(mDataLoader.getLoader(1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPrioritySession.bringToFront();
    }

    /**
     * Starts the getLoader(0) job only when neither the load future nor the update future is still
     * pending. Example: while an update submitted by forceToUpdateRecommend is still queued,
     * needUpdateCover is true and this call does nothing. Once that future is done or cancelled, a
     * new load can start.
     */
    public void loadRecommendData() {
        boolean isLoading = (mLoadFuture != null) && (!mLoadFuture.isDone() && !mLoadFuture.isCancelled());
        boolean needUpdateCover = (mRecommendFuture != null) && (!mRecommendFuture.isDone() && !mRecommendFuture.isCancelled());
        if (!isLoading && !needUpdateCover) {
            // 异步加载
            mLoadFuture = mActivityLinker.getWorkerSession().submit(mDataLoader.getLoader(0));
        }
    }

    /**
     * Loads the result of a clicked recommend item in the background
     *
     * @param groupType group type of the clicked item
     * @param recommend recommend text, or the group id for a person
     * @param itemInfo  current click ItemInfo
     * @param listener  receives the result through the fragment's handler
     * @return false if the previous load is still running, else true
     */
    public boolean getRecommendResultInfo(final int groupType, String recommend, ItemInfo itemInfo,
                                          OnRecommendResultListener listener) {
        if ((mRecommendJob != null) && (!mRecommendJob.isCompleted() && !mRecommendJob.isCancelled())) {
            return false;
        }
        // The loader is handed to CoroutineScopeExtKt.async along with the coroutine scope of the
        // fragment's lifecycle and the IO dispatcher, so the query runs off the main thread within
        // that lifecycle's scope.
        mRecommendJob = CoroutineScopeExtKt.async(LifecycleKt.getCoroutineScope(getLifecycle()), Dispatchers.getIO(),
                CoroutineStart.DEFAULT, new RecommendResultLoader(groupType, recommend, itemInfo, listener), null);
        return true;
    }

    /**
     * Switches between VISIBLE and GONE; before the view exists it does nothing.
     */
    public void setContentVisible(boolean visible) {
        if (mContentView != null) {
            mContentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSearchActivityLinker(SearchActivityLinker linker) {
        mActivityLinker = linker;
    }

    /**
     * Resolves one clicked recommendation into a result (a joined gallery id list, or the person's
     * group id) and a count. Unless it returns early or a query call throws outside its try block,
     * it posts one callback to mDoneListener through mHandler.
     */
    public class RecommendResultLoader implements ThreadPool.Job {
        public int mGroupType = 0;
        public String mRecommend = null;
        public ItemInfo mItemInfo = null;
        public OnRecommendResultListener mDoneListener = null;

        public RecommendResultLoader(int groupType, String recommend,
                                     ItemInfo itemInfo, OnRecommendResultListener listener) {
            mGroupType = groupType;
            mRecommend = recommend;
            mItemInfo = itemInfo;
            mDoneListener = listener;
        }

        /**
         * Appends the recommendation as the QUERY_INPUT parameter, percent-encoded by Uri.encode.
         * For example, suggestBase "base" and recommend "a b" give "base?" + QUERY_INPUT +
         * "=a%20b".
         */
        @NonNull
        public final String buildQueryUri(@NonNull String suggestBase, String recommend) {
            return suggestBase + "?" + SearchSuggestionProviderUtil.QUERY_INPUT + "=" + Uri.encode(recommend);
        }

        @Override
        public Object run(ThreadPool.JobContext jc) {
            // These three early returns happen before any query and skip the callback entirely.
            // The listener therefore hears nothing when the job is cancelled, the listener is
            // missing or the fragment is detached.
            if (jc != null && jc.isCancelled()) {
                return null;
            }

            if (mDoneListener == null) {
                GLog.d("SearchRecommendFragment", "[RecommendResultLoader], mDoneListener is null!");
                return null;
            }

            Activity context = getActivity();
            if (context == null) {
                GLog.d("SearchRecommendFragment", "[RecommendResultLoader], activity is null!");
                return null;
            }

            Cursor cursor = null;
            String searchResult = null;
            int count = 0;
            // Group types 8, 16, 32 and 128 go through the search suggestion provider and type 2
            // through the face table. Any other type falls through with a null result and a zero
            // count, which are still posted.
            switch (mGroupType) {
                case 8:
                case 16:
                case 32:
                case 128: {
                    Object service = context.getSystemService(Context.SEARCH_SERVICE);
                    // Without a SearchManager the branch breaks early, leaving a null result and a
                    // count of 0 for the callback.
                    if (!(service instanceof SearchManager)) {
                        GLog.w("SearchRecommendFragment", 3,
                                "RecommendResultLoader.run, fail to get SearchManager, return");
                        break;
                    }
                    final SearchableInfo searchableInfo = ((SearchManager) service).getSearchableInfo(context.getComponentName());
                    // multiCover
                    if (mItemInfo != null && mItemInfo.mExtraNames != null && !mItemInfo.mExtraNames.isEmpty()) {
                        StringBuilder multiIdList = new StringBuilder();
                        for (String name : mItemInfo.mExtraNames) {
                            try {
                                cursor = SearchCommonUtils.getSuggestions(context, searchableInfo,
                                        buildQueryUri(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LOCATION, name));
                                // Only the first row of each cursor is read. A name whose cursor
                                // is null or empty, or whose query throws, adds nothing, and the
                                // loop moves on to the next name.
                                if (cursor != null && cursor.moveToFirst()) {
                                    String idList = cursor.getString(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_GALLERY_ID_LIST));
                                    count += cursor.getInt(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_GALLERY_COUNT));

                                    // Counts add up across names and id lists are joined with
                                    // commas. Example: names yielding "1,2" with count 2 and "5"
                                    // with count 1 build "1,2,5," and a count of 3; the trailing
                                    // comma is removed below.
                                    multiIdList.append(idList).append(",");

                                }
                            } catch (Exception ex) {
                                GLog.e("SearchRecommendFragment", "[RecommendResultLoader] exception:" + ex);
                            } finally {
                                // Closing in finally releases each name's cursor before the
                                // variable is reused for the next query.
                                IOUtils.closeQuietly(cursor);
                            }
                        }
                        // When no name produced a row there is no comma and the builder stays
                        // empty, so the result is an empty string rather than null.
                        int lastIndex = multiIdList.lastIndexOf(",");
                        if (lastIndex != -1) {
                            multiIdList.deleteCharAt(lastIndex);
                        }
                        searchResult = multiIdList.toString();

                        GLog.d("SearchRecommendFragment", "[RecommendResultLoader] result:" + searchResult);
                        break;
                    }

                    try {
                        String suggestBase;
                        String queryUri;
                        // Chooses the provider path by type. Type 16 uses the time filter; 32 uses
                        // the location filter plus QUERY_LOCATIONTYPE=4; 8 uses the label filter
                        // plus QUERY_LABEL_ID when the item's scene id is not -1; the remaining
                        // type, 128, uses the guide-label filter.
                        if (mGroupType == 16) {
                            suggestBase = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_TIME;
                            queryUri = buildQueryUri(suggestBase, mRecommend);
                        } else {
                            if (mGroupType == 32) {
                                suggestBase = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LOCATION;
                                queryUri = buildQueryUri(suggestBase, mRecommend);
                                queryUri = queryUri + "&" + SearchSuggestionProviderUtil.QUERY_LOCATIONTYPE + "=4";
                            } else if (mGroupType == 8) {
                                suggestBase = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LABEL;
                                queryUri = buildQueryUri(suggestBase, mRecommend);
                                if (mItemInfo != null && mItemInfo.mSceneId != -1) {
                                    queryUri = queryUri + "&" + SearchSuggestionProviderUtil.QUERY_LABEL_ID + "=" + mItemInfo.mSceneId;
                                }
                            } else {
                                suggestBase = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_GUIDE_LABEL;
                                queryUri = buildQueryUri(suggestBase, mRecommend);
                            }
                        }
                        cursor = SearchCommonUtils.getSuggestions(context,
                                searchableInfo, queryUri);
                        // Only the first row is used. Its count replaces any earlier value and its
                        // gallery id list becomes the result; the cover id, name and type are read
                        // only for the log.
                        if (cursor != null && cursor.moveToFirst()) {
                            int coverId = cursor.getInt(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_ID));
                            String name = cursor.getString(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_NAME));
                            count = cursor.getInt(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_GALLERY_COUNT));
                            int type = cursor.getInt(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_TYPE));
                            searchResult = cursor.getString(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_GALLERY_ID_LIST));

                            GLog.v("SearchRecommendFragment",
                                    String.format("[getSearchResultInfo] Result = {coverId:%d, name:'%s', count:%d, type:%d, idList:'%s'}",
                                            coverId, name, count, type, searchResult));
                        }
                    } catch (Exception ex) {
                        GLog.e("SearchRecommendFragment", "query Exception:", ex);
                    } finally {
                        // If the query throws or returns no row, the result stays null and the
                        // count 0, and the callback still runs with those values.
                        IOUtils.closeQuietly(cursor);
                    }
                    break;
                }
                // For a person, mRecommend carries the group id as text (see onItemClicked), and
                // it is inserted into the where clause without quotes.
                case 2: {
                    GLog.v("SearchRecommendFragment", "[RecommendResultLoader][TYPE_PERSON] recommend = " + mRecommend + ", mItemInfo = " + mItemInfo);
                    String[] projection = new String[]{"num_all_faces"};
                    String whereQuery = "group_id = " + mRecommend;
                    QueryReq queryReq = new QueryReq.Builder<Cursor>().setDaoType(ZERO_INDEX).setTableType(9).setConvert(new CursorConvert())
                            .setProjection(projection)
                            .setWhere(whereQuery).build();
                    final Cursor groupCursor = (Cursor) DataAccess.getAccess().query(queryReq);
                    if (groupCursor != null) {
                        try {
                            int numberOfPeopleColumn = groupCursor.getColumnIndex("num_all_faces");
                            // count starts as the row count and is then replaced by num_all_faces
                            // from the first row. A group with rows but zero faces gives a null
                            // result and a count of 0; a positive count returns the group id
                            // itself as the result.
                            count = groupCursor.getCount();
                            if (count > 0) {
                                groupCursor.moveToFirst();
                                count = groupCursor.getInt(numberOfPeopleColumn);
                                searchResult = (count > 0) ? mRecommend : null;
                            }
                            GLog.v("SearchRecommendFragment", String.format("[RecommendResultLoader] Result = {coverId:%s, name:'%s', count:%d, type:%d, idList:...}",
                                    mRecommend, searchResult, count, mGroupType));
                        } catch (Exception ex) {
                            GLog.e("SearchRecommendFragment", "query Exception:", ex);
                        } finally {
                            IOUtils.closeQuietly(groupCursor);
                        }
                    }
                    break;
                }
                default:
                    break;
            }

            final String result = searchResult;
            final int resultCount = count;
            // The listener runs on the handler's thread with the final values captured above; the
            // job's return value is the same result string.
            mHandler.post(() -> {
                mDoneListener.onRecommendResulted(result, resultCount, mRecommend, mGroupType, mItemInfo);
            });
            return searchResult;
        }
    }

    /**
     * Receives a finished lookup: the result (an id list, a group id or null), its count, and the
     * original recommend text, group type and item.
     */
    public interface OnRecommendResultListener {
        void onRecommendResulted(String result, int count, String recommend,
                                 int groupType, ItemInfo itemInfo);
    }

    /**
     * to show group
     */
    public class SearchRecommendRecyclerViewAdapter
            extends RecyclerView.Adapter<SearchRecommendRecyclerViewAdapter.GroupViewHolder> {
        /**
         * groupTypes sets the row order and alone decides the item count and the view types; the
         * three maps are keyed by group type. setGroupInfoList never clears detailAdapters, so a
         * group's horizontal adapter survives a full reload and is pointed at the new data
         * instead.
         */
        public final List<Integer> groupTypes = new ArrayList<>();
        public final HashMap<Integer, GroupInfo> groupInfos = new HashMap<>();
        /**
         * Per-group cover entries taken from each group's mCoverLoader; getBitmapCover reads them
         * by row position.
         */
        public final HashMap<Integer, List<AlbumEntry>> coverBitmapCaches = new HashMap<>();
        public final HashMap<Integer, GroupDetailAdapter> detailAdapters = new HashMap<>();

        public Context context = null;

        public SearchRecommendRecyclerViewAdapter(Context context) {
            this.context = context;
        }

        /**
         * Checks only the upper bound. An index at or past the row count gives null, which
         * onBindViewHolder treats like an empty group.
         */
        public GroupInfo getGroupInfo(int index) {
            return index < groupTypes.size() ? groupInfos.get(groupTypes.get(index)) : null;
        }

        /**
         * The view type is the group type itself, although onCreateViewHolder inflates the same
         * group layout for every type.
         */
        @Override
        public int getItemViewType(int position) {
            return groupTypes.get(position);
        }

        @Override
        public int getItemCount() {
            return groupTypes.size();
        }

        @Override
        @NonNull
        public GroupViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.search_recommend_group_item, parent, false);
            GroupViewHolder viewHolder = new GroupViewHolder(itemView);
            return viewHolder;
        }

        /**
         * Returns the cached cover for a position, or mDefaultCover when the group has no cache,
         * the cache is empty or the entry has no bitmap yet. The index wraps at 88, so position 90
         * reads entry 2. The entry's bitmap is read while holding its mLock.
         */
        public static Bitmap getBitmapCover(SearchRecommendRecyclerViewAdapter adapter,
                                            int groupType, int position) {
            Bitmap bitmap = null;
            List<AlbumEntry> albumEntries = adapter.coverBitmapCaches.get(groupType);
            if (albumEntries == null || albumEntries.isEmpty()) {
                GLog.d("SearchRecommendFragment", "getBitmapCover, albumEntries is null, groupType = " + groupType + ",position = " + position);
                bitmap = adapter.outerFragment().mDefaultCover;
            } else {
                AlbumEntry albumEntry = albumEntries.get(position % 88);
                if (albumEntry != null) {
                    synchronized (albumEntry.mLock) {
                        bitmap = albumEntry.mBitmap;
                    }
                }
                if (bitmap == null) {
                    GLog.d("SearchRecommendFragment", "getBitmapCover,bitmap is null, groupType = " + groupType + ",position = " + position);
                    bitmap = adapter.outerFragment().mDefaultCover;
                }
            }
            return bitmap;
        }

        @Override
        public void onBindViewHolder(@NonNull @NotNull SearchRecommendRecyclerViewAdapter.GroupViewHolder holder, int position) {
            // A missing or empty group is dropped during binding. Its info and detail adapter are
            // removed, the removal is notified at this position, and the type is then taken out of
            // groupTypes. groupTypes.get returns an Integer, so that remove call deletes by value,
            // not by index.
            final GroupInfo groupInfo = getGroupInfo(position);
            if (groupInfo == null || groupInfo.isEmpty()) {
                groupInfos.remove(groupTypes.get(position));
                detailAdapters.remove(groupTypes.get(position));
                notifyItemRemoved(position);
                groupTypes.remove(groupTypes.get(position));
                GLog.e("SearchRecommendFragment", "onBindViewHolder, groupInfo is null or empty, groupPosition = " + position);
                return;
            }
            final int viewType = groupTypes.get(position);
            holder.titleView.setText(groupInfo.mGroupName);

            GroupDetailAdapter adapter = detailAdapters.get(viewType);

            // Only the type 4096 row touches the clear icon: it is visible when mGroupExpandName
            // is non-empty and gone otherwise.
            if (viewType == 4096) {
                if (!TextUtils.isEmpty(groupInfo.mGroupExpandName)) {
                    holder.clearImage.setVisibility(View.VISIBLE);
                } else {
                    holder.clearImage.setVisibility(View.GONE);
                    GLog.w("SearchRecommendFragment", "onBindViewHolder, mGroupExpandName is empty, groupInfo = "
                            + groupInfo);
                }
            }

            final int groupType = groupInfo.mGroupType;
            // Cover rows (types 16 and 2) get three times the platform scroll friction and chip
            // rows four times, applied as the horizontal fling friction of the inner list.
            float fPage = groupType == 16
                    || groupType == 2 ? 3 : 4;

            final COUIRecyclerView recyclerView = holder.recommendedRecyclerView;
            recyclerView.setIsUseNativeOverScroll(true);
            recyclerView.setHorizontalFlingFriction(fPage * ViewConfiguration.getScrollFriction());
            // The first bind of a group creates its detail adapter and caches it. A holder whose
            // inner list has no adapter gets the cached one. Otherwise the cached adapter is told
            // its data changed, which picks up fields reassigned by setGroupInfoList or
            // setGroupInfo.
            if (adapter == null) {
                adapter = new GroupDetailAdapter(groupInfo);
                detailAdapters.put(groupType, adapter);
                recyclerView.setAdapter(adapter);
            } else if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Backs one group's horizontal list. Its groupType, groupInfo and itemList are reassigned
         * by the outer adapter when new data for the same type arrives, so one instance serves
         * successive loads.
         */
        public class GroupDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            public int groupType;
            public GroupInfo groupInfo;
            public List<ItemInfo> itemList;
            // The fragment this adapter's rows belong to; its cut-out click listeners reach the linker through it.
            public final SearchRecommendFragment fragment = SearchRecommendFragment.this;

            public GroupDetailAdapter(GroupInfo groupInfo) {
                groupType = groupInfo.mGroupType;
                this.groupInfo = groupInfo;
                itemList = groupInfo.mItemList;
            }

            public class CoverViewHolder extends RecyclerView.ViewHolder {
                public TextView titleView = null;
                public ImageView coverView = null;

                public CoverViewHolder(@NonNull View itemView) {
                    super(itemView);
                    coverView = itemView.findViewById(R.id.grid_item_img);
                    titleView = itemView.findViewById(R.id.grid_item_title);

                    // Press feedback for cover.
                    COUIPressFeedbackHelper feedbackHelper = new COUIPressFeedbackHelper(coverView, 2);
                    FeedbackAnimatorHelperKt.enablePressFeedback(feedbackHelper, coverView);
                }
            }

            public class ChipViewHolder extends RecyclerView.ViewHolder {
                public COUIChip chipView = null;
                public ChipViewHolder(@NonNull View itemView) {
                    super(itemView);
                    chipView = itemView.findViewById(R.id.button_recommend_item);
                }
            }

            /**
             * Turns a tap into a call to the linker. For type 2 it passes the item's group id as
             * text; for every other type it passes the item's name. Nothing is sent when the item
             * or the group is null, or when no linker is set.
             */
            public final void onItemClicked(int index) {

                ItemInfo itemInfo = itemList.get(index);
                if (itemInfo == null) {
                    GLog.w("SearchRecommendFragment", "onItemClicked, itemInfo is null!");
                    return;
                }

                if (groupInfo == null) {
                    GLog.w("SearchRecommendFragment", "onItemClicked, groupInfo is null!");
                    return;
                }

                String recommendStr = itemInfo.mName;

                if (groupType == 2) {
                    recommendStr = String.valueOf(itemInfo.mGroupId);
                }

                GLog.d("SearchRecommendFragment", "onItemClicked itemInfo = " + itemInfo + ", groupInfo = " + groupInfo);
                if (mActivityLinker != null) {
                    mActivityLinker.onRecommendClicked(groupType, recommendStr, itemInfo);
                }
            }

            @Override
            public int getItemCount() {
                return itemList.size();
            }

            /**
             * Chooses the item layout from the adapter's group type, not from viewType. Types
             * 4096, 8 and 32 get chip holders on their own layouts, 16 and 2 share the cover
             * layout, and any other type is logged and yields null.
             */
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
                View itemView;
                switch (groupType) {
                    case 4096:
                        itemView = LayoutInflater.from(parent.getContext()).
                                inflate(R.layout.search_record_detail_item, parent, false);
                        ChipViewHolder chipViewHolder = new ChipViewHolder(itemView);
                        return chipViewHolder;
                    case 8:
                        itemView = LayoutInflater.from(parent.getContext()).
                                inflate(R.layout.search_label_detail_item, parent, false);
                        ChipViewHolder coverViewHolder = new ChipViewHolder(itemView);
                        return coverViewHolder;
                    case 32:
                        itemView = LayoutInflater.from(parent.getContext()).
                                inflate(R.layout.search_location_detail_item, parent, false);
                        ChipViewHolder coverViewHolder1 = new ChipViewHolder(itemView);
                        return coverViewHolder1;
                    case 16:
                    case 2:
                        itemView = LayoutInflater.from(parent.getContext()).
                                inflate(R.layout.search_cover_detail_item, parent, false);
                        CoverViewHolder coverViewHolder2 = new CoverViewHolder(itemView);
                        return coverViewHolder2;
                    default:
                        GLog.e("SearchRecommendFragment", "onCreateViewHolder," +
                                "do not have the type" + ",GroupType = " + groupType);
                }
                return null;
            }

            /**
             * Binding branches on the same group type, and each click listener calls onItemClicked
             * with the position captured at bind time.
             */
            @Override
            public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
                switch (groupType) {
                    case 4096:
                    case 8:
                        if (holder instanceof ChipViewHolder) {
                            ChipViewHolder chipHolder = (ChipViewHolder) holder;
                            chipHolder.chipView.setText(itemList.get(position).mName);
                            chipHolder.chipView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemClicked(position);
                                }
                            });
                        }
                        break;
                    // For type 32 the click listener is set on the whole item view rather than on
                    // the chip.
                    case 32: {
                        ChipViewHolder chipHolder = (ChipViewHolder) holder;
                        chipHolder.chipView.setText(itemList.get(position).mName);
                        chipHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClicked(position);
                            }
                        });
                        break;
                    }
                    // Type 16 covers show a visible title and a rounded-rect thumbnail built from
                    // TYPE_THUMB_STYLE, and both the title and the cover forward clicks. When no
                    // bitmap is available at all, not even the default, the cover's drawable and
                    // listener are left unset.
                    case 16:
                        if (holder instanceof CoverViewHolder) {
                            final CoverViewHolder coverViewHolder = (CoverViewHolder) holder;
                            coverViewHolder.titleView.setText(itemList.get(position).mName);
                            coverViewHolder.titleView.setVisibility(View.VISIBLE);
                            coverViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemClicked(position);
                                }
                            });
                            if (coverViewHolder.coverView != null) {
                                Bitmap bitmap = getBitmapCover(SearchRecommendRecyclerViewAdapter.this,
                                        groupType, position);
                                if (bitmap != null) {
                                    StyleData styleConfig = mStylePool.getStyle(StyleType.TYPE_THUMB_STYLE);
                                    StyleDrawableMaker styleDrawableMaker =
                                            new StyleDrawableMaker(styleConfig);
                                    Drawable roundRectDrawable = styleDrawableMaker.generateDrawable(
                                            bitmap, 0, null);
                                    coverViewHolder.coverView.setImageDrawable(roundRectDrawable);
                                    coverViewHolder.coverView.setContentDescription(itemList.get(position).mName);
                                    coverViewHolder.coverView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            onItemClicked(position);
                                        }
                                    });
                                }
                            }
                        }
                        break;
                    // Type 2 covers hide the title and use the circular TYPE_CIRCLE_THUMB_STYLE.
                    // An empty name falls back to a string resource for the content description,
                    // so the cover is still announced.
                    case 2:
                        final CoverViewHolder coverViewHolder = (CoverViewHolder) holder;
                        coverViewHolder.titleView.setVisibility(View.GONE);
                        if (coverViewHolder.coverView != null) {
                            Bitmap bitmap = getBitmapCover(SearchRecommendRecyclerViewAdapter.this,
                                    groupType, position);
                            if (bitmap != null) {
                                StyleData styleConfig = mStylePool.getStyle(StyleType.TYPE_CIRCLE_THUMB_STYLE);
                                StyleDrawableMaker styleDrawableMaker =
                                        new StyleDrawableMaker(styleConfig);
                                Drawable roundRectDrawable = styleDrawableMaker.generateDrawable(
                                        bitmap, 0, null);
                                coverViewHolder.coverView.setImageDrawable(roundRectDrawable);
                                if (TextUtils.isEmpty(itemList.get(position).mName)) {
                                    coverViewHolder.coverView.setContentDescription(outerFragment().getResources()
                                            .getString(com.oplus.gallery.basebiz.R.string.base_back_title_with_no_name));
                                } else {
                                    coverViewHolder.coverView.setContentDescription(String.valueOf(itemList.get(position).mName));
                                }
                                coverViewHolder.coverView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemClicked(position);
                                    }
                                });
                            }
                        }
                        break;
                    default:

                        break;
                }
            }
        }

        /**
         * Replaces the whole row set. Order, infos and cover caches are rebuilt from the list,
         * skipping null or empty groups, while existing detail adapters are kept and pointed at
         * the new data. A full notify is sent only when at least one group was kept.
         */
        public void setGroupInfoList(List<GroupInfo> groupInfoList) {
            GLog.v("SearchRecommendFragment",
                    "setGroupInfoList, group size = " + groupInfoList.size()
                            + ", groupInfoMap = " + groupInfoList);
            groupTypes.clear();
            groupInfos.clear();
            coverBitmapCaches.clear();
            for (GroupInfo groupInfo : groupInfoList) {
                if (groupInfo == null || groupInfo.isEmpty()) {
                    continue;
                }

                int groupType = groupInfo.mGroupType;
                groupTypes.add(groupType);
                groupInfos.put(groupType, groupInfo);
                if (groupInfo.mCoverLoader != null) {
                    coverBitmapCaches.put(groupType, groupInfo.mCoverLoader.getCoverBitmapCache());
                }

                if (detailAdapters.get(groupType) != null) {
                    GroupDetailAdapter adapter = detailAdapters.get(groupType);
                    List<ItemInfo> itemInfos = groupInfo.mItemList;
                    adapter.groupType = groupType;
                    adapter.groupInfo = groupInfo;
                    adapter.itemList = itemInfos;
                }
            }

            if (!groupTypes.isEmpty()) {
                notifyDataSetChanged();
            }
        }

        /**
         * Applies one group's update in place. A null group is ignored and an empty group removes
         * its row. A type already shown has its info, cover cache and detail adapter replaced and
         * refreshed; a new type is inserted at its ranked position.
         */
        public void setGroupInfo(GroupInfo groupInfo) {
            GLog.v("SearchRecommendFragment", "setGroupInfo, groupInfo " + groupInfo);
            if (groupInfo == null) {
                GLog.w("SearchRecommendFragment", "setGroupInfo,groupInfo is null.");
                return;
            }
            int groupType = groupInfo.mGroupType;
            if (groupInfo.isEmpty()) {
                // remove the empty group
                if (groupTypes.contains(groupType)) {
                    // The index is taken before the lists change, so the removal notice uses the
                    // row's old position.
                    int removedPosition = groupTypes.indexOf(groupType);
                    detailAdapters.remove(groupType);
                    groupInfos.remove(groupType);
                    // Integer.valueOf makes this a removal by value; passing the bare int would
                    // remove by index.
                    groupTypes.remove(Integer.valueOf(groupType));
                    coverBitmapCaches.remove(groupType);
                    notifyItemRemoved(removedPosition);
                }
                return;
            }

            // update the exist group
            if (groupTypes.contains(groupType)) {
                // replace changes only keys already present, and a new cover cache is stored only
                // when the group has a cover loader, so a group without one keeps its previous
                // cache.
                groupInfos.replace(groupType, groupInfo);
                if (groupInfo.mCoverLoader != null) {
                    coverBitmapCaches.replace(groupType, groupInfo.mCoverLoader.getCoverBitmapCache());
                }

                GroupDetailAdapter adapter = detailAdapters.get(groupType);
                if (adapter != null) {
                    List<ItemInfo> itemInfos = groupInfo.mItemList;
                    adapter.groupType = groupType;
                    adapter.groupInfo = groupInfo;
                    adapter.itemList = itemInfos;
                    adapter.notifyDataSetChanged();
                }
                return;
            }

            /* Add the group while it does not exist yet */
            if (groupType == 4096) {
                // The 4096 group stores no cover cache here.
                groupTypes.add(0, groupInfo.mGroupType);
                groupInfos.put(groupInfo.mGroupType, groupInfo);
            } else {
                if (groupType == 16) {
                    int position = groupTypes.indexOf(4096);
                    groupTypes.add(position + 1, groupType);
                } else if (groupType == 2) {
                    int position = groupTypes.indexOf(16);
                    groupTypes.add(position + 1, groupType);
                } else {
                    groupTypes.add(groupType);
                }

                groupInfos.put(groupType, groupInfo);
                if (groupInfo.mCoverLoader != null) {
                    coverBitmapCaches.put(groupType, groupInfo.mCoverLoader.getCoverBitmapCache());
                }
            }
            // Both notices use the row's final index, looked up again with indexOf after the
            // insert.
            notifyItemInserted(groupTypes.indexOf(groupType));
            notifyItemChanged(groupTypes.indexOf(groupType));
        }

        /**
         * Refreshes one cell of a group's inner list. It does nothing while that group's row has
         * never been bound and so has no detail adapter.
         */
        public void refreshChildItemView(int groupType, int listPosition) {
            GroupDetailAdapter adapter = detailAdapters.get(groupType);
            if (adapter != null) {
                adapter.notifyItemChanged(listPosition);
            }
        }

        /**
         * Holds one group row: its title, the clear icon and the inner horizontal list.
         */
        public class GroupViewHolder extends RecyclerView.ViewHolder {

            public static final int DEFAULT_VALUE = 0;
            public TextView titleView;
            public ImageView clearImage;
            public COUIRecyclerView recommendedRecyclerView;

            public GroupViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.group_title);
                clearImage = itemView.findViewById(R.id.clear_image);
                recommendedRecyclerView = itemView.findViewById(R.id.recommended_recycler_view);
                // The inner list gets a fixed size, a horizontal layout manager built with the
                // adapter's context, and no change animations, so notifyItemChanged replaces a
                // cell without a cross-fade. The cast relies on RecyclerView's default item
                // animator being a SimpleItemAnimator.
                recommendedRecyclerView.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                recommendedRecyclerView.setLayoutManager(linearLayoutManager);
                ((SimpleItemAnimator) recommendedRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                // The clear icon, made visible only for the 4096 row, asks the linker to clean the
                // historical records.
                clearImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivityLinker.cleanHistoricalRecords();
                    }
                });
            }

            /** The adapter that holds this group row. */
            public SearchRecommendRecyclerViewAdapter getAdapter() {
                return SearchRecommendRecyclerViewAdapter.this;
            }
        }

        /**
         * Gives getBitmapCover and the bind code access to the enclosing fragment's default cover
         * and resources.
         */
        public SearchRecommendFragment outerFragment() {
            return SearchRecommendFragment.this;
        }
    }

}
