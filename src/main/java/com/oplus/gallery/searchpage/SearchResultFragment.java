/*
 * Runs the media search page: it takes a query, looks up matching results on a background thread
 * and shows them in one expandable list with up to three header blocks (an optional location
 * suggestion, a guide list of matched entries and a thumbnail grid) followed by grouped
 * recommendations. updateSuggestionResult and onResume post a SearchResultLoader to a private
 * HandlerThread. The loader queries the search content provider, builds guide, grid and
 * recommendation entries, and posts them as numbered messages to uiHandler, which binds them to
 * adapters on the main thread. Fields such as currentQuery, guideClickedKeyword, coverInfoList and
 * gridGroupEntry are shared by both threads and decide whether a load is filtered or skipped as
 * unchanged. setupStyles fills the style pool before any adapter draws, and doViewCreated must
 * have found the views before any layout update runs.
 */
package com.oplus.gallery.searchpage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GalleryLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.cardlist.COUICardListHelper;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.oplus.aiunit.vision.RecommendClickListener;
import com.oplus.aiunit.vision.SearchScrollListener;
import com.oplus.aiunit.vision.ExtraSpaceLayoutManager;
import com.oplus.aiunit.vision.SearchResultConsumer;
import com.oplus.aiunit.vision.ClickDispatchListener;
import com.oplus.aiunit.vision.ClickDispatcher;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.basebiz.helper.SlotOverlayHelper;
import com.oplus.gallery.basebiz.task.ThumbnailJob;
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment;
import com.oplus.gallery.basebiz.widget.SlotView;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItemExtKt;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper;
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem;
import com.oplus.gallery.business_lib.ui.IPicturePositionController;
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool;
import com.oplus.gallery.business_lib.viewmodel.style.StylePool;
import com.oplus.gallery.business_lib.viewmodel.style.StyleType;
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.ui.systembar.SystemBarControllerKt;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.DisplayUtils;
import com.oplus.gallery.foundation.util.ext.ResourceExtKt;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;
import com.oplus.gallery.foundation.util.text.SpecialSplitter;
import com.oplus.gallery.framework.abilities.search.entry.KeywordEntry;
import com.oplus.gallery.framework.abilities.taskmanage.RealShowTimeInstrument;
import com.oplus.gallery.searchpage.bean.SearchResultGridGroupEntry;
import com.oplus.gallery.searchpage.bean.SearchResultGridItemEntry;
import com.oplus.gallery.searchpage.bean.SearchResultGuideItemEntry;
import com.oplus.gallery.searchpage.bean.SearchResultRecommendGroupEntry;
import com.oplus.gallery.searchpage.bean.SearchResultRecommendItemEntry;
import com.oplus.gallery.searchpage.bean.UpdateAvatarMsgEntry;
import com.oplus.gallery.searchpage.locationsuggestion.LocationSuggestionFragment;
import com.oplus.gallery.searchpage.ui.ColorExpandableListView;
import com.oplus.gallery.searchpage.ui.CustomGridLayoutManager;
import com.oplus.gallery.standard_lib.baselist.bean.GridLayoutDetail;
import com.oplus.gallery.standard_lib.baselist.view.GridItemGapDecoration;
import com.oplus.gallery.standard_lib.baselist.view.ItemGapDecoration;
import com.oplus.gallery.standard_lib.graphics.StyleData;
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker;
import com.oplus.gallery.standard_lib.scheduler.Job;
import com.oplus.gallery.standard_lib.scheduler.JobContext;
import com.oplus.gallery.standard_lib.thread.ThreadPool;
import com.oplus.gallery.standard_lib.ui.util.UIConfigUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.PatternSyntaxException;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements IPicturePositionController so the photo page can map a media Path back to a grid
 * position and an on-screen rectangle through getItemIndex and getItemRect; the pull-down and
 * picture-change callbacks do nothing here.
 */
public class SearchResultFragment extends BaseFragment implements IPicturePositionController {
    private static final String TAG = "SearchResultFragment";

    public static final int ENTRY_TYPE_UNKNOWN = 0;

    /**
     * Sort keys that getSortType gives each recommendation group.
     * SearchResultRecommendGroupComparator orders groups by ascending key, so date groups (1) come
     * before album groups (2), and the default key (9) sorts last.
     */
    public static final int SORT_TYPE_DATE = 1;

    public static final int SORT_TYPE_ALBUM = 2;

    public static final int SORT_TYPE_SPECIAL_LABEL = 3;

    public static final int SORT_TYPE_OCR = 4;

    public static final int SORT_TYPE_PERSON = 5;

    public static final int SORT_TYPE_LOCATION = 6;

    public static final int SORT_TYPE_LABEL = 7;

    public static final int SORT_TYPE_MEMORIES_ALBUM = 8;

    public static final int SORT_TYPE_DEFAULT = 9;

    public static final int ENTRY_TYPE_HISTORY = 3;

    /**
     * Has the same value as the message code that uiHandler's case 2 handles, where an avatar
     * bitmap is styled and set on its view.
     */
    public static final int MSG_UPDATE_AVATAR = 2;

    public static final int INT_ZERO = 0;

    /**
     * 注册图片页动画控制器使用的key
     */
    public final String mAnimatorKey = Integer.toString(hashCode());

    public final HandlerLock mHandlerLock = new HandlerLock();

    /**
     * Style池
     */
    public final StylePool mStylePool = new StylePool();

    /**
     * 负责连接mActivity与ActivityFragment的桥接器
     */
    public SearchActivityLinker searchActivityLinker = null;

    /**
     * 执行检索任务的线程
     */
    public HandlerThread taskThread = null;

    /**
     * 检索任务队列的handler
     */
    public Handler taskHandler = null;

    /**
     * 推荐语句的点击监听
     */
    public View.OnClickListener recommendClickListener = null;

    /**
     * 缓存当前检索封面信息
     */
    public List<SearchResultCoverInfo> coverInfoList;

    /**
     * gridItem宽度
     */
    public float minItemWidth;

    /**
     * Together with minItemWidth, sets the item width range passed to
     * UIConfigUtils.getItemMaxConfig in updateGridLayout. Both are read from dimension resources
     * in doViewCreated and stay 0 if the context was null at that point.
     */
    public float maxItemWidth;

    /**
     * Gap between grid cells in pixels. The column calculation uses it, and it is also cast to int
     * for the horizontal gaps and used for the bottom gap of the item decoration.
     */
    public float gridItemGap;

    /**
     * 结果展示adapter
     */
    public SearchResultGridAdapter gridAdapter;

    /**
     * 当前列表展示item
     */
    public SearchResultGridGroupEntry gridGroupEntry = null;

    /**
     * fragment总View
     */
    public View rootView = null;

    /**
     * 当查询条件为空时提示用户的页面
     */
    public COUIEmptyStateView emptyStateView = null;

    /**
     * 当查询条件不为空时显示候选合理项的父布局
     */
    public View searchGuideLayout = null;

    /**
     * 当查询条件不为空时展示候选合理项的内容布局
     */
    public ViewGroup guideContentLayout = null;

    /**
     * 网格结果的内容布局
     */
    public ViewGroup gridContentLayout = null;

    /**
     * Header inflated in doViewCreated that holds guideRecyclerView. setContentVisibility shows or
     * hides it through its gridLayoutVisibility argument, and message 9 passes it to the list as
     * the scroll reference.
     */
    public LinearLayout guideHeaderLayout = null;

    /**
     * Lists guide entries with vertical scrolling turned off, so the outer list view does all of
     * the scrolling.
     */
    public RecyclerView guideRecyclerView = null;

    /**
     * Thumbnail grid inside the grid header. updateGridLayout replaces its layout manager and gap
     * decoration whenever the column count or item width changes.
     */
    public RecyclerView gridRecyclerView = null;

    /**
     * Receives the plural result-count text set by message 5.
     */
    public TextView pictureCountView;

    public LinearLayout gridHeaderLayout;

    /**
     * Text row above the grid. Message 5 sets its height to 0 when there are no results, and
     * updateGridLayout resets its margins and padding from dimension resources.
     */
    public View gridTextChildView;

    /**
     * Taken from gridRecyclerView each time updateGridLayout rebuilds the grid. getItemRect finds
     * cell views through it, so it stays null until that first rebuild.
     */
    public RecyclerView.LayoutManager gridLayoutManager = null;

    /**
     * 展示检索结果的根视图
     */
    public ColorExpandableListView resultListView = null;

    /**
     * 上一次检索的状态，用于点击埋点
     */
    public SearchResultLastState lastState = null;

    /**
     * Reads the feature_is_support_andes_search config value on every call, so loaders and filters
     * see the current value rather than one cached earlier.
     */
    public static boolean isAndesSearchEnabled(SearchResultFragment searchResultFragment) {
        return ConfigAbilityWrapper.getBoolean("feature_is_support_andes_search", false, false);
    }

    /**
     * 最近一次查询的关键字
     */
    public String lastQuery = null;

    /**
     * 当前查询的关键字
     */
    public String currentQuery = null;

    /**
     * 当前查询的关键字数组
     */
    public String[] keywords = null;

    /**
     * 在引导项中点击的关键字
     */
    public KeywordEntry guideClickedKeyword = null;

    /**
     * 主线程中更新界面的handler
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public static final int ZERO = 0;

        // Adapter for the grouped recommendations in resultListView. Message 7 creates, reuses or
        // releases it, and clearAdapters empties it.
        public SearchResultRecommendAdapter recommendAdapter;

        // Guide list adapter. Message 6 creates it the first time guideRecyclerView has no
        // adapter; after that it only swaps the data.
        public SearchResultGuideAdapter guideAdapter;

        // Runs main-thread UI updates by message code: 1 suggestion sentences, 2 and 8 bitmaps, 3
        // reset, 4 single-guide click, 5 grid, 6 guide list, 7 recommendations, 9 scroll to the
        // grid. A message that arrives after the fragment has lost its context is dropped, because
        // most cases read resources or touch views.
        @Override
        public void handleMessage(Message msg) {
            if (getContext() == null) {
                return;
            }
            switch (msg.what) {
                // Fills guideContentLayout with one inflated recommendation button per non-blank
                // sentence. The sentence is set as the tag on both the button and its row, so
                // recommendClickListener and getGuideResult can read it back.
                case 1:
                    boolean showGuide = false;
                    if (msg.obj instanceof List) {
                        // 清理数据
                        clearAdapters();
                        // 设置预设搜索推荐项
                        guideContentLayout.removeAllViews();
                        @SuppressWarnings("unchecked") List<String> suggestSentenceList =
                                (List<String>) msg.obj;
                        // showGuide becomes true for any non-empty list, even when every sentence
                        // was blank and no row was added.
                        if (suggestSentenceList != null && suggestSentenceList.size() > 0) {
                            for (String sentence : suggestSentenceList) {
                                if (sentence != null && !sentence.trim().isEmpty()) {
                                    Context context = getContext();
                                    if (context != null && guideContentLayout != null) {
                                        View view = LayoutInflater.from(context).inflate(
                                                R.layout.search_auto_recommend_text, guideContentLayout, false);
                                        TextView button =
                                                view.findViewById(R.id.button_recommend_item);
                                        button.setTag(sentence);
                                        button.setText(sentence);
                                        button.setOnClickListener(recommendClickListener);
                                        view.setTag(sentence);
                                        guideContentLayout.addView(view);
                                    }
                                }
                            }
                            showGuide = true;
                        }
                    } else {
                        // Any other payload only clears the adapters and leaves the rows already
                        // in guideContentLayout in place.
                        clearAdapters();
                    }
                    // State sent to the linker: 3 when sentences were listed, 1 when not, and 4
                    // whenever the current query is empty, which overrides both.
                    int guideState = showGuide ? 3 : 1;
                    if (TextUtils.isEmpty(currentQuery)) {
                        guideState = 4;
                    }
                    if (searchActivityLinker != null) {
                        searchActivityLinker.onSearchResultChanged(guideState);
                    }
                    break;
                // Draws a bitmap into the view named in the payload. Entry type 2 uses the circle
                // thumb style and any other type uses the rounded thumb style. Force dark is
                // turned off so the system does not recolor the thumbnail in night mode.
                case 2:
                    if (msg.obj instanceof UpdateAvatarMsgEntry) {
                        int type;
                        UpdateAvatarMsgEntry msgEntry = (UpdateAvatarMsgEntry) msg.obj;
                        ImageView avatarView = msgEntry.getImageView();
                        Bitmap resource = msgEntry.getBitmap();
                        StyleData style;
                        type = msgEntry.getType();
                        if (type == 2) {
                            style = mStylePool.getStyle(StyleType.TYPE_CIRCLE_THUMB_STYLE);
                        } else {
                            style = mStylePool.getStyle(StyleType.TYPE_THUMB_STYLE);
                        }
                        StyleDrawableMaker generator = new StyleDrawableMaker(style);
                        Drawable drawable = generator.generateDrawable(resource, INT_ZERO, null);
                        avatarView.setImageDrawable(drawable);
                        avatarView.setForceDarkAllowed(false);
                    }
                    break;
                // Resets the search. Query, keywords and the clicked guide keyword are cleared
                // before the linker is told state 4, so a later load is not filtered by an old
                // guide click. The query path of updateSuggestionResult removes pending 3s so that
                // a queued reset cannot wipe a newer query.
                case 3:
                    setCurrentQuery(null);
                    setKeywords(null);
                    clearAdapters();
                    guideClickedKeyword = null;
                    if (searchActivityLinker != null) {
                        searchActivityLinker.onSearchResultChanged(4);
                    }
                    break;
                // Posted by singleJump. When the guide list holds exactly one entry, that entry is
                // handled as clicked through trackGuideClick, which also notifies the linker.
                case 4:
                    if (guideRecyclerView != null) {
                        SearchResultGuideAdapter adapter =
                                (SearchResultGuideAdapter) guideRecyclerView.getAdapter();
                        if (adapter != null && adapter.getItemCount() == 1) {
                            SearchResultGuideItemEntry entry = adapter.getSearchEntry(0);
                            trackGuideClick(SearchResultFragment.this, entry);
                        }
                    }
                    break;
                // Binds a SearchResultGridGroupEntry to the grid header. The label uses the
                // image-count plural, or the video-only plural when every result is a video (for
                // example 5 of 5). The entry is also stored in gridGroupEntry, which isSameResult
                // and updateGridLayout read later.
                case 5:
                    if (msg.obj instanceof SearchResultGridGroupEntry) {
                        SearchResultGridGroupEntry entry = (SearchResultGridGroupEntry) msg.obj;
                        int totalCount = entry.getCount();
                        int videoCount = entry.getVideoCount();
                        String text = getResources().getQuantityString(
                                R.plurals.search_result_image_count, totalCount, totalCount);
                        if (totalCount == videoCount && totalCount > 0) {
                            text = getResources().getQuantityString(
                                    com.oplus.gallery.basebiz.R.plurals.base_timer_shaft_only_have_video,
                                    videoCount, videoCount);
                        }
                        // For multimodal results, the text goes through a span builder only when
                        // the debug.multimodal.result.display system property is set; otherwise it
                        // is set as plain text.
                        if (entry.isMultiModalResult()) {
                            if (GallerySystemProperties.getBoolean("debug.multimodal.result.display", false)) {
                                pictureCountView.setText(text + "");
                                SpannableStringBuilder sp = new SpannableStringBuilder(pictureCountView.getText().toString());
                                sp.setSpan(new ForegroundColorSpan(Color.RED), text.length()
                                        , pictureCountView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                pictureCountView.setText(sp);
                            } else {
                                pictureCountView.setText(text);
                            }
                        } else {
                            pictureCountView.setText(text);
                        }
                        gridGroupEntry = entry;

                        // With zero results the header text row gets height 0, the top padding
                        // drops to 0, and both the header and the grid are hidden.
                        boolean show = totalCount > 0;
                        int topMargin =
                                show ? getResources().getDimensionPixelOffset(R.dimen.search_result_grid_margin_top) : 0;

                        ViewGroup.LayoutParams params = gridTextChildView.getLayoutParams();
                        if (params != null) {
                            params.height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
                            gridTextChildView.setLayoutParams(params);
                        }
                        gridHeaderLayout.setPadding(gridHeaderLayout.getPaddingLeft(),
                                topMargin, gridHeaderLayout.getPaddingRight(),
                                gridHeaderLayout.getPaddingBottom());
                        gridHeaderLayout.setVisibility(show ? View.VISIBLE : View.GONE);

                        // 更新数据源
                        gridRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
                        // When hiding, the old adapter is detached and emptied and then forgotten.
                        // The getAdapter() check below therefore builds a fresh adapter for this
                        // entry, and the next non-empty result reuses it.
                        if (!show && gridAdapter != null) {
                            gridRecyclerView.setAdapter(null);
                            if (!gridAdapter.items.isEmpty()) {
                                gridAdapter.items.clear();
                                gridAdapter.notifyDataSetChanged();
                            }
                            gridAdapter = null;
                        }
                        // A new adapter gets stable ids and data capped by setDataSource at
                        // gridRowCount times gridColumnCount. An adapter that is already attached
                        // only swaps its data and redraws every cell.
                        if (gridRecyclerView.getAdapter() == null) {
                            gridAdapter = new SearchResultGridAdapter(getContext(), mStylePool);
                            gridAdapter.setFirstItemDrawCallback(itemView -> {
                            });
                            gridAdapter.setHasStableIds(true);
                            gridAdapter.setDataSource(entry.getItemEntries(), entry.isMultiModalResult());
                            gridRecyclerView.setAdapter(gridAdapter);
                        } else {
                            gridAdapter.setDataSource(entry.getItemEntries(), entry.isMultiModalResult());
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Binds guide entries. For a multimodal result the list is emptied first so only
                // the grid shows, and the guide's top margin drops to 0 when that grid has items.
                // The linker is told 1 for an empty non-multimodal result, 2 otherwise, and 4 when
                // the query is empty.
                case 6:
                    if (msg.obj instanceof List) {
                        int topMargin;
                        @SuppressWarnings("unchecked") List<SearchResultGuideItemEntry> childList =
                                (List<SearchResultGuideItemEntry>) msg.obj;
                        Bundle data = msg.getData();
                        boolean isMultiModalResult = data.getBoolean("is_multi_modal_result", false);
                        int multiModalResultCount = data.getInt("multi_modal_result_count", 0);
                        if (isMultiModalResult) {
                            childList.clear();
                        }

                        // The adapter keeps the list object it was given, so later clearing of
                        // that list (clearAdapters) empties what this message bound.
                        if (guideRecyclerView.getAdapter() == null) {
                            guideAdapter = new SearchResultGuideAdapter(getContext());
                            guideAdapter.setDataSource(childList);
                            guideRecyclerView.setAdapter(guideAdapter);
                        } else {
                            guideAdapter.setDataSource(childList);
                            guideAdapter.notifyDataSetChanged();
                        }

                        topMargin = getResources().getDimensionPixelOffset(
                                R.dimen.search_result_guide_layout_margin_top);
                        if (isMultiModalResult && multiModalResultCount > 0) {
                            topMargin = 0;
                        }
                        int resultState = (!isMultiModalResult && childList.isEmpty()) ? 1 : 2;
                        ViewGroup.LayoutParams params =
                                guideRecyclerView.getLayoutParams();
                        if (params != null && params instanceof LinearLayout.LayoutParams) {
                            ((LinearLayout.LayoutParams) params).topMargin = topMargin;
                            guideRecyclerView.setLayoutParams(params);
                        }

                        if (TextUtils.isEmpty(currentQuery)) {
                            resultState = 4;
                        }

                        if (searchActivityLinker != null) {
                            searchActivityLinker.onSearchResultChanged(resultState);
                        }
                    }
                    break;
                // Binds recommendation groups to resultListView. The adapter is reused when the
                // loader did not ask for a new one and one is attached. Otherwise the old adapter
                // is released and a new one is built with the linker, this handler and the style
                // pool. A multimodal result empties the groups, as in message 6.
                case 7:
                    if (msg.obj instanceof List) {
                        @SuppressWarnings("unchecked") List<SearchResultRecommendGroupEntry> childList =
                                (List<SearchResultRecommendGroupEntry>) msg.obj;
                        Bundle bundle = msg.getData();
                        boolean needNewAdapter = bundle.getBoolean("need_new_adapter");
                        boolean isMultiModalResult = bundle.getBoolean("is_multi_modal_result");
                        if (isMultiModalResult) {
                            childList.clear();
                        }

                        if (!needNewAdapter && resultListView.getAdapter() != null) {
                            recommendAdapter.setGroupInfoList(childList);
                            recommendAdapter.notifyDataSetChanged();
                        } else {
                            if (recommendAdapter != null) {
                                recommendAdapter.release();
                                recommendAdapter = null;
                            }
                            Context context = getContext();
                            // Stops without creating a replacement adapter when the fragment has
                            // no context; the warning names the handler step.
                            if (context == null) {
                                GLog.w(TAG, "handleSearchRecommendResult, context is null");
                                break;
                            }
                            recommendAdapter = new SearchResultRecommendAdapter(context,
                                    resultListView, searchActivityLinker, uiHandler, mStylePool);
                            // 设置数据源
                            recommendAdapter.setGroupInfoList(childList);
                            resultListView.setAdapter(recommendAdapter);
                        }
                    }
                    break;
                // Grid thumbnail posted by ThumbnailLoadJob. It is always drawn with the rect
                // thumb style, whatever type the payload carries.
                case 8:
                    if (msg.obj instanceof UpdateAvatarMsgEntry) {
                        UpdateAvatarMsgEntry msgEntry = (UpdateAvatarMsgEntry) msg.obj;
                        ImageView avatarView = msgEntry.getImageView();
                        Bitmap resource = msgEntry.getBitmap();
                        StyleData style = mStylePool.getStyle(StyleType.TYPE_RECT_THUMB_STYLE);
                        StyleDrawableMaker generator = new StyleDrawableMaker(style);
                        Drawable drawable = generator.generateDrawable(resource, INT_ZERO, null);
                        avatarView.setImageDrawable(drawable);
                        avatarView.setForceDarkAllowed(false);
                    }
                    break;
                // Posted by scrollToGridResult. Asks resultListView to scroll, using the guide
                // header and the grid content layout as the reference views.
                case 9:
                    resultListView.scrollToLayoutGridContent(guideHeaderLayout,
                            gridContentLayout);
                    break;
                default:
                    break;
            }
        }

        // Empties the recommendations, the guide data and the grid data, but only when all three
        // adapters exist; if any one is missing, none are touched. The guide list is cleared in
        // place, and it is the same list object the loader posted in message 6.
        public final void clearAdapters() {
            if (recommendAdapter == null || guideAdapter == null || gridAdapter == null) {
                return;
            }

            recommendAdapter.clear();
            if (guideAdapter.entries != null && !guideAdapter.entries.isEmpty()) {
                guideAdapter.entries.clear();
                guideAdapter.notifyDataSetChanged();
            }

            if (!gridAdapter.items.isEmpty()) {
                gridAdapter.items.clear();
                gridAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Rows and columns of the grid preview. Their product caps how many items setDataSource keeps,
     * 3 times 4 = 12 until updateGridLayout recomputes them.
     */
    public int gridRowCount = 3;
    public int gridColumnCount = 4;
    /**
     * Square cell size in pixels, applied in the grid's onBindViewHolder. Because it starts at 0,
     * the first updateGridLayout that yields a non-zero width rebuilds the grid.
     */
    public int gridItemWidth = INT_ZERO;
    /**
     * Thumbnail size key that matches gridItemWidth, refreshed in updateGridLayout.
     * ThumbnailLoadJob uses it for every item that is not a FaceItem.
     */
    public int thumbnailKey = ThumbnailSizeUtils.getMicroThumbnailKey();
    /**
     * Kept so the previous decoration can be removed before a new one is added; RecyclerView adds
     * up the offsets of every decoration attached, so without the removal the gaps would grow on
     * each rebuild.
     */
    public ItemGapDecoration gridItemDecoration = null;
    /**
     * Navigation-bar insets stored in onSystemBarChanged. updateGridLayout counts them as used
     * width when it computes columns.
     */
    public int insetLeft = 0;
    public int insetRight = 0;
    /**
     * Created only when the search_filter_country_and_province boolean resource is true. Otherwise
     * it stays null and query updates skip it.
     */
    public LocationSuggestionFragment locationSuggestionFragment = null;

    /**
     * Current request for the system bars, applied in onResume and by setKeepSystemBarVisible.
     */
    public Boolean keepSystemBarVisible = Boolean.TRUE;
    /**
     * Guide entry passed to the loader that onResume starts. When the feature flag is on and the
     * entry is non-null, its type and id narrow the re-run search.
     */
    public SearchResultGuideItemEntry mCurrentSearchResultGuideItemEntry = null;

    /**
     * Maps a media Path to its grid adapter position. The Path suffix is matched against the
     * comma-separated ids in idsCsv, and the matching list index goes through mapPosition. For
     * idsCsv "5,9,12" and suffix "5", i is 0, and with positiveOrder over 3 items mapPosition
     * returns 2. Returns -1 for a null path or no match; gridAdapter has to be set.
     */
    @Override
    public int getItemIndex(@Nullable Path pathId) {
        if (pathId == null) {
            return -1;
        }
        String[] ids = gridAdapter.idsCsv.split(",");
        String suffix = pathId.getSuffix();
        for (int i = 0; i < ids.length; i++) {
            if (Objects.equals(suffix, ids[i])) {
                return gridAdapter.mapPosition(i);
            }
        }
        return -1;
    }

    /**
     * Returns the cell's on-screen visible rectangle at that adapter position. The Rect stays
     * empty when the index is -1 or that position has no laid-out view, for example when it is
     * scrolled out of the grid.
     */
    @Override
    @NotNull
    public Rect getItemRect(int index, boolean includeHeader) {
        Rect res = new Rect();
        View view = gridLayoutManager.findViewByPosition(index);
        if (index != -1 && view != null) {
            view.getGlobalVisibleRect(res);
        }
        return res;
    }

    @Override
    public boolean supportClickStatusBar() {
        return true;
    }

    /**
     * Posts the scroll so it runs after anything already queued on the list's thread, such as
     * pending layout, then smooth-scrolls back to position 0, the top of the headers.
     */
    @Override
    public void onStatusBarClicked() {
        resultListView.post(new Runnable() {
            @Override
            public void run() {
                resultListView.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    public void onPullDownStart(int pos) {}

    @Override
    public void onPullDownFinish(int pos, boolean needToUpdate) {}

    @Override
    public void onPictureChanged(int index) {}

    @Override
    public int getLayoutId() {
        return R.layout.search_result_fragment;
    }

    /**
     * Insets are stored only once the root view exists, but the grid layout is recomputed on every
     * call, so a column change caused by new insets takes effect at once.
     */
    @Override
    public void onSystemBarChanged(@NotNull WindowInsetsCompat insets) {
        if (rootView != null) {
            Insets an = SystemBarControllerKt.naviBarInsets(insets, true);
            insetLeft = an.left;
            insetRight = an.right;
        }
        updateGridLayout(getCurrentAppUiConfig());
    }

    @Override
    public void doViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.doViewCreated(view, savedInstanceState);
        // The loader thread starts here and is quit in onDestroyView. Queries that arrive while no
        // view exists find taskHandler null and are not posted.
        taskThread = new HandlerThread("TaskQueueHandlerThread");
        taskThread.start();
        taskHandler = new Handler(taskThread.getLooper()) {
            /**
             * 执行检索任务的消息
             */
            private static final int MSG_NEXT_STEP = 1;

            @Override
            public void handleMessage(Message msg) {
                // Runs each posted job on this thread with a stub job context, so loads run one at
                // a time in posting order. Callers remove pending code-1 messages first, so at
                // most the newest query waits in the queue.
                switch (msg.what) {
                    case MSG_NEXT_STEP:
                        ThreadPool.Job job = (ThreadPool.Job) msg.obj;
                        if (job != null) {
                            job.run(ThreadPool.createJobContextStub());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        rootView = getContentView();
        recommendClickListener = new RecommendClickListener(this);
        emptyStateView = rootView.findViewById(R.id.empty_page_view);
        searchGuideLayout = rootView.findViewById(R.id.layout_search_guide);
        guideContentLayout = rootView.findViewById(R.id.layout_guide_content);
        // The expandable list's group indicator is removed, and its scroll events go to
        // SearchScrollListener.
        resultListView = rootView.findViewById(R.id.list_view_search_results);
        resultListView.setGroupIndicator(null);
        resultListView.setOnScrollListener(new SearchScrollListener(this));

        // Header views appear in the order they are added, so the optional location header sits
        // above the guide header, and the guide header sits above the grid header.
        if (ResourceExtKt.getBooleanSafe(getContext(),
                com.oplus.gallery.framework.datatmp.R.bool.search_filter_country_and_province)) {
            View locationView = LayoutInflater.from(getContext()).inflate(R.layout.search_location_suggestion_container, resultListView, false);
            resultListView.addHeaderView(locationView);

            locationSuggestionFragment = new LocationSuggestionFragment();
            locationSuggestionFragment.setSearchActivityLinker(searchActivityLinker);

            // commitAllowingStateLoss lets the transaction run even after the fragment's state was
            // saved, accepting that it is not restored with that state.
            getChildFragmentManager().beginTransaction().replace(R.id.location_suggestion_container
                    , locationSuggestionFragment).commitAllowingStateLoss();
        }

        guideHeaderLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout
                .search_result_guide_view, resultListView, false);
        guideRecyclerView = guideHeaderLayout.findViewById(R.id.recyclerView_search_results);
        // Vertical scrolling is turned off so the guide list moves with the outer list view
        // instead of scrolling inside its header.
        GalleryLinearLayoutManager layoutManager =
                new ExtraSpaceLayoutManager(this, getContext(),
                        RecyclerView.VERTICAL, false);
        layoutManager.setScrollVerticalEnabled(false);
        guideRecyclerView.setLayoutManager(layoutManager);
        resultListView.addHeaderView(guideHeaderLayout);
        // Without a context these sizes stay 0, and updateGridLayout then computes columns from a
        // zero item-width range and zero gap.
        if (getContext() != null) {
            this.minItemWidth = getContext().getResources().getDimension(com.oplus.gallery.basebiz.R.dimen
                            .base_album_list_min_item_width);
            this.maxItemWidth = getContext().getResources().getDimension(com.oplus.gallery.basebiz.R.dimen
                            .base_album_list_max_item_width);
            this.gridItemGap = getContext().getResources().getDimension(R.dimen
                            .search_result_grid_item_gap);
        }
        gridHeaderLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout
                .search_list_item_result_grid, resultListView, false);
        gridTextChildView = gridHeaderLayout.findViewById(R.id.layout_grid_content_text_child_view);
        pictureCountView = gridHeaderLayout.findViewById(R.id.picture_number);
        TextView viewAllText = gridHeaderLayout.findViewById(R.id.view_all_text);
        // Taps on the view-all label go through a ClickDispatcher built with this fragment and
        // code 16.
        viewAllText.setOnClickListener(new ClickDispatcher(this, 16));

        gridRecyclerView = gridHeaderLayout.findViewById(R.id.grid_recycler_view);
        gridContentLayout = gridHeaderLayout.findViewById(R.id.layout_grid_content);
        resultListView.addHeaderView(gridHeaderLayout);
        // Both layout updates run last because they read gridTextChildView, gridRecyclerView and
        // resultListView, which are found above.
        updateListPadding(getCurrentAppUiConfig());
        updateGridLayout(getCurrentAppUiConfig());
    }

    /**
     * 更新页面样式设置
     */
    public final void setupStyles() {
        // Builds three styles on one base stroke and background: the base rect style, a rounded
        // picture style (layout 0 plus a corner radius), and an avatar style copied from it with
        // layout 1, so it keeps the radius. onConfigurationChanged calls it again so the
        // background recomputed by getDarkColorWithNightMode follows night mode.
        Context context = getContext();
        if (context == null) {
            GLog.w(TAG, "onSetupViewStyle, context is null, do not refresh style");
            return;
        }
        Resources resources = context.getResources();

        StyleData basicStyle = new StyleData();
        float frameStrokeWidth = resources.getDimension(
                com.oplus.gallery.foundation.ui.R.dimen.common_round_drawable_frame_stroke_width);
        int frameStrokeColor = resources.getColor(
                com.oplus.gallery.basebiz.R.color.common_round_drawable_frame_stroke_color, null);
        int thumbBgColor = DisplayUtils.getDarkColorWithNightMode(context, resources.getColor(
                com.oplus.gallery.basebiz.R.color.standard_default_bg_color_for_transparent, null));
        basicStyle.put("thumb.stroke.width", frameStrokeWidth);
        basicStyle.put("thumb.stroke.paintColor", frameStrokeColor);
        basicStyle.put("thumb.background.paintColor", thumbBgColor);

        StyleData pictureStyle = basicStyle.copy();
        pictureStyle.put("thumb.layout.style", 0);
        float radius = resources.getDimension(
                com.oplus.gallery.basebiz.R.dimen.base_album_small_item_cover_image_corner_radius);
        pictureStyle.put("thumb.layout.CornerRadius", radius);

        StyleData avatarStyle = pictureStyle.copy();
        avatarStyle.put("thumb.layout.style", 1);
        // The rect style is the base without a layout style or radius. Grid placeholders and
        // message 8 thumbnails are drawn with it.
        mStylePool.addStyle(StyleType.TYPE_RECT_THUMB_STYLE, basicStyle);
        mStylePool.addStyle(StyleType.TYPE_THUMB_STYLE, pictureStyle);
        mStylePool.addStyle(StyleType.TYPE_CIRCLE_THUMB_STYLE, avatarStyle);
    }

    /**
     * Asks UIConfigUtils for the width that the required grid columns take out of the total, given
     * the current window width, edge size and gap size, then adds the horizontal view padding on
     * both sides. updateListPadding centers the list with it, and updateGridLayout fits columns
     * into it.
     */
    public final float calculateGridWidth(@NotNull AppUiResponder.AppUiConfig config) {
        float gridWidth = UIConfigUtils.getRequireGridWidth(config.getWindowWidth().getCurrent(),
                getResources().getDimension(R.dimen.search_result_grid_edge),
                getResources().getDimension(R.dimen.search_result_grid_gap),
                getResources().getInteger(R.integer.search_result_all_grid),
                getResources().getInteger(R.integer.search_result_require_grid));
        gridWidth += 2 * getResources().getDimension(R.dimen.search_result_grid_view_padding_horizontal);
        return gridWidth;
    }

    public final void updateGridLayout(@NotNull AppUiResponder.AppUiConfig config) {
        // update grid header child text view margin
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) gridTextChildView.getLayoutParams();
        if (marginLayoutParams != null) {
            marginLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.search_result_grid_view_padding_horizontal));
            marginLayoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.search_result_grid_view_padding_horizontal));
            gridTextChildView.setLayoutParams(marginLayoutParams);
        }
        // update padding
        gridTextChildView.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.search_result_grid_title_padding_start),
                gridTextChildView.getPaddingTop(),
                getResources().getDimensionPixelSize(R.dimen.search_result_grid_title_padding_end),
                gridTextChildView.getPaddingBottom());
        // Two rows when the grid is wider than the window is tall, otherwise three. For example, a
        // 1900 px grid in a 1080 px tall window gives 2 rows.
        float width = calculateGridWidth(config);
        if (width > config.getWindowHeight().getCurrent()) {
            gridRowCount = 2;
        } else {
            gridRowCount = 3;
        }
        // Used width is the navigation-bar insets plus the view padding on both sides.
        // getItemMaxConfig then picks the column count and item width for the rest of the grid
        // width, within the min and max item width range.
        float usedWidth = (insetLeft + insetRight)
                + getResources().getDimension(R.dimen.search_result_grid_view_padding_horizontal) * 2;
        int settingColumnCount = gridColumnCount;
        int settingItemWidth = gridItemWidth;
        UIConfigUtils.ListConfig listConfig = UIConfigUtils.getItemMaxConfig(width, usedWidth, gridItemGap,
                RangesKt.rangeTo(minItemWidth, maxItemWidth));
        gridColumnCount = listConfig.getColumn();
        gridItemWidth = listConfig.getItemWidth();
        // Everything below runs only when the column count or item width changed: the thumbnail
        // key, a fresh non-scrolling grid layout manager, and a rebuilt gap decoration. Message 5
        // is then posted again with the current gridGroupEntry so the adapter re-slices its items
        // to rows times columns. If no entry has loaded yet, the null payload fails the instanceof
        // check and is ignored.
        if (settingColumnCount != gridColumnCount || settingItemWidth != gridItemWidth) {
            thumbnailKey = ThumbnailSizeUtils.getMicroThumbnailKey(gridItemWidth);
            CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getContext(), gridColumnCount);
            layoutManager.setScrollVerticalEnabled(false);
            gridRecyclerView.setLayoutManager(layoutManager);
            gridLayoutManager = gridRecyclerView.getLayoutManager();
            if (gridItemDecoration != null) {
                gridRecyclerView.removeItemDecoration(gridItemDecoration);
            }
            GridLayoutDetail.HorizontalGapsBuilder builder = new GridLayoutDetail.HorizontalGapsBuilder();
            builder.setSpanCount(gridColumnCount);
            builder.setGapWidth((int) gridItemGap);
            builder.setEdgeWidth(getResources().getDimensionPixelSize(R.dimen.search_result_grid_view_padding_horizontal));
            builder.setParentWidth((int) width);
            GridLayoutDetail gridLayoutDetail = builder.build();
            // The bottom gap is set to the same gap as between columns, so rows are spaced like
            // columns.
            gridLayoutDetail.getItemDecorationGapPx().bottom = gridItemGap;
            gridItemDecoration = new GridItemGapDecoration(gridLayoutDetail);
            gridRecyclerView.addItemDecoration(gridItemDecoration);

            uiHandler.obtainMessage(5, gridGroupEntry).sendToTarget();
        }
    }

    /**
     * Pads the list equally on the left and right by half the window width the grid does not use,
     * which centers it. For a 1200 px window and a 1000 px grid, each side gets 100 px. Top and
     * bottom padding are kept.
     */
    public final void updateListPadding(@NotNull AppUiResponder.AppUiConfig config) {
        int heightPadding = (int) ((config.getWindowWidth().getCurrent() - calculateGridWidth(config)) / 2.0F);
        resultListView.setPadding(heightPadding, resultListView.getPaddingTop(), heightPadding, resultListView.getPaddingBottom());
    }

    /**
     * Padding and grid are recomputed only when the window width or height actually changed.
     */
    @Override
    public void onAppUiStateChanged(@NotNull AppUiResponder.AppUiConfig config) {
        super.onAppUiStateChanged(config);
        if (config.getWindowHeight().isChanged() || config.getWindowWidth().isChanged()) {
            updateListPadding(config);
            updateGridLayout(config);
        }
    }

    /**
     * Styles are rebuilt because their background color is derived through the night-mode helper,
     * which depends on the current configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupStyles();
    }

    /**
     * Registers this fragment with the photo page under mAnimatorKey. The key comes from this
     * instance's hash code, so each instance has its own entry; onDestroy removes it. Styles are
     * filled here, before any adapter asks the pool for them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiDmManager.getMainDM().registerPhotoPageAnimatorController(mAnimatorKey, this);
        setupStyles();
    }

    /**
     * Cancels pending cover-loader tasks on the linker's worker session, unregisters the
     * controller, drops every queued UI message and empties the style pool.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchActivityLinker != null) {
            searchActivityLinker
                    .getWorkerSession().removeTasks(SearchResultCoverLoader.class);
        }
        ApiDmManager.getMainDM().unregisterPhotoPageAnimatorController(mAnimatorKey);
        uiHandler.removeCallbacksAndMessages(null);
        mStylePool.clearAllStyle();
    }

    /**
     * quitSafely still delivers messages that are already due and then stops the loop, so a load
     * that is running finishes. Setting the handler to null makes later updateSuggestionResult and
     * onResume calls skip posting.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        taskThread.quitSafely();
        taskThread = null;
        taskHandler = null;
    }

    /**
     * Bar appearance gets the inverse of night mode. If a non-blank query is active, the search is
     * run again with entry type 0 and forceQuery true, replacing any queued load.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isNight = COUIDarkModeUtil.isNightMode(requireContext());
        setStatusBarAppearance(!isNight);
        setNaviBarAppearance(!isNight);
        setupSystemBarVisibility(keepSystemBarVisible);

        if (currentQuery != null && !currentQuery.trim().isEmpty()) {
            if (taskHandler != null) {
                taskHandler.removeMessages(1);
                GLog.d(TAG, "onResume SearchResultLoader send");
                taskHandler.obtainMessage(1, new SearchResultLoader(
                        mCurrentSearchResultGuideItemEntry, currentQuery, keywords, 0, true)).sendToTarget();
            }
        }
    }

    /**
     * Going through message 4 means the check runs on the main thread after guide messages already
     * queued, such as message 6, so the item count it reads is current.
     */
    public void singleJump() {
        if (uiHandler != null) {
            uiHandler.obtainMessage(4).sendToTarget();
        }
    }

    /**
     * Keyword search. It is ignored when the keyword array is null or empty. Otherwise it stores
     * the query and keywords, drops any queued load, and posts a loader that selects with the
     * keyword slot filter and passes the array as arguments.
     */
    public void updateSuggestionResult(String query, String[] array, int entryType,
                                       boolean forceQuery) {
        if (array != null && array.length > 0) {
            currentQuery = query;
            keywords = array;
            if (taskHandler != null) {
                taskHandler.removeMessages(1);
                GLog.d(TAG, "updateSuggestionResult SearchResultLoader send");
                taskHandler.obtainMessage(1, new SearchResultLoader(null, query, array, entryType,
                        forceQuery)).sendToTarget();
            }
        }
    }

    /**
     * Returns early when the value is unchanged, so the bars are not shown or hidden again.
     */
    public void setKeepSystemBarVisible(Boolean keep) {
        if (this.keepSystemBarVisible == keep) {
            return;
        }
        this.keepSystemBarVisible = keep;
        setupSystemBarVisibility(keep);
    }

    /**
     * Shows or hides the status and navigation bars together; a null argument would throw when it
     * is unboxed.
     */
    public void setupSystemBarVisibility(Boolean visible) {
        if (visible) {
            showStatusBar();
            showNaviBar();
        } else {
            hideStatusBar();
            hideNaviBar();
        }
    }

    /**
     * 清空当前的搜索结果
     */
    public void cleanSearchResult() {
        // Clearing goes through message 3, so it runs on the main thread in order with result
        // messages already queued.
        if (uiHandler != null) {
            uiHandler.obtainMessage(3).sendToTarget();
        }
    }

    public void updateSuggestionResult(String query, int entryType, boolean isSwitchAdapter,
                                       boolean forceUpdate, int secondGuideEntryType, SearchResultGuideItemEntry resultGuideItemEntry, boolean forceQuery) {
        // Query search, ignored for an empty query. keywords is cleared so getKeywords reflects a
        // text query, a queued reset (message 3) is cancelled so it cannot erase the new results,
        // timing records start, and any queued load is replaced. The location suggestion fragment,
        // if present, gets the same keyword.
        if (!TextUtils.isEmpty(query)) {
            currentQuery = query;
            keywords = null;
            if (uiHandler != null) {
                uiHandler.removeMessages(3);
            }
            if (taskHandler != null) {
                RealShowTimeInstrument.startRecord("Search");
                RealShowTimeInstrument.startRecord("SearchFullLink");
                taskHandler.removeMessages(1);
                taskHandler.obtainMessage(1,
                        new SearchResultLoader(query, entryType, isSwitchAdapter, forceUpdate,
                                secondGuideEntryType, resultGuideItemEntry, forceQuery))
                        .sendToTarget();
            }
            if (locationSuggestionFragment != null) {
                locationSuggestionFragment.updateSearchKeyword(query);
            }
        }
    }

    public void setSearchActivityLinker(SearchActivityLinker searchActivityLinker) {
        this.searchActivityLinker = searchActivityLinker;
    }

    /**
     * 根据是否显示候选项，以及是否显示搜索列表，对UI进行合理的更新
     */
    public void setContentVisibility(int emptyStateViewVisibility, boolean showList, boolean guideLayoutVisibility, boolean gridLayoutVisibility) {
        // 设置空页面的及动画
        if (emptyStateView != null) {
            // The appear animation plays only on a change from hidden to visible, so repeated
            // calls with VISIBLE do not restart it.
            int oldVisibility = emptyStateView.getVisibility();
            if ((oldVisibility == View.GONE || oldVisibility == View.INVISIBLE) && emptyStateViewVisibility == View.VISIBLE) {
                emptyStateView.playAnimation();
            }
            // 更新状态
            emptyStateView.setVisibility(emptyStateViewVisibility);
        }
        // 设置候选推荐列表定位和显示
        if (searchGuideLayout != null) {
            // After a visibility change the guide layout is resized to the linker's maximum
            // height; while it is visible, the result list below is hidden.
            searchGuideLayout.setVisibility(guideLayoutVisibility ? View.VISIBLE : View.GONE);
            resizeSearchGuideLayout();
        }
        // 变更与结果相关的数据
        if (!showList) {
            // Forgetting lastQuery and coverInfoList makes the next load's checkNeedUpdate return
            // true and isSameResult return false, so the same query is drawn again instead of
            // being skipped.
            lastQuery = null;
            coverInfoList = null;
        }
        if (resultListView != null) {
            // The list is shown exactly when the guide layout is hidden. With showList it fills
            // its parent and gets bottom padding; otherwise it wraps its content and has no bottom
            // padding.
            resultListView.setVisibility(guideLayoutVisibility ? View.GONE : View.VISIBLE);
            int paddingBottom = showList ? getResources().getDimensionPixelSize(R.dimen.search_result_recommend_padding_bottom)
                    : 0;
            resultListView.setPadding(resultListView.getPaddingLeft(),
                    resultListView.getPaddingTop(), resultListView.getPaddingRight(), paddingBottom);
            ViewGroup.LayoutParams resultListViewLayoutParams = resultListView.getLayoutParams();
            resultListViewLayoutParams.height =
                    showList ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            resultListView.setLayoutParams(resultListViewLayoutParams);
        }
        // The guide header and its list follow the gridLayoutVisibility argument, not
        // guideLayoutVisibility.
        if (guideHeaderLayout != null) {
            if (gridLayoutVisibility) {
                guideRecyclerView.setVisibility(View.VISIBLE);
                guideHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                guideRecyclerView.setVisibility(View.GONE);
                guideHeaderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 这个方法用来动态设置搜索建议结果区域的大小
     */
    public void resizeSearchGuideLayout() {
        // While the guide layout is visible, its minimum height is set to the linker's maximum
        // layout height. When it is hidden or no linker is set, nothing changes.
        if (searchActivityLinker != null) {
            if (searchGuideLayout.getVisibility() == View.VISIBLE) {
                int maxHeight = searchActivityLinker.getLayoutMaxHeight();
                searchGuideLayout.setMinimumHeight(maxHeight);
                searchGuideLayout.requestLayout();
            }
        }
    }

    public String getCurrentQuery() {
        return currentQuery;
    }

    /**
     * Builds the tracking value for the shown recommendation rows. Each row's tag is mapped by
     * SearchTrackHelper to a label type, zero values are skipped, and the rest are joined with
     * commas. Every child is expected to carry a tag, as the rows inflated by message 1 do.
     */
    public String getGuideResult() {
        StringBuilder guideBuilder = new StringBuilder();
        if (guideContentLayout != null) {
            for (int i = 0; i < guideContentLayout.getChildCount(); i++) {
                int value = SearchTrackHelper
                        .mappingRecommendGuideLabelType(guideContentLayout.getChildAt(i)
                                .getTag().toString());
                if (value != INT_ZERO) {
                    guideBuilder.append(value);
                    if (i != guideContentLayout.getChildCount() - 1) {
                        guideBuilder.append(",");
                    }
                }
            }
        }
        return guideBuilder.toString();
    }

    public void setCurrentQuery(String currentQuery) {
        this.currentQuery = currentQuery;
    }

    public void scrollToGridResult() {
        if (uiHandler != null) {
            uiHandler.obtainMessage(9).sendToTarget();
        }
    }

    /**
     * True when the guide list has at least one entry. Grid and recommendation results are not
     * counted.
     */
    public boolean hasSearchResult() {
        if (guideRecyclerView != null) {
            SearchResultGuideAdapter adapter =
                    (SearchResultGuideAdapter) guideRecyclerView.getAdapter();
            return adapter != null && adapter.getItemCount() > INT_ZERO;
        }
        return false;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public String[] getKeywords() {
        return keywords;
    }

    /**
     * Names a result type code for tracking and logging; codes without a case give "unknown". The
     * loader joins these names with dashes to describe each result set.
     */
    public static String getSearchResultType(int type) {
        String result;
        switch (type) {
            case 1:
                result = "";
                break;
            case 2:
                result = "person";
                break;
            case 4:
                result = "album";
                break;
            case 8:
                result = "label";
                break;
            case 16:
                result = "date";
                break;
            case 32:
                result = "location";
                break;
            case 64:
                result = "child_label";
                break;
            case 128:
                result = "guide_label";
                break;
            case 512:
                result = "special";
                break;
            case 1024:
                result = "memory";
                break;
            case 16384:
                result = "file_name";
                break;
            default:
                result = "unknown";
                break;
        }
        return result;
    }

    /**
     * 处理引导项的点击并上报埋点
     */
    public static void trackGuideClick(SearchResultFragment fragment, SearchResultGuideItemEntry searchResultGuideItemEntry) {
        // Does nothing without a linker or an entry. For a single-search keyword, the entry
        // becomes guideClickedKeyword, so the next load keeps only rows that match it. Its type is
        // rewritten too: child labels (64) become labels (8), and any other keyword takes the
        // guide item's type.
        if (fragment.searchActivityLinker == null || searchResultGuideItemEntry == null) {
            return;
        }
        int type = searchResultGuideItemEntry.getType();
        KeywordEntry entry = searchResultGuideItemEntry.getKeywordEntry();
        // 允许二次检索, guideClickedKeyword置为点击项的keywordEntry
        if (entry != null && !entry.isMultiSearch) {
            fragment.guideClickedKeyword = entry;
            entry.type = entry.type == 64 ? 8 : type;
        }
        // The linker is notified before tracking, so the click is handled even when there is no
        // last state to report.
        fragment.searchActivityLinker.onSearchGuideCLicked(searchResultGuideItemEntry);
        SearchResultLastState lastState = fragment.lastState;
        // Tracking needs the last loaded state. It reports the query that state was saved with, an
        // operate type named after the guide type, hasCate "1" when the saved summary was
        // non-empty, and a category code. Label types 8 and 128 get their category from the
        // entry's name through SearchTrackHelper.
        if (lastState != null) {
            String searchRes = lastState.query;
            String operateType;
            String hasCate;
            String tag;
            int categoryType;
            switch (type) {
                case 1:
                    operateType = "search_ocr";
                    break;
                case 2:
                    operateType = "search_person";
                    break;
                case 4:
                    operateType = "search_album";
                    break;
                case 8:
                    operateType = "search_label";
                    break;
                case 16:
                    operateType = "search_date";
                    break;
                case 32:
                    operateType = "search_location";
                    break;
                case 128:
                    operateType = "search_guide_label";
                    break;
                case 1024:
                    operateType = "search_memory";
                    break;
                case 16384:
                    operateType = "search_filename";
                    break;
                default:
                    operateType = "default";
                    break;
            }
            if (TextUtils.isEmpty(lastState.guideResult)) {
                hasCate = "0";
            } else {
                hasCate = "1";
            }

            tag = searchResultGuideItemEntry.getName();
            switch (type) {
                case 1:
                    categoryType = 5;
                    break;
                case 2:
                    categoryType = 3;
                    break;
                case 4:
                    categoryType = 4;
                    break;
                case 8:
                    categoryType = SearchTrackHelper.mappingSearchResultLabelType(tag);
                    break;
                case 16:
                    categoryType = 6;
                    break;
                case 32:
                    categoryType = 7;
                    break;
                case 128:
                    categoryType = SearchTrackHelper.mappingSearchResultLabelType(tag);
                    break;
                case 1024:
                    categoryType = 4;
                    break;
                case 16384:
                    categoryType = 8;
                    break;
                default:
                    categoryType = 0;
                    break;
            }
            SearchTrackHelper.trackClickSearchRecommend(searchRes, operateType, hasCate, categoryType);
        }
    }

    /**
     * 在任务线程中执行的检索任务
     */
    public class SearchResultLoader implements ThreadPool.Job {
        /**
         * Filter type for the query path. -1 means no filter and selects QUERY_ALL_DIMENSIONS. run
         * sets it back to -1 when the query no longer matches the clicked guide keyword.
         */
        public int entryType = -1;

        public boolean forceQuery = false;

        public String query = null;

        public String[] keywords = null;

        /**
         * Ids sent as query parameters; they stay -1 unless recordEntryId sets them. For an
         * unknown-person query, run replaces groupId for that run only.
         */
        public int groupId = -1;

        public int bucketId = -1;

        public int memoryId = -1;

        public int labelId = -1;

        /**
         * 是否需要创建新的adapter
         */
        public boolean needNewAdapter = false;

        /**
         * Makes checkNeedUpdate return true, so a result that matches the one on screen is still
         * sent.
         */
        public boolean forceUpdate = false;

        /**
         * 完全基于关键词查询时使用
         */
        public SearchResultLoader(SearchResultGuideItemEntry searchResultGuideItemEntry, String query,
                                  String[] keywords, int entryType, boolean forceQuery) {
            // When the feature flag is on and a guide entry is given, recordEntryId copies the
            // entry's type and its matching id into this loader.
            if (ConfigAbilityWrapper.getBoolean("feature_is_support_andes_search", false, false)
                    && searchResultGuideItemEntry != null) {
                recordEntryId(searchResultGuideItemEntry.getType(), searchResultGuideItemEntry);
            }
            this.query = query;
            this.keywords = keywords;
            this.forceQuery = forceQuery;
        }

        public SearchResultLoader(String query, int entryType, boolean needNewAdapter,
                                  boolean forceUpdate, int secondGuideEntryType, SearchResultGuideItemEntry searchResultGuideItemEntry, boolean forceQuery) {
            // With the feature flag on, the guide entry sets the type and ids. With it off,
            // secondGuideEntryType alone becomes the filter type.
            if (ConfigAbilityWrapper.getBoolean("feature_is_support_andes_search", false, false)) {
                if (searchResultGuideItemEntry != null) {
                    recordEntryId(searchResultGuideItemEntry.getType(), searchResultGuideItemEntry);
                }
            } else {
                this.entryType = secondGuideEntryType;
            }
            this.query = query;
            this.forceQuery = forceQuery;
            this.needNewAdapter = needNewAdapter;
            this.forceUpdate = forceUpdate;
        }

        @Override
        public Object run(final ThreadPool.JobContext jc) {
            // Runs on the task thread and returns null in every case; results leave only as
            // uiHandler messages. Stops at once if the fragment has no activity.
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }
            String selection;
            String[] selectionArgs;
            // Keyword searches use the slot filter selection with the keywords as arguments, and
            // skip the parameter string built below.
            if (keywords != null && keywords.length > 0) {
                selection = SearchSuggestionProviderUtil.SUGGESTION_SELECTION_SLOT_FILTER;
                selectionArgs = keywords;
            } else {
                int groupId = this.groupId;
                // An unknown-person query uses the person group id from SearchKeywordHelper for
                // this run only; the field keeps its value.
                if (SearchKeywordHelper.isUnknownPerson(activity, query)) {
                    groupId = SearchKeywordHelper.getPersonGroupId();
                    GLog.d(TAG, "[SearchResultLoader] getPersonGroupId = "
                            + SearchKeywordHelper.getPersonGroupId() + ", mQuery = " + query);
                }

                StringBuilder sb = new StringBuilder();
                KeywordEntry guideClickedKeywordEntry = guideClickedKeyword;
                // After a guide click, the type filter holds only while the query equals the
                // clicked keyword's name. Any other query falls back to -1 and the all-dimensions
                // path.
                if (guideClickedKeywordEntry != null) {
                    entryType = query.equals(guideClickedKeywordEntry.name) ? entryType : -1;
                }
                // Picks the provider path prefix for the type. The location, multi-label,
                // recently-added and file-name filters apply only with the feature flag on; with
                // it off those types also search all dimensions.
                switch (entryType) {
                    case 1:
                        sb.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_OCR);
                        break;
                    case 2:
                        sb.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_PERSON);
                        break;
                    case 4:
                        sb.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_ALBUM);
                        break;
                    case 8:
                        sb.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LABEL);
                        break;
                    case 16:
                        sb.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_TIME);
                        break;
                    case 32:
                        sb.append(isAndesSearchEnabled(SearchResultFragment.this)
                                ? SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LOCATION
                                : SearchSuggestionProviderUtil.QUERY_ALL_DIMENSIONS);
                        break;
                    case 128:
                        sb.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_GUIDE_LABEL);
                        break;
                    case 256:
                        sb.append(isAndesSearchEnabled(SearchResultFragment.this)
                                ? SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_MULTI_LABEL
                                : SearchSuggestionProviderUtil.QUERY_ALL_DIMENSIONS);
                        break;
                    case 1024:
                        sb.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_MEMORIES);
                        break;
                    case 2048:
                        sb.append(isAndesSearchEnabled(SearchResultFragment.this)
                                ? SearchSuggestionProviderUtil.QUERY_RECOMMEND_RECENTLY_ADDED
                                : SearchSuggestionProviderUtil.QUERY_ALL_DIMENSIONS);
                        break;
                    case 16384:
                        sb.append(isAndesSearchEnabled(SearchResultFragment.this)
                                ? SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_FILENAME
                                : SearchSuggestionProviderUtil.QUERY_ALL_DIMENSIONS);
                        break;
                    default:
                        sb.append(SearchSuggestionProviderUtil.QUERY_ALL_DIMENSIONS);
                        break;
                }
                // Appends the parameters in query-string form. The input is encoded with
                // Uri.encode, so "red car" becomes "red%20car", followed by the group, bucket,
                // memory and label ids and the force flag, joined with "&". The whole string is
                // passed as the single selection argument.
                sb.append("?").append(SearchSuggestionProviderUtil.QUERY_INPUT + "=" + Uri.encode(query)).append("&")
                        .append(SearchSuggestionProviderUtil.QUERY_GROUPID + "=" + groupId).append("&")
                        .append(SearchSuggestionProviderUtil.QUERY_BUCKETID + "=" + bucketId).append("&")
                        .append(SearchSuggestionProviderUtil.QUERY_MEMORYID + "=" + memoryId).append("&")
                        .append(SearchSuggestionProviderUtil.QUERY_LABEL_ID + "=" + labelId).append("&")
                        .append(SearchSuggestionProviderUtil.QUERY_FORCE + "=" + forceQuery);
                selection = SearchSuggestionProviderUtil.SUGGESTION_SELECTION_KEYWORD;
                selectionArgs = new String[]{sb.toString()};
            }
            GLog.d(TAG, "[SearchResultLoader] mQuery = " + query + "; selection : " + selection);

            Cursor cursor = null;
            try {
                long current = System.currentTimeMillis();
                // The provider is queried at BASE_URI. The search timing records end right after,
                // whether or not a cursor came back.
                cursor = activity.getContentResolver().query(SearchSuggestionProviderUtil.BASE_URI, null,
                        selection, selectionArgs, null);
                RealShowTimeInstrument.endRecord("SpecialTypeSearch");
                RealShowTimeInstrument.endRecord("Search");
                GLog.d(TAG, "generateResult, query" + GLog.getTime(current));
                // A null cursor ends the run without UI messages, so the previous results stay on
                // screen.
                if (cursor == null) {
                    GLog.d(TAG, "[SearchResultLoader] cursor is null!");
                    return null;
                }

                List<SearchResultCoverInfo> coverInfoList = new ArrayList<>();
                List<SearchResultGuideItemEntry> entries = new ArrayList<>();
                Map<Integer, List<SearchResultRecommendItemEntry>> recommendMap = new HashMap<>();
                int idIndex = cursor.getColumnIndex(
                        SearchSuggestionProviderUtil.SEARCH_RESULT_ID);
                int typeIndex = cursor.getColumnIndex(
                        SearchSuggestionProviderUtil.SEARCH_RESULT_TYPE);
                int nameIndex = cursor.getColumnIndex(
                        SearchSuggestionProviderUtil.SEARCH_RESULT_NAME);
                int countIndex = cursor.getColumnIndex(
                        SearchSuggestionProviderUtil.SEARCH_RESULT_GALLERY_COUNT);
                int galleryIdsIndex = cursor.getColumnIndex(
                        SearchSuggestionProviderUtil.SEARCH_RESULT_GALLERY_ID_LIST);
                int coverGalleryIdIndex = cursor.getColumnIndex(
                        SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_GALLERY_ID);
                int coverMemoriesIdIndex = cursor.getColumnIndex(
                        SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_MEMORIES_ID);
                int coverPersonIdIndex = cursor.getColumnIndex(
                        SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_PERSON_ID);
                int albumTypeIndex = cursor.getColumnIndex(
                        SearchSuggestionProviderUtil.SEARCH_RESULT_ALBUM_TYPE);
                int mediaTypeIndex = cursor.getColumnIndex(
                        SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE);
                StringBuilder tagText = new StringBuilder();
                // The name, count, gallery-id, type and album-type columns are required, plus at
                // least one cover-id column. If they are missing, nothing is posted.
                if (nameIndex == -1 || countIndex == -1 || galleryIdsIndex == -1
                        || typeIndex == -1 || albumTypeIndex == -1) {
                    GLog.d(TAG, "[SearchResultLoader] invalid index!");
                    return null;
                }
                if (coverGalleryIdIndex == -1 && coverMemoriesIdIndex == -1 && coverPersonIdIndex == -1) {
                    GLog.d(TAG, "[SearchResultLoader] " +
                            "invalid index! There must be at least one CoverGalleryId,CoverMemoriesId and CoverPersonId");
                    return null;
                }
                StringBuilder resultTypes = new StringBuilder();
                StringBuilder galleryIdStringBuilder = new StringBuilder();
                List<String> specialKeywordGalleryIds = null;
                int personId;
                int memoriesId;
                int fileId;
                int albumType;
                boolean hasMultiModal = false;
                boolean multiLabelResult = false;
                // One result per row. Type names are collected once each and joined with dashes
                // for tracking, so rows of type person, album, person give "person-album". Type
                // 32768 marks the set as multimodal and 256 marks a multi-label result; both flags
                // are read after the loop.
                while (cursor.moveToNext()) {
                    final String name = cursor.getString(nameIndex);
                    String galleryIdsStr = cursor.getString(galleryIdsIndex);
                    final int resultId = cursor.getInt(idIndex);
                    int type = cursor.getInt(typeIndex);
                    int count = cursor.getInt(countIndex);
                    personId = cursor.getInt(coverPersonIdIndex);
                    memoriesId = cursor.getInt(coverMemoriesIdIndex);
                    fileId = cursor.getInt(coverGalleryIdIndex);
                    albumType = cursor.getInt(albumTypeIndex);
                    int mediaType = cursor.getInt(mediaTypeIndex);
                    GLog.d(TAG, "[SearchResultLoader] mQuery = " + query + ", type = "
                            + type + ", count = " + count
                            + ", name = " + name + ", coverPersonId = " + personId
                            + ", coverMemoriesId = " + memoriesId
                            + ", coverGalleryId = " + fileId
                            + ", albumType = " + albumType);
                    String resultContent = resultTypes.toString();
                    String typeStr = getSearchResultType(type);
                    if (!resultContent.contains(typeStr)) {
                        if (!TextUtils.isEmpty(resultContent)) {
                            resultTypes.append("-");
                        }
                        resultTypes.append(typeStr);
                    }
                    if (type == 32768) {
                        hasMultiModal = true;
                    }
                    if (type == 256) {
                        multiLabelResult = true;
                    }
                    // Type 128 rows do not become entries. Their gallery-id string is split on
                    // commas into the list sent as message 1, and each later 128 row replaces the
                    // list from an earlier one.
                    if (type != 128) {
                        SearchResultGuideItemEntry entry;
                        // Rows with an empty name are dropped completely, including from the grid
                        // ids and the cover info.
                        if (TextUtils.isEmpty(name)) {
                            GLog.d(TAG, "[SearchResultLoader], result name is empty");
                            continue;
                        }
                        // The same row is built twice: once for the guide list, and once for the
                        // recommendation groups and cover info.
                        entry = new SearchResultGuideItemEntry(resultId, name.trim(),
                                galleryIdsStr, type, count, personId, memoriesId, fileId, albumType, mediaType);
                        SearchResultRecommendItemEntry recommendEntry =
                                new SearchResultRecommendItemEntry(resultId, name.trim(),
                                        galleryIdsStr, type, count, personId, memoriesId, fileId, albumType, mediaType);
                        // Both row filtering and the attached result lists come from the cursor's
                        // extras bundle. Without extras, every named row is kept.
                        if (cursor.getExtras() != null) {
                            if (filterByKeyword(cursor, name, resultId, type, albumType, entry)) continue;
                            attachResultEntries(cursor, entry, recommendEntry);
                        }
                        // Gallery ids from rows with album type 4 stay out of the grid. The others
                        // are appended with a trailing comma, and the last comma is removed after
                        // the loop.
                        if (albumType != 4) {
                            galleryIdStringBuilder.append(galleryIdsStr);
                            galleryIdStringBuilder.append(",");
                        }
                        entries.add(entry);
                        groupRecommendItem(recommendMap, recommendEntry);
                        appendCoverInfo(activity, coverInfoList, recommendEntry);
                    } else {
                        specialKeywordGalleryIds = new ArrayList<>(SpecialSplitter.fastSplit(galleryIdsStr, ','));
                    }
                    String logString = String.format("", name,
                            getSearchResultType(type), count);
                    tagText.append(logString);
                }
                GLog.d(TAG, "result_set: " + resultTypes);
                String queryRes = resultTypes.toString();
                // Tracks the query with "1" when any cover info was produced, which means at least
                // one named row passed the filter, and reports the multimodal flag as 2 or 1.
                SearchTrackHelper.trackSearchResult(query, coverInfoList.size() > 0 ? "1" : "0",
                        queryRes);
                if (hasMultiModal) {
                    SearchTrackHelper.trackSearchResultMultimodal(2);
                } else {
                    SearchTrackHelper.trackSearchResultMultimodal(1);
                }

                final long generateGridTime = System.currentTimeMillis();
                // Drops the final trailing comma, so "3,7," becomes "3,7".
                if (galleryIdStringBuilder.length() > 0
                        && -1 != galleryIdStringBuilder.lastIndexOf(",")) {
                    galleryIdStringBuilder.deleteCharAt(galleryIdStringBuilder.lastIndexOf(","));
                }
                SearchResultGridGroupEntry gridGroupEntry = buildGridGroupEntry(
                        0, 8192, galleryIdStringBuilder,
                        splitQuery(multiLabelResult), hasMultiModal);
                GLog.d(TAG, "generateGridTime, cost time:" + GLog.getTime(generateGridTime));
                // The unchanged-result shortcut applies only to normal results. When
                // checkNeedUpdate is false and the covers and grid items match the ones shown, the
                // run ends without posting, unless the linker has single jump enabled.
                // isSameResult has to run before coverInfoList is replaced below, because it
                // compares against the stored list.
                if (specialKeywordGalleryIds == null) {
                    if (!checkNeedUpdate() && isSameResult(coverInfoList, gridGroupEntry)) {
                        if (!(searchActivityLinker != null && searchActivityLinker.singleJumpEnable())) {
                            GLog.d(TAG, "[SearchResultLoader] SearchResultLoader is not needUpdate");
                            return null;
                        }
                    }
                }
                // From here on, the new covers are what the next isSameResult compares against.
                SearchResultFragment.this.coverInfoList = coverInfoList;

                final long listTime = System.currentTimeMillis();
                sortGuideItems(entries);
                GLog.d(TAG, "sortQueryResultByCount, sortTime:" + GLog.getTime(listTime));

                final long recommendTime = System.currentTimeMillis();
                List<SearchResultRecommendGroupEntry> recommendEntries = new ArrayList<>();
                if (!recommendMap.isEmpty()) {
                    generateRecommendGroups(recommendMap, recommendEntries);
                }
                GLog.d(TAG, "generateSearchRecommendResult, cost time:" + GLog.getTime(recommendTime));
                // A type-128 result posts only message 1. Otherwise the guide, grid and
                // recommendation messages are posted together.
                if (specialKeywordGalleryIds != null) {
                    uiHandler.obtainMessage(1, specialKeywordGalleryIds).sendToTarget();
                } else {
                    sendResultMessages(entries, gridGroupEntry, recommendEntries);
                }

                // lastState is replaced only after results were posted, so a run that ends as
                // unchanged keeps the previous tracking state. It stores currentQuery as it is at
                // this moment, which may already be newer than this loader's query.
                SearchResultLastState state = new SearchResultLastState();
                state.query = currentQuery;
                state.guideResult = tagText.toString();
                lastState = state;
            } catch (Exception e) {
                GLog.e(TAG, "[SearchResultLoader] an error occur during " +
                        "loading suggestion result cursor to dataSet", e);
            } finally {
                IOUtils.closeQuietly(cursor);
            }
            return null;
        }

        /**
         * Turns the comma-joined id list into grid items. At most 30 media items are fetched, or
         * one per id for a multimodal result, whose ids are walked one by one through
         * SearchResultConsumer. Other results take the items in the order the database helper
         * returns them. The count passed on is the number of distinct ids, so "4,4,9" counts 2,
         * and the media count comes from a separate query. With no ids, the entry is empty with
         * zero counts.
         */
        public final SearchResultGridGroupEntry buildGridGroupEntry(
                int footerStyle, int itemCountLimit, StringBuilder galleryIdStringBuilder,
                String[] splitWords, boolean isMultiModalResult) {
            String assembledGalleryIds = galleryIdStringBuilder.toString().trim();
            List<SearchResultGridItemEntry> gridEntries = new ArrayList<>();
            List<String> splitQueries = new ArrayList<>();
            if (assembledGalleryIds.length() > 0) {
                String[] ids = assembledGalleryIds.split(",");
                List<MediaItem> mediaItems = SearchDBHelper.getMediaItemListFromIdList(
                        "_id", assembledGalleryIds, INT_ZERO, isMultiModalResult && ids != null ? ids.length : 30);
                if (isMultiModalResult && ids != null) {
                    Arrays.stream(ids)
                            .forEach(new SearchResultConsumer(this, mediaItems, gridEntries, 1));
                } else {
                    for (MediaItem mediaItem : mediaItems) {
                        SearchResultGridItemEntry entry = toGridItemEntry(mediaItem);
                        gridEntries.add(entry);
                    }
                }
                splitQueries.addAll(Arrays.asList(splitWords));
                HashSet<String> idSet = new HashSet<>(Arrays.asList(ids));
                int mediaCount = SearchDBHelper.queryCountFromGalleryIdList(assembledGalleryIds, 3);
                return new SearchResultGridGroupEntry(splitWords[0], footerStyle, itemCountLimit, assembledGalleryIds, idSet.size(), mediaCount, gridEntries, splitQueries, isMultiModalResult);
            }
            return new SearchResultGridGroupEntry(splitWords[0], footerStyle, itemCountLimit, assembledGalleryIds, INT_ZERO, INT_ZERO, gridEntries, splitQueries, isMultiModalResult);
        }

        /**
         * Splits the query on spaces only for a multi-label result whose query is not part of the
         * recently-added label text; "cat dog" then gives ["cat", "dog"]. Otherwise the whole
         * query is the only word. The first word goes to the grid entry's first argument.
         */
        @NotNull
        public final String[] splitQuery(boolean multiLabelResult) {
            String recentlyAdded = requireContext().getResources().getString(R.string.search_recommend_recently_added);
            return recentlyAdded.contains(query) || !multiLabelResult ?
                    new String[]{query} : query.split(" ");
        }

        /**
         * Looks up the row's secondary result list in the cursor extras under SEARCH_RESULT_LIST
         * plus the recommend entry's hashCode, so a list is found only if it was stored under the
         * hash of an equal entry. A non-empty list is set on both the guide entry and the
         * recommend entry.
         */
        public final void attachResultEntries(Cursor cursor,
                                              SearchResultGuideItemEntry entry, SearchResultRecommendItemEntry recommendEntry) {
            // 获取二级过滤列表的 List<KeywordEntry>
            int hashCode = recommendEntry.hashCode();
            String extraListSearchKey = SearchSuggestionProviderUtil.SEARCH_RESULT_LIST + hashCode;
            ArrayList resultEntries = cursor.getExtras().getParcelableArrayList(extraListSearchKey);
            GLog.d(TAG, "getResultEntries resultEntries.size = "
                    + (resultEntries != null ? resultEntries.size() : 0));
            if (resultEntries != null && !resultEntries.isEmpty()) {
                entry.setResultEntries(resultEntries);
                recommendEntry.setResultEntries(resultEntries);
                GLog.d(TAG, "getResultEntries resultEntries = " + resultEntries);
            }
        }

        /**
         * Takes from the MediaItem the fields a grid cell needs, so binding does not query the
         * item again. The duration text is formatted here through SlotOverlayHelper.
         */
        public final SearchResultGridItemEntry toGridItemEntry(MediaItem mediaItem) {
            int localMediaId = mediaItem.getMediaId();
            int idType = mediaItem.getId();
            int mediaType = mediaItem.getMediaType();
            long dateTaken = mediaItem.getDateTakenInMs();
            String durationText = SlotOverlayHelper.INSTANCE.updateTimeText(mediaItem.getDurationInSec());
            int iconType = SlotOverlayHelper.INSTANCE.iconType(mediaItem);
            int orientation = MediaItemExtKt.getThumbnailRotation(mediaItem);
            boolean isFavorite = mediaItem.isFavorite();
            boolean isDRMFile = mediaItem.isDrm();
            int localFileStatus = mediaItem.getLocalFileStatus();
            return new SearchResultGridItemEntry(idType, localMediaId, mediaType, dateTaken,
                    durationText, iconType, orientation, isFavorite, isDRMFile, localFileStatus);
        }

        /**
         * 判断本次结果与上次展示的结果是否相同
         */
        public final boolean isSameResult(List<SearchResultCoverInfo> coverInfos, SearchResultGridGroupEntry entry) {
            // Results count as the same when the cover list sizes match, the grid item counts
            // match, and every stored cover and grid item is contained in the new lists, compared
            // with equals. With no stored cover list or no stored grid entry, they count as
            // different.
            List<SearchResultCoverInfo> lastCoverInfos = SearchResultFragment.this.coverInfoList;
            if (lastCoverInfos != null && lastCoverInfos.size() == coverInfos.size()) {
                SearchResultGridGroupEntry lastEntry = SearchResultFragment.this.gridGroupEntry;
                if (lastEntry != null && lastEntry.getItemEntries().size() == entry.getItemEntries().size()
                        && coverInfos.containsAll(SearchResultFragment.this.coverInfoList)
                        && entry.getItemEntries().containsAll(SearchResultFragment.this.gridGroupEntry.getItemEntries())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Decides whether an unchanged result still has to be sent, using the fragment's
         * currentQuery rather than this loader's query. forceUpdate always gives true. With no
         * current query it gives true once after an earlier query and clears lastQuery. With a
         * query it gives false when the query equals lastQuery; otherwise it records the query and
         * gives true, so "cat" then "cat" again gives true, then false.
         */
        public final boolean checkNeedUpdate() {
            if (forceUpdate) {
                return true;
            }
            if (currentQuery == null) {
                boolean b = (lastQuery == null);
                lastQuery = b ? lastQuery : null;
                return !b;
            }
            if (currentQuery.equals(lastQuery)) {
                return false;
            }
            lastQuery = currentQuery;
            return true;
        }

        /**
         * Posts the guide (6), grid (5) and recommendation (7) messages in that order. The
         * main-thread queue handles them in order, so the linker hears the guide state before the
         * grid and list adapters change. The multimodal count is the grid entry's item count,
         * which message 6 uses to drop the guide's top margin.
         */
        public final void sendResultMessages(List<SearchResultGuideItemEntry> guideItemEntries, SearchResultGridGroupEntry gridGroupEntry, List<SearchResultRecommendGroupEntry> recommendGroupEntries) {
            boolean isMultiModalResult = gridGroupEntry.isMultiModalResult();
            int multiModalResultCount = gridGroupEntry.getItemEntries().size();
            Message msg = uiHandler.obtainMessage(6, guideItemEntries);
            Bundle bd = new Bundle();
            bd.putBoolean("is_multi_modal_result", isMultiModalResult);
            bd.putInt("multi_modal_result_count", multiModalResultCount);
            msg.setData(bd);
            msg.sendToTarget();

            uiHandler.obtainMessage(5, gridGroupEntry).sendToTarget();

            Message message = Message.obtain();
            message.what = 7;
            message.obj = recommendGroupEntries;
            Bundle bundle = new Bundle();
            bundle.putBoolean("need_new_adapter", needNewAdapter);
            bundle.putBoolean("is_multi_modal_result", isMultiModalResult);
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }

        /**
         * Returns true to drop a row. The extras carry one KeywordEntry per cursor row, picked by
         * cursor position. When a guide keyword was clicked and either the user is not searching,
         * the entry is multi-search, or its type is 1, the row must match that keyword: by
         * contains with the feature flag on, by equals with it off. Kept rows get their
         * KeywordEntry attached.
         */
        public final boolean filterByKeyword(Cursor cursor, String keyword, int id, int type,
                                             int albumType, SearchResultGuideItemEntry entry) {
            ArrayList keywordEntryList =
                    cursor.getExtras().getParcelableArrayList(SearchSuggestionProviderUtil.SEARCH_RESULT_KEYWORD_ENTRIES);
            if (keywordEntryList != null && !keywordEntryList.isEmpty()) {
                KeywordEntry keywordEntry =
                        (KeywordEntry) keywordEntryList.get(cursor.getPosition());
                // 非输入查询状态、多重检索或type为1时，需与引导项点击的关键字比对
                if ((!searchActivityLinker.isInSearching() || keywordEntry.isMultiSearch
                        || keywordEntry.type == 1) && guideClickedKeyword != null) {
                    boolean isNotContains;
                    if (isAndesSearchEnabled(SearchResultFragment.this)) {
                        isNotContains = !keywordEntry.contains(guideClickedKeyword);
                    } else {
                        isNotContains = !keywordEntry.equals(guideClickedKeyword);
                    }
                    if (isNotContains) {
                        GLog.w(TAG, "filterSearchResult, "
                                + "generateResult, keywordEntry isNotSameTo "
                                + "guideClickedKeyWordEntry, name:" + keyword + ", type:"
                                + type + "" + id + ", albumType:" + albumType);
                        return true;
                    }
                }
                entry.setKeywordEntry(keywordEntry);
            }
            return false;
        }

        /**
         * Copies the guide entry's type as the filter and stores the id that type needs: group id
         * for 2, bucket id for 4, cover memories id for 1024, and for 8 the label id when it is
         * positive, otherwise -1. Callers pass the entry's own type as entryType.
         */
        public final void recordEntryId(int entryType, SearchResultGuideItemEntry searchResultGuideItemEntry) {
            this.entryType = searchResultGuideItemEntry.getType();
            if (entryType == 2) {
                groupId = searchResultGuideItemEntry.getId();
            } else if (entryType == 4) {
                bucketId = searchResultGuideItemEntry.getId();
            } else if (entryType == 1024) {
                memoryId = searchResultGuideItemEntry.getCoverMemoriesId();
            } else if (entryType == 8) {
                labelId = searchResultGuideItemEntry.getId() > 0 ? searchResultGuideItemEntry.getId() : -1;
            }
        }

        /**
         * Orders guide entries by count, highest first. Entries whose name matches currentQuery,
         * ignoring case, then move to the front in that order, and child labels (64) move right
         * after the label (8) with that name. For query "cat": dog 10, album "Cat" 5, label "cat"
         * 3, child "kitten" 2 becomes "Cat", "cat", "kitten", dog.
         */
        public final void sortGuideItems(List<SearchResultGuideItemEntry> guideItemEntries) {
            if (guideItemEntries.isEmpty()) {
                return;
            }
            // 按数量排序guide中的项
            Collections.sort(guideItemEntries, new SearchResultGuideItemComparator());
            List<SearchResultGuideItemEntry> childLabels = new ArrayList<>();
            List<SearchResultGuideItemEntry> sameNameEntries = new ArrayList<>();
            String labelName = null;
            // Removing through the iterator lets matching entries leave the list during the walk
            // without a ConcurrentModificationException.
            Iterator<SearchResultGuideItemEntry> searchResultGuideItemEntryIterator = guideItemEntries.iterator();
            while (searchResultGuideItemEntryIterator.hasNext()) {
                SearchResultGuideItemEntry item = searchResultGuideItemEntryIterator.next();
                int type = item.getType();
                String name = item.getName();
                boolean isSameName = (!TextUtils.isEmpty(name) &&
                        name.equalsIgnoreCase(currentQuery));
                if (isSameName) {
                    sameNameEntries.add(item);
                    searchResultGuideItemEntryIterator.remove();
                    if (type == 8) {
                        labelName = name;
                    }
                }
                if (type == 64) {
                    childLabels.add(item);
                }
            }
            int size;
            // 与查询同名的项放在最前面
            guideItemEntries.addAll(0, sameNameEntries);
            // Child labels move only when a label with the query's name exists; otherwise they
            // keep their place from the count sort.
            if (!TextUtils.isEmpty(labelName) && !childLabels.isEmpty()) {
                guideItemEntries.removeAll(childLabels);
                size = guideItemEntries.size();
                for (int i = 0; i < size; i++) {
                    SearchResultGuideItemEntry item = guideItemEntries.get(i);
                    boolean isSameName = labelName.equalsIgnoreCase(item.getName());
                    if (item.getType() == 8 && isSameName) {
                        guideItemEntries.addAll(i + 1, childLabels);
                        return;
                    }
                }
            }
        }

        /**
         * Builds one group per type, skips child labels (64), and gives each group a name and a
         * sort key. Groups that hold an item named like the query come first, with those items
         * moved to the front of the group, then the other groups; each part is sorted by key. For
         * query "beach", with location and label groups that contain it and an album group that
         * does not, the order is location (6), label (7), album (2).
         */
        public final void generateRecommendGroups(Map<Integer, List<SearchResultRecommendItemEntry>> recommendMap, List<SearchResultRecommendGroupEntry> recommendEntries) {
            List<SearchResultRecommendGroupEntry> words = new ArrayList<>();
            for (Map.Entry<Integer, List<SearchResultRecommendItemEntry>> entry : recommendMap.entrySet()) {
                if (entry.getKey() == 64) {
                    GLog.d(TAG, "generateSearchRecommendResult, type:" + entry.getKey());
                    continue;
                }
                int groupId = entry.getKey();
                String groupName = mappingGroupName(entry.getKey());
                List<SearchResultRecommendItemEntry> itemList = entry.getValue();
                int sortType = getSortType(entry);
                SearchResultRecommendGroupEntry item =
                        new SearchResultRecommendGroupEntry(groupId, groupName,
                                false, itemList, sortType);
                // 与查询同名的项提到组内最前面
                List<SearchResultRecommendItemEntry> elem = new ArrayList<>();
                List<SearchResultRecommendItemEntry> itemEntries = item.getItemList();
                boolean containsExp = false;
                Iterator<SearchResultRecommendItemEntry> iterator = itemEntries.iterator();
                while (iterator.hasNext()) {
                    SearchResultRecommendItemEntry searchResultRecommendItemEntry = iterator.next();
                    if (!TextUtils.isEmpty(searchResultRecommendItemEntry.getName()) && searchResultRecommendItemEntry.getName().equalsIgnoreCase(currentQuery)) {
                        iterator.remove();
                        elem.add(searchResultRecommendItemEntry);
                        containsExp = true;
                    }
                }
                if (containsExp) {
                    itemEntries.addAll(0, elem);
                    recommendEntries.add(item);
                } else {
                    words.add(item);
                }
            }
            // Collections.sort is stable, so groups with equal keys keep the HashMap's iteration
            // order.
            Collections.sort(recommendEntries, new SearchResultRecommendGroupComparator());
            Collections.sort(words, new SearchResultRecommendGroupComparator());
            recommendEntries.addAll(words);
        }

        /**
         * Localized group heading per type; 8 and 64 share the label heading. Without a context,
         * or for a type with no case, the heading is empty.
         */
        private String mappingGroupName(int type) {
            Context context = getContext();
            if (context == null) {
                GLog.d(TAG, "mappingGroupName, context is null");
                return "";
            }
            Resources resources = context.getResources();
            switch (type) {
                case 1:
                    return resources.getString(R.string.search_result_type_ocr);
                case 2:
                    return resources.getString(R.string.search_result_type_person);
                case 4:
                    return resources.getString(R.string.search_result_type_album);
                case 8:
                case 64:
                    return resources.getString(R.string.search_result_type_label);
                case 16:
                    return resources.getString(R.string.search_result_type_time);
                case 32:
                    return resources.getString(R.string.search_result_type_location);
                case 256:
                    return resources.getString(R.string.search_multi_label);
                case 512:
                    return resources.getString(R.string.search_special_keyword_gif);
                case 1024:
                    return resources.getString(R.string.search_result_type_memories);
                default:
                    return "";
            }
        }

        /**
         * Maps a group type to its SORT_TYPE key. Types with no case, such as 256, get
         * SORT_TYPE_DEFAULT and sort last.
         */
        private int getSortType(Map.Entry<Integer, List<SearchResultRecommendItemEntry>> entry) {
            int sortType;
            switch (entry.getKey()) {
                case 16:
                    sortType = SearchResultFragment.SORT_TYPE_DATE;
                    break;
                case 2:
                    sortType = SearchResultFragment.SORT_TYPE_PERSON;
                    break;
                case 4:
                    sortType = SearchResultFragment.SORT_TYPE_ALBUM;
                    break;
                case 32:
                    sortType = SearchResultFragment.SORT_TYPE_LOCATION;
                    break;
                case 8:
                    sortType = SearchResultFragment.SORT_TYPE_LABEL;
                    break;
                case 1024:
                    sortType = SearchResultFragment.SORT_TYPE_MEMORIES_ALBUM;
                    break;
                case 1:
                    sortType = SearchResultFragment.SORT_TYPE_OCR;
                    break;
                case 512:
                    sortType = SearchResultFragment.SORT_TYPE_SPECIAL_LABEL;
                    break;
                default:
                    sortType = SearchResultFragment.SORT_TYPE_DEFAULT;
                    break;
            }
            return sortType;
        }

        /**
         * Adds the entry to the list for its type, creating the list on first use. Types 256,
         * 16384, 65536 and 131072 stay out of the recommendation groups, although they still
         * appear in the guide list.
         */
        public final void groupRecommendItem(Map<Integer, List<SearchResultRecommendItemEntry>> recommendMap, SearchResultRecommendItemEntry searchResultRecommendItemEntry) {
            // 添加到recommend相应组中
            int groupType = searchResultRecommendItemEntry.getType();
            if (groupType != 256 && groupType != 16384
                    && groupType != 65536 && groupType != 131072) {
                List<SearchResultRecommendItemEntry> children = recommendMap.get(groupType);
                if (children == null) {
                    children = new ArrayList<>();
                    children.add(searchResultRecommendItemEntry);
                    recommendMap.put(groupType, children);
                } else {
                    children.add(searchResultRecommendItemEntry);
                }
            }
        }

        /**
         * 生成封面信息并加入列表
         */
        public final void appendCoverInfo(Activity activity, List<SearchResultCoverInfo> coverInfoList, SearchResultRecommendItemEntry entry) {
            // Records a result's cover ids, count and album type together with the cover's
            // rotation, so isSameResult also notices a rotation change. Memory results take the
            // rotation of the memory's first cover item. Image covers not of album type 4 take it
            // from the cached or newly built LocalImage. Everything else uses 0, and so does a
            // failed lookup.
            SearchResultCoverInfo coverInfo = new SearchResultCoverInfo();
            coverInfo.coverPersonId = entry.getCoverPersonId();
            coverInfo.coverMemoriesId = entry.getCoverMemoriesId();
            coverInfo.coverGalleryId = entry.getCoverGalleryId();
            coverInfo.count = entry.getCount();
            int orientation = 0;
            int coverMemoriesId = entry.getCoverMemoriesId();
            int coverGalleryId = entry.getCoverGalleryId();
            int mediaType = entry.getMediaType();
            int type = entry.getType();
            int albumType = entry.getAlbumType();
            if (type == 1024) {
                Path memoryPath = SourceConstants.Local.PATH_ALBUM_MEMORIES_ANY.getChild(coverMemoriesId);
                List<MediaItem> coverItems = MemoriesHelper.getCoverItemsByMemoriesId(
                        coverMemoriesId, memoryPath);
                MediaItem item = null;
                if (coverItems != null && !coverItems.isEmpty()) {
                    item = coverItems.get(0);
                }
                if (item != null) {
                    orientation = item.getRotation();
                }
            } else if (albumType != 4 && mediaType == 1) {
                Path imagePath = LocalImage.ITEM_PATH.getChild(coverGalleryId);
                try {
                    LocalImage item = (LocalImage) DataManager.peekMediaObject(imagePath);
                    if (item == null) {
                        item = new LocalImage(imagePath, activity, false);
                    }
                    orientation = item.getRotation();
                } catch (Exception e) {
                    GLog.w(TAG, "getRotationFromMediaId, Exception = ", e);
                }
            }
            coverInfo.orientation = orientation;
            coverInfo.albumType = entry.getAlbumType();
            coverInfoList.add(coverInfo);
        }
    }

    /**
     * 上一次检索的查询词和结果摘要，用于埋点
     */
    public static class SearchResultLastState {
        /**
         * Query that was current when the state was saved; trackGuideClick reports it.
         */
        public String query;

        /**
         * Summary text saved by the loader; trackGuideClick reports hasCate "1" when it is
         * non-empty.
         */
        public String guideResult;
    }

    public class HandlerLock {
    }

    /**
     * 搜索引导项的ViewHolder
     */
    public class SearchResultGuideViewHolder extends RecyclerView.ViewHolder {
        /**
         * Weak, so a recycled holder does not keep a replaced entry alive; it is set again on
         * every bind.
         */
        public WeakReference<SearchResultGuideItemEntry> entryRef = null;

        public ImageView iconView = null;

        public TextView nameView = null;

        public TextView countView = null;

        public View dividerView = null;

        /**
         * Resolved once per holder from the item's context. Both template highlights and keyword
         * highlights use it.
         */
        public int highlightColor = 0;

        public SearchResultGuideViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_avatar);
            nameView = itemView.findViewById(R.id.result_name);
            countView = itemView.findViewById(R.id.result_count);
            dividerView = itemView.findViewById(R.id.item_divider);
            Context context = itemView.getContext();
            highlightColor =
                    context.getResources().getColor(R.color.search_result_item_text_height_light_color, null);
            itemView.setOnClickListener(new ClickDispatcher(this, 17));
        }

        /** The fragment that holds this guide row (the click hands the row's entry to it). */
        public SearchResultFragment getFragment() {
            return SearchResultFragment.this;
        }

        /**
         * Returns the plain message when the template has no marker. Otherwise it formats the
         * template with the message and colors as many characters as the message has, starting at
         * the marker's index in the template, which is where the message lands when it takes the
         * marker's place.
         */
        public final Spannable buildHighlightedText(String message, String template) {
            int length = message.length();
            String mark = "";
            int keywordPos = template.indexOf(mark);
            if (keywordPos == -1) {
                return new SpannableString(message);
            }
            String formated = String.format(template, message);
            SpannableString highlighted = new SpannableString(formated);
            highlighted.setSpan(new ForegroundColorSpan(highlightColor),
                    keywordPos, keywordPos + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return highlighted;
        }

        /**
         * Sets only the icon's start margin from a dimension resource; the icon's layout params
         * must be RelativeLayout params for the cast to work.
         */
        public final void setIconMargin(int dimension) {
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            lp.setMarginStart(itemView.getResources().getDimensionPixelSize(dimension));
            iconView.setLayoutParams(lp);
        }
    }

    /**
     * 搜索引导项列表的adapter
     */
    public class SearchResultGuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final String MEDIA_TYPE = "MediaType";

        public static final String NAME = "Name";

        public Context a = null;

        /**
         * Holds the list object passed to setDataSource, so clearing that list elsewhere, as
         * clearAdapters does, clears this adapter's data.
         */
        public List<SearchResultGuideItemEntry> entries = null;

        public SearchResultGuideAdapter(Context context) {
            a = context;
        }

        @Override
        public int getItemCount() {
            return entries == null ? INT_ZERO : entries.size();
        }

        /**
         * Returns null when no data was set; a position outside the list throws.
         */
        public SearchResultGuideItemEntry getSearchEntry(int position) {
            return entries != null ? entries.get(position) : null;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            SearchResultGuideItemEntry result = getSearchEntry(position);
            if (result == null) {
                return;
            }
            SearchResultGuideViewHolder guideHolder = (SearchResultGuideViewHolder) holder;
            guideHolder.entryRef =
                    new WeakReference<>(result);
            String format = String.format(Locale.getDefault(), "", result.getCount());
            guideHolder.countView.setText(format);
            // The linker's word package is joined into one string and removed from the shown name
            // when the name contains it but is not equal to it. For example, a joined "trip" turns
            // "summer trip" into "summer". If that leaves nothing, the full name is shown.
            List<CharSequence> wordPackage = searchActivityLinker.getWordPackage();
            int resultType = result.getType();
            StringBuilder wordsStringBuilder = new StringBuilder();
            int textRes = -1;
            if (wordPackage != null && wordPackage.size() > 0) {
                wordPackage.forEach((e) -> {
                    if (e != null) {
                        wordsStringBuilder.append(e);
                    }
                });
            }
            String name = result.getName();
            if (name.contains(wordsStringBuilder.toString()) && !name.equals(wordsStringBuilder.toString())) {
                name = name.replace(wordsStringBuilder.toString(), "").trim();
            }

            if (name.isEmpty()) {
                name = result.getName();
            }
            // Without a current query the name is shown plain. Type 1 and file-name results
            // (16384, either directly or as the second result type) use their string templates
            // with a highlight. Everything else highlights each query keyword inside the name.
            if (currentQuery == null) {
                guideHolder.nameView.setText(name != null ? name : "");
            } else if (result.getType() == 1) {
                textRes = R.string.search_ocr_result;
                guideHolder.nameView.setText(guideHolder.buildHighlightedText(name, getResources().getString(textRes)));
            } else if (result.getType() == 16384 || result.getSecondResultEntryType() == 16384) {
                textRes = R.string.search_photo_name_result;
                guideHolder.nameView.setText(guideHolder.buildHighlightedText(name, getResources().getString(textRes)));
            } else {
                SpannableString highlights = new SpannableString(name);
                int length = highlights.length();
                String[] keywords = null;
                try {
                    keywords = currentQuery.split("");
                } catch (PatternSyntaxException e) {
                    GLog.e(TAG, "splitKeyword, keywords split error:", e);
                    // 切割失败时直接以整个query为基准进行highlight
                    keywords = new String[]{currentQuery};
                }
                // Keywords are de-duplicated and empty ones dropped. The whole query is added as
                // one more keyword unless it is already listed or contains a space.
                List<String> keywordsList = new ArrayList<>();
                if (keywords != null && keywords.length > 0) {
                    for (String keyword : keywords) {
                        if (!keywordsList.contains(keyword) && !keyword.isEmpty()) {
                            keywordsList.add(keyword);
                        }
                    }
                    if (!keywordsList.contains(currentQuery) && !currentQuery.contains(" ")) {
                        keywordsList.add(currentQuery);
                    }
                }
                keywords = keywordsList.toArray(new String[0]);
                // name转小写后长度变化时，需要修正高亮的位置
                boolean containsUpperCase = name.length() != name.toLowerCase().length();
                // Matching runs on the lowercased name, while spans go on the original text. When
                // lowercasing changes the length, the index is shifted by the length change of the
                // prefix. In "İstanbul", "İ" lowercases to two characters, so "stanbul" is found
                // at 2 in the lowercase text and moved back by 1 to index 1.
                name = name.toLowerCase();
                for (String keyword : keywords) {
                    // 记录当前关键字的长度
                    final int keywordLen = keyword.toLowerCase().trim().length();
                    int currentLen;

                    keyword = keyword.toLowerCase().trim();
                    int index = name.indexOf(keyword);
                    while (index != -1) {
                        int tempIndex = index;
                        if (containsUpperCase) {
                            currentLen = 0;
                            if (tempIndex >= 0 && tempIndex <= highlights.length()) {
                                String tempString = highlights.toString().substring(0, tempIndex);
                                currentLen = tempString.length() - tempString.toLowerCase().length();
                            }
                            tempIndex += currentLen;
                        }
                        // The span end is clamped to the text length, so a match that would run
                        // past the original text is cut off.
                        int endIndex = tempIndex + keywordLen;
                        if (endIndex > length) {
                            endIndex = length;
                        }
                        highlights.setSpan(new ForegroundColorSpan(
                                        guideHolder.highlightColor), tempIndex, endIndex,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        // Searching again from index + 1 also highlights overlapping matches; "aa"
                        // in "aaa" is marked at 0 and at 1.
                        index = name.indexOf(keyword, index + 1);
                    }
                }
                guideHolder.nameView.setText(highlights);
            }
            int iconRes = -1;
            // Icons follow the result type. Albums with album type 4 get a separate album icon,
            // child labels share the label icon, and types with no case fall back to the default
            // icon and log an error.
            switch (resultType) {
                case 1:
                    iconRes = R.drawable.search_result_ocr_icon;
                    break;
                case 2:
                    iconRes = R.drawable.search_result_communication_person_icon;
                    break;
                case 4:
                    iconRes = R.drawable.search_result_album_icon;
                    if (result.getAlbumType() == 4) {
                        iconRes = R.drawable.search_recommend_icon_album_delete;
                    }
                    break;
                case 8:
                case 64:
                    iconRes = R.drawable.search_result_label_icon;
                    break;
                case 16:
                    iconRes = R.drawable.search_result_date_icon;
                    break;
                case 32:
                    iconRes = R.drawable.search_result_location_icon;
                    break;
                case 256:
                    iconRes = R.drawable.search_default_icon;
                    break;
                case 512:
                    iconRes = R.drawable.search_result_special_type_icon;
                    break;
                case 1024:
                    iconRes = R.drawable.search_result_memory_icon;
                    break;
                case 16384:
                    iconRes = R.drawable.search_result_file_name_icon;
                    break;
                default:
                    iconRes = R.drawable.search_default_icon;
                    GLog.e(TAG, "setCargo," + "don't know the type:" + resultType);
                    break;
            }
            if (iconRes != -1) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), iconRes);
                guideHolder.iconView.setImageDrawable(drawable);
            }
            // 按在分组中的位置设置卡片背景
            int cardBackgroundType =
                    COUICardListHelper.getPositionInGroup(getItemCount(), position);
            // The card background is chosen by the helper from the row's position and the item
            // count.
            COUICardListHelper.setItemCardBackground(guideHolder.itemView, cardBackgroundType);
            // Child labels (64) use their own icon start-margin dimension; all other types use the
            // regular one.
            if (result.getType() == 64) {
                guideHolder.setIconMargin(R.dimen.search_result_guide_child_item_margin_start);
            } else {
                guideHolder.setIconMargin(R.dimen.search_result_guide_item_margin_start);
            }
            if (position == getItemCount() - 1) {
                // 分割线只在两个item之间出现
                guideHolder.dividerView.setVisibility(View.GONE);
            } else {
                guideHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(a)
                    .inflate(R.layout.search_list_item_result, parent, false);
            return new SearchResultGuideViewHolder(view);
        }

        public void setDataSource(List<SearchResultGuideItemEntry> entries) {
            this.entries = entries;
        }
    }

    /**
     * Raw comparator that orders guide entries by count, largest first, with nulls last. Equal
     * counts return 0, so the stable sort keeps their earlier order.
     */
    public static class SearchResultGuideItemComparator
            implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            SearchResultGuideItemEntry u1 = (SearchResultGuideItemEntry) o1;
            SearchResultGuideItemEntry u2 = (SearchResultGuideItemEntry) o2;
            if (u1 == null && u2 == null) {
                return 0;
            }

            if (u1 == null) {
                return 1;
            }

            if (u2 == null) {
                return -1;
            }
            if (u2.getCount() - u1.getCount() > 0) {
                return 1;
            }
            if (u1.getCount() - u2.getCount() > 0) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Orders groups by ascending sort key, so SORT_TYPE_DATE groups come first and
     * SORT_TYPE_DEFAULT groups last; nulls sort first.
     */
    public static class SearchResultRecommendGroupComparator
            implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            SearchResultRecommendGroupEntry u1 = (SearchResultRecommendGroupEntry) o1;
            SearchResultRecommendGroupEntry u2 = (SearchResultRecommendGroupEntry) o2;
            if (u1 == null && u2 == null) {
                return 0;
            }

            if (u1 == null) {
                return -1;
            }

            if (u2 == null) {
                return 1;
            }
            if (u2.getSortType() - u1.getSortType() > INT_ZERO) {
                return -1;
            }
            if (u1.getSortType() - u2.getSortType() > INT_ZERO) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * recommendItem与coverItem实体 的info封装类，目前的复写仅用来保证列表/相同性判断
     */
    public static class SearchResultCoverInfo {
        public int count;

        public int coverPersonId;

        public int coverMemoriesId;

        public int coverGalleryId;

        public int orientation;

        public int albumType;

        public SearchResultCoverInfo() {}

        /**
         * Equal when all six fields match; isSameResult depends on this through containsAll.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof SearchResultCoverInfo) {
                SearchResultCoverInfo info = (SearchResultCoverInfo) o;
                return coverGalleryId == info.coverGalleryId
                        && coverPersonId == info.coverPersonId
                        && coverMemoriesId == info.coverMemoriesId
                        && count == info.count
                        && orientation == info.orientation
                        && albumType == info.albumType;
            }
            return false;
        }

        /**
         * Combines five fields with the usual multiplier of 31. albumType is left out, and equal
         * objects still hash alike because equals only adds that condition.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + coverPersonId;
            result = 31 * result + coverMemoriesId;
            result = 31 * result + coverGalleryId;
            result = 31 * result + count;
            result = 31 * result + orientation;
            return result;
        }
    }

    /**
     * 加载网格缩略图的任务
     */
    public class ThumbnailLoadJob implements Job {
        /**
         * Weak, so a queued job does not keep a view alive after it has gone; the job stops if the
         * view was collected.
         */
        public WeakReference<ImageView> imageRef = null;

        public int mediaId = 0;

        public int idType = 0;

        public ThumbnailLoadJob(int id, int idType, ImageView imageView) {
            mediaId = id;
            imageRef = new WeakReference<>(imageView);
            this.idType = idType;
        }

        @Nullable
        @Override
        public Object call(@NotNull JobContext jc) {
            // Runs on the linker's worker session. Gives up when the fragment has lost its context
            // or the view is gone.
            Context context = getContext();
            ImageView preset = imageRef.get();
            if (context == null || preset == null) {
                return null;
            }
            Path imagePath = LocalImage.ITEM_PATH.getChild(mediaId);
            Path videoPath = LocalVideo.ITEM_PATH.getChild(mediaId);
            // idType 3 resolves the id as a video path and anything else as an image path; the
            // grid adapter uses the same idType to show the video duration.
            MediaItem item = LocalMediaDataHelper
                    .getLocalMediaItem(idType == 3 ? videoPath : imagePath);
            // When no media item is found, the cached object for the image path is reset and
            // nothing is drawn, so the placeholder background stays.
            if (item == null) {
                imagePath.resetObjectFromFileManager();
            } else {
                if (searchActivityLinker != null) {
                    // FaceItem items use thumbnail version 8; all others use the grid's current
                    // size key.
                    int thumbnailVersion = FaceItem.class.getName().equals(item.getItemType())
                            ? 8
                            : SearchResultFragment.this.thumbnailKey;
                    ThumbnailJob thumbJob =
                            new ThumbnailJob(context, item, thumbnailVersion);
                    Bitmap b = thumbJob.call(jc);
                    if (b != null) {
                        int rotation = MediaItemExtKt.getThumbnailRotation(item);
                        // Rotation is applied only when it is not a multiple of 360, for example
                        // 90 or 270; at 0 or 360 the bitmap is used as is. The result reaches the
                        // view through message 8 on the main thread, with entry type 0.
                        Bitmap resultBitmap = (rotation % 360 != 0) ?
                                SearchCommonUtils.rotateBitmap(b, rotation, true)
                                : b;
                        Message message = uiHandler.obtainMessage(8,
                                new UpdateAvatarMsgEntry(preset, resultBitmap, 0));
                        message.sendToTarget();
                    }
                }
            }
            return null;
        }
    }

    public class SearchResultGridAdapter extends
            RecyclerView.Adapter<SearchResultGridAdapter.GridItem> {
        /**
         * Capped list of the shown entries in data order; mapPosition turns adapter positions into
         * indexes of this list.
         */
        public final List<SearchResultGridItemEntry> items = new ArrayList<>();
        /**
         * Read once when the adapter is built. When true, the grid shows the items in reverse list
         * order.
         */
        public final boolean positiveOrder = ApiDmManager.getSettingDM().isPositiveOrder();
        /**
         * Comma-joined ids of the kept items in list order, with no trailing comma. getItemIndex
         * looks paths up in it and passes the index through mapPosition.
         */
        public String idsCsv = null;
        public Drawable placeholder;
        /**
         * Lets the first-item callback fire once per adapter, on the first bind of position 0
         * while a callback is set.
         */
        public boolean firstDrawPending = true;
        public FirstItemDrawCallback drawCallback;
        public boolean multiModalResult = false;

        public SearchResultFragment getFragment() {
            return SearchResultFragment.this;
        }

        /** The ids of the shown items, comma separated, as the result albums take them. */
        public String getGalleryIdList() {
            return idsCsv;
        }

        public boolean isMultiModal() {
            return multiModalResult;
        }

        /**
         * Builds one placeholder drawable from the rect thumb style around the placeholder color,
         * so setupStyles must have filled the pool first; every cell uses this drawable as its
         * background.
         */
        public SearchResultGridAdapter(Context context, IStylePool stylePool) {
            placeholder = new StyleDrawableMaker(stylePool.getStyle(StyleType.TYPE_RECT_THUMB_STYLE))
                    .generateDrawable(new ColorDrawable(context.getColor(com.oplus.gallery.basebiz.R.color.base_placeholder_color)),
                            INT_ZERO, null);
        }

        /**
         * Reverses positions when positiveOrder is set: with 12 items, position 0 maps to 11 and
         * 11 maps to 0. Otherwise the position is returned unchanged.
         */
        public final int mapPosition(int position) {
            return positiveOrder ? (getItemCount() - 1) - position : position;
        }

        /**
         * Stable ids come from the entry's hashCode, so equal entries keep their views across
         * notifyDataSetChanged.
         */
        @Override
        public long getItemId(int position) {
            return items.get(mapPosition(position)).hashCode();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Uses the entry's id as the view type, so a holder is reused only for an item with the
         * same id.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(mapPosition(position)).getId();
        }

        @NotNull
        @Override
        public GridItem onCreateViewHolder(ViewGroup group, int i) {
            View view =
                    LayoutInflater.from(group.getContext()).inflate(R.layout.search_result_grid_item,
                            group, false);
            return new GridItem(view);
        }

        @Override
        public void onBindViewHolder(GridItem holder, int i) {
            Context context = holder.itemView.getContext();
            SearchResultGridItemEntry item = items.get(mapPosition(i));
            SlotView imageView = holder.mSlotView;
            // Cells are forced square at gridItemWidth, so a width change from updateGridLayout
            // shows up on the next bind.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = gridItemWidth;
            layoutParams.height = gridItemWidth;
            imageView.setLayoutParams(layoutParams);

            // Overlays: a type icon when the icon type is non-zero, a favorite mark, the duration
            // for videos (idType 3), a cloud icon by local file status, and a DRM icon only when
            // no cloud icon is shown, so the two never appear together.
            int type = item.getIconType();
            imageView.setShowTypeIcon(type != 0);
            if (type != 0) {
                Drawable typeIconDrawable =
                        SlotOverlayHelper.INSTANCE.loadMediaIconDrawable(context, item.getIconType());
                imageView.setTypeIconDrawable(typeIconDrawable);
            }
            boolean isFavorite = item.isFavorite();
            imageView.setShowMarkIcon(isFavorite);
            if (isFavorite) {
                imageView.setMarkIconDrawable(ContextCompat.getDrawable(context,
                        com.oplus.gallery.basebiz.R.drawable.base_icon_albumfavorite_small));
            }
            boolean isVideo = item.getIdType() == 3;
            imageView.setShowTimeText(isVideo);
            if (isVideo) {
                imageView.setDurationText(item.getDurationText());
            }
            int lightCloudIconType = item.getLocalFileStatus();
            boolean shouldShowLightCloudIcon = SlotOverlayHelper.INSTANCE.needShowCloudIcon(lightCloudIconType);
            imageView.setCloudIconShow(shouldShowLightCloudIcon);
            boolean isDrm = item.isDRM();
            imageView.setShowDrmIcon(isDrm && !shouldShowLightCloudIcon);
            if (isDrm && !shouldShowLightCloudIcon) {
                imageView.setDrmIconDrawable(ContextCompat.getDrawable(context,
                        com.oplus.gallery.basebiz.R.drawable.base_icon_drm));
            }
            if (shouldShowLightCloudIcon) {
                imageView.setCloudIconDrawable(ContextCompat.getDrawable(context,
                        com.oplus.gallery.basebiz.R.drawable.base_icon_cloud));
            }
            // The placeholder shows until the thumbnail job posts message 8. Each bind submits a
            // new job through the linker's worker session, so the linker must be set.
            imageView.setBackground(placeholder);
            searchActivityLinker.getWorkerSession().
                    submit(new ThumbnailLoadJob(item.getId(), item.getIdType(), imageView));
            // The first bind of position 0 runs the callback and clears the pending flag. With no
            // callback set, the flag stays pending.
            if (i == 0 && firstDrawPending) {
                final FirstItemDrawCallback callback = this.drawCallback;
                if (callback != null) {
                    callback.firstItemBind(holder.itemView);
                    this.firstDrawPending = false;
                }
            }
            holder.mSlotView.setOnClickListener(new ClickDispatchListener(this, i, item, 2));
        }

        /**
         * Replaces the items with at most gridRowCount times gridColumnCount entries, for example
         * 12 of 30 for a 3 by 4 grid, and rebuilds idsCsv from the kept ids only. Callers call
         * notifyDataSetChanged themselves.
         */
        public void setDataSource(List<SearchResultGridItemEntry> entries, boolean isMultiModalResult) {
            items.clear();
            StringBuilder sb = new StringBuilder();
            int count = Math.min(entries.size(), gridRowCount * gridColumnCount);
            for (int i = 0; i < count; i++) {
                SearchResultGridItemEntry entry = entries.get(i);
                items.add(entry);
                sb.append(entry.getId());
                sb.append(",");
            }
            if (-1 != sb.lastIndexOf(",")) {
                sb.deleteCharAt(sb.lastIndexOf(","));
            }
            this.idsCsv = sb.toString().trim();
            multiModalResult = isMultiModalResult;
        }

        public void setFirstItemDrawCallback(FirstItemDrawCallback callback) {
            this.drawCallback = callback;
        }

        /**
         * Clears the recycled cell's image so it cannot show under a new item before that item's
         * thumbnail arrives.
         */
        @Override
        public void onViewRecycled(@NonNull GridItem holder) {
            holder.mSlotView.setImageDrawable(null);
            super.onViewRecycled(holder);
        }

        public class GridItem extends RecyclerView.ViewHolder {
            public final SlotView mSlotView;

            public GridItem(View itemView) {
                super(itemView);
                mSlotView = itemView.findViewById(R.id.search_grid_item_img);
            }
        }
    }

    /**
     * Hook that receives the first grid cell's view when position 0 is first bound.
     */
    public interface FirstItemDrawCallback {
        void firstItemBind(View itemView);
    }
}
