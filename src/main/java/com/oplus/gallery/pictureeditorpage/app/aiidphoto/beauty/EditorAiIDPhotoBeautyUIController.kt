/*
 * Runs the beauty toolbar of the AI ID photo editor: a list of beauty items and a ruler scroller
 * that sets the progress of the selected item. onViewCreated builds one BeautyEntry per id in a
 * resource array, keys them by view id in mConfigMaps, and wires up the adapter, the item click
 * listener and the scroller. initializeEntryAndMap can then restore an earlier selection and its
 * levels. Item clicks, list snapping and scroller drags all lead into switchBeautyState and
 * changedProgressAndUpdateUI. Those two methods keep the one-key item and the single items
 * exclusive, rebuild the entry-to-level map mUpdateConfigMaps, and pass it to
 * OnBeautyParamListener. Face detection results gate snapping and show or hide a no-face tip.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.beauty

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorColorAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorViewAlphaAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.setViewSelectedState
import com.oplus.gallery.business_lib.template.editor.anim.EditorColorAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorViewAlphaAnimation
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.widget.RuleScrollerView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoBaseState
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.PhotoBeautyEntry
import com.oplus.gallery.pictureeditorpage.base.OnEditorStateIconClickListener
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyEntry
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView
import com.oplus.gallery.basebiz.R as BaseR

/**
 * Acts as the scroller's value listener and as the list's snap and centre-change listener, so both
 * widgets report back into the same entry state. onViewCreated must run before any other public
 * method, because mData and mBeautyMenuDataAdapter are lateinit and the scroller is looked up
 * there.
 */
class EditorAiIDPhotoBeautyUIController(context: PictureContext, rootView: ViewGroup, state: EditorBaseState) : EditorBaseUIController(context, rootView, state), RuleScrollerView.OnSelectValueChangeListener, EditorLinearListView.OnAdsorptionChangeListener, EditorLinearListView.OnCenterViewChangedListener {

    /**
     * One view-data item per beauty id, in resource-array order; an entry's order is used directly
     * as its index here and in the adapter.
     */
    private lateinit var mData: List<EditorMenuItemViewData>
    private lateinit var mBeautyMenuDataAdapter: EditorMenuAdapter<EditorMenuItemViewData>
    /**
     * The entry selected on the previous click; a click on the item that equals it toggles
     * enable/disable instead of just selecting.
     */
    private var mLastEntry: BeautyEntry? = null
    private var mCurrentEntry: BeautyEntry? = null
    private var mEditorBeautyStateIconClickListener: OnEditorStateIconClickListener? = null
    /**
     * Inflated on first use by showNoFaceTip and reused afterwards.
     */
    private var mNoFaceTipView: SuitableSizeTextView? = null
    private var mBeautyParamListener: OnBeautyParamListener? = null
    /**
     * Last scroller tick index, so a vibration fires only when the scroller crosses into a new
     * index.
     */
    private var mLastScrollerIndex = 0
    /**
     * Last user progress seen by onSelectValueChanged, so repeated callbacks with the same value
     * are ignored.
     */
    private var mLastProgress = 0
    private var mFocusPosition = 0
    /**
     * -1 when idle, CLICK_BY_USER after a click, SPRING_BACK after a snap-triggered click;
     * bindData reads it for the focused item and resets it to -1.
     */
    private var mAdsorptionState = -1
    private var mHasFace = false
    /**
     * View id to entry for every beauty item; the one-key entry is looked up by its id here.
     */
    private val mConfigMaps: MutableMap<Int, BeautyEntry?> = HashMap()
    /**
     * Entry to level map sent to OnBeautyParamListener; it is cleared and rebuilt on each progress
     * change and by photoBeautyEntry, so callers holding it see those changes.
     */
    private val mUpdateConfigMaps: MutableMap<BeautyEntry, Int> = HashMap()
    /**
     * Every created entry mapped to 0, filled once in onViewCreated and returned by
     * getNoEffectMap.
     */
    private var mNoEffectPreviewsConfigMaps: MutableMap<BeautyEntry, Int> = HashMap()

    init {
        // Tells the base controller which views in this toolbar are reconfigured: the toolbar, the
        // item list and the scroller.
        mReconfigureViewIds = listOf(R.id.toolbar_layout, R.id.menu_item_list, R.id.scroller_view)
    }

    /**
     * Shows or hides the bottom tip that says no face was detected. It can run from a post() in
     * onFaceDetected after the view is torn down, hence the isDestroyed guard.
     */
    internal fun showNoFaceTip(isShow: Boolean) {
        if (isDestroyed) {
            return
        }
        if (isShow) {
            // The tip view is built once, then added or removed on later calls instead of being
            // re-inflated.
            if (null == mNoFaceTipView) {
                mNoFaceTipView = mLayoutInflater.inflate(
                    R.layout.picture3d_editor_no_face_tip_layout,
                    mRootView, false
                ) as SuitableSizeTextView
                // Full width, pinned to the parent's bottom and centred, with margins taken from
                // dimension resources.
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                params.bottomMargin =
                    mContext.resources.getDimensionPixelSize(
                        R.dimen.picture3d_no_face_tip_margin_bottom
                    )
                params.leftMargin = mContext.resources.getDimensionPixelSize(
                    R.dimen.picture3d_no_face_tip_margin_start
                )
                params.rightMargin = mContext.resources.getDimensionPixelSize(
                    R.dimen.picture3d_no_face_tip_margin_end
                )
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                mNoFaceTipView!!.layoutParams = params
                mNoFaceTipView!!.setText(R.string.picture3d_editor_text_face_beauty_no_face_detected)
            }
            // Added on show; on hide it is removed only if it was ever created.
            addExtraViewToRootView(mNoFaceTipView, true, true)
        } else if (null != mNoFaceTipView) {
            removeExtraViewFromRootView(mNoFaceTipView, false)
        }
    }

    /**
     * Applies a progress value for mCurrentEntry to the other entries and rebuilds
     * mUpdateConfigMaps. For one-key, the value is spread to every other entry except teeth
     * whitening. For a single item, the one-key item is switched off. Does nothing if no entry is
     * current.
     */
    fun changedProgressAndUpdateUI(progress: Int) {
        if (null == mCurrentEntry) {
            return
        }
        val type: BeautyEntry.BeautyType = mCurrentEntry!!.type
        // One-key branch: each single item (not one-key, not teeth whitening) is re-levelled from
        // the one-key progress, enabled, and its item view un-greyed with its modified dot
        // refreshed.
        if (BeautyEntry.BeautyType.ONE_KEY_BEAUTY === mCurrentEntry!!.type) {
            val iterator = mConfigMaps.entries.iterator()
            // Rebuilt from scratch, so entries removed since the last call do not linger.
            mUpdateConfigMaps.clear()
            while (iterator.hasNext()) {
                val (id, entry) = iterator.next()
                entry ?: continue
                val oneKeyBeautyType = entry.type
                if (BeautyEntry.BeautyType.ONE_KEY_BEAUTY
                    === oneKeyBeautyType || BeautyEntry.BeautyType.TEETH_WHITE
                    === oneKeyBeautyType
                ) {
                    // 磨牙美白不随美颜的变化而变化, 保持独立的进度(以及等级)状态
                } else {
                    val configEntry: BeautyEntry? = mConfigMaps[id]
                    if (configEntry == null) {
                        GLog.e(
                            TAG, "updateEntryValue: mConfigMaps cannot find current beauty entry"
                        )
                    } else {
                        // 因为给其他美颜项扩大了进度的范围, 所以其他美颜项的进度不再是由一键美颜的进度控制, 因此需要进行以下计算
                        // 计算进度对应的等级
                        configEntry.currentLevel = configEntry.calculateLinerValue(progress)
                        // 翻译成不同美颜项(0-100)的进度
                        configEntry.currentProgress = (progress * configEntry.getOneKeyBeautyMaxProgress() / 100f + 0.5f).toInt()
                        GLog.d(
                            TAG, "updateEntryValue otherBeautyProgress:" + configEntry.currentProgress + " currentLevel " + configEntry.currentLevel + " oneKeyProgress " + progress
                        )
                    }
                    // An item driven by one-key is always enabled, so a greyed-out item becomes
                    // active again here.
                    entry.beautyState = BeautyEntry.BeautyState.ENABLE
                    val itemViewData = mData[entry.order]
                    // The item view is refreshed only when its grey style or dot actually changed,
                    // to avoid needless rebinds.
                    if (null != itemViewData) {
                        var isUpdate = false
                        if (itemViewData.isDisableStyle) {
                            itemViewData.isDisableStyle = false
                            isUpdate = true
                        }
                        if (itemViewData.isTopTipsShow != entry.isModified) {
                            itemViewData.isTopTipsShow = entry.isModified
                            isUpdate = true
                        }
                        if (isUpdate) {
                            mBeautyMenuDataAdapter.updateItemView(entry.order)
                        }
                    }
                }
                // Sits outside the if/else, so every non-null entry goes into the level map,
                // including one-key and teeth whitening.
                LogFormatUtils.putBeautyLevel(entry, mUpdateConfigMaps, entry)
            }
        } else {
            // Single-item branch: moving any single item except teeth whitening resets one-key to
            // 0 and disables it. One-key and hand-tuned items are never active together.
            val oneKeyEntry: BeautyEntry? =
                mConfigMaps[R.id.picture3d_editor_id_beauty_one_key_beauty]
            // 磨牙美白不需要受限于成片或者美颜中的对应效果
            // 其次, 磨牙美白在确保有值且状态正确的情况下不能被单项美颜推到一键美颜进度推到为0僵死
            if (BeautyEntry.BeautyType.TEETH_WHITE !== type && null != oneKeyEntry) {
                oneKeyEntry.currentProgress = ZERO_VALUE
                val currentLevel = mCurrentEntry!!.level
                oneKeyEntry.beautyState = BeautyEntry.BeautyState.DISABLE
                val itemViewData = mData[BeautyEntry.BeautyType.ONE_KEY_BEAUTY.order]
                // The one-key item view is greyed and redrawn only if it was not already greyed.
                if (null != itemViewData && !itemViewData.isDisableStyle) {
                    itemViewData.isDisableStyle = true
                    mBeautyMenuDataAdapter.updateItemView(BeautyEntry.BeautyType.ONE_KEY_BEAUTY.order)
                }
            }
            mCurrentEntry!!.currentProgress = progress
            val beautyLevel: Int = mCurrentEntry!!.level
            mUpdateConfigMaps.clear()
            // The level map holds every non-null entry except one-key, which was just zeroed.
            for (entry in mConfigMaps.values) {
                if (null == entry) {
                    GLog.e(TAG, "singleBeautyUpdateLevelMap entry is NULL!")
                    continue
                }
                if (entry.type === BeautyEntry.BeautyType.ONE_KEY_BEAUTY) {
                    continue
                } else {
                    LogFormatUtils.putBeautyLevel(entry, mUpdateConfigMaps, entry)
                }
            }
        }
    }

    /**
     * 改变Entry的美颜状态
     *
     * @param beautyType：美颜的类型
     * @param position：当前条目的index，用于指定View进行状态刷新
     * @param data：条目的数据，用于修改数据以更新对应的Data
     */
    private fun switchBeautyState(
        beautyType: BeautyEntry?, position: Int, data: EditorMenuItemViewData?
    ) {
        if (null == data) {
            return
        }
        if (null != beautyType) {
            // A click from snapping keeps SPRING_BACK; any other click marks the focused item as
            // clicked by the user, which bindData uses to choose the grey style.
            if (mAdsorptionState != SPRING_BACK) {
                mAdsorptionState = CLICK_BY_USER
            }
            mCurrentEntry = beautyType
            mFocusPosition = position
            mListView?.setKeepFocusItemPosition(position)
            // Flips the current state to get the new one. The item's grey style is the opposite of
            // it, and a disabled item loses its centre text.
            var stateEnableKeyBeauty: Boolean =
                beautyType.beautyState == BeautyEntry.BeautyState.ENABLE
            if (mLastEntry == beautyType) {
                stateEnableKeyBeauty = !stateEnableKeyBeauty
                data.isDisableStyle = !stateEnableKeyBeauty
                if (!stateEnableKeyBeauty) {
                    data.centerText = ""
                }
                val currentEntry = mCurrentEntry
                if (null != currentEntry) {
                    if (null != mBeautyMenuDataAdapter && null != mRuleScrollerView) {
                        val currentType = currentEntry.type
                        // The entry's own state is switched here, to match the style set above.
                        when (beautyType.beautyState) {
                            BeautyEntry.BeautyState.DISABLE -> {
                                beautyType.beautyState =
                                    BeautyEntry.BeautyState.ENABLE
                                // Turning one-key back on from 0 starts it at its middle progress
                                // and shows that value as centre text. Otherwise a re-enabled
                                // one-key would still produce no effect.
                                if (BeautyEntry.BeautyType.ONE_KEY_BEAUTY === currentEntry.type
                                    && currentEntry.currentProgress == ZERO_VALUE
                                ) {
                                    currentEntry.currentProgress =
                                        currentEntry.getMiddleProgress()
                                    mData[BeautyEntry.BeautyType.ONE_KEY_BEAUTY.order].centerText =
                                        currentEntry.currentProgress.toString()
                                    val oneKeyBeautyLevel: Int = currentEntry.level
                                }
                            }

                            BeautyEntry.BeautyState.ENABLE -> {
                                beautyType.beautyState =
                                    BeautyEntry.BeautyState.DISABLE
                                // Turning one-key off zeroes it, then every item's dot is reset to
                                // that item's own modified flag.
                                if (BeautyEntry.BeautyType.ONE_KEY_BEAUTY === currentType) {
                                    currentEntry.currentProgress = ZERO_VALUE
                                    // 关闭一键美颜后, 按各美颜项是否修改刷新条目上的提示点
                                    val dotEntry = mCurrentEntry
                                    if (null != dotEntry) {
                                        if (BeautyEntry.BeautyType.ONE_KEY_BEAUTY !== dotEntry.type) {
                                            GLog.e(
                                                TAG, "updateAdjustmentDotUI currentEntry $dotEntry"
                                            )
                                        } else {
                                            val otherEntries = mConfigMaps.values
                                            for (entry in otherEntries) {
                                                entry ?: continue
                                                val dotVisible = entry.isModified
                                                val itemViewData = mData[entry.order]
                                                if (null != itemViewData) {
                                                    if (itemViewData.isTopTipsShow != dotVisible) {
                                                        itemViewData.isTopTipsShow = dotVisible
                                                        mBeautyMenuDataAdapter.updateItemView(entry.order)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            else -> {}
                        }
                    } else {
                        val builder =
                            (StringBuilder("switchBeautyState: mBeautyMenuDataAdapter: ").append(
                                mBeautyMenuDataAdapter
                            ).append(", mRuleScrollerView: ").append(mRuleScrollerView).append(
                                ", Entry: "
                            ).append(beautyType))
                        GLog.e(TAG, builder.toString())
                    }
                }
                // Re-spreads or re-levels from the toggled entry's progress, so mUpdateConfigMaps
                // matches the new state before the listener is told.
                changedProgressAndUpdateUI(beautyType.currentProgress)
                if (null != mBeautyParamListener) {
                    mBeautyParamListener!!.onProgressChanged(beautyType, mUpdateConfigMaps)
                }
                mBeautyMenuDataAdapter.updateItemView(position)
            }
            val toastString = data.viewId
            // Runs for both toggles and plain selections, so the scroller always shows the current
            // entry's progress.
            updateRuleScroller(position)
            mLastEntry = beautyType
        }
    }

    /**
     * Besides the base teardown, takes the no-face tip off the root view.
     */
    override fun destroyView() {
        super.destroyView()
        removeExtraViewFromRootView(mNoFaceTipView, false)
    }

    /**
     * Stores the focused index, which bindData uses for styling, and asks the list to keep that
     * item in focus.
     */
    fun setKeepFocusPosition(position: Int) {
        mFocusPosition = position
        mListView?.setKeepFocusItemPosition(position)
    }

    /**
     * 更新滑动条的进度和可用状态, 进度变化且条目可用时以动画效果刷新.
     *
     * @param position
     */
    private fun updateRuleScroller(position: Int) {
        val entry = mCurrentEntry ?: return
        val progress: Int = entry.currentProgress
        val itemViewData: EditorMenuItemViewData = mData[position]
        var inflateDot = false
        if (mRuleScrollerView.currentValue != progress) {
            mRuleScrollerView.currentValue = progress
            inflateDot = true
        }
        if (entry.order == BeautyEntry.BeautyType.ONE_KEY_BEAUTY.order) {
            mRuleScrollerView.isEnabled = true
        } else {
            mRuleScrollerView.isEnabled = !itemViewData.isDisableStyle
        }
        if (inflateDot) {
            if (!itemViewData.isDisableStyle) {
                mRuleScrollerView.updateWithAnimation()
            }
        }
    }

    /**
     * Returns the live level map, not a snapshot.
     */
    fun getBeautyLevelMap(): MutableMap<BeautyEntry, Int> {
        return mUpdateConfigMaps
    }

    fun getCurrentEntry(): BeautyEntry? {
        return mCurrentEntry
    }

    /**
     * Returns the live map of every entry set to 0.
     */
    fun getNoEffectMap(): MutableMap<BeautyEntry, Int> {
        return mNoEffectPreviewsConfigMaps
    }

    /**
     * 收集进度大于0的美颜项等级, 与当前美颜项一起构建PhotoBeautyEntry
     *
     * @return 当前美颜项及其等级表
     */
    val photoBeautyEntry: PhotoBeautyEntry
        get() {
            val iterator: MutableIterator<MutableMap.MutableEntry<Int, BeautyEntry?>> =
                mConfigMaps.entries.iterator()
            mUpdateConfigMaps.clear()
            while (iterator.hasNext()) {
                val (_, beautyEntry) = iterator.next()
                beautyEntry ?: continue
                if (beautyEntry.currentProgress > ZERO_VALUE) {
                    LogFormatUtils.putBeautyLevel(beautyEntry, mUpdateConfigMaps, beautyEntry)
                }
            }
            return PhotoBeautyEntry(mCurrentEntry, mUpdateConfigMaps)
        }

    override fun getToolBarContainerHeightWidthDimenId(): Int {
        return R.dimen.picture3d_beauty_container_bar_height
    }

    override fun getToolbarLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(config)) R.layout.picture3d_editor_adjust_toolbar_landscape
        else R.layout.picture3d_editor_adjust_toolbar
    }

    override fun getToolBarContainerWidthDimenId(): Int {
        return R.dimen.picture3d_editor_toolbar_width_landscape
    }

    /**
     * The scroller may always change value; enabling is handled through isEnabled in
     * updateRuleScroller.
     */
    override fun canSelectValueChange(): Boolean {
        return true
    }

    /**
     * Delays the enter animation by this fixed amount.
     */
    override fun getEnterAnimationStartDelay(): Int {
        return 100
    }

    /**
     * Restores a previously saved selection and levels; it must follow onViewCreated, because it
     * uses mData, the adapter, the scroller and a non-null mCurrentEntry. Copies of the saved
     * entries replace the defaults in mConfigMaps. Each entry is keyed through the resource id
     * array at its order, so order must match the array index. A null argument leaves the defaults
     * in place.
     */
    fun initializeEntryAndMap(priorBeautyEntry: PhotoBeautyEntry?) {
        if (null == priorBeautyEntry) {
            return
        }
        val priorEntry = priorBeautyEntry.beautyEntry
        if (null != priorEntry) {
            // Copies are stored, so later edits here do not change the caller's objects.
            mCurrentEntry = priorEntry.copy()
        }
        val priorEntryMap = priorBeautyEntry.beautyEntryMap
        if (null != priorEntryMap) {
            mUpdateConfigMaps.clear()
            for ((key, value) in priorEntryMap) {
                mUpdateConfigMaps[key.copy()] = value
            }
        }
        //将当前选中的项和progress同步到条目上
        val currentBeautyStateId: Int = ResourceUtils.getResourceIdArrays(
            mContext, R.array.picture3d_editor_aiidphoto_array_beauty_state_id_array
        )[mCurrentEntry!!.order]
        var hasModified = false
        //更新数据到条目上
        val iterator: MutableIterator<MutableMap.MutableEntry<BeautyEntry, Int>> =
            mUpdateConfigMaps.entries.iterator()
        while (iterator.hasNext()) {
            val (entry, _) = iterator.next()
            val beautyState: Int = ResourceUtils.getResourceIdArrays(
                mContext, R.array.picture3d_editor_aiidphoto_array_beauty_state_id_array
            )[entry.order]
            mConfigMaps[beautyState] = entry
            val itemViewData: EditorMenuItemViewData = mData[entry.order]
            // Each restored entry's dot and grey style come from its own modified and enabled
            // flags.
            itemViewData.isTopTipsShow = entry.isModified
            itemViewData.isDisableStyle = entry.beautyState == BeautyEntry.BeautyState.DISABLE
            mBeautyMenuDataAdapter.updateItemView(entry.order)
            if (entry.isModified && entry.beautyState != BeautyEntry.BeautyState.DISABLE) {
                hasModified = true
            }
        }
        // The compare button appears only if at least one restored entry is both modified and
        // enabled.
        if (hasModified) {
            showCompareButton(true)
        }
        // Put into mConfigMaps after the loop, so the current entry's copy wins over a copy of the
        // same item from the map. It also becomes mLastEntry, so the next click on it toggles.
        mConfigMaps[currentBeautyStateId] = mCurrentEntry
        var scrollerEnable = false
        mLastEntry = mCurrentEntry
        // The scroller stays disabled unless the current entry is enabled and modified; only then
        // is its item selected and the scroller synced.
        if (mCurrentEntry!!.beautyState != BeautyEntry.BeautyState.DISABLE && mCurrentEntry!!.isModified) {
            scrollerEnable = true
        }
        mRuleScrollerView.isEnabled = scrollerEnable
        if (scrollerEnable) {
            mBeautyMenuDataAdapter.select(mCurrentEntry!!.order)
            val finalCurrentItemPosition: Int = mCurrentEntry!!.order
            // Focus is set once now and once after the list's next layout pass, so it holds even
            // before the list has measured its items.
            mListView?.post {
                setKeepFocusPosition(finalCurrentItemPosition)
            }
            updateRuleScroller(finalCurrentItemPosition)
        }
        setKeepFocusPosition(mCurrentEntry!!.order)
    }

    /**
     * Builds the entries and list data, creates the adapter with its click handling, and hooks the
     * scroller and list listeners. Starts with the one-key entry current, disabled and greyed,
     * with the item at mFocusPosition selected.
     */
    override fun onViewCreated() {
        // 初始化美颜列表
        mListView = mToolBarContainer.findViewById(R.id.menu_item_list)
        mListView?.setHorizontalFlingFriction(EditorLinearListView.ADJUST_FRICTION_COEFFICIENT)
        // The id, icon and text arrays must be parallel; the same id array later maps each entry's
        // order back to a view id.
        mData = EditorUIConfig.initEditorMenuAdapterData(
            mContext,
            R.array.picture3d_editor_aiidphoto_array_beauty_state_id_array,
            R.array.picture3d_editor_aiidphoto_array_beauty_state_icon_array,
            R.array.picture3d_editor_aiidphoto_array_beauty_state_text_array
        )
        val ids: IntArray? = ResourceUtils.getResourceIdArrays(
            mContext, R.array.picture3d_editor_aiidphoto_array_beauty_state_id_array
        )
        if (ids != null && ids.isNotEmpty()) {
            // Every beauty entry uses a 0 to 100 range with a default of 50; only the last
            // argument differs per type. An unknown id yields no entry and is not stored.
            var entry: BeautyEntry?
            for (id in ids) {
                var beautyType: BeautyEntry.BeautyType? = null
                when (id) {
                    R.id.picture3d_editor_id_beauty_one_key_beauty -> {
                        beautyType = BeautyEntry.BeautyType.ONE_KEY_BEAUTY
                        entry = BeautyEntry(
                            beautyType,
                            BEAUTY_LEVEL_MIN_VALUE,
                            BEAUTY_LEVEL_MAX_VALUE,
                            100 / 2,
                            BEAUTY_LEVEL_MIN_VALUE,
                            100f
                        )
                    }

                    R.id.picture3d_editor_id_beauty_whitening -> {
                        beautyType = BeautyEntry.BeautyType.SKIN_BRIGHT
                        entry = BeautyEntry(
                            beautyType,
                            BEAUTY_LEVEL_MIN_VALUE,
                            BEAUTY_LEVEL_MAX_VALUE,
                            100 / 2,
                            BEAUTY_LEVEL_MIN_VALUE,
                            10f
                        )
                    }

                    R.id.picture3d_editor_id_beauty_dermabrasion -> {
                        beautyType = BeautyEntry.BeautyType.SKIN_SOFTEN
                        entry = BeautyEntry(
                            beautyType,
                            BEAUTY_LEVEL_MIN_VALUE,
                            BEAUTY_LEVEL_MAX_VALUE,
                            100 / 2,
                            BEAUTY_LEVEL_MIN_VALUE,
                            65f
                        )
                    }

                    R.id.picture3d_editor_id_beauty_eliminate_acne -> {
                        beautyType = BeautyEntry.BeautyType.DEBLEMISH
                        entry = BeautyEntry(
                            beautyType,
                            BEAUTY_LEVEL_MIN_VALUE,
                            BEAUTY_LEVEL_MAX_VALUE,
                            100 / 2,
                            BEAUTY_LEVEL_MIN_VALUE,
                            80f
                        )
                    }

                    R.id.picture3d_editor_id_beauty_face_lift -> {
                        beautyType = BeautyEntry.BeautyType.SLENDER_FACE
                        entry = BeautyEntry(
                            beautyType,
                            BEAUTY_LEVEL_MIN_VALUE,
                            BEAUTY_LEVEL_MAX_VALUE,
                            100 / 2,
                            BEAUTY_LEVEL_MIN_VALUE,
                            45f
                        )
                    }

                    R.id.picture3d_editor_id_beauty_enlarge_eyes -> {
                        beautyType = BeautyEntry.BeautyType.ENLARGEMENT_EYE
                        entry = BeautyEntry(
                            beautyType,
                            BEAUTY_LEVEL_MIN_VALUE,
                            BEAUTY_LEVEL_MAX_VALUE,
                            100 / 2,
                            BEAUTY_LEVEL_MIN_VALUE,
                            60f
                        )
                    }

                    R.id.picture3d_editor_id_beauty_brighten_eyes -> {
                        beautyType = BeautyEntry.BeautyType.EYE_BRIGHT
                        entry = BeautyEntry(
                            beautyType,
                            BEAUTY_LEVEL_MIN_VALUE,
                            BEAUTY_LEVEL_MAX_VALUE,
                            100 / 2,
                            BEAUTY_LEVEL_MIN_VALUE,
                            80f
                        )
                    }

                    R.id.picture3d_editor_id_beauty_eliminate_under_eye_bags -> {
                        beautyType = BeautyEntry.BeautyType.DEPOUCH
                        entry = BeautyEntry(
                            beautyType,
                            BEAUTY_LEVEL_MIN_VALUE,
                            BEAUTY_LEVEL_MAX_VALUE,
                            100 / 2,
                            BEAUTY_LEVEL_MIN_VALUE,
                            88f
                        )
                    }

                    R.id.picture3d_editor_id_beauty_whiten_teeth -> {
                        beautyType = BeautyEntry.BeautyType.TEETH_WHITE
                        entry = BeautyEntry(
                            beautyType,
                            BEAUTY_LEVEL_MIN_VALUE,
                            BEAUTY_LEVEL_MAX_VALUE,
                            100 / 2,
                            BEAUTY_LEVEL_MIN_VALUE,
                            100f
                        )
                    }

                    else -> {
                        entry = null
                    }
                }
                if (null != beautyType) {
                    mConfigMaps[id] = entry
                    if (null != entry) {
                        mNoEffectPreviewsConfigMaps[entry] = 0
                    }
                }
                // Runs on every pass, so after the loop mCurrentEntry is the one-key entry, or
                // null if the array has no one-key id.
                mCurrentEntry =
                    mConfigMaps[R.id.picture3d_editor_id_beauty_one_key_beauty]
            }
        } else {
            GLog.w(TAG, "initializeConfig, ids is empty!")
        }

        mBeautyMenuDataAdapter = object :
            EditorMenuAdapter<EditorMenuItemViewData>(mContext, mData) {
            // Alphas for greyed-out, unselected and selected items, read from resources once per
            // adapter.
            private val DISABLE_GONE_ALPHA: Float = this@EditorAiIDPhotoBeautyUIController.mResources.getFloat(
                BaseR.dimen.base_editor_menu_state_disable_gone_alpha
            )
            private val DISABLE_ALPHA: Float = this@EditorAiIDPhotoBeautyUIController.mResources.getFloat(
                BaseR.dimen.base_editor_menu_state_disable_alpha
            )
            private val DEFAULT_ALPHA: Float = this@EditorAiIDPhotoBeautyUIController.mResources.getFloat(
                BaseR.dimen.base_editor_menu_state_default_alpha
            )

            // Position 0 gets a colour-animated holder and every other position an alpha-animated
            // one, each in a vertical or horizontal variant, depending on the list orientation.
            override fun getItemViewType(position: Int): Int {
                val isVerticalOrientation = orientation == ORIENTATION_VERTICAL
                if (position == 0) {
                    return (if (isVerticalOrientation) VERTICAL_NO_INIT_ANIM_VIEW_TYPE
                    else VIEW_TYPE_NO_INIT_ANIM)
                }
                return (if (isVerticalOrientation) VERTICAL_SUPPORT_ALPHA_ANIM_VIEW_TYPE
                else VIEW_TYPE_SUPPORT_ALPHA_ANIM)
            }

            override fun createViewHolder(
                itemView: View, viewType: Int
            ): BaseRecycleViewHolder {
                val viewHolder: EditorAnimViewHolder
                when (viewType) {
                    // Colour-animated holder for the first item: selected, unselected and disabled
                    // colours come from resources.
                    VERTICAL_NO_INIT_ANIM_VIEW_TYPE, VIEW_TYPE_NO_INIT_ANIM -> {
                        val holder = EditorColorAnimViewHolder(
                            itemView, EditorColorAnimation(), EditorPressAnimation()
                        )
                        setSupportPressAnim(holder)
                        holder.isSelectedAnimEnable = true
                        holder.setSelectedAnimView(holder)
                        holder.setDisableColor(
                            mContext.getColor(BaseR.color.base_editor_menu_item_mask)
                        )
                        holder.setUnselectedColor(
                            mContext.getColor(BaseR.color.base_editor_menu_item_mask)
                        )
                        holder.setSelectedColor(
                            mContext.getColor(R.color.picture3d_editor_menu_bounder_color)
                        )
                        viewHolder = holder
                    }

                    else -> {
                        // Alpha-animated holder: greyed-out items fade to DISABLE_GONE_ALPHA,
                        // unselected ones to DISABLE_ALPHA, selected ones to DEFAULT_ALPHA.
                        val holder = EditorViewAlphaAnimViewHolder(
                            itemView, EditorViewAlphaAnimation(), EditorPressAnimation()
                        )
                        setSupportPressAnim(holder)
                        holder.isSelectedAnimEnable = true
                        holder.setSelectedAnimView(holder)
                        holder.setDisableAlpha(DISABLE_GONE_ALPHA)
                        holder.setUnselectedAlpha(DISABLE_ALPHA)
                        holder.setSelectedAlpha(DEFAULT_ALPHA)
                        viewHolder = holder
                    }
                }
                return viewHolder
            }

            override fun getItemLayoutId(viewType: Int): Int {
                // Vertical types use the vertical item layout; the rest, and any unknown type, use
                // the horizontal one.
                return when (viewType) {
                    VERTICAL_SUPPORT_ALPHA_ANIM_VIEW_TYPE,
                    VERTICAL_NO_INIT_ANIM_VIEW_TYPE -> return BaseR.layout.base_editor_menu_adjust_item_layout_vertical

                    VIEW_TYPE_SUPPORT_ALPHA_ANIM, VIEW_TYPE_NO_INIT_ANIM -> BaseR.layout.base_editor_menu_adjust_item_layout
                    else -> BaseR.layout.base_editor_menu_adjust_item_layout
                }
            }

            override fun bindData(
                holder: BaseRecycleViewHolder, position: Int, model: EditorMenuItemViewData
            ) {
                super.bindData(holder, position, model)
                val itemView: EditorMenuItemView = getMenuItemView(holder)
                itemView.normalDrawFlag = ALL_DRAW_FLAG
                itemView.selectedDrawFlag = CIRCLE_DRAW_FLAG
                // The centre icon is drawn only when there is no centre text, so a shown progress
                // number replaces the icon.
                itemView.isDrawCenterIcon = TextUtils.isEmpty(model.centerText)
                itemView.isDrawBackgroundColor = true
                // The one-key item never shows a dot, and switches its icon and text colour
                // between the greyed and active looks.
                if (model.viewId == R.id.picture3d_editor_id_beauty_one_key_beauty) {
                    val dotView: View = getDotView(holder)
                    dotView.visibility = View.INVISIBLE
                    holder.setViewSelectedState(
                        if (model.isDisableStyle) SELECTED_STATE_DISABLE else SELECTED_STATE_ENABLE
                    )
                    if (model.isDisableStyle) {
                        itemView.setIconResource(
                            R.drawable.picture3d_editor_ic_beauty_one_key_beauty_selector)
                        itemView.setTextColor(
                            mContext.getColor(BaseR.color.base_editor_menu_item_text_color))
                    } else {
                        itemView.setIconResource(
                            R.drawable.picture3d_editor_ic_beauty_one_key_beauty_state_on)
                        itemView.setTextColor(mContext.getColor(BaseR.color.base_black))
                    }
                } else {
                    itemView.itemBackgroundColor =
                        mContext.getColor(BaseR.color.base_editor_menu_item_mask)
                    itemView.setTextColor(
                        mContext.getColor(BaseR.color.base_editor_menu_item_text_color))
                    // A greyed single item keeps the plain disabled look only while it is the
                    // focused item just clicked by the user; otherwise it uses the fainter
                    // disabled-gone look.
                    if (!model.isDisableStyle) {
                        holder.setViewSelectedState(SELECTED_STATE_ENABLE)
                    } else if (mFocusPosition == position && mAdsorptionState == CLICK_BY_USER) {
                        holder.setViewSelectedState(SELECTED_STATE_DISABLE)
                    } else {
                        holder.setViewSelectedState(SELECTED_STATE_DISABLE_GONE)
                    }
                }
                // Binding the focused item consumes the click state, so the clicked look applies
                // to one bind only.
                if (mFocusPosition == position) {
                    mAdsorptionState = -1
                }
            }
        }
        mBeautyMenuDataAdapter.setItemClickListener(
            (object :
                BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
                override fun onItemUnselected(
                    itemView: View?, position: Int, itemData: EditorMenuItemViewData?
                ) {
                    if (mRuleScrollerView == null) {
                        return
                    }
                    // Leaving an item hides its progress number so the icon shows again.
                    itemData?.centerText = ""
                    mBeautyMenuDataAdapter.updateItemView(position)
                }

                override fun onItemSelected(
                    itemView: View?, position: Int, itemData: EditorMenuItemViewData?
                ) {
                }

                // The clicked view's id finds the entry in mConfigMaps; an id with no entry passes
                // null, which switchBeautyState ignores.
                override fun onItemClick(
                    itemView: View?, position: Int, itemData: EditorMenuItemViewData?
                ) {
                    if (null != itemView) {
                        switchBeautyState(mConfigMaps[itemView.id], position, itemData)
                    }
                }
            }))
        mBeautyMenuDataAdapter.setSelectedVibratorEnable(true)
        // Tapping the selected item does not unselect it, which lets a repeat tap reach the toggle
        // in switchBeautyState.
        mBeautyMenuDataAdapter.setCanUnselectCurrentPosition(false)
        mListView?.setDisplayInCenter(true)
        mListView?.setAdapter(mBeautyMenuDataAdapter)

        // 初始化美颜滑杆
        mRuleScrollerView = mToolBarContainer.findViewById(R.id.scroller_view)
        mRuleScrollerView.setOnSelectValueChangeListener(this)
        mListView?.setOnAdsorptionChangeListener(this)
        mListView?.setOnCenterViewChangedListener(this)
        // mLastEntry equals the one-key entry from the start, so the first tap on one-key toggles
        // it on.
        mLastEntry = mCurrentEntry
        mCurrentEntry?.beautyState = BeautyEntry.BeautyState.DISABLE
        mData[BeautyEntry.BeautyType.ONE_KEY_BEAUTY.order].isDisableStyle = true
        mBeautyMenuDataAdapter.select(mFocusPosition)
        setKeepFocusPosition(mFocusPosition)
    }

    /**
     * 是否有脸检测回调
     *
     *
     * 美颜的效果预览，需要检测有脸的回调，在有脸的回调前，不能显示该state的页面，否则会结果不生效，且失败的时候提示无人脸
     *
     * @param hasFace：检测是否有人脸（true 为有，false为无）
     */
    fun onFaceDetected(hasFace: Boolean) {
        mHasFace = hasFace
        //脸检测回调可能在子线程，故使用 post()方法以便切换到主线程操作UI状态
        if (Thread.currentThread().id != mContext.mainLooper.thread.id) {
            mRootView?.post { showNoFaceTip(!hasFace) }
        } else {
            showNoFaceTip(!hasFace)
        }
    }

    /**
     * 设置美颜特效监听
     */
    fun setOnBeautyParamListener(listener: OnBeautyParamListener?) {
        mBeautyParamListener = listener
    }

    /**
     * 设置美颜特效状态Icon点击监听
     */
    override fun setOnStateIconClickListener(listener: OnEditorStateIconClickListener) {
        mEditorBeautyStateIconClickListener = listener
    }


    /**
     * After the base handling, an AI ID photo state repositions its tip icon for the new layout.
     */
    override fun onUiConfigChanged(
        activity: BaseActivity, changeFlag: Int, oldConfig: EditorAppUiConfig
    ) {
        super.onUiConfigChanged(activity, changeFlag, oldConfig)
        val editorState = mEditorState
        if (editorState is EditorAiIDPhotoBaseState) {
            (editorState as EditorAiIDPhotoBaseState).updateTipIconLayoutParams()
        }
    }

    /**
     * Acts only on user drags that changed the value. It updates the current entry, its dot and
     * centre text, toggles one-key across 0, re-levels through changedProgressAndUpdateUI, then
     * notifies the listener. Example: one-key disabled and dragged to 5 gives 5 > 0 while not
     * enabled, so switchBeautyState enables it with progress 5 kept; dragging back to 0 disables
     * it again.
     */
    override fun onSelectValueChanged(progress: Int, isUserAction: Boolean) {
        if (isUserAction && mLastProgress != progress) {
            mCurrentEntry?.let {
                GLog.d(
                    TAG,
                    "updateAdjustStateWithRuleScroller currentEntry:$mCurrentEntry progress:$progress"
                )
                mCurrentEntry!!.currentProgress = progress
                val itemState = mCurrentEntry!!.isModified
                val itemViewData = mData[mCurrentEntry!!.order]
                if (null != itemViewData) {
                    itemViewData.isTopTipsShow = itemState
                    itemViewData.centerText = mCurrentEntry!!.currentProgress.toString()
                    val value: Int = mCurrentEntry!!.currentProgress
                    if (mCurrentEntry!!.order == BeautyEntry.BeautyType.ONE_KEY_BEAUTY.order) {
                        //一键美颜进度和启用状态的联动
                        if (value > ZERO_VALUE && mCurrentEntry!!.beautyState != BeautyEntry.BeautyState.ENABLE) {
                            switchBeautyState(
                                mCurrentEntry,
                                mFocusPosition,
                                mData[mCurrentEntry!!.order]
                            )
                        } else if (value <= ZERO_VALUE && mCurrentEntry!!.beautyState != BeautyEntry.BeautyState.DISABLE) {
                            switchBeautyState(
                                mCurrentEntry,
                                mFocusPosition,
                                mData[mCurrentEntry!!.order]
                            )
                        }
                    }
                    mBeautyMenuDataAdapter.updateItemView(mCurrentEntry!!.order)
                }
                changedProgressAndUpdateUI(progress)
                if (null != mBeautyParamListener) {
                    mBeautyParamListener!!.onProgressChanged(mCurrentEntry, mUpdateConfigMaps)
                }
            }
            mLastProgress = progress
            // A weak vibration fires once per scroller index change, not on every progress step.
            if (mRuleScrollerView.scrollerIndex != mLastScrollerIndex) {
                mLastScrollerIndex = mRuleScrollerView.scrollerIndex
                VibratorUtils.vibrateInSubThread(mContext, VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST, true)
            }
        }
    }

    /**
     * The list is locked while the scroller is dragged and unlocked when the drag ends, so the
     * selection cannot change mid-drag.
     */
    override fun onChangeValueComplete(progress: Int) {
        mListView?.setTouchable(true)
    }

    override fun onStartChangeValue() {
        mListView?.setTouchable(false)
    }

    /**
     * Called when the list settles an item at the centre. Without a face it does nothing.
     * Otherwise the centred view's entry becomes current, and if it differs by identity from
     * mLastEntry the view is clicked. The state then becomes SPRING_BACK, so the next
     * switchBeautyState keeps it instead of setting CLICK_BY_USER.
     */
    override fun adsorptionComplete(itemView: View, position: Int) {
        if (!mHasFace) {
            return
        }
        val id = itemView.id
        mCurrentEntry = mConfigMaps[id]
        if (mCurrentEntry != null && mLastEntry !== mCurrentEntry) {
            itemView.performClick()
            mAdsorptionState = SPRING_BACK
        }
    }

    /**
     * Only centre changes caused by the user scrolling count; the snap handling is posted to run
     * after the current callback.
     */
    override fun onCenterViewChanged(
        centerView: View, centerViewPosition: Int, currentCenterPosition: Int
    ) {
        if (mListView == null) {
            return
        }
        if (!mListView!!.isScrollingFromUser) {
            return
        }
        post {
            adsorptionComplete(centerView, currentCenterPosition)
        }
    }

    /**
     * Receives the current entry and mUpdateConfigMaps itself, after each scroller change or
     * toggle.
     */
    interface OnBeautyParamListener {
        fun onProgressChanged(entry: BeautyEntry?, levels: MutableMap<BeautyEntry, Int>)
    }

    companion object {
        private const val TAG = "EditorBeautyUIController"
        /**
         * 0 as the progress that means no effect; the one-key item is disabled at this value or
         * below.
         */
        private const val ZERO_VALUE = 0
        /**
         * Level range and the 50 default passed to every BeautyEntry.
         */
        private const val BEAUTY_LEVEL_MIN_VALUE = 0
        private const val BEAUTY_LEVEL_MAX_VALUE = 100

        // 吸附状态
        private const val CLICK_BY_USER: Int = 2
        private const val SPRING_BACK: Int = 1

        // 列表方向与条目类型
        private const val ORIENTATION_VERTICAL = 1
        private const val VERTICAL_SUPPORT_ALPHA_ANIM_VIEW_TYPE = 0
        private const val VIEW_TYPE_SUPPORT_ALPHA_ANIM = 1
        private const val VERTICAL_NO_INIT_ANIM_VIEW_TYPE = 2
        private const val VIEW_TYPE_NO_INIT_ANIM = 3

        // 条目选中状态
        private const val SELECTED_STATE_ENABLE = 1
        private const val SELECTED_STATE_DISABLE = 2
        private const val SELECTED_STATE_DISABLE_GONE = 3

        // 条目绘制标记
        private const val ALL_DRAW_FLAG = 3
        private const val CIRCLE_DRAW_FLAG = 19
    }
}
