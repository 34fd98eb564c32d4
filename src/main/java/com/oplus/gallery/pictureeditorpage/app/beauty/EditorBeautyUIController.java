/*
 * Runs the beauty-editing toolbar. It builds one BeautyEntry per known menu id from a resource
 * array, then wires a horizontal menu list and a rule scroller to this controller. Taps, list
 * snapping and scroller drags all feed selectBeautyEntry and changedProgressAndUpdateUI. Those two
 * keep entry states, menu item styles, center texts and dots in step, and they refill
 * mBeautyLevelMap, which goes to OnBeautyParamListener. They share mCurrentEntry, mPreviousEntry,
 * mClickState and the maps. onViewCreated must run first, because it creates the list, adapter,
 * scroller and entries the other callbacks use. Face detection gates snap selection and shows or
 * hides a no-face tip on the main thread.
 */
package com.oplus.gallery.pictureeditorpage.app.beauty;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.BeautyMenuAdapter;
import com.oplus.aiunit.vision.DeferredFlagActionRunnable;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.ViewDispatchRunnable;
import com.oplus.gallery.addon.os.VibratorUtils;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.editingvvm.adjustment.EffectConfig;
import com.oplus.gallery.photoeditor.widget.RuleScrollerView;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.base.OnEditorStateIconClickListener;
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyEntry;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

/**
 * The same instance listens to scroller value changes and to list snap and center changes. It is
 * also handed as `this` to BeautyMenuAdapter, ViewDispatchRunnable and DeferredFlagActionRunnable.
 */
public class EditorBeautyUIController extends EditorBaseUIController implements RuleScrollerView.OnSelectValueChangeListener,
        EditorLinearListView.OnAdsorptionChangeListener, EditorLinearListView.OnCenterViewChangedListener {
    private static final String TAG = "EditorBeautyUIController";

    /**
     * Keyed by menu view id and filled once in onViewCreated. onItemClick and adsorptionComplete
     * look entries up here by the clicked or focused view's id, so a view whose id was not mapped
     * yields null.
     */
    public final Map<Integer, BeautyEntry> mBeautyConfigMap = new HashMap<>();

    /**
     * Cleared and refilled on every changedProgressAndUpdateUI call, so it holds only the entries
     * touched by the latest change. After a one-key change that is every non-one-key entry; after
     * a single-item change it is just the current entry.
     */
    public final Map<BeautyEntry, Integer> mBeautyLevelMap = new HashMap<>();

    /**
     * Unlike mBeautyLevelMap, nothing here clears it, so it accumulates the latest level written
     * for each entry across all changes.
     */
    public final Map<BeautyEntry, Integer> mUIBeautyLevelMap = new HashMap<>();

    /**
     * Starts as the one-key entry. It is replaced by selectBeautyEntry and by adsorptionComplete,
     * and the latter can set it to null when the focused view's id is not in mBeautyConfigMap.
     */
    public BeautyEntry mCurrentEntry;

    /**
     * Compared by reference in selectBeautyEntry; selecting the same entry twice in a row toggles
     * its enabled state instead of just switching to it.
     */
    public BeautyEntry mPreviousEntry = null;

    public OnBeautyParamListener mOnBeautyParamListener;

    public EditorMenuAdapter mBeautyMenuAdapter;

    /**
     * Indexed by BeautyEntry.getOrder() throughout, so each entry's order must equal its position
     * in the resource arrays.
     */
    public List<EditorMenuItemViewData> mBeautyMenuDataList = null;

    /**
     * Last tick index of the rule scroller; a haptic pulse fires only when the index moves to a
     * different tick.
     */
    public int mLastScrollerIndex;

    public SuitableSizeTextView mNoFaceTipView;

    /**
     * Stays false until onFaceDetected(true); while false, adsorptionComplete ignores list
     * snapping.
     */
    public boolean mHasFaceDetected = false;

    /**
     * Adapter position of the selected item. onViewCreated selects position 0 with it, wherever
     * the one-key entry sits in the array.
     */
    public int mCurrentPosition = 0;

    // 1 调整当前效果  2 换效果
    public int mClickState = -1;

    /**
     * Last value accepted from the scroller, used to drop repeated callbacks with the same value.
     */
    public int mLastSelectedProgress;

    public OnEditorStateIconClickListener mOnStateIconClickListener;

    /**
     * The views listed here are toolbar, menu list and scroller, the ones built again when the
     * layout configuration changes.
     */
    public EditorBeautyUIController(final PictureContext context, final ViewGroup rootView,
                                    final EditorBaseState state) {
        super(context, rootView, state);
        /**
         * 需要重新识别布局Id
         */
        mReconfigureViewIds = CollectionsKt.listOf(
                R.id.toolbar_layout,
                R.id.menu_item_list,
                R.id.scroller_view);
    }

    @Override
    public int getToolBarContainerHeightWidthDimenId() {
        return R.dimen.picture3d_beauty_container_bar_height;
    }

    @Override
    public int getToolBarContainerWidthDimenId() {
        return R.dimen.picture3d_editor_toolbar_width_landscape;
    }

    /**
     * Picks the landscape toolbar layout when the editor config reports landscape, otherwise the
     * portrait one.
     */
    @Override
    public int getToolbarLayoutId(@NonNull AppUiResponder.AppUiConfig config) {
        return EditorUIConfig.isEditorLandscape(config) ? R.layout.picture3d_editor_adjust_toolbar_landscape
                : R.layout.picture3d_editor_adjust_toolbar;
    }

    @Override
    public int getTitle() {
        return R.string.picture3d_editor_text_beauty;
    }

    @Override
    public boolean canSelectValueChange() {
        return true;
    }

    /**
     * The menu list is made untouchable while the scroller is dragged and touchable again on
     * completion. This stops the list from scrolling mid-drag. The null checks cover calls before
     * onViewCreated has set mListView.
     */
    @Override
    public void onStartChangeValue() {
        if (mListView == null) {
            return;
        }
        mListView.setTouchable(false);
    }

    @Override
    public void onChangeValueComplete(int progress) {
        if (mListView == null) {
            return;
        }
        mListView.setTouchable(true);
    }

    @Override
    public void onViewCreated() {
        // The fields set in this method are used by every later callback, so this must run before
        // them.
        mListView = mToolBarContainer.findViewById(R.id.menu_item_list);
        mListView.setHorizontalFlingFriction(EditorLinearListView.ADJUST_FRICTION_COEFFICIENT);
        mBeautyMenuDataList = EditorUIConfig.initEditorMenuAdapterData(mContext,
                R.array.picture3d_editor_array_beauty_state_id_array,
                R.array.picture3d_editor_array_beauty_state_icon_array,
                R.array.picture3d_editor_array_beauty_state_text_array);
        // The same id array that built the menu data is read again so that each menu id gets a
        // matching BeautyEntry.
        int[] ids = ResourceUtils.getResourceIdArrays(mContext,
                R.array.picture3d_editor_array_beauty_state_id_array);
        if (null != ids && ids.length > 0) {
            BeautyEntry newEntry = null;
            BeautyEntry.BeautyType type = null;
            for (int id : ids) {
                if (id == R.id.picture3d_editor_id_beauty_one_key_beauty) {
                    type = BeautyEntry.BeautyType.ONE_KEY_BEAUTY;
                    // All entries get the same first five numeric arguments; only the last one
                    // differs per type, for example 100 here and 10 for whitening.
                    newEntry = new BeautyEntry(type, 0, 100, 50, 0, 100);
                } else if (id == R.id.picture3d_editor_id_beauty_whitening) {
                    type = BeautyEntry.BeautyType.SKIN_BRIGHT;
                    newEntry = new BeautyEntry(type, 0, 100, 50, 0, 10);
                } else if (id == R.id.picture3d_editor_id_beauty_dermabrasion) {
                    type = BeautyEntry.BeautyType.SKIN_SOFTEN;
                    newEntry = new BeautyEntry(type, 0, 100, 50, 0, 65);
                } else if (id == R.id.picture3d_editor_id_beauty_eliminate_acne) {
                    type = BeautyEntry.BeautyType.DEBLEMISH;
                    newEntry = new BeautyEntry(type, 0, 100, 50, 0, 80);
                } else if (id == R.id.picture3d_editor_id_beauty_face_lift) {
                    type = BeautyEntry.BeautyType.SLENDER_FACE;
                    newEntry = new BeautyEntry(type, 0, 100, 50, 0, 45);
                } else if (id == R.id.picture3d_editor_id_beauty_enlarge_eyes) {
                    type = BeautyEntry.BeautyType.ENLARGEMENT_EYE;
                    newEntry = new BeautyEntry(type, 0, 100, 50, 0, 60);
                } else if (id == R.id.picture3d_editor_id_beauty_brighten_eyes) {
                    type = BeautyEntry.BeautyType.EYE_BRIGHT;
                    newEntry = new BeautyEntry(type, 0, 100, 50, 0, 80);
                } else if (id == R.id.picture3d_editor_id_beauty_eliminate_under_eye_bags) {
                    type = BeautyEntry.BeautyType.DEPOUCH;
                    newEntry = new BeautyEntry(type, 0, 100, 50, 0, 88);
                } else if (id == R.id.picture3d_editor_id_beauty_whiten_teeth) {
                    type = BeautyEntry.BeautyType.TEETH_WHITE;
                    newEntry = new BeautyEntry(type, 0, 100, 50, 0, 100);
                } else {
                    // Unknown ids reset type to null, so the newEntry left over from the previous
                    // iteration is not stored under this id.
                    type = null;
                }
                if (type != null) {
                    mBeautyConfigMap.put(id, newEntry);
                }
            }
            // Becomes null if the resource array lacks the one-key id; the block at the end of
            // this method then skips the initial selection.
            mCurrentEntry = mBeautyConfigMap.get(R.id.picture3d_editor_id_beauty_one_key_beauty);
        } else {
            GLog.w(TAG, "initializeConfig, ids is empty!");
        }
        mBeautyMenuAdapter = new BeautyMenuAdapter(this, mContext, mBeautyMenuDataList);
        mBeautyMenuAdapter.setSelectedVibratorEnable(true);
        mBeautyMenuAdapter.setItemClickListener(this);
        // The selected item cannot be unselected by tapping it again; a repeat tap reaches
        // selectBeautyEntry, which toggles the entry instead.
        mBeautyMenuAdapter.setCanUnselectCurrentPosition(false);
        mListView.setDisplayInCenter(true);
        mListView.setAdapter(mBeautyMenuAdapter);
        mListView.setOnAdsorptionChangeListener(this);
        mListView.setOnCenterViewChangedListener(this);
        mRuleScrollerView = mToolBarContainer.findViewById(R.id.scroller_view);
        mRuleScrollerView.setOnSelectValueChangeListener(this);
        // Setting previous equal to current makes the first tap on the one-key item count as a
        // repeat tap, so it toggles one-key on.
        mPreviousEntry = mCurrentEntry;
        if (mCurrentEntry != null) {
            // One-key starts DISABLE and its menu item is drawn in the disabled style. Its order
            // indexes mBeautyMenuDataList.
            mCurrentEntry.setBeautyState(BeautyEntry.BeautyState.DISABLE);
            mBeautyMenuDataList.get(mCurrentEntry.getOrder()).setDisableStyle(true);
            mBeautyMenuAdapter.select(mCurrentPosition);
            if (mListView != null) {
                mListView.setKeepFocusItemPosition(mCurrentPosition);
            }
        }
    }

    @Override
    public void destroyView() {
        // The no-face tip lives in the root view rather than the toolbar, so it has to be removed
        // separately.
        super.destroyView();
        removeExtraViewFromRootView(mNoFaceTipView, false);
    }

    public Map<BeautyEntry, Integer> getUIBeautyLevelMap() {
        return mUIBeautyLevelMap;
    }

    /**
     * The tip view is inflated once and reused afterwards. It is placed at the bottom, centered,
     * with margins from dimension resources. Hiding before it was ever created does nothing, and
     * calls after destruction are ignored.
     */
    public final void setNoFaceTipVisible(boolean visible) {
        if (isDestroyed()) {
            return;
        }
        if (visible) {
            if (null == mNoFaceTipView) {
                mNoFaceTipView = (SuitableSizeTextView) mLayoutInflater.inflate(
                        R.layout.picture3d_editor_no_face_tip_layout, mRootView, false);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.bottomMargin = mContext.getResources().getDimensionPixelSize(
                        R.dimen.picture3d_no_face_tip_margin_bottom);
                p.leftMargin = mContext.getResources().getDimensionPixelSize(
                        R.dimen.picture3d_no_face_tip_margin_start);
                p.rightMargin = mContext.getResources().getDimensionPixelSize(
                        R.dimen.picture3d_no_face_tip_margin_end);
                p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                p.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mNoFaceTipView.setLayoutParams(p);
                mNoFaceTipView.setText(R.string.picture3d_editor_text_face_beauty_no_face_detected);
            }
            addExtraViewToRootView(mNoFaceTipView, true, true);
        } else if (mNoFaceTipView != null) {
            removeExtraViewFromRootView(mNoFaceTipView, false);
        }
    }

    @Override
    public void onItemUnselected(View view, int pos, Object extInfo) {
        super.onItemUnselected(view, pos, extInfo);
        if (mRuleScrollerView == null || view == null) {
            return;
        }
        // extInfo must be the item's EditorMenuItemViewData. Clearing its center text hides the
        // progress number on the item that lost selection.
        EditorMenuItemViewData itemData = (EditorMenuItemViewData) extInfo;
        itemData.setCenterText("");
        mBeautyMenuAdapter.updateItemView(pos);
    }

    @Override
    public void onItemClick(View view, int pos, Object extInfo) {
        if (view == null) {
            return;
        }
        // Entries are found by the clicked view's id. An unmapped id gives null, and
        // selectBeautyEntry then returns without changes.
        BeautyEntry entry = mBeautyConfigMap.get(view.getId());
        selectBeautyEntry(entry, pos, (EditorMenuItemViewData) extInfo);
    }

    public final void selectBeautyEntry(BeautyEntry entry, int position, EditorMenuItemViewData data) {
        if (data == null || entry == null) {
            return;
        }
        // mClickState 1 (set after a snap in adsorptionComplete) is kept; any other value becomes
        // 2.
        if (mClickState != 1) {
            mClickState = 2;
        }
        mCurrentEntry = entry;
        mCurrentPosition = position;
        if (mListView != null) {
            mListView.setKeepFocusItemPosition(position);
        }
        // Holds whether the entry was enabled before any toggle. It is flipped below only on a
        // repeat selection, and its new value decides the disabled style.
        boolean transition = mCurrentEntry.getBeautyState() == BeautyEntry.BeautyState.ENABLE;
        // Repeat selection of the same entry toggles it. For one-key at progress 0 and DISABLE: it
        // becomes ENABLE, its progress is set to getMiddleProgress(), and that number is shown as
        // center text. Tapping again makes it DISABLE, sets progress 0 and clears the text. Either
        // way the new progress is then pushed out below.
        if (mPreviousEntry == mCurrentEntry) {
            transition = !transition;
            data.setDisableStyle(!transition);
            if (!transition) {
                data.setCenterText("");
            }
            BeautyEntry.BeautyType beautyType = mCurrentEntry.getType();
            BeautyEntry tempEntry = mCurrentEntry;
            // Both the adapter and the scroller are needed to switch state; if either is null, the
            // state stays unchanged and only an error is logged.
            if (mBeautyMenuAdapter != null && mRuleScrollerView != null && tempEntry != null) {
                BeautyEntry.BeautyState beautyState = tempEntry.getBeautyState();
                switch (beautyState) {
                    case DISABLE:
                        tempEntry.setBeautyState(BeautyEntry.BeautyState.ENABLE);
                        if (BeautyEntry.BeautyType.ONE_KEY_BEAUTY.equals(beautyType)) {
                            if (mCurrentEntry.getCurrentProgress() == 0) {
                                mCurrentEntry.setCurrentProgress(mCurrentEntry.getMiddleProgress());
                                EditorMenuItemViewData data1 = mBeautyMenuDataList.get(
                                         BeautyEntry.BeautyType.ONE_KEY_BEAUTY.getOrder());
                                data1.setCenterText(String.valueOf(mCurrentEntry.getCurrentProgress()));
                                refreshTopTipsState();
                            }
                        }
                        break;
                    case ENABLE:
                        tempEntry.setBeautyState(BeautyEntry.BeautyState.DISABLE);
                        if (BeautyEntry.BeautyType.ONE_KEY_BEAUTY.equals(beautyType)) {
                            mCurrentEntry.setCurrentProgress(0);
                            refreshTopTipsState();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                GLog.e(TAG, "switchBeautyState: mBeautyMenuDataAdapter: " + mBeautyMenuAdapter
                        + ", mRuleScrollerView: " + mRuleScrollerView + ", Entry: " + tempEntry);
            }
            // The toggled progress goes through changedProgressAndUpdateUI, so a one-key toggle
            // also rewrites every other entry. The listener then receives the refilled level map.
            changedProgressAndUpdateUI(mCurrentEntry.getCurrentProgress());
            if (mOnBeautyParamListener != null) {
                mOnBeautyParamListener.onProgressChanged(mCurrentEntry, mBeautyLevelMap);
            }
            mBeautyMenuAdapter.updateItemView(position);
        }
        data.getViewId();
        boolean needAnimation = false;
        int currentProgress = mCurrentEntry.getCurrentProgress();
        EditorMenuItemViewData itemData = mBeautyMenuDataList.get(position);
        // The scroller animates only when it actually has to move to a different value and the
        // item is not disabled.
        if (mRuleScrollerView.getCurrentValue() != currentProgress) {
            needAnimation = true;
        }
        mRuleScrollerView.setCurrentValue(currentProgress);
        // The one-key scroller stays enabled even when one-key is off, so dragging it above 0 can
        // switch one-key on through onSelectValueChanged. Other entries' scrollers follow their
        // item's disabled style.
        if (mCurrentEntry.getOrder() == BeautyEntry.BeautyType.ONE_KEY_BEAUTY.getOrder()) {
            mRuleScrollerView.setEnabled(true);
        } else {
            mRuleScrollerView.setEnabled(!itemData.isDisableStyle());
        }
        if (needAnimation && !itemData.isDisableStyle()) {
            mRuleScrollerView.updateWithAnimation();
        }
        // Recorded last, so the next selection of this same entry is treated as a repeat and
        // toggles it.
        mPreviousEntry = mCurrentEntry;
    }

    @Override
    public void onCenterViewChanged(View focusedView, int oldPos, int newPos) {
        // Center changes not driven by the user's own scrolling are ignored; otherwise work for
        // the new centered position is posted rather than run inline.
        if (!mListView.isScrollingFromUser()) {
            return;
        }
        post(new ViewDispatchRunnable(this, focusedView, newPos, 0x0f));
    }

    @Override
    public void adsorptionComplete(View focusedView, int focusPos) {
        // Snapping selects nothing until a face has been detected.
        if (!mHasFaceDetected) {
            return;
        }
        int id = focusedView.getId();
        mCurrentEntry = mBeautyConfigMap.get(id);
        // A snap to the already-selected entry does nothing. Otherwise the focused view is
        // clicked, which goes through the adapter's click handling, and mClickState is marked 1 to
        // show the selection came from snapping.
        if (mCurrentEntry != null && mPreviousEntry != mCurrentEntry) {
            focusedView.performClick();
            mClickState = 1;
        }
    }

    /**
     * Applies one progress value. If the current entry is one-key, the value is spread to the
     * other entries. Otherwise it is applied to the current entry alone, and one-key is switched
     * off. mBeautyLevelMap ends up holding exactly the entries affected.
     */
    public void changedProgressAndUpdateUI(int pic3dSeekProgress) {
        if (mCurrentEntry == null) {
            return;
        }
        BeautyEntry.BeautyType type = mCurrentEntry.getType();
        if (BeautyEntry.BeautyType.ONE_KEY_BEAUTY.equals(mCurrentEntry.getType())) {
            Iterator<Map.Entry<Integer, BeautyEntry>> iterator = mBeautyConfigMap.entrySet().iterator();
            mBeautyLevelMap.clear();
            while (iterator.hasNext()) {
                Map.Entry<Integer, BeautyEntry> entry = iterator.next();
                int viewId = entry.getKey();
                BeautyEntry beautyEntry = entry.getValue();
                BeautyEntry.BeautyType oneKeyType = beautyEntry.getType();
                if (BeautyEntry.BeautyType.ONE_KEY_BEAUTY.equals(oneKeyType)) {
                    continue;
                }
                // Teeth whitening is not driven by one-key; its existing level is only recorded
                // again in both maps.
                if (BeautyEntry.BeautyType.TEETH_WHITE.equals(oneKeyType)) {
                    LogFormatUtils.putBeautyLevel(beautyEntry, mBeautyLevelMap, beautyEntry);
                    LogFormatUtils.putBeautyLevel(beautyEntry, mUIBeautyLevelMap, beautyEntry);
                    continue;
                }
                BeautyEntry entries = mBeautyConfigMap.get(viewId);
                if (entries == null) {
                    GLog.e(TAG, "updateEntryValue: mConfigMaps cannot find current beauty entry");
                } else {
                    entries.setCurrentLevel(entries.calculateLinerValue(pic3dSeekProgress));
                    // Scales the one-key value to this entry's own maximum, rounded half up. With
                    // getOneKeyBeautyMaxProgress() 65 and a seek value of 33: 65*33/100 = 21.45,
                    // plus 0.5 = 21.95, truncated to 21.
                    int otherBeautyProgress = (int) (entries.getOneKeyBeautyMaxProgress() * pic3dSeekProgress / 100.0F
                            + 0.5F);
                    entries.setCurrentProgress(otherBeautyProgress);
                    GLog.d(TAG, "updateEntryValue otherBeautyProgress: " + entries.getCurrentProgress());
                }
                // Every entry driven by one-key becomes ENABLE, loses its disabled style and has
                // its dot matched to isModified(). An item is redrawn only when one of these
                // actually changed.
                beautyEntry.setBeautyState(BeautyEntry.BeautyState.ENABLE);
                EditorMenuItemViewData viewData = mBeautyMenuDataList.get(beautyEntry.getOrder());
                if (viewData != null) {
                    boolean needUpdate = false;
                    if (viewData.isDisableStyle()) {
                        viewData.setDisableStyle(false);
                        needUpdate = true;
                    }
                    if (viewData.isTopTipsShow() != beautyEntry.isModified()) {
                        viewData.setTopTipsShow(beautyEntry.isModified());
                        needUpdate = true;
                    }
                    if (needUpdate) {
                        mBeautyMenuAdapter.updateItemView(beautyEntry.getOrder());
                    }
                }
                LogFormatUtils.putBeautyLevel(beautyEntry, mBeautyLevelMap, beautyEntry);
                LogFormatUtils.putBeautyLevel(beautyEntry, mUIBeautyLevelMap, beautyEntry);
            }
        } else {
            BeautyEntry oneKeyCurrentEntry = mBeautyConfigMap.get(R.id.picture3d_editor_id_beauty_one_key_beauty);
            // Adjusting any single entry except teeth whitening resets one-key to progress 0 and
            // DISABLE and greys its item. Teeth whitening leaves one-key untouched.
            if (!BeautyEntry.BeautyType.TEETH_WHITE.equals(type) && oneKeyCurrentEntry != null) {
                oneKeyCurrentEntry.setCurrentProgress(0);
                oneKeyCurrentEntry.setBeautyState(BeautyEntry.BeautyState.DISABLE);
                EditorMenuItemViewData viewData = mBeautyMenuDataList.get(BeautyEntry.BeautyType.ONE_KEY_BEAUTY.getOrder());
                if (viewData != null && !viewData.isDisableStyle()) {
                    viewData.setDisableStyle(true);
                    mBeautyMenuAdapter.updateItemView(BeautyEntry.BeautyType.ONE_KEY_BEAUTY.getOrder());
                }
            }

            mCurrentEntry.setCurrentProgress(pic3dSeekProgress);
            mCurrentEntry.getLevel();
            mBeautyLevelMap.clear();
            // A disabled entry reports its default value rather than a level derived from its
            // progress.
            if (BeautyEntry.BeautyState.DISABLE.equals(mCurrentEntry.getBeautyState())) {
                mBeautyLevelMap.put(mCurrentEntry, mCurrentEntry.getDefaultValue());
                mUIBeautyLevelMap.put(mCurrentEntry, mCurrentEntry.getDefaultValue());
            } else {
                LogFormatUtils.putBeautyLevel(mCurrentEntry, mBeautyLevelMap, mCurrentEntry);
                LogFormatUtils.putBeautyLevel(mCurrentEntry, mUIBeautyLevelMap, mCurrentEntry);
            }
        }
    }

    public Map<Integer, BeautyEntry> getBeautyConfigMap() {
        return mBeautyConfigMap;
    }

    public Map<BeautyEntry, Integer> getBeautyLevelMap() {
        return mBeautyLevelMap;
    }

    public BeautyEntry getEntry() {
        return mCurrentEntry;
    }

    public void setOnBeautyParamListener(OnBeautyParamListener listener) {
        mOnBeautyParamListener = listener;
    }

    @Override
    public void onSelectValueChanged(int value, boolean fromUser) {
        // Only user drags that change the value are handled; programmatic setCurrentValue calls
        // and repeats of the same value fall through.
        if (fromUser && (mLastSelectedProgress != value)) {
            if (mCurrentEntry != null) {
                GLog.d(TAG, "updateAdjustStateWithRuleScroller mCurrentEntry:" + mCurrentEntry.toString()
                        + " progress:" + value);

                mCurrentEntry.setCurrentProgress(value);
                // refreshTopTipsState acts only when the current entry is one-key; for other
                // entries the dot is set just below from isModified().
                refreshTopTipsState();
                boolean dotIsShow = mCurrentEntry.isModified();
                EditorMenuItemViewData data = mBeautyMenuDataList.get(mCurrentEntry.getOrder());
                if (data != null) {
                    data.setTopTipsShow(dotIsShow);
                    data.setCenterText(String.valueOf(mCurrentEntry.getCurrentProgress()));
                    int currentProgress = mCurrentEntry.getCurrentProgress();
                    // Dragging one-key across zero toggles it by reselecting the same entry: above
                    // 0 while not ENABLE switches it on, and 0 while not DISABLE switches it off.
                    // The reselection pushes the progress and notifies the listener itself, and
                    // the code below does both again.
                    if (mCurrentEntry.getOrder() == BeautyEntry.BeautyType.ONE_KEY_BEAUTY.getOrder()) {
                        if (currentProgress > 0 && mCurrentEntry.getBeautyState() != BeautyEntry.BeautyState.ENABLE) {
                            selectBeautyEntry(mCurrentEntry, mCurrentPosition, mBeautyMenuDataList.get(mCurrentEntry.getOrder()));
                        } else if (currentProgress <= 0 && mCurrentEntry.getBeautyState() != BeautyEntry.BeautyState.DISABLE) {
                            selectBeautyEntry(mCurrentEntry, mCurrentPosition, mBeautyMenuDataList.get(mCurrentEntry.getOrder()));
                        }
                    }
                    mBeautyMenuAdapter.updateItemView(mCurrentEntry.getOrder());
                }
                changedProgressAndUpdateUI(value);
                if (mOnBeautyParamListener != null) {
                    mOnBeautyParamListener.onProgressChanged(mCurrentEntry, mBeautyLevelMap);
                }
            }
            // Recorded even when there is no current entry, so a repeated value is still filtered
            // next time.
            mLastSelectedProgress = value;
            int currentIndex = mRuleScrollerView.getScrollerIndex();
            String valueStr = String.valueOf(value);
            PictureEditTrackHelper.addSubEditPageAction("progress_visible", valueStr);

            // Vibration follows scroller ticks rather than raw values, so several values within
            // one tick give one pulse.
            if (currentIndex != mLastScrollerIndex) {
                mLastScrollerIndex = currentIndex;
                VibratorUtils.vibrateInSubThread(mContext, VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST, true);
            }
        }
    }

    /**
     * Used only while one-key is current, because a one-key change can modify every entry. It
     * matches each item's dot to its entry's isModified() and redraws only items whose dot
     * changed.
     */
    public final void refreshTopTipsState() {
        if (mCurrentEntry == null || !mCurrentEntry.getType().equals(BeautyEntry.BeautyType.ONE_KEY_BEAUTY)
                || mBeautyConfigMap.isEmpty()) {
            GLog.e(TAG, "updateAdjustmentDotUI mCurrentEntry " + mCurrentEntry);
            return;
        }
        for (BeautyEntry beautyEntry : mBeautyConfigMap.values()) {
            boolean topTipsShow = beautyEntry.isModified();
            EditorMenuItemViewData viewData = mBeautyMenuDataList.get(beautyEntry.getOrder());
            if (viewData != null && (viewData.isTopTipsShow() != topTipsShow)) {
                viewData.setTopTipsShow(topTipsShow);
                mBeautyMenuAdapter.updateItemView(beautyEntry.getOrder());
            }
        }
    }

    /**
     * May be called from any thread. The flag is written first. Off the main thread, the follow-up
     * is posted to the root view (and skipped if there is none); on the main thread, the tip is
     * shown when no face was found and hidden otherwise.
     */
    public void onFaceDetected(boolean hasFace) {
        mHasFaceDetected = hasFace;
        long id = Thread.currentThread().getId();
        if (id != mContext.getMainLooper().getThread().getId()) {
            if (mRootView != null) {
                mRootView.post(new DeferredFlagActionRunnable(this, hasFace, 0x06));
            }
        } else {
            setNoFaceTipVisible(!hasFace);
        }
    }

    /**
     * Builds a string of statistics item and value pairs joined by "*" within a pair and "|"
     * between pairs. DISABLE entries get -1000 instead of their progress, and the trailing "|" is
     * removed. For two entries this gives "A*50|B*-1000". Pair order follows HashMap iteration.
     */
    public void doBeautyStatistic() {
        if (mBeautyConfigMap.isEmpty()) {
            GLog.e(TAG, "doOneKeyBeautyStatistic: config map is null!");
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Integer, BeautyEntry> item : mBeautyConfigMap.entrySet()) {
            BeautyEntry entry = item.getValue();
            if (entry == null || entry.getType() == null) {
                continue;
            }
            builder.append(EffectConfig.getBeautyStatisticsItemByIndex(entry.getOrder()));
            builder.append("*");
            builder.append(entry.getBeautyState().equals(BeautyEntry.BeautyState.DISABLE)
                    ? -1000 : entry.getCurrentProgress());
            builder.append("|");
        }
        int length = builder.length();
        if (length != 0) {
            builder.delete(length - 1, length);
        }
    }

    @Override
    public void setOnStateIconClickListener(OnEditorStateIconClickListener onStateIconClickListener) {
        mOnStateIconClickListener = onStateIconClickListener;
    }

    /**
     * values is the controller's own mBeautyLevelMap, which is cleared and refilled on the next
     * progress change.
     */
    public interface OnBeautyParamListener {
        void onProgressChanged(BeautyEntry currentEntry, Map<BeautyEntry, Integer> values);
    }
}
