/*
 * Backs a RecyclerView-style filter menu whose list starts with a fixed add button, then the
 * origin filter expected at index 1, then removable filters; getItemViewType picks each row's kind
 * from its viewId. A manage state held in LiveData decides whether rows are clickable, whether
 * delete icons show and whether selection is drawn. setManageState rebinds every row, and the
 * observer registered by init forwards each change to manageStateChangeListener until release
 * removes it. Removing a filter shifts the selection and rebinds the rows after it so their
 * captured positions stay current. Once no removable filters remain, the list leaves manage state.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.ui

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.PathInterpolator
import android.widget.LinearLayout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.oplus.aiunit.vision.AiFilterClickListener
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuItemBorderAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.setViewSelectedState
import com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener
import com.oplus.gallery.business_lib.template.editor.anim.EditorMenuItemBorderAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * The constructor builds the backing list as addMenuData followed by data, so each entry of data
 * sits one position later in the adapter; setData keeps the same layout.
 */
class AiFilterMenuAdapter(
    context: Context,
    private val addMenuData: EditorMenuItemViewData,
    data: MutableList<EditorMenuItemViewData>
) : EditorMenuAdapter<EditorMenuItemViewData>(context, mutableListOf(addMenuData).apply {
    addAll(data)
}) {
    var itemAddClickListener: OnItemAddClickListener? = null

    var itemRemoveClickListener: OnItemRemoveClickListener? = null

    var manageStateChangeListener: OnManageStateChangeListener? = null

    // Starts false, so every row bound before the first setData is disabled; setData switches it
    // to true.
    var isEnabled = false

    private var mManageStateData: MutableLiveData<Boolean> = MutableLiveData(false)

    // Only delivers changes while registered, that is between init and release; observeForever has
    // no lifecycle owner, so only release detaches it.
    private val mManageStateObserver = Observer<Boolean> { isManage ->
        manageStateChangeListener?.onManageStateChanged(isManage)
    }

    // Alpha channel of the outer border stroke color scaled from 0..255 to 0..1, e.g. 255 gives
    // 1.0 and 128 about 0.5; used as the border alpha of the selected row.
    private val mSelectedAlpha =
        Color.alpha(mContext.getColor(R.color.base_editor_menu_item_out_border_stroke_color)) * 1.0f / 255

    private val mMaskColor = mContext.getColor(R.color.base_editor_menu_item_mask)

    fun interface OnItemAddClickListener {
        fun onAddClick()
    }

    interface OnItemRemoveClickListener {
        fun onRemoveClick(position: Int, id: Int, name: CharSequence?, isOemFilter: Boolean, view: View?)
    }

    fun interface OnManageStateChangeListener {
        fun onManageStateChanged(manageState: Boolean)
    }

    /**
     * 初始化：注册管理状态观察者并执行action
     */
    fun init(action: AiFilterMenuAdapter.() -> Unit) {
        // LiveData requires observeForever to be called on the main thread.
        mManageStateData.observeForever(mManageStateObserver)
        this.action()
    }

    /**
     * 释放：移除管理状态观察者并执行action
     */
    fun release(action: AiFilterMenuAdapter.() -> Unit) {
        mManageStateData.removeObserver(mManageStateObserver)
        this.action()
    }

    /**
     * 设置数据，并恢复可用状态
     */
    override fun setData(data: MutableList<EditorMenuItemViewData>) {
        // 滤镜恢复可点击
        isEnabled = true
        val result = mutableListOf(addMenuData)
        result.addAll(data)
        super.setData(result)
    }

    /**
     * 获取滤镜列表的管理状态
     */
    fun isManageState(): Boolean {
        // A null LiveData value counts as not managing.
        return mManageStateData.value == true
    }

    /**
     * 设置滤镜列表的管理状态
     */
    fun setManageState(isManage: Boolean) {
        // setValue must run on the main thread.
        mManageStateData.value = isManage
        // A full rebind is needed because the enabled state, listeners, delete icons and selection
        // drawing of every row depend on the manage state.
        notifyDataSetChanged()
    }

    /**
     * 设置数据绑定
     */
    override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, item: EditorMenuItemViewData) {
        super.bindData(viewHolder, position, item)
        // 设置绘制选中状态
        val menuItemView = getMenuItemView(viewHolder)
        menuItemView.normalDrawFlag = NORMAL_VIEW_DRAW_STATE
        menuItemView.selectedDrawFlag = SELECTED_VIEW_DRAW_STATE
        // Selection is never drawn in manage state, even for the selected item.
        viewHolder.setViewSelectedState(if (!isManageState() && item.isSelected) EDITOR_MENU_ITEM_SELECTED_STATE
            else EDITOR_MENU_ITEM_UNSELECTED_STATE)

        when (getItemViewType(position)) {
            VIEW_TYPE_ADD -> {
                // 添加按钮
                menuItemView.isDrawBorder = false
                viewHolder.itemView.apply {
                    isEnabled = this@AiFilterMenuAdapter.isEnabled && !isManageState()
                    // The add button's label shows only in a horizontal layout.
                    getNameTextView(viewHolder).visibility = if (orientation == LinearLayout.HORIZONTAL) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    setOnClickListener {
                        itemAddClickListener?.onAddClick()
                    }
                }
            }
            VIEW_TYPE_ITEM -> {
                // 原滤镜
                menuItemView.isDrawBorder = true
                viewHolder.itemView.apply {
                    this.isEnabled = this@AiFilterMenuAdapter.isEnabled && !isManageState()
                    // id is the item view's own id, captured now for the click callback.
                    val id = this.id
                    // No click handler is attached when the base adapter has no item click
                    // listener; the last AiFilterClickListener argument is 0 here and 1 for
                    // removable rows.
                    if (mItemClickListener != null) {
                        this.setOnClickListener {
                            AiFilterClickListener(this@AiFilterMenuAdapter, id, position, 0).onClick(it)
                        }
                    }
                }
            }
            VIEW_TYPE_DELETE -> {
                // 可删除的滤镜
                menuItemView.isDrawBorder = true
                viewHolder.itemView.apply {
                    // Unlike the other row types, removable rows are not disabled by manage state.
                    this.isEnabled = this@AiFilterMenuAdapter.isEnabled
                    val id = this.id
                    // Outside manage state a removable row gets a click and a long press that
                    // enters manage state; inside it both are cleared, so taps don't select a
                    // filter.
                    if (mItemClickListener != null && !isManageState()) {
                        this.setOnClickListener {
                            AiFilterClickListener(this@AiFilterMenuAdapter, id, position, 1).onClick(it)
                        }
                        // 长按进入管理状态
                        this.setOnLongClickListener {
                            setManageState(true)
                            true
                        }
                    } else {
                        this.setOnClickListener(null)
                        this.setOnLongClickListener(null)
                    }
                    viewHolder.findViewById<View>(com.oplus.gallery.photoeditor.R.id.item_delete)?.apply {
                        if (isManageState()) {
                            // Fades in only when the icon was hidden, so the repeated rebinds from
                            // notifyDataSetChanged don't restart the 180 ms animation on icons
                            // already shown.
                            if (visibility != View.VISIBLE) {
                                visibility = View.VISIBLE
                                val animation = AlphaAnimation(0f, 1f).apply {
                                    duration = AI_FILTER_REMOVE_DURATION
                                    interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
                                }
                                startAnimation(animation)
                            }
                        } else {
                            visibility = View.GONE
                        }
                        setOnClickListener {
                            val name = getNameTextView(viewHolder).text
                            // position and id are those captured at bind time; removeItem rebinds
                            // the following rows so their positions stay correct. id < 0 is passed
                            // as the isOemFilter flag.
                            itemRemoveClickListener?.onRemoveClick(position, id, name, id < 0, it)
                        }
                    }
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * 创建ViewHolder并设置按压、选中动效
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        val rootView = mInflater.inflate(
            com.oplus.gallery.photoeditor.R.layout.picture3d_editor_ai_filter_menu_item_layout, parent, false)
        // Initial enabled state before the first bind; bindData sets it again for each row.
        rootView.isEnabled = isEnabled && !isManageState()
        // The add button gets a press animation that tints its background; every other row gets
        // the border animation holder.
        return if (viewType == VIEW_TYPE_ADD) {
            with(EditorAnimViewHolder(rootView)) {
                setSupportPressAnim(this)
                val menuItemView = getMenuItemView(this)
                setPressAnimListener(object : AnimationUpdateListener {
                    override fun onUpdateProgress(progress: Float) {
                        val finalColor = mMaskColor
                        // Skipped when the mask color is fully transparent; otherwise the
                        // background follows press progress toward mMaskColor.
                        if (menuItemView != null && finalColor != Color.TRANSPARENT) {
                            menuItemView.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(
                                progress, finalColor)
                        }
                    }
                })
                this
            }
        } else {
            val borderAnimation = EditorMenuItemBorderAnimation()
            val pressAnimation = EditorPressAnimation()
            with(EditorMenuItemBorderAnimViewHolder(rootView, borderAnimation, pressAnimation)) {
                setSupportPressAnim(this)
                setPressAnimView(rootView.findViewById(
                    com.oplus.gallery.photoeditor.R.id.base_editorMenuItem_item_container))
                this.setSelectedAnimEnable(true)
                this.setSelectedAnimView(this)
                // Disabled and unselected alphas are 0, so the outer border, forced to draw below,
                // is visible only on the selected row at mSelectedAlpha.
                this.setDisableAlpha(ALPHA_TRANSPARENT)
                this.setUnselectedAlpha(ALPHA_TRANSPARENT)
                this.setSelectedAlpha(mSelectedAlpha)
                getMenuItemView(this)?.forceDrawOutBorder = true
                this
            }
        }
    }

    /**
     * 获取View类型
     */
    override fun getItemViewType(position: Int): Int {
        // Out-of-range positions are logged and fall back to VIEW_TYPE_ITEM, which also makes
        // removeItem reject them.
        if (!(position < itemCount && position >= 0)) {
            GLog.e(TAG, "[getItemViewType] failed! position:$position, itemCount:$itemCount")
            return VIEW_TYPE_ITEM
        }
        // viewId -1 is the add button, 0 is the origin filter, and any other id is a removable
        // filter.
        return when (mData[position].viewId) {
            MENU_ID_ADD -> VIEW_TYPE_ADD
            MENU_ID_ORIGIN_FILTER -> VIEW_TYPE_ITEM
            else -> VIEW_TYPE_DELETE
        }
    }

    /**
     * 添加项
     */
    fun addItem(item: EditorMenuItemViewData) {
        GLog.d(TAG, "[addItem] id=${item.viewId}")
        // Appended after the existing rows, so the add button stays at index 0.
        mData.add(item)
        notifyItemInserted(mData.size - 1)
    }

    /**
     * 获取原滤镜索引
     */
    val originFilterIndex: Int
        get() = 1

    fun isOriginFilterSelected(): Boolean {
        // Needs at least two items, the add button and the origin filter, before reading index 1.
        if (mData != null && mData!!.size >= this.originFilterIndex + 1) {
            return mData!![this.originFilterIndex].isSelected
        }
        return false
    }

    /**
     * 获取内置滤镜数量
     */
    val innerStyleCount: Int
        get() {
            // Counts items with viewId below -1, skipping the add button (-1) and the origin
            // filter (0), and stops at the first positive viewId; e.g. viewIds -1, 0, -2, -3, 5,
            // -4 give 2.
            var count = 0
            for (data in mData) {
                if (data != null) {
                    if (data.viewId > 0) {
                        return count
                    } else if (data.viewId < -1) {
                        count++
                    }
                }
            }
            return count
        }

    /**
     * 获取滤镜个数，不包含添加按钮和原滤镜
     */
    fun getFilterItemCount(): Int {
        // Subtracts the add button and the origin filter; e.g. itemCount 5 gives 3.
        return itemCount - 1 - 1
    }

    /**
     * 获取最后一个滤镜的索引
     */
    fun getLastFilterIndex(): Int {
        // e.g. itemCount 5 gives index 4.
        return itemCount - 1
    }

    /**
     * 删除项
     */
    fun removeItem(position: Int) {
        // Only removable rows can be deleted; the add button, the origin filter and out-of-range
        // positions are rejected here.
        if (getItemViewType(position) != VIEW_TYPE_DELETE) {
            GLog.e(TAG, "[removeItem] failed! position:$position")
            return
        }
        if (position < itemCount && position >= 0) {
            mData.removeAt(position)
            GLog.d(TAG, "[removeItem] position=$position")
            notifyItemRemoved(position)
            // 删除的是选中项则选中原滤镜，选中项在其后则前移一位
            if (selectedPosition == position) {
                select(originFilterIndex)
            } else if (selectedPosition > position) {
                // e.g. with position 4 selected, removing position 2 moves the selection to 3.
                setSelectedPosition(selectedPosition - 1)
            }
            // 更新删除位置后的items
            if (position <= itemCount - 1) {
                // Rebinds rows from the removed position to the end so their click lambdas capture
                // new positions; e.g. 4 items left and position 2 rebinds positions 2 and 3.
                notifyItemRangeChanged(position, itemCount - position)
            }
            // Leaves manage state once no removable filters remain, which also reaches
            // manageStateChangeListener through the observer if init was called.
            if (getFilterItemCount() == 0) {
                setManageState(false)
            }
        } else {
            GLog.e(TAG, "[removeItem] failed! " +
                    "position:$position, itemCount:$itemCount")
        }
    }

    companion object {
        private const val TAG = "AiFilterMenuAdapter"
        private const val VIEW_TYPE_ADD = 0
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_DELETE = 2
        private const val MENU_ID_ADD = -1
        private const val MENU_ID_ORIGIN_FILTER = 0
        private const val NORMAL_VIEW_DRAW_STATE = 43
        private const val SELECTED_VIEW_DRAW_STATE = 107
        private const val EDITOR_MENU_ITEM_SELECTED_STATE = 1
        private const val EDITOR_MENU_ITEM_UNSELECTED_STATE = 2
        private const val AI_FILTER_REMOVE_DURATION = 180L
        private const val ALPHA_TRANSPARENT = 0f
    }
}
