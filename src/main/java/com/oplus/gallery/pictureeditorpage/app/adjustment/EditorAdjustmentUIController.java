/*
 * Drives the photo editor's adjustment panel: a horizontal menu of adjustment items plus a ruler
 * slider that edits the selected item's value. onViewCreated builds the menu data, fills
 * configMaps (view id to AdjustEntry) and wires the list and slider to this controller. Taps,
 * snapping and programmatic selection all go through selectAdjustEntry, which toggles a re-tapped
 * item and syncs the slider's range, precision and value. Slider moves then write the progress
 * into currentEntry, refresh the item badges and notify parameterChangeListener. The auto-enhance
 * entry is special: changing any of seven manual keys disables and zeroes it.
 */
package com.oplus.gallery.pictureeditorpage.app.adjustment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.AdjustmentMenuAdapter;
import com.oplus.aiunit.vision.FocusScrollRunnable;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.ViewDispatchRunnable;
import com.oplus.gallery.addon.os.VibratorUtils;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustEntry;
import com.oplus.gallery.photoeditor.editingvvm.adjustment.EffectConfig;
import com.oplus.gallery.photoeditor.widget.RuleScrollerView;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * 编辑页调节UI
 **/
public class EditorAdjustmentUIController extends EditorBaseUIController implements
        RuleScrollerView.OnSelectValueChangeListener, EditorLinearListView.OnAdsorptionChangeListener,
        EditorLinearListView.OnCenterViewChangedListener {
    private static final String TAG = "EditorAdjustmentUIController";
    /**
     * 调节项统计信息
     */
    public final StringBuilder statisticsBuilder = new StringBuilder();
    public EditorMenuAdapter menuAdapter;
    /**
     * Keyed by menu view id, so view.getId() of a clicked or snapped item finds its entry; built
     * once by initializeConfig.
     */
    public Map<Integer, AdjustEntry> configMaps;
    /**
     * The entry the slider currently edits; set before selectAdjustEntry runs, which does nothing
     * while it is null.
     */
    public AdjustEntry currentEntry;
    /**
     * The entry selected by the previous selectAdjustEntry call; a new selection of the same entry
     * means the item was tapped again and is toggled.
     */
    public AdjustEntry lastEntry = null;
    /**
     * Indexed by AdjustEntry.getOrder() as well as by list position, so both are expected to
     * match.
     */
    public List<EditorMenuItemViewData> menuItemDataList = null;
    public OnParameterChangeListener parameterChangeListener;
    /**
     * Slider graduation used for entries whose middle progress is non-zero; minPreciseLarge is
     * used for the rest.
     */
    public int minPreciseSmall;
    public int minPreciseLarge;
    public int selectedPosition = 0;
    /**
     * Last slider value applied, so onSelectValueChanged skips callbacks that repeat it.
     */
    public int lastValue;
    /**
     * Graduation index seen last, used to vibrate only when the slider crosses into a new
     * graduation.
     */
    public int lastScrollerIndex;

    /**
     * 点击状态：吸附完成后触发点击时标注为1，其他方式选中调节项时标注为2
     */
    public int clickState = -1; // -1=初始状态,1=吸附触发的点击,2=其他选中

    /**
     * Besides the base setup, lists the toolbar, menu list and scroller views in
     * mReconfigureViewIds.
     */
    public EditorAdjustmentUIController(PictureContext uiContext, ViewGroup parent, EditorBaseState editorState) {
        super(uiContext, parent, editorState);
        this.mReconfigureViewIds = CollectionsKt.listOf(R.id.toolbar_layout, R.id.menu_item_list, R.id.scroller_view);
    }

    @Override
    public boolean canSelectValueChange() {
        // Slider value changes are always allowed in this panel.
        return true;
    }

    @Override
    public void onCenterViewChanged(View view, int x, int y) {
        // Only centre changes caused by the user's own scroll are forwarded; programmatic
        // scrolling is ignored.
        if (!mListView.isScrollingFromUser()) {
            return;
        }
        // The dispatch is posted, so it runs after the current layout or scroll pass rather than
        // inside it.
        post(new ViewDispatchRunnable(this, view, y, 13));
    }

    /**
     * 吸附状态更新，回调可进行菜单项状态刷新
     *
     * @param view     当前view
     * @param position 吸附位置
     */
    @Override
    public void adsorptionComplete(View view, int position) {
        // The snapped item's view id is the configMaps key.
        int viewId = view.getId();
        // currentEntry is assigned before the click, so the null check in selectAdjustEntry passes
        // for the snapped item.
        currentEntry = configMaps.get(viewId);
        if (currentEntry == null) {
            return;
        }
        // Clicking only when the snapped item differs from the last selection keeps a snap onto
        // the selected item from toggling it off.
        if (lastEntry != currentEntry) {
            view.performClick();
            // Set after performClick returns, so any selection that the click triggers
            // synchronously still sees the previous clickState.
            clickState = 1;
        }
    }

    /**
     * Requires currentEntry to be non-null. It only acts for the seven manual keys listed: it
     * zeroes and disables the auto-enhance entry and greys out menu item 0, which is taken to be
     * auto-enhance. Tint, sharpen, clarity and vignette leave auto-enhance untouched. No listener
     * is notified here.
     */
    public final void updateAutoAdjustState() {
        String key = currentEntry.getName();
        boolean isClearCurrentValue = "key_contrast".equals(key) || "key_vibrance".equals(key)
                || "key_exposure".equals(key) || "key_highlight".equals(key) || "key_shadow".equals(key)
                || "key_brightness".equals(key) || "key_temperature".equals(key);
        if (isClearCurrentValue && configMaps != null) {
            AdjustEntry autoEntry = configMaps.get(R.id.picture3d_editor_id_adjust_auto_adjust);
            if (autoEntry != null) {
                // auto_adjust disabled状态
                autoEntry.setCurrentProgress(0);
                autoEntry.setAdjustState(AdjustEntry.AdjustState.DISABLE);
                EditorMenuItemViewData itemData = menuItemDataList.get(0);
                // Only refreshes the row when its style really changes, avoiding needless rebinds.
                if (itemData != null && !itemData.isDisableStyle()) {
                    itemData.setDisableStyle(true);
                    menuAdapter.updateItemView(0);
                }
            }
        }
    }

    /**
     * Needs onViewCreated to have set up menuItemDataList and mRuleScrollerView. Re-selecting the
     * same entry flips its state: ENABLE becomes DISABLE (auto-enhance also drops to 0), and
     * DISABLE becomes ENABLE. For example, auto-enhance at DISABLE with progress 0 is raised to
     * its middle value, styled enabled and switched to ENABLE. After that the slider is aligned
     * with the entry, and it animates only when something changed and the item is enabled.
     */
    public final void selectAdjustEntry(AdjustEntry entry, int position, EditorMenuItemViewData itemData) {
        if (currentEntry == null || itemData == null) {
            return;
        }
        boolean choiceChanged = false;
        // 1 from adsorptionComplete is kept; every other path marks the selection as 2.
        if (clickState != 1) {
            clickState = 2;
        }
        currentEntry = entry;
        selectedPosition = position;
        if (this.mListView != null) {
            // Keeps the list centred on the chosen item.
            this.mListView.setKeepFocusItemPosition(position);
        }
        boolean isEnabled = currentEntry.getAdjustState() == AdjustEntry.AdjustState.ENABLE;
        if (lastEntry == currentEntry) {
            boolean disabledStyle = !isEnabled;
            // Flips the row style: an enabled entry gets the disabled style and vice versa, ahead
            // of the state flip below.
            itemData.setDisableStyle(!disabledStyle);
            if (!disabledStyle) {
                itemData.setCenterText("");
            }
            // 针对自动调整项单独处理：切换为启用且进度为0时设置为中值
            if (currentEntry.getOrder() == AdjustEntry.AdjustAttr.AUTO_ENHANCE.getOrder() && disabledStyle &&
                    currentEntry.getCurrentProgress() == 0) {
                //中值
                currentEntry.setCurrentProgress(currentEntry.getMiddleProress());
                // 更新进度值
                itemData.setCenterText(String.valueOf(currentEntry.getCurrentProgress()));
            }

            // 更新自动画质增强状态
            updateAutoAdjustState();

            // Runs after updateAutoAdjustState, so a manual key being turned on or off first
            // zeroes auto-enhance.
            if (menuAdapter != null && mRuleScrollerView != null && currentEntry != null) {
                AdjustEntry.AdjustState state = currentEntry.getAdjustState();
                AdjustEntry.AdjustAttr type = currentEntry.getAdjustAttr();
                switch (state) {
                    case DISABLE:
                        currentEntry.setAdjustState(AdjustEntry.AdjustState.ENABLE);
                        break;
                    case ENABLE:
                        currentEntry.setAdjustState(AdjustEntry.AdjustState.DISABLE);
                        if (AdjustEntry.AdjustAttr.AUTO_ENHANCE.equals(type)) {
                            currentEntry.setCurrentProgress(0);
                        }
                        break;
                    default:
                        break;
                }
            }
            if (parameterChangeListener != null) {
                // The listener receives the whole map and the toggled entry, so the image can be
                // re-rendered with the new state.
                parameterChangeListener.onParameterChange(configMaps, currentEntry);
            }
            menuAdapter.updateItemView(position);
        }
        // Looked up by position, the same list index the adapter uses.
        EditorMenuItemViewData currentItemData = menuItemDataList.get(position);
        // 自动画质增强选中不更改滑动条启用禁用状态
        if (this.currentEntry.getOrder() == AdjustEntry.AdjustAttr.AUTO_ENHANCE.getOrder()) {
            // Auto-enhance keeps the slider usable even while disabled, so dragging it above 0 can
            // re-enable it through updateAdjustmentDotUI.
            mRuleScrollerView.setEnabled(true);
        } else {
            mRuleScrollerView.setEnabled(!currentItemData.isDisableStyle());
        }
        //标尺滑动条在点击选中调节项时，进行相应的更新
        if (mRuleScrollerView.getStartValue() != currentEntry.getMinProgress()) {
            mRuleScrollerView.setStartValue(currentEntry.getMinProgress());
            choiceChanged = true;
        }
        if (mRuleScrollerView.getEndValue() != currentEntry.getMaxProgress()) {
            mRuleScrollerView.setEndValue(currentEntry.getMaxProgress());
            choiceChanged = true;
        }
        // Entries built with a middle of 0 (the negative-to-positive ones in initializeConfig) use
        // minPreciseLarge; the others use minPreciseSmall.
        int smallPrecise = currentEntry.getMiddleProress() != 0 ? minPreciseSmall : minPreciseLarge;
        if (mRuleScrollerView.getMinPrecise() != smallPrecise) {
            mRuleScrollerView.setMinPrecise(smallPrecise);
            choiceChanged = true;
        }
        int progress = currentEntry.getCurrentProgress();
        boolean isSameProgress = (mRuleScrollerView.getCurrentValue() == progress);
        mRuleScrollerView.setCurrentValue(progress);
        // 进度值变化时需要动画更新
        if (!isSameProgress) {
            choiceChanged = true;
        }
        // Matches lastValue to the value just set, so the slider's echo of it is ignored by
        // onSelectValueChanged.
        lastValue = progress;
        if (choiceChanged && !currentItemData.isDisableStyle()) {
            mRuleScrollerView.updateWithAnimation();
        }
        // Recorded last so that the next selection of this entry counts as a repeat tap.
        lastEntry = currentEntry;
    }

    /**
     * 设置参数改变的监听
     *
     * @param l 监听
     */
    public void setOnParameterChangeListener(OnParameterChangeListener l) {
        this.parameterChangeListener = l;
    }

    public Map<Integer, AdjustEntry> getConfigMaps() {
        return configMaps;
    }

    @Override
    public void onViewCreated() {
        // The list and the slider both live inside the inflated toolbar container.
        mListView = (EditorLinearListView) mToolBarContainer.findViewById(R.id.menu_item_list);
        // 设置横向滑动摩擦系数
        mListView.setHorizontalFlingFriction(EditorLinearListView.ADJUST_FRICTION_COEFFICIENT);

        // Built from the id, icon and text arrays, so row i matches the i-th id that
        // initializeConfig reads from the same id array.
        menuItemDataList = EditorUIConfig.initEditorMenuAdapterData(mContext,
                R.array.picture3d_editor_array_enhance_adjust_state_id_array,
                R.array.picture3d_editor_array_enhance_adjust_state_icon_array,
                R.array.picture3d_editor_array_enhance_adjust_state_text_array);
        // Must run before configMaps is read at the end of this method.
        initializeConfig();
        menuAdapter = new AdjustmentMenuAdapter(this, mContext, menuItemDataList);
        // 设置选中item的vibrator开关
        menuAdapter.setSelectedVibratorEnable(true);
        menuAdapter.setItemClickListener(this);
        // 设置不可以再次点击取消选中
        menuAdapter.setCanUnselectCurrentPosition(false);
        mListView.setDisplayInCenter(true);
        mListView.setAdapter(menuAdapter);

        mRuleScrollerView = (RuleScrollerView) mToolBarContainer.findViewById(R.id.scroller_view);
        mRuleScrollerView.setOnSelectValueChangeListener(this);
        Context context = mContext;
        Resources resources = context.getResources();
        // Two graduation steps loaded once here for selectAdjustEntry to choose between.
        minPreciseSmall = resources.getInteger(
                R.integer.picture3d_rule_scroller_view_adjust_min_precise_graduation_value_two);
        minPreciseLarge = resources.getInteger(
                R.integer.picture3d_rule_scroller_view_adjust_min_precise_graduation_value_four);
        mListView.setOnAdsorptionChangeListener(this);
        mListView.setOnCenterViewChangedListener(this);
        // Auto-enhance is the entry selected at start and is also set as lastEntry, so a first tap
        // on it counts as a repeat and enables it.
        currentEntry = configMaps.get(R.id.picture3d_editor_id_adjust_auto_adjust);
        lastEntry = currentEntry;
        if (currentEntry != null) {
            // 开始自动画质增强默认为disable状态
            currentEntry.setAdjustState(AdjustEntry.AdjustState.DISABLE);
            // The entry's order is used as its row index.
            menuItemDataList.get(currentEntry.getOrder()).setDisableStyle(true);
            menuAdapter.select(selectedPosition);
            this.selectedPosition = (this.selectedPosition);
            if (this.mListView != null) {
                this.mListView.setKeepFocusItemPosition(this.selectedPosition);
            }
        }
    }

    @Override
    public void onUiConfigChanged(@NonNull BaseActivity activity, int oldOrientation,
                                  @NonNull EditorAppUiConfig config) {
        super.onUiConfigChanged(activity, oldOrientation, config);
        int currentOrientation = EditorUIConfig.getListOrientation(config.getAppUiConfig());
        // The menu is only rebound when the list orientation actually changed.
        if (!isEditorOrientationChanged(currentOrientation)) {
            return;
        }
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public int getToolBarContainerWidthDimenId() {
        // Width used for the toolbar container in landscape.
        return R.dimen.picture3d_editor_adjustment_toolbar_width_landscape;
    }

    @Override
    public int getToolBarContainerHeightWidthDimenId() {
        return R.dimen.picture3d_adjustment_container_bar_height;
    }

    @Override
    public int getToolbarLayoutId(@NonNull AppUiResponder.AppUiConfig config) {
        // Landscape and portrait use separate toolbar layouts.
        return EditorUIConfig.isEditorLandscape(config) ? R.layout.picture3d_editor_adjust_toolbar_landscape :
                R.layout.picture3d_editor_adjust_toolbar;
    }

    @Override
    public int getTitle() {
        return R.string.picture3d_editor_text_adjust;
    }

    @Override
    public void onItemClick(View view, int position, Object object) {
        if (view == null) {
            return;
        }
        if (configMaps != null) {
            // The tapped view's id picks the entry; the item data comes from the adapter.
            selectAdjustEntry(configMaps.get(view.getId()), position, (EditorMenuItemViewData) object);
        }
    }

    @Override
    public void onItemUnselected(View view, int position, Object object) {
        super.onItemUnselected(view, position, object);
        if (mRuleScrollerView == null) {
            return;
        }
        // The deselected row loses its value text, so only the selected row shows a number.
        if (view != null) {
            EditorMenuItemViewData itemData;
            itemData = (EditorMenuItemViewData) object;
            itemData.setCenterText("");
            menuAdapter.updateItemView(position);
        }
    }

    // 初始化序列值
    private void initializeConfig() {
        int[] ids = ResourceUtils.getResourceIdArrays(
                mContext,
                R.array.picture3d_editor_array_enhance_adjust_state_id_array);
        // With no ids the map stays null and nothing is built.
        if (ids == null || ids.length <= 0) {
            GLog.w(TAG, "initializeConfig, ids is empty!");
            return;
        }
        if (configMaps != null) {
            return;
        }
        configMaps = new HashMap<>();
        AdjustEntry adjustEntry = null;
        for (int id : ids) {
            EffectConfig.ProgressType typeNegative = EffectConfig.ProgressType.TYPE_NEGATIVE_100;
            if (id == R.id.picture3d_editor_id_adjust_exposure) {
                adjustEntry = new AdjustEntry(AdjustEntry.AdjustAttr.EXPOSURE,
                        typeNegative.minProgress(),
                        typeNegative.maxProgress(),
                        0, 0);
            } else if (id == R.id.picture3d_editor_id_adjust_highlights) {
                adjustEntry = new AdjustEntry(AdjustEntry.AdjustAttr.HIGHLIGHTS,
                        typeNegative.minProgress(),
                        typeNegative.maxProgress(),
                        0, 0);
            } else if (id == R.id.picture3d_editor_id_adjust_vibrance) {
                adjustEntry = new AdjustEntry(AdjustEntry.AdjustAttr.VIBRANCE,
                        typeNegative.minProgress(),
                        typeNegative.maxProgress(),
                        0, 0);
            } else if (id == R.id.picture3d_editor_id_adjust_shadows) {
                adjustEntry = new AdjustEntry(AdjustEntry.AdjustAttr.SHADOWS,
                        typeNegative.minProgress(),
                        typeNegative.maxProgress(),
                        0, 0);
            } else if (id == R.id.picture3d_editor_id_adjust_contrast) {
                adjustEntry = new AdjustEntry(AdjustEntry.AdjustAttr.CONTRAST,
                        typeNegative.minProgress(),
                        typeNegative.maxProgress(),
                        0, 0);
            } else if (id == R.id.picture3d_editor_id_adjust_brightness) {
                adjustEntry = new AdjustEntry(AdjustEntry.AdjustAttr.BRIGHTNESS,
                        typeNegative.minProgress(),
                        typeNegative.maxProgress(),
                        0, 0);
            } else if (id == R.id.picture3d_editor_id_adjust_temperature) {
                adjustEntry = new AdjustEntry(AdjustEntry.AdjustAttr.TEMPERATURE,
                        typeNegative.minProgress(),
                        typeNegative.maxProgress(),
                        0, 0);
            } else if (id == R.id.picture3d_editor_id_adjust_tint) {
                adjustEntry = new AdjustEntry(AdjustEntry.AdjustAttr.TINT,
                        typeNegative.minProgress(),
                        typeNegative.maxProgress(),
                        0, 0);
            } else if (id == R.id.picture3d_editor_id_adjust_sharpen) {
                // Sharpen, clarity and auto-enhance range only upward, so their middle comes from
                // the positive type rather than 0.
                EffectConfig.ProgressType typePositive = EffectConfig.ProgressType.TYPE_POSITIVE_100;
                adjustEntry = new AdjustEntry(AdjustEntry.AdjustAttr.SHARPEN,
                        typePositive.minProgress(),
                        typePositive.maxProgress(),
                        typePositive.middleProgress(),
                        0);
            } else if (id == R.id.picture3d_editor_id_adjust_clarity) {
                EffectConfig.ProgressType typePositive = EffectConfig.ProgressType.TYPE_POSITIVE_100;
                adjustEntry = new AdjustEntry(AdjustEntry.AdjustAttr.CLARITY,
                        typePositive.minProgress(),
                        typePositive.maxProgress(),
                        typePositive.middleProgress(),
                        0);
            } else if (id == R.id.picture3d_editor_id_adjust_vignette_amount) {
                adjustEntry = new AdjustEntry(AdjustEntry.AdjustAttr.VIGNETTE_AMOUNT,
                        typeNegative.minProgress(),
                        typeNegative.maxProgress(),
                        0, 0);
            } else if (id == R.id.picture3d_editor_id_adjust_auto_adjust) {
                EffectConfig.ProgressType typePositive = EffectConfig.ProgressType.TYPE_POSITIVE_100;
                adjustEntry = new AdjustEntry(AdjustEntry.AdjustAttr.AUTO_ENHANCE,
                        typePositive.minProgress(),
                        typePositive.maxProgress(),
                        typePositive.middleProgress(),
                        0);
            }
            if (adjustEntry != null) {
                configMaps.put(id, adjustEntry);
            }
        }

        // Debug log of every entry's name and starting progress.
        if (configMaps != null) {
            for (AdjustEntry adjustEntry1 : configMaps.values()) {
                GLog.d(TAG,
                        LogMessageBuilder.newBuilderWithPair("initializeConfig",
                                "debugConfigList mConfigMaps value:")
                                .append(adjustEntry1.getName()).append(" progress: ")
                                .append(adjustEntry1.getCurrentProgress()).toString());
            }
        }
    }

    @Override
    public void onStartChangeValue() {
        if (this.mListView == null) {
            return;
        }
        mListView.setTouchable(false);
    }

    @Override
    public void onChangeValueComplete(int i) {
        if (this.mListView == null) {
            return;
        }
        // Re-enables menu touches once the drag ends.
        this.mListView.setTouchable(true);
    }

    @Override
    public void onSelectValueChanged(int curValue, boolean byUser) {
        if (!byUser) {
            return;
        }
        if (lastValue == curValue) {
            return;
        }
        if (parameterChangeListener != null && currentEntry != null) {
            currentEntry.setCurrentProgress(curValue);
            // Refreshes badges before notifying, since this may toggle auto-enhance through
            // selectAdjustEntry and that also notifies the listener.
            updateAdjustmentDotUI();
            parameterChangeListener.onParameterChange(configMaps, currentEntry);
            // Records the new slider value as a sub-page action for tracking.
            PictureEditTrackHelper.addSubEditPageAction("progress_visible", String.valueOf(curValue));
        }
        lastValue = curValue;
        // 滑动跨刻度时震动反馈
        int scrollerIndex = mRuleScrollerView.getScrollerIndex();
        if (scrollerIndex != lastScrollerIndex) {
            lastScrollerIndex = scrollerIndex;
            VibratorUtils.vibrateInSubThread(mContext, VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST, true);
        }
    }

    /**
     * 更新调节的显示UI
     */
    private void updateAdjustmentDotUI() {
        if (currentEntry == null) {
            GLog.e(TAG, "updateAdjustmentDotUI mCurrentEntry == null");
            return;
        }
        if (currentEntry.getName().equals("key_auto")) {
            // 自动调整项变化时刷新所有项的顶部提示
            boolean hasShowUI;
            for (AdjustEntry entry : configMaps.values()) {
                // Only rows whose badge state differs are rebound.
                hasShowUI = entry.isModified();
                EditorMenuItemViewData itemData = menuItemDataList.get(entry.getOrder());
                if (itemData != null && (itemData.isTopTipsShow() != hasShowUI)) {
                    itemData.setTopTipsShow(hasShowUI);
                    menuAdapter.updateItemView(entry.getOrder());
                }
            }
        }
        boolean showUI = currentEntry.isModified();
        EditorMenuItemViewData itemData = menuItemDataList.get(currentEntry.getOrder());
        if (itemData != null) {
            itemData.setTopTipsShow(showUI);
            itemData.setCenterText(String.valueOf(currentEntry.getCurrentProgress()));
            int progress = currentEntry.getCurrentProgress();
            // 更新当前选中项的显示状态
            if (currentEntry.getOrder() == AdjustEntry.AdjustAttr.AUTO_ENHANCE.getOrder()) {
                // Relies on lastEntry equalling currentEntry, as it does once the item is
                // selected, so selectAdjustEntry takes the toggle branch. Dragging to 0 while
                // enabled flips to DISABLE and sets progress to 0. Dragging above 0 while disabled
                // flips to ENABLE.
                if (progress <= 0 && currentEntry.getAdjustState() != AdjustEntry.AdjustState.DISABLE) {
                    // 进度归零时切换为禁用状态
                    selectAdjustEntry(currentEntry, selectedPosition, menuItemDataList.get(currentEntry.getOrder()));
                } else if (progress > 0 && currentEntry.getAdjustState() != AdjustEntry.AdjustState.ENABLE) {
                    // 进度为正时切换为启用状态
                    selectAdjustEntry(currentEntry, selectedPosition, menuItemDataList.get(currentEntry.getOrder()));
                }
            }
            menuAdapter.updateItemView(currentEntry.getOrder());
        }
        // 更新自动画质增强状态
        updateAutoAdjustState();
    }

    /**
     * 设置参数改变的监听
     */
    public interface OnParameterChangeListener {
        /**
         * 参数改变时调用
         *
         * @param configMaps   configMaps
         * @param currentEntry 当前entry
         */
        void onParameterChange(Map<Integer, AdjustEntry> configMaps, AdjustEntry currentEntry);
    }

    // 根据传入的参数值同步更新调节面板各项状态
    public void updateEnhanceAdjustmentState(Map<String, Object> rollbackConfigMap) {
        if (configMaps == null) {
            return;
        }
        if (!currentEntry.getAdjustState().equals(AdjustEntry.AdjustState.DISABLE)) {
            // Clears earlier statistics before this pass appends new pairs.
            statisticsBuilder.delete(0, statisticsBuilder.length());
        }
        Set<Map.Entry<Integer, AdjustEntry>> entrySet = configMaps.entrySet();
        for (Map.Entry<Integer, AdjustEntry> entry : entrySet) {
            AdjustEntry adjustEntry = entry.getValue();
            if (adjustEntry == null) {
                continue;
            }
            String name = adjustEntry.getName();
            if (name.equals("key_auto") || name.equals("key_definition") || name.equals("key_sharpen")
                    || name.equals("key_tint") || name.equals("key_vignette")) {
                continue;
            }
            if (rollbackConfigMap.containsKey(name)) {
                // The value must be a Float, or the cast throws.
                int progress = (int) ((Float) rollbackConfigMap.get(name) * 100);
                adjustEntry.setAdjustState(AdjustEntry.AdjustState.ENABLE);
                int order = adjustEntry.getOrder();
                adjustEntry.setCurrentProgress(progress);
                if (!currentEntry.getAdjustState().equals(AdjustEntry.AdjustState.DISABLE)) {
                    statisticsBuilder.append(EffectConfig.getAdjustStatisticsItemByIndex(order));
                    statisticsBuilder.append("*");
                    statisticsBuilder.append(progress);
                    statisticsBuilder.append("|");
                }
                boolean hasShowUI = adjustEntry.isModified();
                EditorMenuItemViewData itemData = menuItemDataList.get(order);
                if (itemData != null) {
                    boolean isChanged = false;
                    if (itemData.isDisableStyle()) {
                        itemData.setDisableStyle(false);
                        isChanged = true;
                    }
                    if (itemData.isTopTipsShow() != hasShowUI) {
                        itemData.setTopTipsShow(hasShowUI);
                        isChanged = true;
                    }
                    if (isChanged) {
                        // 刷新对应的菜单项
                        mRootView.post(new FocusScrollRunnable(this, order, 10));
                    }
                }
            }
            // Putting to a key that already exists only replaces its value, so it does not disturb
            // the iteration over entrySet.
            configMaps.put(entry.getKey(), adjustEntry);
        }
        if (!currentEntry.getAdjustState().equals(AdjustEntry.AdjustState.DISABLE)) {
            // Drops the trailing "|". For example, "A*25|B*-10|" becomes "A*25|B*-10".
            int len = statisticsBuilder.length();
            if (len != 0) {
                statisticsBuilder.delete(len - 1, len);
            }
        }
    }

}
