/*
 * Shows casting devices in a RecyclerView, one row each with an icon, a name, an optional
 * description and a recommend label. New data enters in one of two ways. setDataSet swaps the list
 * and, when the row count is unchanged and forceRefresh is set, rebinds the visible holders in
 * place. diffAnim diffs the current list against a new one by device uniqueKey and dispatches the
 * updates. Every bind goes through resetViewHolder, which also stores the ViewData as the item
 * view's tag. The layout-change listener and a posted task read that tag to fit the name width,
 * and ViewData caches the last widths so repeated layout passes can stop early.
 */
package com.oplus.gallery.photo_page.ui.section.castingsection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.findFirstVisiblePosition
import com.oplus.gallery.foundation.util.ext.findLastVisiblePosition
import com.oplus.gallery.framework.abilities.cast.CastType
import com.oplus.gallery.framework.abilities.cast.ICastDevice
import com.oplus.gallery.photo_page.R

/**
 * 投屏列表Item的容器封装
 */
internal class PhotoCastingDeviceListAdapter(
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TAG = "CastListAdapter"
    }

    /**
     * Nullable; getItemCount and the DiffCallback sizes treat null as an empty list.
     */
    private var dataSet: List<PhotoCastingDeviceListAdapter.ViewData>? = ArrayList()

    /**
     * 首选项布局点击回调
     */
    var itemClickListener: ((viewData: PhotoCastingDeviceListAdapter.ViewData) -> Unit)? = null
    /**
     * Assigned only in onAttachedToRecyclerView; refreshViewHolders reaches it only after the
     * layoutManager check has passed.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Captured once at attach time; while it is null, refreshViewHolders returns without touching
     * any holder.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * 上次设置的数据条目数量
     */
    private var lastDataSize: Int = -1

    /**
     * 数据集
     * @property name 展示名称
     * @property castDevice 投屏设备对象
     * @property description 描述文本
     * @property tvIconAlpha 图标透明度
     * @property nameTextViewAlpha 名称透明度
     * @property descriptionTextViewAlpha 描述透明度
     * @property clickable 当前是否可点击
     */
    data class ViewData(
        val name: String,
        val castDevice: ICastDevice,
        var description: String? = null,
        var tvIconAlpha: Float = 1f,
        var nameTextViewAlpha: Float = 1f,
        var descriptionTextViewAlpha: Float = 1f,
        var clickable: Boolean = true,
    ) {
        /**
         * 上次设置的停留名称宽度
         */
        var lastNameTextViewWidth: Int = 0
        /**
         * 上次设置的信息容器宽度
         */
        var lastInfoLayoutWidth: Int = 0

        // 名称与描述的透明度不参与相等比较
        override fun equals(other: Any?): Boolean {
            // The cached widths lastNameTextViewWidth and lastInfoLayoutWidth are also left out,
            // so two items differing only in those caches compare equal.
            if (other !is ViewData) return false
            return other.name == name && other.castDevice == castDevice && other.description == description &&
                    other.tvIconAlpha == tvIconAlpha && other.clickable == clickable
        }

        /**
         * Hashes exactly the five fields compared in equals, so equal items always produce equal
         * hashes.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + castDevice.hashCode()
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + tvIconAlpha.hashCode()
            result = 31 * result + clickable.hashCode()
            return result
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        this.layoutManager = recyclerView.layoutManager
    }

    /**
     * 初始化创建一个CastViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated against parent with attachToRoot false so the parent's layout params apply but
        // RecyclerView adds the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.cast_list_item_layout, parent, false)
        val holder = CastViewHolder(view)
        GLog.d(TAG, "onCreateViewHolder holder=$holder")
        // Registered at creation; onViewRecycled removes it, so onBindViewHolder has to register
        // it again.
        holder.itemView.addOnLayoutChangeListener(holder.layoutChangeListener)
        return holder
    }

    /**
     * 绑定ViewHolder数据
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        GLog.d(TAG, "onBindViewHolder holder=$holder position=$position")
        (holder as? CastViewHolder)?.let {
            // Removing before adding keeps exactly one registration, whether the holder is fresh,
            // recycled or rebound.
            it.itemView.removeOnLayoutChangeListener(it.layoutChangeListener)
            it.itemView.addOnLayoutChangeListener(it.layoutChangeListener)
        }
        // A null list skips binding; a position past the end of a non-null list throws from get.
        dataSet?.get(position)?.let {
            resetViewHolder(holder, it, "bind")
        }
    }

    /**
     * ItemView全量更新数据回调
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only a full bind is done; a non-empty payload list leaves the holder untouched.
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * ItemView回收回调
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        GLog.d(TAG, "onViewRecycled holder=$holder")
        // 回收时取消Layout监听
        (holder as? CastViewHolder)?.itemView?.removeOnLayoutChangeListener((holder as? CastViewHolder)?.layoutChangeListener)
        // Runs after the listener is removed, so a recycled view stops reacting to size changes
        // until it is bound again.
        super.onViewRecycled(holder)
    }

    /**
     * 刷新可见VisibilityViewHolder数据
     * @param from 来源说明
     */
    private fun refreshViewHolders(from: String) {
        // Only holders that are laid out right now get refreshed; off-screen rows pick up new data
        // on their next bind.
        val manager = layoutManager ?: return
        val first = manager.findFirstVisiblePosition()
        val last = manager.findLastVisiblePosition()
        GLog.d(TAG, "refreshViewHolders first=$first last=$last data?.size=${dataSet?.size}")
        if (first < 0 || last < 0) return
        // Clamps to the new list's last index. For example, with visible range 0..5 and 4 items,
        // the loop covers 0..3; with an empty list safeLast is -1 and the loop does nothing.
        val safeLast = last.coerceAtMost((dataSet?.size ?: 0) - 1)
        for (position in first..safeLast) {
            // 刷新可视范围内的ViewHolder（Item）
            val holder = recyclerView.findViewHolderForAdapterPosition(position)
            GLog.d(TAG, "refreshViewHolders findViewHolderForAdapterPosition=$holder")
            // Positions without a bound CastViewHolder (null from the lookup) are skipped.
            if (holder !is CastViewHolder) continue
            val viewData = dataSet?.get(position)
            if (viewData != null) {
                resetViewHolder(holder, viewData, from)
                GLog.d(TAG, "refreshViewHolders viewData=$viewData")
            }
        }
    }
    /**
     * 刷新数据集
     * @property dataSet 需要刷新的数据集
     * @property forceRefresh 是否强制刷新
     * @property from 来源说明
     */
    fun setDataSet(
        dataSet: List<PhotoCastingDeviceListAdapter.ViewData>?,
        forceRefresh: Boolean = true,
        from: String = "null"
    ) {
        // A null list counts as 0 items, matching getItemCount.
        val targetCount: Int = dataSet?.size ?: 0
        this.dataSet = dataSet
        GLog.d(TAG, "setDataSet targetCount=$targetCount targetCount=$targetCount")
        val countChanged = lastDataSize != targetCount
        // When the count changes, only the new size is recorded here; forceRefresh is ignored on
        // this branch.
        if (countChanged) {
            lastDataSize = targetCount
        } else {
            if (forceRefresh) {
                // 数据条目数量没有变化时，强制刷新 ViewHolder
                kotlin.runCatching {
                    // Wrapped in runCatching so an exception while rebinding, such as an index
                    // past the end of the list, is logged instead of propagated.
                    refreshViewHolders(from)
                }.onFailure {
                    GLog.d(TAG, "setDataSet refreshViewHolders err=${it.message}")
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return dataSet?.size ?: 0
    }

    /**
     * 重置使用不同数据重置VH视图
     * @property holder 需要重置的holder
     * @property viewData Item数据
     * @property from 来源说明
     */
    private fun resetViewHolder(
        holder: RecyclerView.ViewHolder,
        viewData: PhotoCastingDeviceListAdapter.ViewData,
        from: String
    ) {
        (holder as? CastViewHolder)?.let { castViewHolder ->
            GLog.d(
                TAG, "resetViewHolder viewData=$viewData from=$from " +
                        "itemView.tag=${castViewHolder.itemView.tag}"
            )
            // Every visual property is set on every call because holders are reused and would
            // otherwise keep the previous row's values.
            castViewHolder.iconView.alpha = viewData.tvIconAlpha
            // Only HEY_CAST_OAF devices show the recommend label; every other cast type hides it
            // with GONE, freeing its width.
            when (viewData.castDevice.castType) {
                CastType.HEY_CAST_OAF -> {
                    castViewHolder.recommendTextView.visibility = View.VISIBLE
                }
                else -> {
                    castViewHolder.recommendTextView.visibility = View.GONE
                }
            }
            castViewHolder.stateNameTextView.text = viewData.name
            castViewHolder.stateNameTextView.alpha = viewData.nameTextViewAlpha
            // A null description hides the view; its text and alpha are written only when a
            // description exists.
            viewData.description?.let {
                castViewHolder.stateDescriptionTextView.text = viewData.description
                castViewHolder.stateDescriptionTextView.alpha = viewData.descriptionTextViewAlpha
                castViewHolder.stateDescriptionTextView.visibility = View.VISIBLE
            } ?: run {
                castViewHolder.stateDescriptionTextView.visibility = View.GONE
            }
            // The posted task reads the tag when it runs, after the current layout pass, so it
            // uses real sizes and the latest ViewData bound to this view. The direct call below
            // covers views that are already measured.
            castViewHolder.itemView.post {
                (castViewHolder.itemView.tag as? ViewData)?.let {
                    castViewHolder.updateNameWidth(it)
                }
            }
            castViewHolder.updateNameWidth(viewData)
            if (viewData.clickable) {
                // The lambda captures this bind's viewData, so a click reports the data the row
                // last showed.
                castViewHolder.itemView.setOnClickListener {
                    itemClickListener?.invoke(viewData)
                }
            } else {
                castViewHolder.itemView.setOnClickListener(null)
            }
            // Set explicitly because passing null to setOnClickListener does not clear the
            // clickable flag that a previous non-null listener turned on.
            castViewHolder.itemView.isClickable = viewData.clickable
            // The tag is read by the posted task and by layoutChangeListener, so both must see the
            // most recent ViewData.
            castViewHolder.itemView.tag = viewData
        }
    }

    /**
     * 比较UI新旧数据差异刷新
     * @property apply 需要刷新的数据集
     */
    fun diffAnim(apply: MutableList<ViewData>) {
        // detectMoves is true, so reordered devices are sent as moves; since areContentsTheSame is
        // always true, no change events are dispatched.
        val diffCallback = DiffCallback(dataSet, apply)
        DiffUtil.calculateDiff(diffCallback, true).dispatchUpdatesTo(this)
    }

    /**
     * 比较UI数据差异回调
     */
    private class DiffCallback(
        private val oldList: List<ViewData>?,
        private val newList: List<ViewData>?
    ) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows are matched by the device's uniqueKey alone, so a device whose name or state
            // changed still counts as the same item.
            return (oldList?.get(oldItemPosition)?.castDevice?.uniqueKey ==
                    newList?.get(newItemPosition)?.castDevice?.uniqueKey)
        }

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList?.size ?: 0
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Always true, so DiffUtil never requests a rebind for content; visible rows are
            // refreshed through setDataSet instead.
            return true
        }
    }

    /**
     * 投屏设备列表保存的item容器
     */
    internal class CastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder; each id must exist in cast_list_item_layout or findViewById
         * fails here.
         */
        var iconView: ImageView = itemView.findViewById(R.id.cast_list_item_img_tv)
        var deviceStateInfoLayout: LinearLayout = itemView.findViewById(R.id.cast_list_item_device_state_info_layout)
        var stateNameTextView: TextView = itemView.findViewById(R.id.cast_list_item_state_name)
        var stateDescriptionTextView: TextView = itemView.findViewById(R.id.cast_list_item_state_description)
        var recommendTextView: TextView = itemView.findViewById(R.id.cast_list_item_state_recommend)

        /**
         * 尺寸变化时重新设置名称部分的宽度
         */
        fun updateNameWidth(
            viewData: ViewData
        ) {
            // Measures the name's full unclipped width with the text view's own paint.
            val measureTextWidth = stateNameTextView.paint.measureText(viewData.name)
            val infoLayoutWidth = deviceStateInfoLayout.width
            val recommendWidth = recommendTextView.width
            val tvStateNameTextViewWidth = stateNameTextView.width
            GLog.d(TAG) {
                "resetStateNameTextViewWidth ${viewData.name} " +
                        "infoLayoutWidth=$infoLayoutWidth " +
                        "recommendWidth=$recommendWidth " +
                        "stateNameTextView.width=${stateNameTextView.width} " +
                        "measureTextWidth=$measureTextWidth"
            }
            // A zero width means the item has not been laid out yet; the posted call or the layout
            // listener retries later.
            if (infoLayoutWidth == 0) {
                // 此时没有布局信息，设置无效
                return
            }
            val lastNameTextViewWidth = viewData.lastNameTextViewWidth
            val lastInfoLayoutWidth = viewData.lastInfoLayoutWidth
            // If neither width changed since the last fit for this ViewData, the earlier result
            // still holds.
            if (lastNameTextViewWidth == tvStateNameTextViewWidth
                && lastInfoLayoutWidth == infoLayoutWidth
            ) {
                return
            }
            // 名称宽度+推荐宽度 >= 信息布局容器宽度：显示不下，名称取剩余宽度，否则名称包裹内容
            val newWidth: Int = if ((measureTextWidth + recommendWidth) >= infoLayoutWidth) {
                infoLayoutWidth - recommendWidth
            } else {
                LayoutParams.WRAP_CONTENT
            }
            // Caches the name width as it was before this change, so the layout pass caused by the
            // new width runs the calculation once more.
            viewData.lastNameTextViewWidth = stateNameTextView.width
            viewData.lastInfoLayoutWidth = infoLayoutWidth
            // WRAP_CONTENT is negative and can never equal a measured width, so the wrap case
            // always reassigns the params.
            if (newWidth == tvStateNameTextViewWidth) {
                // 无需改宽度于当前相同宽度不重新设置
                return
            }
            // A view without layout params cannot be resized here, so the method stops.
            val stateNameTextViewParam = stateNameTextView.layoutParams ?: return
            stateNameTextViewParam.width = newWidth
            // Posted so the new params, and the layout request they cause, are applied after the
            // current layout callback instead of inside it.
            stateNameTextView.post {
                stateNameTextView.layoutParams = stateNameTextViewParam
            }
        }

        /**
         * 布局变化监听器
         */
        val layoutChangeListener: OnLayoutChangeListener = OnLayoutChangeListener {
            // Position-only changes are ignored; the ViewData comes from the view's tag, so it is
            // always the most recently bound one.
            view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                // 仅考虑尺寸变化的回调处理
                (view.tag as? ViewData)?.let {
                    updateNameWidth(it)
                }
            }
        }

        companion object {
            const val DEFAULT_FLAG = View.LAYOUT_DIRECTION_LTR
        }
    }
}
