/*
 * Binds watermark style items into a list and draws each row according to its download status (not
 * yet loaded, loading, or other) and whether it is selected, with a separate look when
 * isHasselMode is set. setClickPosition, initLastClickPosition and selectedByStyleId record which
 * row was clicked and which was clicked before. bindData then fades the edit icon and mask in on
 * the newly clicked row and out on the previous one, using two shared AnimatorSet fields.
 * updateItemStatus and updateItemLoadingProgress find an item by styleId, change its status or
 * progress, and call updateItemView to redraw it. clear cancels both animators.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garberex.appcompat.animation.COUIInEaseInterpolator
import com.garberex.appcompat.cardview.COUICardView
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.garberex.appcompat.progressbar.COUICircularProgressBar
import com.oplus.aiunit.vision.WatermarkStyleClickListener
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.data.WatermarkStyleItemViewData
import kotlin.math.roundToInt

/**
 * Adapter for watermark master style.
 *
 * @param context
 * @param layoutId item UI layout id
 * @param selectedBackgroundResId selected background drawable resources id
 * @param data list of style data
 * @param dividerPositions position set of divider
 */
class WatermarkMasterStyleAdapter(
    val context: Context,
    val layoutId: Int, private val selectedBackgroundResId: Int,
    data: List<WatermarkStyleItemViewData>, private val dividerPositions: Set<Int>? = null,
    private val isHasselMode: Boolean = false
) : BaseRecyclerAdapter<WatermarkStyleItemViewData>(context, data) {

    /**
     * The mask fades between alpha 0 and 0.4 and the edit icon between 0 and 1, and both fades
     * take 250 ms.
     */
    companion object {
        private const val TAG = "WatermarkMasterStyleAdapter"
        private const val SELECTED_ANIMATION_DURATION = 250L
        private const val UNSELECTED_ANIMATION_DURATION = 250L
        private const val ITEM_MASK_TRANSPARENT_RATIO = 0f
        private const val ITEM_MASK_OPAQUE_RATIO = 0.4f
    }

    /**
     * Position of the latest click, or -1 if there has been none. bindData compares each row
     * against it to decide which row fades in.
     */
    internal var clickPosition: Int = -1
    /**
     * The click position before the current one, so bindData can fade that row out. When it equals
     * clickPosition, the clicked row is drawn at once with no fade.
     */
    private var lastClickPosition: Int = -1

    /**
     * ItemAnimView alpha executed when it is selected
     */
    private var selectedAnimator: AnimatorSet? = null

    /**
     * ItemAnimView alpha executed when it is deselected
     */
    private var unselectedAnimator: AnimatorSet? = null

    /**
     * Read once and then cached. Because of the short-circuit in bindData, it is only read when
     * isHasselMode is true.
     */
    private val isHasselWatermarkSupport by lazy {
        ConfigAbilityWrapper.getBoolean(
            "feature_is_support_hassel_watermark", false, false
        )
    }

    /**
     * Set through setItemMaskClickListener.
     */
    internal var itemMaskClickListener: ItemMaskClickListener? = null

    /**
     * Every position uses the single layout id given to the constructor.
     */
    override fun getItemLayoutId(position: Int): Int {
        return layoutId
    }

    /**
     * Sets the shared parts of the row first (id, clickability, image, head, dividers). It then
     * picks the card background, mask, progress bar and edit icon from item.status. Outside Hassel
     * mode it finally runs the fade animations for the clicked and previously clicked rows.
     */
    override fun bindData(
        viewHolder: BaseRecycleViewHolder?,
        position: Int,
        item: WatermarkStyleItemViewData
    ) {
        // With no holder there is nothing to bind, so the later null-safe calls on viewHolder
        // never run with null.
        viewHolder ?: return
        viewHolder?.itemView?.setId(item.viewId)
        // Rows that are downloading do not respond to item clicks.
        viewHolder?.itemView?.isClickable = item.status != ItemStatus.LOADING
        // A loaded bitmap takes priority. Only when item.image is null is iconResId applied, and
        // it is applied as the background rather than the image.
        item.image?.let {
            viewHolder?.itemView?.findViewById<ImageView>(R.id.style_item_view)
                ?.setImageBitmap(item.image)
        } ?: run {
            viewHolder?.itemView?.findViewById<ImageView>(R.id.style_item_view)
                ?.setBackgroundResource(item.iconResId)
        }
        // In Hassel mode, when the hassel watermark config flag is off, the in-use tip gets the
        // non-hassel background.
        if (isHasselMode && !isHasselWatermarkSupport) {
            val tvInUseTips = viewHolder.itemView.findViewById<TextView>(R.id.tv_watermark_in_use_tips)
            tvInUseTips.setBackgroundResource(R.drawable.watermark_camera_style_list_item_in_use_tips_background_not_hassel)
        }

        // The head view is shown only on the first row.
        viewHolder?.itemView?.findViewById<View>(R.id.style_item_head)
            ?.visibility = if (position == 0) View.VISIBLE else View.GONE
        val dividerTV = viewHolder?.itemView?.findViewById<ImageView>(R.id.style_item_divider_tv)
        val dividerIV = viewHolder?.itemView?.findViewById<ImageView>(R.id.style_item_divider_iv)
        // Rows whose position is in dividerPositions show both divider views. A null set hides all
        // dividers; for example, {3} shows dividers on row 3 only.
        val dividerVisibility = if (dividerPositions?.contains(position) == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        dividerTV?.visibility = dividerVisibility
        dividerIV?.visibility = dividerVisibility
        when (item.status) {
            // Not yet downloaded: the mask is shown, the progress bar is hidden and set to the
            // item's progress, and the edit view shows the download icon.
            ItemStatus.READY_LOAD -> {
                if (!isHasselMode) {
                    viewHolder.itemView.findViewById<COUICardView>(R.id.style_item_card_view)
                        .setBackgroundResource(android.R.color.transparent)
                } else {
                    viewHolder.itemView.findViewById<COUICardView>(R.id.style_item_card_view)
                        .setBackgroundResource(android.R.color.transparent)
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_watermark_in_use_tips)
                        .visibility = View.GONE
                }

                viewHolder?.itemView?.findViewById<View>(R.id.style_item_mask)?.visibility =
                    View.VISIBLE
                viewHolder?.itemView?.findViewById<View>(R.id.style_item_loading)?.visibility =
                    View.GONE
                val progressBar = viewHolder.itemView.findViewById<COUICircularProgressBar>(
                    R.id.download_progress_bar
                )
                progressBar.visibility = View.GONE
                // loadProgress is a Float and is rounded for the bar, so 42.6 becomes 43.
                progressBar.setProgress(item.loadProgress.roundToInt(), false)
                val editView = viewHolder?.itemView?.findViewById<ImageView>(R.id.style_item_edit)
                editView?.let {
                    editView.setImageResource(R.drawable.picture3d_editor_ic_watermark_master_download)
                    // The listener receives this adapter, the position, the item and 0. The
                    // selected-item branch below passes 1 instead.
                    editView.setOnClickListener(WatermarkStyleClickListener(this, position, item, 0))
                    editView.visibility = View.VISIBLE
                }
            }
            // Downloading: the mask is visible and its click listener is cleared, the edit icon is
            // hidden, and the progress bar is shown.
            ItemStatus.LOADING -> {
                if (!isHasselMode) {
                    viewHolder.itemView.findViewById<COUICardView>(R.id.style_item_card_view)
                        .setBackgroundResource(android.R.color.transparent)
                } else {
                    viewHolder.itemView.findViewById<COUICardView>(R.id.style_item_card_view)
                        .setBackgroundResource(android.R.color.transparent)
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_watermark_in_use_tips)
                        .visibility = View.GONE
                }
                viewHolder?.itemView?.findViewById<View>(R.id.style_item_mask)?.let { maskView ->
                    maskView.setOnClickListener(null)
                    maskView.visibility = View.VISIBLE
                }
                viewHolder?.itemView?.findViewById<View>(R.id.style_item_loading)?.visibility =
                    View.GONE
                val itemLoading =
                    viewHolder.itemView.findViewById<COUICircularProgressBar>(R.id.download_progress_bar)
                // A bar still at 0 is set with the two-argument form passing false. Once the bar
                // is above 0, later updates use the one-argument form.
                if (itemLoading.getProgress() == 0) {
                    itemLoading.setProgress(item.loadProgress.roundToInt(), false)
                } else {
                    itemLoading.setProgress(item.loadProgress.roundToInt())
                }
                itemLoading.visibility = View.VISIBLE
                viewHolder?.itemView?.findViewById<View>(R.id.style_item_edit)?.visibility =
                    View.GONE
            }
            else -> {
                // Covers every status other than READY_LOAD and LOADING. The row is drawn as
                // selected or unselected from item.isSelected.
                if (item.isSelected) {
                    if (!isHasselMode) {
                        // The selected background is only used outside Hassel mode. Hassel mode
                        // keeps the card transparent and shows the in-use tip instead.
                        viewHolder.itemView.findViewById<COUICardView>(R.id.style_item_card_view)
                            .setBackgroundResource(selectedBackgroundResId)
                    } else {
                        viewHolder.itemView.findViewById<COUICardView>(R.id.style_item_card_view)
                            .setBackgroundResource(android.R.color.transparent)
                        viewHolder.itemView.findViewById<TextView>(R.id.tv_watermark_in_use_tips)
                            .visibility = View.VISIBLE
                    }
                    val itemLoading =
                        viewHolder.itemView.findViewById<COUICircularProgressBar>(R.id.download_progress_bar)
                    itemLoading.visibility = View.GONE
                    // The progress bar is hidden but still kept in step with the item's progress.
                    itemLoading.setProgress(item.loadProgress.roundToInt(), false)
                    // Outside Hassel mode, the clicked item's edit icon and mask are left to the
                    // animation block below, so they are not set here and then overwritten.
                    if (isHasselMode || clickPosition != position) {
                        // In Hassel mode a selected row hides the mask. Outside it, the mask is
                        // shown.
                        viewHolder?.itemView?.findViewById<ImageView>(R.id.style_item_mask)?.visibility =
                            if (isHasselMode) View.GONE else View.VISIBLE
                        viewHolder?.itemView?.findViewById<View>(R.id.style_item_loading)?.visibility =
                            View.GONE
                        val styleItemEdit =
                            viewHolder.itemView.findViewById<ImageView>(R.id.style_item_edit)
                        if (!isHasselMode) {
                            styleItemEdit.setImageResource(R.drawable.picture3d_editor_ic_watermark_master_edit)
                            // Outside Hassel mode the selected row's edit icon gets a listener
                            // built with 1 as its last argument.
                            styleItemEdit.setOnClickListener(
                                WatermarkStyleClickListener(
                                    this,
                                    position,
                                    item,
                                    1
                                )
                            )
                            styleItemEdit.visibility = View.VISIBLE
                        } else {
                            styleItemEdit.visibility = View.GONE
                        }
                    }
                } else {
                    // An unselected row hides the mask, the loading view, the progress bar and the
                    // edit icon. Hassel mode also hides the in-use tip.
                    if (!isHasselMode) {
                        viewHolder.itemView.findViewById<COUICardView>(R.id.style_item_card_view)
                            .setBackgroundResource(android.R.color.transparent)
                    } else {
                        viewHolder.itemView.findViewById<COUICardView>(R.id.style_item_card_view)
                            .setBackgroundResource(android.R.color.transparent)
                        viewHolder.itemView.findViewById<TextView>(R.id.tv_watermark_in_use_tips)
                            .visibility = View.GONE
                    }
                    viewHolder?.itemView?.findViewById<ImageView>(R.id.style_item_mask)?.visibility =
                        View.GONE
                    viewHolder?.itemView?.findViewById<View>(R.id.style_item_loading)?.visibility =
                        View.GONE
                    val itemLoading = viewHolder.itemView.findViewById<COUICircularProgressBar>(
                        R.id.download_progress_bar
                    )
                    itemLoading.visibility = View.GONE
                    itemLoading.setProgress(item.loadProgress.roundToInt(), false)
                    viewHolder?.itemView?.findViewById<View>(R.id.style_item_edit)?.visibility =
                        View.GONE
                }
                // Animations run only outside Hassel mode, and only for the clicked row and the
                // row clicked before it. All other rows keep the state set above.
                if (!isHasselMode) {
                    if (position == clickPosition) {
                        // True when the click moved to another row. For example, with
                        // lastClickPosition 2 and clickPosition 5, row 5 fades in here and row 2
                        // fades out in the branch below.
                        val isSelected = clickPosition != lastClickPosition
                        val styleItemEdit =
                            viewHolder.findViewById<ImageView>(R.id.style_item_edit)
                        val styleItemMask =
                            viewHolder.findViewById<View>(R.id.style_item_mask)
                        // Same row as last time, for example right after initLastClickPosition, so
                        // the edit icon and mask are shown straight away without a fade.
                        if (!isSelected) {
                            styleItemEdit?.visibility = View.VISIBLE
                            styleItemEdit?.setImageResource(R.drawable.picture3d_editor_ic_watermark_master_edit)
                            styleItemMask?.visibility = View.VISIBLE
                        } else {
                            // The edit icon fades from 0 to 1 and the mask from 0 to 0.4, played
                            // together.
                            val animatorEditView = ObjectAnimator.ofFloat(
                                styleItemEdit,
                                "alpha",
                                ITEM_MASK_TRANSPARENT_RATIO,
                                1f
                            )
                            val animatorMask = ObjectAnimator.ofFloat(
                                styleItemMask,
                                "alpha",
                                ITEM_MASK_TRANSPARENT_RATIO,
                                ITEM_MASK_OPAQUE_RATIO
                            )
                            // Both views are made visible before the set starts so the fade can be
                            // seen from alpha 0.
                            styleItemEdit?.visibility = View.VISIBLE
                            styleItemMask?.visibility = View.VISIBLE

                            // A fade still running from an earlier bind is stopped before start is
                            // called again.
                            selectedAnimator?.let {
                                it.cancel()
                            }

                            // An existing set is restarted as it is; only a new one gets configured
                            (selectedAnimator ?: AnimatorSet().apply {
                                // Kept in the field so later binds and clear can cancel it.
                                selectedAnimator = this
                                duration = SELECTED_ANIMATION_DURATION
                                interpolator = COUIInEaseInterpolator()
                                addListener(object : AnimatorListenerAdapter() {
                                    // At the end, the edit drawable is set again and the field is
                                    // cleared, so the next click builds a fresh set.
                                    override fun onAnimationEnd(animation: Animator) {
                                        super.onAnimationEnd(animation)
                                        animation.end()
                                        styleItemEdit?.setImageResource(R.drawable.picture3d_editor_ic_watermark_master_edit)
                                        selectedAnimator?.cancel()
                                        selectedAnimator = null
                                    }
                                })
                                playTogether(animatorEditView, animatorMask)
                                startDelay = 0
                            }).start()
                        }
                    } else if (position == lastClickPosition) {
                        // The previously clicked row fades out: the edit icon goes from 1 to 0 and
                        // the mask from 0.4 to 0.
                        val styleItemEdit =
                            viewHolder.findViewById<ImageView>(R.id.style_item_edit)
                        val styleItemMask =
                            viewHolder.findViewById<View>(R.id.style_item_mask)
                        val animatorEditView =
                            ObjectAnimator.ofFloat(styleItemEdit, "alpha", 1f, 0f)
                        val animatorMask = ObjectAnimator.ofFloat(
                            styleItemMask,
                            "alpha",
                            ITEM_MASK_OPAQUE_RATIO,
                            ITEM_MASK_TRANSPARENT_RATIO
                        )
                        // Both views are made visible first so the fade-out is seen. Afterwards
                        // the edit icon is hidden, while the mask stays visible at alpha 0.
                        styleItemEdit?.visibility = View.VISIBLE
                        styleItemMask?.visibility = View.VISIBLE

                        unselectedAnimator?.let {
                            it.cancel()
                        }

                        (unselectedAnimator ?: AnimatorSet().apply {
                            unselectedAnimator = this
                            duration = UNSELECTED_ANIMATION_DURATION
                            interpolator = COUIInEaseInterpolator()
                            addListener(object : AnimatorListenerAdapter() {
                                // Clearing the field makes the next fade-out build a new set.
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    animation.end()
                                    styleItemEdit?.visibility = View.GONE
                                    unselectedAnimator?.cancel()
                                    unselectedAnimator = null
                                }
                            })
                            playTogether(animatorEditView, animatorMask)
                            startDelay = 0
                        }).start()
                    }
                }
            }
        }
    }

    /**
     * Tapping the row that is already selected only notifies the listener. In Hassel mode any
     * in-range tap notifies the listener directly. Otherwise the base class handles the click.
     */
    override fun itemClickEvent(view: View?, position: Int, resId: Int) {
        if (position == selectedPosition) {
            mItemClickListener?.onItemClick(view, position, mData[position])
            return
        }
        if (isHasselMode) {
            // mData is indexed directly, so positions outside the list are logged and ignored.
            if (position < 0 || position >= mData.size) {
                GLog.w(TAG, "<itemClickEvent> position outside expectations!")
                return
            }
            mItemClickListener?.onItemClick(view, position, mData[position])
        } else {
            super.itemClickEvent(view, position, resId)
        }
    }

    /**
     * Press feedback is attached to the card once when the holder is created, not on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        val cardView = viewHolder.itemView.findViewById<COUICardView>(R.id.style_item_card_view)
        COUIPressFeedbackHelper(cardView, 0).enablePressFeedback(viewHolder.itemView)
        return viewHolder
    }

    /**
     * Scans in order and returns the index of the first item whose style belongs to the given
     * series, or null if none does.
     */
    fun getSeriesPosition(series: String): Int? {
        data.forEachIndexed { index, watermarkStyleItemViewData ->
            if (WatermarkMasterStyle.getSeries(watermarkStyleItemViewData.styleId) == series) {
                return index
            }
        }
        return null
    }

    /**
     * Linear scan that returns the index of the first item with this styleId, or -1 if there is no
     * match.
     */
    fun getPositionByStyleId(styleId: String): Int {
        data.forEachIndexed { index, data ->
            if (data.styleId == styleId) {
                return index
            }
        }
        return -1
    }

    /**
     * An unknown styleId is ignored. DEFAULT sets progress to 100, READY_LOAD resets it to 0, and
     * other statuses keep the current progress. The row is then redrawn through updateItemView.
     */
    fun updateItemStatus(styleId: String, status: ItemStatus) {
        val index = getPositionByStyleId(styleId)
        if (index >= 0) {
            val item = data[index]
            item?.let {
                it.status = status
                if (status == ItemStatus.DEFAULT) {
                    it.loadProgress = 100f
                } else if (status == ItemStatus.READY_LOAD) {
                    it.loadProgress = 0f
                }
                updateItemView(index)
            }
        }
    }

    /**
     * Cancels and drops both fade animators so neither keeps running on its rows after this call.
     */
    fun clear() {
        selectedAnimator?.let {
            it.cancel()
            selectedAnimator = null
        }
        unselectedAnimator?.let {
            it.cancel()
            unselectedAnimator = null
        }
    }

    /**
     * Any progress update also forces the status to LOADING, so bindData shows the progress bar.
     * An unknown styleId is ignored.
     */
    fun updateItemLoadingProgress(styleId: String, progress: Float) {
        val index = getPositionByStyleId(styleId)
        if (index >= 0) {
            val item = data[index]
            item?.let {
                it.status = ItemStatus.LOADING
                it.loadProgress = progress
                updateItemView(index)
            }
        }
    }

    fun setItemMaskClickListener(listener: ItemMaskClickListener) {
        this.itemMaskClickListener = listener
    }

    /**
     * Calls the base select on the current selection while setCanUnselectCurrentPosition is true,
     * then sets it back to false.
     */
    override fun clearSingleSelectedPosition() {
        setCanUnselectCurrentPosition(true)
        super.select(selectedPosition)
        setCanUnselectCurrentPosition(false)
    }

    /**
     * Selecting the row that is already selected, and whose item is marked selected, does nothing.
     * If the item is not marked selected, the call still goes to the base select.
     */
    override fun select(position: Int) {
        if (position == selectedPosition) {
            val currentSelectedItem = getMenuData(selectedPosition)
            if (currentSelectedItem?.isSelected == true) {
                return
            }
        }
        super.select(position)
    }

    /**
     * Calling again with the current position is ignored, so lastClickPosition keeps the older
     * value. For example, calls with 2 and then 5 leave last=2 and click=5, and a second call with
     * 5 changes nothing.
     */
    fun setClickPosition(position: Int) {
        if (position == clickPosition) {
            return
        }
        this.lastClickPosition = clickPosition
        this.clickPosition = position
    }

    /**
     * Setting both fields to the same position makes bindData show that row without a fade.
     */
    fun initLastClickPosition(position: Int) {
        this.clickPosition = position
        this.lastClickPosition = position
    }

    /**
     * setClickPosition runs before select, so clickPosition is already updated when rows are
     * rebound. A styleId with no match is ignored.
     */
    fun selectedByStyleId(styleId: String) {
        getPositionByStyleId(styleId).let {
            if (it >= 0) {
                setClickPosition(it)
                this.select(it)
            }
        }
    }
}
