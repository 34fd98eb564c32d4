/*
 * Runs the photo menu of the memories editor. onShow builds a horizontal list with one PhotoItem
 * for each non-empty clip path from the engine manager's theme clip list, selects the first entry,
 * and routes clicks and scrolls back to this controller. A click is first handled by the base
 * controller and then pins the list focus to that item. When the user scrolls the selected item
 * out of view, the selection moves to the centre item and the engine seeks to that theme position.
 * The menu list view is assigned in onShow, and both the click handler and the scroll listener
 * depend on it.
 */
package com.oplus.gallery.videoeditorpage.memories.ui.uicontroller;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.TaskDispatchRunnable;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.ui.helper.RippleHelper;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.memories.ui.adapter.PhotoMenuDataAdapter;
import com.oplus.gallery.videoeditorpage.resource.room.bean.PhotoItem;

import java.util.ArrayList;

/**
 * editor photo
 */
public class EditorPhotoUIController extends EditorMemoriesBaseUiController {
    // default selected position
    public static final int DEFAULT_POSITION = 0;

    /**
     * Looked up in adaptToolBarContainer only while it is still null, then reused on later layout
     * passes.
     */
    public LinearLayout menuLayout;
    public LinearLayout actionLayout;

    /**
     * constructor
     *
     * @param context context
     * @param container container
     * @param state editor state
     */
    public EditorPhotoUIController(Context context, ViewGroup container, EditorBaseState state) {
        super(context, container, state);
    }

    /**
     * The base controller handles the click first; the clicked position then becomes the list's
     * kept focus position, so the list follows the new selection.
     */
    @Override
    public void onItemClick(View view, int position, Object item) {
        super.onItemClick(view, position, item);
        getMenuListView().setKeepFocusItemPosition(position);
    }

    @Override
    public void onShow() {
        hidePlayButtonTimeContainer();
        ImageButton cancel = mContainer.findViewById(R.id.editor_img_action_left);
        RippleHelper.setRippleBackgroundBorderless(cancel);
        ImageButton done = mContainer.findViewById(R.id.editor_img_action_right);
        RippleHelper.setRippleBackgroundBorderless(done);
        // Each button gets this controller as its listener only if the current layout contains it.
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
        if (done != null) {
            done.setOnClickListener(this);
        }
        // Must run before any getMenuListView() call below, and before the scroll listener can
        // fire.
        setMenuListView((EditorLinearListView) mContainer.findViewById(R.id.photo_horizontal_list));
        // RecyclerView keeps up to 40 detached item views cached, so scrolling back does not
        // rebind them.
        getMenuListView().setItemViewCacheSize(40);
        ArrayList<PhotoItem> menuList = new ArrayList<>();
        // Without an editor state the list stays empty. A null state and an empty clip list both
        // give an adapter over zero items.
        ArrayList<String> curVideoList = mEditorState == null ? null : mEditorState.getEngineManager().getThemeVideoClipList();
        GLog.d("EditorPhotoUIController", LogMessageBuilder.newLogBuilder("show curVideoList.size = ")
                .append(curVideoList == null ? null : curVideoList.size()).toString());
        if (curVideoList == null || curVideoList.isEmpty()) {
            mAdapter = new PhotoMenuDataAdapter(mContext, menuList);
        } else {
            for (String videoItem : curVideoList) {
                // Null or blank paths are dropped. For paths [a, "", b] the menu holds two items:
                // a at 0 and b at 1.
                if (TextUtils.isEmpty(videoItem)) {
                    continue;
                }
                PhotoItem photo = new PhotoItem(-1, true, true, false, videoItem);
                menuList.add(photo);
            }
            mAdapter = new PhotoMenuDataAdapter(mContext, menuList);
        }
        mAdapter.setHasStableIds(true);
        mAdapter.setCanUnselectCurrentPosition(false);
        // The selection starts at index 0 on every show, even when the list is empty.
        mAdapter.select(DEFAULT_POSITION);
        mAdapter.setItemClickListener(this);
        getMenuListView().setAdapter(mAdapter);
        getMenuListView().addOnScrollListener(menuScrollListener);
        // set keep item position
        getMenuListView().setKeepFocusItemPosition(DEFAULT_POSITION);
        // The base onShow runs last, once the adapter, listeners and focus position are in place.
        super.onShow();
    }

    /**
     * Switches the toolbar between two placements. Landscape puts it at the right, vertically
     * centred, with start and end padding and a fixed width from a dimension resource. Portrait
     * puts it bottom-centred with only bottom padding, for example (0, 0, 0, bottom). The width is
     * changed only in landscape.
     */
    @Override
    public void adaptToolBarContainer(int orientation,
                                      @NonNull View container, @NonNull AppUiResponder.AppUiConfig cfg, @NonNull BaseActivity activity) {
        final boolean isLandscape = isLandscapeLayout(cfg);
        // mToolBarMenuContainer must be a RelativeLayout here, or the cast throws.
        final RelativeLayout barContainer = (RelativeLayout) (mToolBarMenuContainer);
        barContainer.setGravity(isLandscape ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        final int endLandscape = activity.getResources().getDimensionPixelOffset(
                R.dimen.memories_editor_photo_toolbar_container_padding_end_landscape);
        final int startLandscape = activity.getResources().getDimensionPixelOffset(
                R.dimen.memories_editor_photo_toolbar_container_padding_start_landscape);
        final int bottom = activity.getResources().getDimensionPixelOffset(
                R.dimen.memories_editor_photo_toolbar_container_padding_bottom);
        barContainer.setPadding(isLandscape ? startLandscape : 0, 0,
                isLandscape ? endLandscape : 0, isLandscape ? 0 : bottom);
        if (isLandscape) {
            ViewGroup.LayoutParams layoutParams = mToolBarMenuContainer.getLayoutParams();
            int screenWidthLandscape = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.video_editor_photo_toolbar_width_landscape);
            layoutParams.width = screenWidthLandscape;
            mToolBarMenuContainer.setLayoutParams(layoutParams);
        }
        if (menuLayout == null) {
            menuLayout = mContainer.findViewById(R.id.menu_layout);
        }
        // The rest of the adaptation is posted to the container's message queue, so it runs after
        // the current call returns.
        mContainer.post(new TaskDispatchRunnable(this, activity, cfg, 7));
    }

    @Override
    public int getMenuLayoutId() {
        return R.layout.videoeditor_memories_editor_photo_menu_layout;
    }

    @Override
    public int getTitleId() {
        return R.string.videoeditor_text_preview_editor_photo;
    }

    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.videoeditor_memories_editor_sub_bottom_action_bar_layout;
    }


    /**
     * Reacts only to scrolls made by the user, and only once the selected item is no longer
     * visible. Example: item 0 is selected and a fling leaves items 5 to 9 on screen with 7 at the
     * centre; item 7 is then selected, focused and sought to. While the selected item is still on
     * screen, nothing changes.
     */
    public RecyclerView.OnScrollListener menuScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!getMenuListView().isScrollingFromUser()) {
                return;
            }
            if (mAdapter == null) {
                return;
            }
            int curPos = mAdapter.getSelectedPosition();
            int centerPos = getMenuListView().getCenterVisiblePosition();
            TextFormatter.INSTANCE.logDebugConcat("onScrolled curPos = ", curPos, ", centerPos = ", centerPos, "EditorPhotoUIController");
            if (getMenuListView().isItemVisible(curPos)) {
                return;
            }
            mAdapter.select(centerPos);
            getMenuListView().setKeepFocusItemPosition(centerPos);
            if (mEditorState != null) {
                mEditorState.getEngineManager().seekToThemePosition(centerPos);
            }
        }
    };
}
