/*
 * Runs the video editor's filter menu. onShow builds a horizontal list backed by a
 * FilterMenuAdapter and reads the filter items from the activity-scoped EditorFilterViewModel. It
 * also observes the view model's load state through a SwitchingObserver, which hide detaches
 * again. refreshSelection maps the view model's current item to a list position, checking the
 * filter id, and hands the default item to the view model once per controller. It then pushes the
 * list and selected position into the adapter and list view.
 */
package com.oplus.gallery.videoeditorpage.video.ui.uicontroller;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.oplus.aiunit.vision.FilterMenuAdapter;
import com.oplus.aiunit.vision.FilterScrollListener;
import com.oplus.aiunit.vision.SwitchingObserver;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.resource.room.bean.FilterItem;
import com.oplus.gallery.videoeditorpage.video.viewmodel.BaseResourceViewModel;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorFilterViewModel;

import java.util.List;

public class EditorFilterUIController extends EditorVideoBaseUiController {
    /**
     * Fallback selection used whenever the current item cannot be matched to a list entry.
     */
    public static final int DEFAULT_POSITION = 0;
    public final EditorFilterViewModel mViewModel;
    public int mSelectedPosition;
    /**
     * Ensures initDefaultItem runs only on the first refresh of this controller that has a
     * non-empty list.
     */
    public boolean mIsDefaultItemInitialized = false;
    public List<FilterItem> mFilterItems;
    public Observer<BaseResourceViewModel.LoadDataState> mLoadStateObserver;

    public EditorFilterUIController(Context context, ViewGroup containerView,
                                    EditorBaseState state, int position, ShowAnimationEndListener listener) {
        super(context, containerView, state, listener);
        // The view model is scoped to the hosting activity, so the context must be an
        // AppCompatActivity or this cast throws.
        mViewModel = new ViewModelProvider((AppCompatActivity) context).get(EditorFilterViewModel.class);
        mSelectedPosition = position;
        // The constructor's position is only a starting value; refreshSelection overwrites
        // mSelectedPosition when onShow runs.
        mViewModel.initViewShowCount();
    }

    @Override
    public int getMenuLayoutId() {
        return R.layout.videoeditor_video_editor_menu_list_layout;
    }

    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.videoeditor_video_editor_sub_bottom_action_bar_layout;
    }

    @Override
    public int getTitleId() {
        return R.string.videoeditor_text_editor_init_filter;
    }

    @Override
    public void onShow() {
        mMenuListView = mContainer.findViewById(R.id.horizontal_list);
        mMenuListView.keepLastFocusItem(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mMenuListView.setLayoutManager(layoutManager);
        closeDefaultMoveAnimator(mMenuListView);
        // The adapter starts without data; refreshSelection below supplies the filter list and
        // selection.
        mAdapter = new FilterMenuAdapter(this, mContext, null, R.layout.videoeditor_editor_filter_item_layout);
        mAdapter.setHasStableIds(true);
        mAdapter.setItemClickListener(this);
        mAdapter.setCanUnselectCurrentPosition(false);
        mMenuListView.setAdapter(mAdapter);
        mFilterItems = mViewModel.getFilterItemList();
        // Kept in a field so hide can remove this exact observer instance.
        mLoadStateObserver = new SwitchingObserver(this, 20);
        mViewModel.getLoadState().observe((AppCompatActivity) mContext, mLoadStateObserver);
        // Must run after both mAdapter and mFilterItems are assigned, otherwise the adapter would
        // receive no list or selection.
        refreshSelection();
        mMenuListView.addOnScrollListener(new FilterScrollListener(this));
        super.onShow();
    }

    @Override
    public void hide(boolean withAnimator, boolean needNotify) {
        super.hide(withAnimator, needNotify);
        // Each onShow registers a new observer, so removing it here keeps repeated show and hide
        // cycles from piling up observers.
        if (mLoadStateObserver != null) {
            mViewModel.getLoadState().removeObserver(mLoadStateObserver);
            mLoadStateObserver = null;
        }
    }

    public final void refreshSelection() {
        // Reset first so a stale or unmatched current item falls back to the first entry.
        mSelectedPosition = DEFAULT_POSITION;
        FilterItem currentItem = mViewModel.getCurrentItem();
        if (mFilterItems != null && mFilterItems.size() > 0) {
            if (currentItem != null) {
                int currentItemPosition = currentItem.getPosition();
                // Example: a current item at position 3 whose filter id equals the id of list
                // entry 3 selects 3; a list of only 2 entries or a differing id leaves the
                // selection at 0.
                if (currentItemPosition >= 0 && currentItemPosition < mFilterItems.size()
                        && TextUtils.equals(currentItem.getFilterId(), mFilterItems.get(currentItemPosition).getFilterId())) {
                    mSelectedPosition = currentItemPosition;
                }
            } else {
                // With no current item, the first list entry is treated as the default for
                // initDefaultItem.
                currentItem = mFilterItems.get(DEFAULT_POSITION);
            }
            if (!mIsDefaultItemInitialized) {
                mIsDefaultItemInitialized = true;
                mViewModel.initDefaultItem(currentItem);
            }
            // Runs on every refresh with a non-empty list, always for the entry that ends up
            // selected.
            mViewModel.updateItemNewResourceStatus(mFilterItems.get(mSelectedPosition));
        }
        // Before onShow creates the adapter, only the position is computed and nothing is pushed
        // to the list.
        if (mAdapter != null) {
            mAdapter.setData(mFilterItems);
            mAdapter.select(mSelectedPosition);
            mMenuListView.setKeepFocusItemPosition(mSelectedPosition);
        }
    }
}
