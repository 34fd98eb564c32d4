/*
 * Drives the filter toolbar, which pairs a horizontal menu of filter items with a rule scroller
 * that sets filter strength. onViewCreated builds the menu and wires the listeners. updateFilters
 * then stores the entries with progress ranges read from the scroller, and invalidate puts their
 * thumbnails into the menu. A tap, or a snap after a user scroll, reaches onItemClick, which picks
 * the entry at that position, shows or hides the scroller and notifies filterChosenListener.
 * Scroller changes write progress into that entry, notify again and show the value on the selected
 * item. Positions in menuItemDataList and filterEntries are taken to line up, and onViewCreated
 * must run before updateFilters does anything.
 */
package com.oplus.gallery.pictureeditorpage.app.filter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.ViewDispatchRunnable;
import com.oplus.gallery.addon.os.VibratorUtils;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.model.config.user.UserConfigUtils;
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.widget.RuleScrollerView;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.filter.common.MarkPhotoEditorFilterUtils;
import com.oplus.gallery.pictureeditorpage.app.filter.processor.FilterEntry;
import com.oplus.gallery.pictureeditorpage.app.filter.processor.FilterLoader;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class EditorFilterUIController extends EditorBaseUIController implements RuleScrollerView.OnSelectValueChangeListener,
        EditorLinearListView.OnAdsorptionChangeListener, EditorLinearListView.OnCenterViewChangedListener {

    /**
     * Position of the item last applied; 0 is the first item, for which the scroller stays hidden
     * and no value label is shown.
     */
    public int selectedIndex;

    /**
     * Scroller index at the last vibration; onSelectValueChanged vibrates only when the index
     * moves on a user change.
     */
    public int lastScrollerIndex;

    /**
     * Menu rows, indexed by the same positions as filterEntries; invalidate may replace the whole
     * list.
     */
    public List<EditorMenuItemViewData> menuItemDataList;

    public EditorMenuAdapter<EditorMenuItemViewData> menuAdapter = null;

    public interface OnFilterChosenListener {
        // filter has been chosen
        void onFilterChosen(@NonNull FilterEntry selectedEntry);
    }

    /**
     * Replaced in updateFilters and read in invalidate, both under the lock on this controller.
     */
    public List<FilterEntry> filterEntries;

    public OnFilterChosenListener filterChosenListener;

    /**
     * Entry at the last clicked position, or null when that position had no entry.
     */
    public FilterEntry currentEntry;


    public EditorFilterUIController(@NonNull PictureContext context,
            @NonNull ViewGroup root, @NonNull EditorBaseState state) {
        super(context, root, state);
        mReconfigureViewIds = CollectionsKt.listOf(
                R.id.toolbar_layout,
                R.id.filter_horizontal_list,
                R.id.choose,
                R.id.scroller_view);
    }

    public FilterEntry getCurrentEntry() {
        return currentEntry;
    }

    @Override
    public int getTitle() {
        return R.string.picture3d_editor_text_filter;
    }

    @Override
    public int getToolBarContainerHeightWidthDimenId() {
        return R.dimen.picture3d_aiFilter_container_bar_height;
    }

    @Override
    public int getToolBarContainerWidthDimenId() {
        return R.dimen.picture3d_editor_filter_toolbar_width_landscape;
    }

    @Override
    public int getToolbarLayoutId(@NonNull AppUiResponder.AppUiConfig appUiConfig) {
        return EditorUIConfig.isEditorLandscape(appUiConfig)
                ? R.layout.picture3d_editor_filter_toolbar_landscape
                : R.layout.picture3d_editor_filter_toolbar;
    }

    @Override
    public void onViewCreated() {
        mRuleScrollerView = mToolBarContainer.findViewById(R.id.scroller_view);
        // Hidden at start because the first item, which has no strength, is selected.
        mRuleScrollerView.setVisibility(View.INVISIBLE);
        mListView = mToolBarContainer.findViewById(R.id.filter_horizontal_list);
        mListView.setHorizontalFlingFriction(EditorLinearListView.ADJUST_FRICTION_COEFFICIENT);
        EditorMenuItemView mChoose = mToolBarContainer.findViewById(R.id.choose);
        mChoose.setNormalDrawFlag(64);
        // Rows first come from the loader's id and text arrays; invalidate later adds thumbnails
        // or rebuilds them.
        menuItemDataList = EditorUIConfig.initEditorMenuAdapterData(FilterLoader.Filter.getFilterIdArray(),
                FilterLoader.Filter.getFilterTextArray());
        // A corner tip is shown on the jiangwen_1 and jiangwen_2 items only while their first-use
        // flags are still set.
        for (int i = 0; i < menuItemDataList.size(); i++) {
            EditorMenuItemViewData data = menuItemDataList.get(i);
            if ((data.getViewId() == R.id.picture3d_editor_id_filter_jiangwen_1
                    && UserConfigUtils.isFirstUsingFunction("first_using_filter_jiangwen_number_one"))
                    || (data.getViewId() == R.id.picture3d_editor_id_filter_jiangwen_2
                    && UserConfigUtils.isFirstUsingFunction("first_using_filter_jiangwen_number_two"))) {
                data.setCornerTipsShow(true);
            }
        }
        menuAdapter = new EditorMenuAdapter<EditorMenuItemViewData>(mContext, menuItemDataList) {
            @Override
            public int getItemLayoutId(int position) {
                return R.layout.picture3d_editor_filter_menu_item_layout;
            }

            @Override
            public void bindData(BaseRecycleViewHolder holder, int position, EditorMenuItemViewData data) {
                // The foreground colour is drawn only when the row shows a value as center text;
                // INVISIBLE hides the tip but keeps its space.
                super.bindData(holder, position, data);
                EditorMenuItemView editorMenuItemView = getMenuItemView(holder);
                editorMenuItemView.setNormalDrawFlag(40);
                editorMenuItemView.setSelectedDrawFlag(60);
                editorMenuItemView.setDrawForegroundColor(!TextUtils.isEmpty(data.getCenterText()));
                editorMenuItemView.setDrawCenterIcon(false);
                TextView tipsTextView = (TextView) holder.findViewById(R.id.item_tips);
                if (tipsTextView != null) {
                    if (data.isCornerTipsShow()) {
                        tipsTextView.setVisibility(View.VISIBLE);
                    } else {
                        tipsTextView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        // Starts on the first item, matching the hidden scroller and the "default" track action
        // below.
        selectedIndex = 0;

        if (mListView != null) {
            mListView.setKeepFocusItemPosition(0);
        }

        menuAdapter.select(selectedIndex);
        menuAdapter.setSelectedVibratorEnable(true);
        menuAdapter.setFastClickEnabled(true);
        menuAdapter.setCanUnselectCurrentPosition(false);
        menuAdapter.setItemClickListener(this);
        mListView.setAdapter(menuAdapter);
        mListView.setDisplayInCenter(true);

        PictureEditTrackHelper.addSubEditPageAction("sub_item_id", "default");
        mRuleScrollerView.setOnSelectValueChangeListener(this);
        mListView.setOnAdsorptionChangeListener(this);
        mListView.setOnCenterViewChangedListener(this);
    }

    @Override
    public boolean canSelectValueChange() {
        return true;
    }

    /**
     * Returns early on null or empty entries, or before onViewCreated has created the adapter.
     * When the sizes match, only images are set in place, which keeps tips and value labels.
     * Otherwise the rows are rebuilt from the entries, for example 12 rows against 10 entries
     * gives 10 new rows.
     */
    public void invalidate(List<FilterEntry> filterEntries) {
        if (filterEntries == null || filterEntries.isEmpty() || menuAdapter == null) {
            return;
        }
        synchronized (this) {
            if (menuItemDataList != null && menuItemDataList.size() == filterEntries.size()) {
                for (int i = 0; i < menuItemDataList.size(); i++) {
                    EditorMenuItemViewData menuItemViewData = menuItemDataList.get(i);
                    FilterEntry filterEntry = filterEntries.get(i);
                    menuItemViewData.setImage(filterEntry.getBitmap());
                    menuAdapter.updateItemView(i);
                }
            } else {
                List<EditorMenuItemViewData> data = new ArrayList<>();
                for (FilterEntry filterEntry : filterEntries) {
                    data.add(new EditorMenuItemViewData(filterEntry.getViewId(), true,
                            true, false, 0, filterEntry.getName(), 0,
                            -1, filterEntry.getBitmap(), "",
                            0, false, false, false));
                }
                // The new list replaces the field, so later clicks index into rows that match the
                // entries.
                menuItemDataList = data;
                menuAdapter.setData(data);
            }
        }
    }

    @Override
    public void onCenterViewChanged(View centerView, int centerViewId, int selectPosition) {
        // Only scrolling by the user posts a dispatch; programmatic scrolls are ignored.
        if (!mListView.isScrollingFromUser()) {
            return;
        }
        post(new ViewDispatchRunnable(this, centerView, selectPosition, 17));
    }

    @Override
    public void onChangeValueComplete(int selectValue) {
        // Pairs with onStartChangeValue, so the list accepts touch again once the scroller stops.
        mListView.setTouchable(true);
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        // Clears first-use state before handling the selection, so a tapped tip does not come
        // back.
        updateTipsState(view);
        EditorMenuItemViewData mItemData = menuItemDataList.get(position);
        if (mItemData != null && mItemData.isCornerTipsShow()) {
            mItemData.setCornerTipsShow(false);
            menuAdapter.updateItemView(position);
        }

        // Null when the entries are not loaded yet or the position lies past their end; the else
        // branch then hides the scroller.
        currentEntry = (filterEntries != null && !filterEntries.isEmpty()
                && position < filterEntries.size()) ? filterEntries.get(position) : null;
        if (currentEntry != null) {
            // Tapping the already selected index skips the scroller update and the listener call,
            // but still records tracking below.
            if (selectedIndex != position) {
                selectedIndex = position;
                if (mListView != null) {
                    mListView.setKeepFocusItemPosition(selectedIndex);
                }
                if (position == 0) {
                    if (mRuleScrollerView != null) {
                        mRuleScrollerView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (mRuleScrollerView != null) {
                        boolean enableAnimation = false;
                        // Animates only when the scroller was just shown or its value had to
                        // change to the entry's stored progress.
                        if (mRuleScrollerView.getVisibility() != View.VISIBLE) {
                            mRuleScrollerView.setVisibility(View.VISIBLE);
                            enableAnimation = true;
                        }
                        if (mRuleScrollerView.getCurrentValue() != currentEntry.getCurrentProgress()) {
                            mRuleScrollerView.setCurrentValue(currentEntry.getCurrentProgress());
                            enableAnimation = true;
                        }
                        if (enableAnimation) {
                            mRuleScrollerView.updateWithAnimation();
                        }
                    }
                }
                // The listener is called here only when the selection changes;
                // onSelectValueChanged calls it for strength changes.
                filterChosenListener.onFilterChosen(currentEntry);
            }
            if (position == 0) {
                PictureEditTrackHelper.addSubEditPageAction("sub_item_id", "default");
            }
            PictureEditTrackHelper.addSubEditPageAction("type", currentEntry.getName());
        } else {
            if (mRuleScrollerView != null) {
                mRuleScrollerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onItemUnselected(View v, int position, Object customData) {
        super.onItemUnselected(v, position, customData);
        // Clears the value label from the row being left, so only the selected row shows a number.
        EditorMenuItemViewData mItemData = menuItemDataList.get(position);
        if (mItemData != null && !TextUtils.isEmpty(mItemData.getCenterText())) {
            mItemData.setCenterText("");
            menuAdapter.updateItemView(position);
        }
    }

    @Override
    public void adsorptionComplete(View view, int position) {
        // A snap onto an item that is not selected becomes a click, so it takes the same path as a
        // tap through onItemClick.
        if (position != menuAdapter.getSelectedPosition()) {
            view.performClick();
        }
    }

    @Override
    public void onSelectValueChanged(int value, boolean fromUser) {
        // Does nothing until a listener and an entry exist; an unchanged value returns early and
        // avoids another render.
        if (filterChosenListener != null && currentEntry != null) {
            if (currentEntry.getCurrentProgress() == value) {
                return;
            }
            currentEntry.setCurrentProgress(value);
            filterChosenListener.onFilterChosen(currentEntry);
            PictureEditTrackHelper.addSubEditPageAction("progress_visible",
                    String.valueOf(value));

            int sclIndex = mRuleScrollerView.getScrollerIndex();
            // Vibrates only when the scroller index moves and the change came from the user, not
            // on programmatic updates.
            if (sclIndex != lastScrollerIndex && fromUser) {
                lastScrollerIndex = sclIndex;
                VibratorUtils.vibrateInSubThread(mContext, VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST, true);
            }
            // The first item never shows a value label.
            if (selectedIndex == 0) {
                return;
            }
            EditorMenuItemViewData itemData = menuItemDataList.get(selectedIndex);
            if (itemData != null) {
                itemData.setCenterText(String.valueOf(value));
                menuAdapter.updateItemView(selectedIndex);
            }
        }
    }

    @Override
    public void onStartChangeValue() {
        // Blocks list touch while the scroller is dragged; onChangeValueComplete lifts it.
        mListView.setTouchable(false);
    }

    /**
     * Returns if the view is not created. Each entry takes its range from the scroller, with the
     * middle between start and end, for example start -100 and end 100 gives a middle of 0. The
     * current progress is set to 100, and ranges stay unset when the scroller is absent.
     */
    public void updateFilters(@NonNull List<FilterEntry> re) {
        if (re != null && !re.isEmpty()) {
            if (mListView == null) {
                return;
            }

            for (FilterEntry e : re) {
                if (mRuleScrollerView != null) {
                    e.setMinProgress(mRuleScrollerView.getStartValue());
                    e.setMaxProgress(mRuleScrollerView.getEndValue());
                    e.setMiddleProgress(mRuleScrollerView.getStartValue() + (mRuleScrollerView.getEndValue()
                            - mRuleScrollerView.getStartValue()) / 2);
                    e.setCurrentProgress(100);
                }
            }
            synchronized (this) {
                // Assigned under the same lock that invalidate holds while it reads the lists.
                filterEntries = re;
            }
        }
    }

    public void setOnFilterChosenListener(OnFilterChosenListener filterChosenListener) {
        this.filterChosenListener = filterChosenListener;
    }

    @Override
    public void onUiConfigChanged(@NonNull BaseActivity activity,
            int screenType, @NonNull EditorAppUiConfig editorAppUiConfig) {
        super.onUiConfigChanged(activity, screenType, editorAppUiConfig);
        // The compensation is the icon size modulo 2, height in landscape and width in portrait,
        // so 57 px gives 1 and 56 px gives 0.
        if (EditorUIConfig.isEditorLandscape(editorAppUiConfig.getAppUiConfig())) {
            mListView.setCenterPaddingCompensation(mResources.
                    getDimensionPixelOffset(com.oplus.gallery.basebiz.R.dimen.base_editor_menu_item_icon_height_landscape) % 2);
        } else {
            mListView.setCenterPaddingCompensation(mResources.
                    getDimensionPixelOffset(com.oplus.gallery.basebiz.R.dimen.base_editor_menu_item_icon_width) % 2);
        }
    }

    /**
     * Clears the first-use flag of whichever jiangwen item was clicked if it is still set, while
     * onItemClick clears the row's tip. Whenever isMarkPhotoEditorFilter is false, every click
     * also sets need_update_filter_tips.
     */
    public void updateTipsState(View view) {
        if (view.getId() == R.id.picture3d_editor_id_filter_jiangwen_1
                && UserConfigUtils.isFirstUsingFunction("first_using_filter_jiangwen_number_one")) {
            UserConfigUtils.setFirstUsingStatusToComponentSP("first_using_filter_jiangwen_number_one", false);
        } else if (view.getId() == R.id.picture3d_editor_id_filter_jiangwen_2
                && UserConfigUtils.isFirstUsingFunction("first_using_filter_jiangwen_number_two")) {
            UserConfigUtils.setFirstUsingStatusToComponentSP("first_using_filter_jiangwen_number_two", false);
        }
        if (!MarkPhotoEditorFilterUtils.isMarkPhotoEditorFilter()) {
            UserConfigUtils.setFirstUsingStatusToComponentSP("need_update_filter_tips", true);
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();
        // Ends the vibration helper that onSelectValueChanged uses, after the base teardown.
        VibratorUtils.terminate();
    }
}
