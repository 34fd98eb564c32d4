/*
 * Builds the side pane's fixed header: one inflated view holding three rows (timeline, all albums,
 * explorer) and a red dot, reused for every bind. onBindViewHolder stores the bound data in the
 * view's tag, and refreshBackground and refreshSafeBoxRedDot read it back from there, so the tag
 * must be set before either runs. Selection mode dims and disables all three rows, at once on bind
 * or animated through SidePaneAnimationHelper in playTransitionAnimation.
 */
package com.coloros.gallery3d.app.sidepane.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.coloros.gallery3d.R
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.oplus.aiunit.vision.SidePaneHeaderClickListener
import com.oplus.aiunit.vision.ToolbarLongClickListener
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode
import com.oplus.gallery.standard_lib.bean.ViewData

class SidePaneHeaderViewDataBinding(context: Context, private val sidePaneAnimationHelper: SidePaneAnimationHelper) : ViewDataBinding<ViewData>(context) {
    private var redDot: COUIHintRedDot? = null

    private var timelineLayout: RelativeLayout? = null
    private var allAlbumLayout: RelativeLayout? = null
    private var explorerLayout: RelativeLayout? = null
    var onHeaderItemClickCallback: ((Int) -> Unit)? = null

    init {
        // Inflated once with no parent, and onCreateView returns this same view rather than
        // inflating one per holder.
        view = LayoutInflater.from(context).inflate(R.layout.app_side_pane_header, null, false).apply {
            redDot = findViewById(R.id.red_dot)

            // Each row's click listener carries its tab index (0, 1, 2), not the negative adapter
            // index that refreshBackground uses to pick the highlighted row.
            timelineLayout = findViewById<RelativeLayout>(R.id.timeline).also {
                it?.setOnClickListener(SidePaneHeaderClickListener(this@SidePaneHeaderViewDataBinding, TIMELINE_POSITION_IN_TAB))
            }
            allAlbumLayout = findViewById<RelativeLayout>(R.id.all_album).also {
                it?.setOnClickListener(SidePaneHeaderClickListener(this@SidePaneHeaderViewDataBinding, ALBUM_POSITION_IN_TAB))
            }
            explorerLayout = findViewById<RelativeLayout>(R.id.explorer).also {
                it?.setOnClickListener(SidePaneHeaderClickListener(this@SidePaneHeaderViewDataBinding, EXPLORER_POSITION_IN_TAB))
            }

            // Long-press is bound only when the safe box album flag is on, and all three rows
            // share the same listener with argument 0.
            if (ConfigAbilityWrapper.getBoolean("feature_is_support_safe_box_album")) {
                timelineLayout?.let { bindLongClickListener(it) }
                allAlbumLayout?.let { bindLongClickListener(it) }
                explorerLayout?.let { bindLongClickListener(it) }
            }
        }
    }

    override fun onBindViewHolder(itemViewHolder: BaseListViewHolder<ViewData>, position: Int, viewData: ViewData?) {
        // Must run before the two refresh calls, which read the data back from the tag.
        view.tag = viewData
        refreshBackground()
        refreshSafeBoxRedDot()
        val isSelected = isSelectMode(selectModeSpec)
        // In selection mode every row is disabled and drawn at 30% opacity; otherwise rows are
        // fully opaque and clickable.
        val alpha = if (isSelected) 0.30f else 1f
        timelineLayout?.isEnabled = !isSelected
        timelineLayout?.alpha = alpha
        allAlbumLayout?.isEnabled = !isSelected
        allAlbumLayout?.alpha = alpha
        explorerLayout?.isEnabled = !isSelected
        explorerLayout?.alpha = alpha
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): View {
        return view
    }

    override fun copyLayout(context: Context): SidePaneHeaderViewDataBinding {
        return this
    }

    fun bindLongClickListener(view: View) {
        view.setOnLongClickListener(ToolbarLongClickListener(this@SidePaneHeaderViewDataBinding, 0))
    }

    /**
     * Animated form of the enable and alpha step in onBindViewHolder, using the data already in
     * the tag.
     */
    fun playTransitionAnimation() {
        refreshBackground()
        refreshSafeBoxRedDot()
        if (isSelectMode(selectModeSpec)) {
            sidePaneAnimationHelper.disableWithAlphaAnimation(timelineLayout)
            sidePaneAnimationHelper.disableWithAlphaAnimation(allAlbumLayout)
            sidePaneAnimationHelper.disableWithAlphaAnimation(explorerLayout)
        } else {
            sidePaneAnimationHelper.enableWithAlphaAnimation(timelineLayout)
            sidePaneAnimationHelper.enableWithAlphaAnimation(allAlbumLayout)
            sidePaneAnimationHelper.enableWithAlphaAnimation(explorerLayout)
        }
    }

    fun refreshBackground() {
        // Only AlbumViewData carries the selected index, so any other or missing tag leaves
        // backgrounds unchanged and logs an error.
        val viewData = view.tag as? AlbumViewData
        if (viewData != null) {
            timelineLayout?.let { updateItemBackground(it, TIMELINE_POSITION_IN_ADAPTER, viewData) }
            allAlbumLayout?.let { updateItemBackground(it, ALBUM_POSITION_IN_ADAPTER, viewData) }
            explorerLayout?.let { updateItemBackground(it, EXPLORER_POSITION_IN_ADAPTER, viewData) }
        }
        if (viewData == null || explorerLayout == null) {
            GLog.e("SidePaneHeaderViewDataBinding", "refreshBackground, viewData is not AlbumViewData")
        }
    }

    fun refreshSafeBoxRedDot() {
        val viewData = view.tag as? AlbumViewData
        if (viewData != null) {
            // Shown only when the ability map holds exactly true under this key; a missing key, a
            // null map or false hides the dot with GONE.
            val bindRedDot = viewData.supportedAbilities?.get("support_show_red_dot") == true
            redDot?.visibility = if (bindRedDot) View.VISIBLE else View.GONE
        } else {
            GLog.e("SidePaneHeaderViewDataBinding", "refreshSafeBoxRedDot, viewData is not AlbumViewData")
        }
    }

    fun updateItemBackground(view: View, position: Int, viewData: AlbumViewData) {
        // The stored "isSelected" index is compared with the row's negative adapter index. For
        // example, -2 highlights only the all-albums row, while the default 0 matches none of the
        // three. Selection mode suppresses every highlight.
        val selectedRes = if (!isSelectMode(selectModeSpec) && (viewData.supportedAbilities?.getInt("isSelected", 0) ?: 0) == position) {
            R.drawable.app_slide_select_item_bg
        } else {
            // Resource 0 removes the background, which clears an earlier highlight.
            0
        }
        view.setBackgroundResource(selectedRes)
    }

    companion object {
        const val TIMELINE_POSITION_IN_TAB = 0
        const val ALBUM_POSITION_IN_TAB = 1
        const val EXPLORER_POSITION_IN_TAB = 2
        /**
         * These are negative, so they never equal a zero-based list index.
         */
        const val TIMELINE_POSITION_IN_ADAPTER = -1
        const val ALBUM_POSITION_IN_ADAPTER = -2
        const val EXPLORER_POSITION_IN_ADAPTER = -3
    }
}
