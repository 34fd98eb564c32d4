/*
 * Drives the blur page UI: a BlurView overlay on the image for the blur shape and gestures, a
 * horizontal menu of blur modes, and a rule scroller that sets strength. Each mode id in the
 * resource array gets its own BlurEntry in mConfigList, and mCurrentId and mCurrentEntry follow
 * the selected menu item. Three events copy the BlurView geometry and the progress into
 * mCurrentEntry and pass it to the confirm listener: finishing a drag, picking a mode, and
 * registering the listener. In BlurSheet that listener starts rendering. When a job finishes or is
 * cancelled, the BlurView is hidden on the main thread.
 */
package com.oplus.gallery.pictureeditorpage.app.blur;

import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.EditorCallbackDispatcher;
import com.oplus.aiunit.vision.ViewDispatchRunnable;
import com.oplus.aiunit.vision.JobConvertAnimCallbackAdapter;
import com.oplus.aiunit.vision.ShapeHideRunnable;
import com.oplus.gallery.addon.os.VibratorUtils;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.editingvvm.blur.BlurEntry;
import com.oplus.gallery.photoeditor.editingvvm.blur.BlurView;
import com.oplus.gallery.photoeditor.widget.RuleScrollerView;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

/**
 * 模糊页的UI控制，触发模糊等
 */
public class EditorBlurringUIController extends EditorBaseUIController implements
        EditorLinearListView.OnAdsorptionChangeListener, EditorLinearListView.OnCenterViewChangedListener {
    private static final String TAG = "EditorBlurringUIController";

    /**
     * Added to the root view in onViewCreated and removed in destroyView; it is null before that,
     * and several callbacks check for this.
     */
    public BlurView mBlurView;
    /**
     * Null until initializeConfig runs. syncRuleScroller and the scroller callbacks use it without
     * a null check, so onViewCreated calls initializeConfig before syncRuleScroller.
     */
    public BlurEntry mCurrentEntry;
    public OnBlurringChangeConfirmListener mBlurringChangeConfirmListener;
    public OnTouchDownUpListener mTouchDownUpListener;

    /**
     * View id of the selected mode, used as the key into mConfigList.
     */
    public int mCurrentId;
    /**
     * Keyed by menu item view id and built only once, so each mode keeps its own progress when the
     * user switches between modes.
     */
    public Map<Integer, BlurEntry> mConfigList;

    public EditorMenuAdapter mAdapter;
    public List<EditorMenuItemViewData> mMenuItemDataList;
    /**
     * Position in both mMenuItemDataList and the adapter; starts at the first item.
     */
    public int mSelectedPosition = 0;

    // 记录上一次刻度尺的刻度序号，用来确认振动
    public int mLastScrollerIndex;

    // touch事件监听
    public interface OnTouchDownUpListener {
        /**
         * 按下
         */
        void touchDown();

        /**
         * 抬起
         */
        void touchUp();
    }

    // 模糊参数改变回调
    public interface OnBlurringChangeConfirmListener {
        /**
         * 模糊参数确认
         *
         * @param blurEntry 模糊参数值
         */
        void onBlurringChangeConfirm(BlurEntry blurEntry);
    }

    /**
     * 构造方法
     *
     * @param context           图片页面的上下文运行资源
     * @param vgToolBarContainer 根View，一般是Page的图
     * @param editorState       EditBase
     */
    public EditorBlurringUIController(PictureContext context, ViewGroup vgToolBarContainer, EditorBaseState editorState) {
        super(context, vgToolBarContainer, editorState);
        mReconfigureViewIds = CollectionsKt.listOf(R.id.toolbar_layout, R.id.menu_item_list, R.id.scroller_view);
    }

    /**
     * 初始化模糊操作相关配置
     */
    public void initializeConfig() {
        // Reads the same id array that builds the menu items, so every menu item view id can be
        // mapped to an entry.
        final int[] ids = ResourceUtils.getResourceIdArrays(mContext, R.array.picture3d_editor_array_blurring_state_id_array);
        if (ids != null && ids.length > 0) {
            // Builds the map only once; a second call keeps the existing entries and the current
            // selection.
            if (mConfigList == null) {
                mConfigList = new HashMap<>();
                for (int id : ids) {
                    final BlurEntry.BlurAttr blurAttr;
                    // The circular id maps to RADIAL and the linear id to GRADIENT. Any other id
                    // gets no entry, and selecting it makes onItemSelected return early.
                    if (id == R.id.picture3d_editor_id_blurring_circular) {
                        blurAttr = BlurEntry.BlurAttr.RADIAL;
                    } else if (id == R.id.picture3d_editor_id_blurring_linear) {
                        blurAttr = BlurEntry.BlurAttr.GRADIENT;
                    } else {
                        blurAttr = null;
                    }
                    if (blurAttr != null) {
                        Resources resources = mContext.getResources();
                        // Every mode starts from the same start, end and default progress
                        // resources.
                        BlurEntry blurEntry = new BlurEntry(blurAttr, resources.getInteger(R.integer.picture3d_rule_scroller_view_default_start_value),
                                resources.getInteger(R.integer.picture3d_rule_scroller_view_default_end_value),
                                resources.getInteger(R.integer.picture3d_rule_scroller_view_blurring_default_value));
                        mConfigList.put(id, blurEntry);
                    }
                }
                // Circular is the first selection, which matches the RADIAL type set on the
                // BlurView in onViewCreated. If the array lacks the circular id, mCurrentEntry
                // stays null.
                mCurrentEntry = mConfigList.get(R.id.picture3d_editor_id_blurring_circular);
                mCurrentId = R.id.picture3d_editor_id_blurring_circular;
            }
        } else {
            // With a missing or empty array, both mConfigList and mCurrentEntry stay null.
            GLog.w(TAG, "initializeConfig, ids is empty!");
        }
    }

    @Override
    public int getToolBarContainerHeightWidthDimenId() {
        return R.dimen.picture3d_blurring_container_bar_height;
    }

    @Override
    public int getToolBarContainerWidthDimenId() {
        return R.dimen.picture3d_editor_toolbar_width_landscape;
    }

    @Override
    public int getTitle() {
        return R.string.picture3d_editor_text_blurring;
    }

    @Override
    public int getToolbarLayoutId(@NonNull AppUiResponder.AppUiConfig appUiConfig) {
        int toolbarLayoutId;
        // Landscape and portrait each use their own toolbar layout.
        if (EditorUIConfig.isEditorLandscape(appUiConfig)) {
            toolbarLayoutId = R.layout.picture3d_editor_adjust_toolbar_landscape;
        } else {
            toolbarLayoutId = R.layout.picture3d_editor_adjust_toolbar;
        }
        return toolbarLayoutId;
    }

    @Override
    public void onViewCreated() {
        // 创建BlurView
        mBlurView = new BlurView(mContext);
        // The overlay is added to the root view before it is configured.
        addExtraViewToRootView(mBlurView, false, false);
        // 初始化模糊操作
        mBlurView.setBlurType(BlurEntry.BlurAttr.RADIAL, true);

        GestureAnimator animator = mEditorState.getGestureAnimator();
        // Without a gesture animator the view is used as is and a warning is logged.
        if (animator != null) {
            mBlurView.setGestureAnimator(animator);
        } else {
            GLog.w(TAG, "addBlurView, animator is null!");
        }
        mBlurView.setBlurChangedListener(new EditorCallbackDispatcher(this, 22));
        // Press and release reach mTouchDownUpListener through this listener.
        mBlurView.setSimpleGestureListener(new BlurSimpleGestureListener(this));
        mBlurView.setForceDarkAllowed(false);

        mListView = mToolBarContainer.findViewById(R.id.menu_item_list);
        mListView.setDisplayInCenter(true);
        mListView.setHorizontalFlingFriction(EditorLinearListView.ADJUST_FRICTION_COEFFICIENT);
        mListView.setOverScrollEnable(true);

        // Built from the same id array as initializeConfig, plus icon and text arrays, so
        // positions line up with the mode ids.
        mMenuItemDataList = EditorUIConfig.initEditorMenuAdapterData(mContext,
                R.array.picture3d_editor_array_blurring_state_id_array,
                R.array.picture3d_editor_array_blurring_state_icon_array,
                R.array.picture3d_editor_array_blurring_state_text_array);
        // The cast needs initEditorMenuAdapterData to return an ArrayList, or it throws
        // ClassCastException.
        mAdapter = new EditorMenuAdapter(mContext, (ArrayList<EditorMenuItemViewData>) mMenuItemDataList) {
            public int maskColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask);

            @Override
            public int getItemLayoutId(int viewType) {
                return com.oplus.gallery.basebiz.R.layout.base_editor_menu_adjust_item_layout;
            }

            @Override
            public BaseRecycleViewHolder createViewHolder(View itemView, int viewType) {
                BaseRecycleViewHolder viewHolder = super.createViewHolder(itemView, viewType);
                // Only view holders that implement IPressAnimation get a press animation listener.
                if (viewHolder instanceof IPressAnimation) {
                    ((IPressAnimation) viewHolder).setPressAnimListener(new JobConvertAnimCallbackAdapter(this, viewHolder, 1));
                }
                return viewHolder;
            }

            @Override
            public void bindData(BaseRecycleViewHolder viewHolder, int position, EditorMenuItemViewData data) {
                super.bindData(viewHolder, position, data);
                EditorMenuItemView menuItemView = getMenuItemView(viewHolder);
                menuItemView.setNormalDrawFlag(3);
                menuItemView.setSelectedDrawFlag(19);
            }
        };
        mAdapter.setItemClickListener(this);
        // The stored position is selected and kept in focus before the adapter is attached to the
        // list.
        mAdapter.select(mSelectedPosition);
        final int finalSelect = mSelectedPosition;
        if (mListView != null) {
            mListView.setKeepFocusItemPosition(finalSelect);
        }
        // 设置点击振动效果
        mAdapter.setSelectedVibratorEnable(true);
        // Tapping the selected mode again does not unselect it.
        mAdapter.setCanUnselectCurrentPosition(false);
        mListView.setAdapter(mAdapter);

        mRuleScrollerView = mToolBarContainer.findViewById(R.id.scroller_view);
        mRuleScrollerView.setOnSelectValueChangeListener(new RuleScrollerView.OnSelectValueChangeListener() {
            @Override
            public void onStartChangeValue() {
                // The list stays locked while the ruler is dragged. It is unlocked only in
                // onChangeValueComplete, and only when both the confirm listener and the BlurView
                // exist.
                mListView.setTouchable(false);
                if (mBlurView != null) {
                    mBlurView.showView();
                }
            }

            @Override
            public void onSelectValueChanged(int value, boolean fromUser) {
                // The compare button follows the same nonzero rule as BlurSheet.hasModified.
                showCompareButton(value != 0);
                // Only user drags update the selected menu item's center text; for example,
                // dragging to 35 shows "35".
                if (fromUser) {
                    EditorMenuItemViewData data = mMenuItemDataList.get(mSelectedPosition);
                    if (data != null) {
                        data.setCenterText(String.valueOf(value));
                        mAdapter.updateItemView(mSelectedPosition);
                    }
                }
                // Progress is updated for every change, including ones made in code. Because
                // mCurrentEntry came out of mConfigList, the put below stores the same object
                // again under mCurrentId.
                mCurrentEntry.setCurrentProgress(value);
                if (mConfigList != null && fromUser) {
                    mConfigList.put(mCurrentId, mCurrentEntry);
                }

                // 标尺刻度发生变化在子线程触发一次震动反馈
                int newScrollerIndex = mRuleScrollerView.getScrollerIndex();
                // Vibrates only when a user drag moves to a new tick index. For example, index 4
                // to 4 does nothing, and 4 to 5 vibrates and records 5. Changes made in code leave
                // the recorded index alone.
                if (newScrollerIndex != mLastScrollerIndex && fromUser) {
                    mLastScrollerIndex = newScrollerIndex;
                    VibratorUtils.vibrateInSubThread(mContext, VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST, true);
                }
            }

            @Override
            public boolean canSelectValueChange() {
                return true;
            }

            @Override
            public void onChangeValueComplete(int value) {
                // Geometry is collected and a confirmation fired only when the drag completes, so
                // the blur renders once per drag rather than once per value.
                if (mBlurringChangeConfirmListener != null && mBlurView != null) {
                    mCurrentEntry.setParam(mBlurView.getBlurRadius(),
                            mBlurView.getCenterX(), mBlurView.getCenterY(),
                            mBlurView.getRotatedAngle(), mBlurView.getImageDrawingBound(),
                            value);
                    mBlurringChangeConfirmListener.onBlurringChangeConfirm(mCurrentEntry);
                    mListView.setTouchable(true);
                }
            }
        });

        initializeConfig();
        syncRuleScroller();
        mListView.setOnAdsorptionChangeListener(this);
        mListView.setOnCenterViewChangedListener(this);
    }

    /**
     * 将刻度尺同步到当前模糊参数的进度，值变化时带动画
     */
    public final void syncRuleScroller() {
        final int currentValue = mCurrentEntry.getCurrentProgress();
        // Animates only when the value actually changes. For example, a ruler at 20 with an entry
        // at 50 is set to 50 and animated, while an equal value is set with no animation.
        boolean hasAnimation = mRuleScrollerView.getCurrentValue() != currentValue;
        mRuleScrollerView.setCurrentValue(currentValue);
        if (hasAnimation) {
            mRuleScrollerView.updateWithAnimation();
        }
    }

    @Override
    public void onUiConfigChanged(@NonNull BaseActivity activity, int configChanges, @NonNull EditorAppUiConfig editorAppUiConfig) {
        super.onUiConfigChanged(activity, configChanges, editorAppUiConfig);
        if (mListView != null) {
            // Centers the selected mode again and turns the ruler to the new list orientation; the
            // ruler is assumed to exist whenever the list does.
            mListView.setPositionInCenter(mSelectedPosition);
            mRuleScrollerView.setOrientation(EditorUIConfig.getListOrientation(editorAppUiConfig.getAppUiConfig()));
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();
        // Removes the overlay that was added in onViewCreated.
        removeExtraViewFromRootView(mBlurView, false);
    }

    @Override
    public void onItemSelected(View itemView, int position, Object data) {
        // Selections made before the view is set up are ignored.
        if (mRuleScrollerView == null || mBlurView == null) {
            return;
        }
        mSelectedPosition = position;
        if (mListView != null) {
            mListView.setKeepFocusItemPosition(mSelectedPosition);
        }
        int id = itemView.getId();
        // mCurrentId changes even when no entry matches the id, and the method then returns at the
        // null check below.
        mCurrentId = id;
        String blurType = null;
        if (mConfigList != null) {
            mCurrentEntry = mConfigList.get(id);
        }
        if (mCurrentEntry == null) {
            return;
        }
        blurType = mCurrentEntry.getAttr().name();
        String subItemValue = null;
        // Maps the mode to the tracking label: GRADIENT becomes "straight" and RADIAL becomes
        // "circle".
        if (BlurEntry.BlurAttr.GRADIENT.name().equals(blurType)) {
            subItemValue = "straight";
        } else if (BlurEntry.BlurAttr.RADIAL.name().equals(blurType)) {
            subItemValue = "circle";
        }
        PictureEditTrackHelper.addSubEditPageAction("sub_item_id", subItemValue);
        // Switches the shape first, then confirms with the new mode's own stored progress, so
        // switching renders again at that mode's strength.
        mBlurView.setBlurType(mCurrentEntry.getAttr(), false);
        if (mBlurringChangeConfirmListener != null) {
            mCurrentEntry.setParam(mBlurView.getBlurRadius(),
                    mBlurView.getCenterX(), mBlurView.getCenterY(),
                    mBlurView.getRotatedAngle(), mBlurView.getImageDrawingBound(),
                    mCurrentEntry.getCurrentProgress());
            mBlurringChangeConfirmListener.onBlurringChangeConfirm(mCurrentEntry);
        }
        // Shows the compare button only when the new mode has nonzero progress, then moves the
        // ruler to that mode's value.
        mCompareButton.setVisible(mCurrentEntry.getCurrentProgress() != 0);
        syncRuleScroller();
    }

    @Override
    public void onItemUnselected(View itemView, int position, Object data) {
        super.onItemUnselected(itemView, position, data);
        // 模糊工具不选中可取消选择，要把上一次的文字去掉
        EditorMenuItemViewData viewData = mMenuItemDataList.get(position);
        if (viewData != null) {
            viewData.setCenterText("");
            mAdapter.updateItemView(mSelectedPosition);
        }
    }

    @Override
    public void onJobProcessDone(boolean isDone) {
        GLog.d(TAG, "onJobProcessDone, succeed = " + isDone + ", mBlurView = " + mBlurView);
        // The BlurView is hidden directly on the main thread; from any other thread, the hide is
        // posted to the root view instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (mBlurView != null) {
                mBlurView.hideView();
            }
        } else {
            mRootView.post(new ShapeHideRunnable(this, 1));
        }
    }

    @Override
    public void onJobProcessCancel() {
        GLog.d(TAG, "onJobProcessCancel");
        // Same threading rule as onJobProcessDone.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (mBlurView != null) {
                mBlurView.hideView();
            }
        } else {
            mRootView.post(new ShapeHideRunnable(this, 0));
        }
    }

    /**
     * 获取配置
     *
     * @return 配置列表
     */
    public Map<Integer, BlurEntry> getConfigList() {
        // Returns the live map, which is null until initializeConfig has built it.
        return mConfigList;
    }

    /**
     * 获取模糊参数体
     *
     * @return 模糊参数体
     */
    public BlurEntry getCurrentEntry() {
        return mCurrentEntry;
    }

    /**
     * 设置模糊参数改变回调
     *
     * @param confirmListener 模糊参数确认回调
     */
    public void setOnBlurringChangeConfirmListener(OnBlurringChangeConfirmListener confirmListener) {
        this.mBlurringChangeConfirmListener = confirmListener;
        // Registering the listener confirms the current entry at once when the view and the ruler
        // exist, so BlurSheet renders straight away, with progress taken from the ruler's current
        // value.
        if (mBlurringChangeConfirmListener != null && mBlurView != null && mRuleScrollerView != null) {
            mCurrentEntry.setParam(mBlurView.getBlurRadius(),
                    mBlurView.getCenterX(), mBlurView.getCenterY(),
                    mBlurView.getRotatedAngle(), mBlurView.getImageDrawingBound(),
                    mRuleScrollerView.getCurrentValue());
            mBlurringChangeConfirmListener.onBlurringChangeConfirm(mCurrentEntry);
        }
    }

    /**
     * 设置touch事件回调
     *
     * @param downUpListener touch事件监听
     */
    public void setOnTouchDownUpListener(OnTouchDownUpListener downUpListener) {
        mTouchDownUpListener = downUpListener;
    }

    @Override
    public void adsorptionComplete(View adsorption, int newPosition) {
        // When the list settles on an item other than the selected one, a simulated click selects
        // it, so scrolling the menu also changes the mode.
        if (newPosition != mAdapter.getSelectedPosition()) {
            adsorption.performClick();
        }
    }

    @Override
    public void onCenterViewChanged(View centerView, int position, int selectedPosition) {
        // Only scrolls made by the user dispatch the center change, and the dispatch is posted
        // rather than run at once.
        if (!mListView.isScrollingFromUser()) {
            return;
        }
        post(new ViewDispatchRunnable(this, centerView, selectedPosition, 16));
    }
}
