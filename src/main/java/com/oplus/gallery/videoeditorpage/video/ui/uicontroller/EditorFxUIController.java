/*
 * Runs the video editor's effects tool, whose toolbar offers an add button that opens a bottom
 * panel dialog with a horizontal fx list. onShow wires the button, and loadFxItems reads items
 * from the activity-scoped EditorFxViewModel, observes its load state and refreshes the selection.
 * The panel view, list and FxMenuAdapter are created on the first button click and reused, but
 * each click builds a new panel fragment and dialog. Choosing an item dismisses and drops that
 * dialog, and hide detaches the observer. The layout hooks pick a landscape content layout for
 * short windows, and zoomToolBar scales the toolbar parts to the window size.
 */
package com.oplus.gallery.videoeditorpage.video.ui.uicontroller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.oplus.aiunit.vision.CallbackRouter;
import com.oplus.aiunit.vision.FxMenuAdapter;
import com.oplus.aiunit.vision.PanelMenuClickListener;
import com.oplus.aiunit.vision.SwitchingObserver;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog;
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment;
import com.oplus.gallery.standard_lib.ui.panel.ViewFragment;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorUIConfig;
import com.oplus.gallery.videoeditorpage.resource.room.bean.FxItem;
import com.oplus.gallery.videoeditorpage.video.viewmodel.BaseResourceViewModel;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorFxViewModel;

import java.util.List;

public class EditorFxUIController extends EditorVideoBaseUiController {
    /**
     * Fallback selection used when the current item cannot be matched to a list entry.
     */
    public static final int DEFAULT_POSITION = 0;
    public final EditorFxViewModel mViewModel;
    public int mSelectedPosition;
    public List<FxItem> mFxItems;
    public Observer<BaseResourceViewModel.LoadDataState> mLoadStateObserver;
    /**
     * Inflated on the first add click and reused for every later panel, so the list keeps its
     * adapter and state.
     */
    public View mFxPanelView;
    /**
     * The dialog currently shown, or null before the first click and after an item click dismisses
     * it.
     */
    public PanelDialog mPanelDialog;
    /**
     * Ensures initDefaultItem runs only once per controller.
     */
    public boolean mIsDefaultItemInitialized = false;

    public EditorFxUIController(Context context, ViewGroup containerView, EditorBaseState state,
                                ShowAnimationEndListener listener) {
        super(context, containerView, state, listener);
        // The context must be an AppCompatActivity for this activity-scoped lookup, otherwise the
        // cast throws.
        mViewModel = new ViewModelProvider((AppCompatActivity) context).get(EditorFxViewModel.class);
    }

    @Override
    public int getMenuLayoutId() {
        return R.layout.videoeditor_video_editor_fx_menu_layout;
    }

    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.videoeditor_video_editor_sub_bottom_action_bar_layout;
    }

    @Override
    public int getTitleId() {
        return R.string.videoeditor_text_editor_init_fx;
    }

    @Override
    public void adaptToolBarContainer(int id, @NonNull View toolBar, @NonNull AppUiResponder.AppUiConfig uiConfig, @NonNull BaseActivity activity) {
    }

    @Override
    public void adaptPreviewArea(int id, @NonNull View preview, @NonNull AppUiResponder.AppUiConfig uiConfig, @NonNull BaseActivity activity) {
        adaptPreviewArea(id, preview, uiConfig, activity, false);
    }

    @Override
    public int getContentLayoutId(@NonNull AppUiResponder.AppUiConfig uiConfig) {
        return isLandscapeLayout(uiConfig) ? R.layout.videoeditor_frame_fx_layout_landscape : R.layout.videoeditor_frame_fx_layout;
    }

    @Override
    public boolean isLandscapeLayout(AppUiResponder.AppUiConfig uiConfig) {
        final int windowHeightDp = ScreenUtils.pixelToDp(uiConfig.getWindowHeight().getCurrent());
        // Window height in dp decides the layout; for example 500 dp picks the landscape layout,
        // while 541 dp or more picks the portrait one.
        return windowHeightDp <= 540;
    }

    @Override
    public void onShow() {
        Button addFx = mContainer.findViewById(R.id.add_fx_button);
        addFx.setOnClickListener(mAddFxClickListener);
        // On the first show the panel list does not exist yet, so the refresh inside only computes
        // the position and initializes the default item.
        loadFxItems();
        super.onShow();
    }

    public final void loadFxItems() {
        mFxItems = mViewModel.getFxItemList();
        // Stored so hide can remove this exact observer; each call to loadFxItems registers a new
        // one.
        mLoadStateObserver = new SwitchingObserver(this, 21);
        mViewModel.getLoadState().observe((AppCompatActivity) mContext, mLoadStateObserver);
        refreshFxSelection();
    }

    public final void refreshFxSelection() {
        // Unlike the filter controller, this refresh does not update any new-resource status.
        mSelectedPosition = DEFAULT_POSITION;
        FxItem currentItem = mViewModel.getCurrentItem();
        if (mFxItems != null && mFxItems.size() > 0) {
            if (currentItem != null) {
                int currentItemPosition = currentItem.getPosition();
                // Example: a current item at position 2 whose fx id matches list entry 2 selects
                // 2; an out-of-range position or a different id keeps the selection at 0.
                if (currentItemPosition >= 0 && currentItemPosition < mFxItems.size()
                        && TextUtils.equals(currentItem.getFxId(), mFxItems.get(currentItemPosition).getFxId())) {
                    mSelectedPosition = currentItemPosition;
                }
            } else {
                // With no current item, the first entry becomes the default passed to
                // initDefaultItem.
                currentItem = mFxItems.get(DEFAULT_POSITION);
            }
            if (!mIsDefaultItemInitialized) {
                mIsDefaultItemInitialized = true;
                mViewModel.initDefaultItem(currentItem);
            }
        }
        // mAdapter stays null until the first add click builds the panel list, so earlier
        // refreshes skip this block.
        if (mAdapter != null) {
            mAdapter.setData(mFxItems);
            mAdapter.select(mSelectedPosition);
            mMenuListView.setKeepFocusItemPosition(mSelectedPosition);
        }
    }

    @Override
    public void onItemClick(View v, int position, Object object) {
        // The base click handling runs first, then the open panel is dismissed and its create
        // listener cleared, so the next add click builds a fresh dialog.
        super.onItemClick(v, position, object);
        if (mPanelDialog != null) {
            mPanelDialog.dismiss();
            mPanelDialog.setOnCreateDialogListener(null);
            mPanelDialog = null;
        }
    }

    @Override
    public void hide(boolean withAnimator, boolean needNotify) {
        super.hide(withAnimator, needNotify);
        // Detaching here keeps repeated show and hide cycles from accumulating load-state
        // observers.
        if (mLoadStateObserver != null) {
            mViewModel.getLoadState().removeObserver(mLoadStateObserver);
            mLoadStateObserver = null;
        }
    }

    public View.OnClickListener mAddFxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The panel content and its list are built once, on the first click
            if (mFxPanelView == null) {
                mFxPanelView = LayoutInflater.from(mContext).inflate(
                        R.layout.videoeditor_add_fx_panel_layout, null, false);
                // mMenuListView and mAdapter, shared with the base controller, are pointed at the
                // panel's list, so selection updates go to the panel.
                mMenuListView = mFxPanelView.findViewById(R.id.fx_horizontal_list);
                mMenuListView.keepLastFocusItem(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                mMenuListView.setLayoutManager(layoutManager);
                closeDefaultMoveAnimator(mMenuListView);
                mAdapter = new FxMenuAdapter(EditorFxUIController.this, mContext, null, 0);
                mAdapter.setHasStableIds(true);
                mAdapter.setItemClickListener(EditorFxUIController.this);
                mAdapter.setCanUnselectCurrentPosition(false);
                mMenuListView.setAdapter(mAdapter);
                // The list is reread and refreshed now that an adapter exists, which pushes the
                // data and selected position into the new list.
                mFxItems = mViewModel.getFxItemList();
                refreshFxSelection();
            }
            // A new view fragment, panel fragment and dialog are built on every click, while the
            // inflated content view above is reused.
            ViewFragment viewFragment = new ViewFragment(new CallbackRouter(EditorFxUIController.this, 16));
            PanelFragment panelFragment = new PanelFragment.Builder()
                    .setContentFragment(viewFragment)
                    .setToolbarEnable(true)
                    .setTitle(mContext.getString(R.string.videoeditor_text_editor_init_fx))
                    .setPreventDismissEnable(false)
                    .setDragViewVisible(View.INVISIBLE)
                    .setMenuLayoutId(R.menu.videoeditor_menu_panel_cancel)
                    .create();
            // The toolbar's left menu button gets its own listener tied to this panel fragment.
            panelFragment.setMenuLeftBtnListener(new PanelMenuClickListener(panelFragment, 4));

            PanelDialog panelDialog = new PanelDialog.Builder()
                    .setSkipCollapsed(Boolean.TRUE)
                    .setPanelFragment(panelFragment)
                    .setFinalNavColorAfterDismiss(PanelFragment.getPanelFinalNavColor(
                            (FragmentActivity) mContext, false))
                    .create();
            // Kept so onItemClick can dismiss this dialog when an effect is chosen.
            mPanelDialog = panelDialog;
            mPanelDialog.show(((FragmentActivity) mContext).getSupportFragmentManager());
        }
    };

    @Override
    public void zoomToolBar(ViewGroup toolBarView, AppUiResponder.AppUiConfig uiConfig) {
        // Despite its name, this holds the window width in dp; the content width derived from it
        // is converted back to pixels below.
        int mediumWindowWidthPx = ScreenUtils.pixelToDp(uiConfig.getWindowWidth().getCurrent());
        // One scale factor derived from the window size is applied to the thumbnail frame.
        final float scale = VideoEditorUIConfig.getViewScaleByWindowSize(uiConfig, 2);
        RelativeLayout subActionView = (RelativeLayout) toolBarView;
        int height = VideoEditorUIConfig.getViewSizeByScale(R.dimen.video_editor_toolbar_height,
                mContext, uiConfig, 2);
        ViewGroup.LayoutParams lp = toolBarView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The toolbar spans the full width, with its height scaled from the toolbar height
        // dimension.
        lp.height = height;
        toolBarView.setLayoutParams(lp);
        final int contentWidth = VideoEditorUIConfig.getToolBarContentWidthForTrim(mediumWindowWidthPx);
        int width = ScreenUtils.dpToPixel(contentWidth);
        RelativeLayout menuLayout = subActionView.findViewById(R.id.fx_menu_layout);
        if (menuLayout != null) {
            ViewGroup.LayoutParams menuLp = menuLayout.getLayoutParams();
            // The layout params are changed in place without calling setLayoutParams, so the final
            // requestLayout is what applies them.
            menuLp.width = width;
        }
        FrameLayout frameLayout = subActionView.findViewById(R.id.fx_thumb_layout);
        if (frameLayout != null) {
            int thumbViewMarginTop = VideoEditorUIConfig.getViewSizeByScale(R.dimen.editor_fx_touch_view_margin_top,
                    mContext, uiConfig, 2);
            frameLayout.setScaleX(scale);
            frameLayout.setScaleY(scale);
            int thumbViewHeight = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.video_editor_fx_touch_view_height);
            // Scaling about the default center pivot moves the top edge down by (1 - scale) *
            // height / 2, and this translation moves it back up. Example: scale 0.8 and a height
            // of 100 px give a shift of -10 px.
            float translationY = -(1.0f - scale) * thumbViewHeight / 2;
            frameLayout.setTranslationY(translationY);
            RelativeLayout.LayoutParams thumbLp = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            // The right margin mirrors the left one, the top margin is scaled, and the bottom
            // margin is zero.
            thumbLp.setMargins(thumbLp.leftMargin, thumbViewMarginTop, thumbLp.leftMargin, 0);
        }
        Button addFxLayout = toolBarView.findViewById(R.id.add_fx_button);
        if (addFxLayout != null) {
            int buttonMarginTop = VideoEditorUIConfig.getViewSizeByScale(R.dimen.video_editor_add_fx_text_margin_top,
                    mContext, uiConfig, 2);
            RelativeLayout.LayoutParams buttonLp = (RelativeLayout.LayoutParams) addFxLayout.getLayoutParams();
            // Only the top margin is kept, scaled to the window; the side and bottom margins are
            // zeroed.
            buttonLp.setMargins(0, buttonMarginTop, 0, 0);
        }
        // Needed because several layout params above were mutated in place rather than reassigned.
        subActionView.requestLayout();
    }
}
