/*
 * Builds and binds a list footer that shows the album's image and video counts and a recycle-bin
 * hint, and pushes itself down to the bottom of its parent list. When the footer is bound while
 * not attached to a window, onBindViewHolder registers attachStateListener. On attach,
 * refreshLayout sets an animator update listener and posts a one-off translation. On detach, the
 * update listener is cleared, and on recycle the attach listener is removed. copyLayout returns
 * this same instance, so albumViewData, the flags and view are shared by every holder it binds.
 */
package com.oplus.gallery.business_lib.ui.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.bean.ViewData

class SlotFooterViewDataBinding(context: Context) : ViewDataBinding<ViewData>(context) {
    /**
     * Counts are read from its specifiedCount under "key_image_count" and "key_video_count", and a
     * null at any step counts as zero.
     */
    var albumViewData: AlbumViewData? = null
    // 数量显示，默认显示
    var shouldShowCount: Boolean = true
    // 回收站显示，默认隐藏
    var isRecycle: Boolean = false
    /**
     * Registered only from onBindViewHolder while the view is detached, and removed in
     * onViewRecycle.
     */
    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            refreshLayout()
        }

        override fun onViewDetachedFromWindow(v: View) {
            // Clearing the update listener stops updateListener from running for a view that has
            // left the window.
            v.animate()?.apply {
                setUpdateListener(null)
            }
        }
    }

    init {
        // Gives view a value from construction on, and onCreateView replaces it with a fresh
        // inflation. onViewCreated is still null at this point, so this first inflation never
        // reaches the callback.
        inflateLayout(context)
    }

    override fun onViewRecycle(viewHolder: BaseListViewHolder<ViewData>) {
        super.onViewRecycle(viewHolder)
        view?.removeOnAttachStateChangeListener(attachStateListener)
    }

    /**
     * Invoked by inflateLayout with each newly inflated footer view, once it has been assigned to
     * view.
     */
    var onViewCreated: ((View) -> Unit)? = null

    override fun refreshEditState() {
        // The footer stays disabled whatever the edit state is.
        view.isEnabled = false
    }

    override fun onCreateView(parent: ViewGroup, position: Int): View {
        inflateLayout(parent.context)
        return view
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<ViewData>, position: Int, viewData: ViewData?) {
        GLog.d(TAG, "onBindViewHolder")
        val view = holder.view
        val countTextView = view.findViewById<TextView>(R.id.text)
        val recycleTextView = view.findViewById<TextView>(R.id.recycle_desc)
        val imageCount = albumViewData?.specifiedCount?.getInt("key_image_count") ?: 0
        val videoCount = albumViewData?.specifiedCount?.getInt("key_video_count") ?: 0
        // For example, 3 images and 0 videos show only the image plural, 0 and 2 show only the
        // video plural, and 3 and 2 show the image text, the join symbol, then the video text.
        if (videoCount != 0 || imageCount != 0) {
            if (shouldShowCount) {
                countTextView.visibility = View.VISIBLE
                var countStr = view.context.resources.getQuantityString(R.plurals.base_timer_shaft_only_have_image, imageCount, imageCount)
                val videoStr = view.context.resources.getQuantityString(R.plurals.base_timer_shaft_only_have_video, videoCount, videoCount)
                if (videoCount > 0) {
                    countStr = if (imageCount > 0) {
                        val separator = view.context.resources.getString(R.string.base_join_symbol)
                        StringBuilder(countStr).append(separator).append(videoStr).toString()
                    } else {
                        videoStr
                    }
                }
                countTextView.text = countStr
            } else {
                countTextView.visibility = View.GONE
            }
        } else {
            countTextView.visibility = View.GONE
        }
        // If the view is already attached, refreshLayout is not triggered from here.
        if (!view.isAttachedToWindow) {
            view.addOnAttachStateChangeListener(attachStateListener)
        }
        // The hint shows only for a recycle footer whose combined count is non-zero.
        recycleTextView.visibility = if (isRecycle && (imageCount + videoCount) != 0) View.VISIBLE else View.GONE
        val recycleConfig = ConfigAbilityWrapper.getString("key_recycle_config_data")
        // A true result selects the export hint. Otherwise the v3 hint, formatted with the config
        // string, needs the sync switch on, a mainland-China locale and non-blank config. Any
        // other case gets the default hint, centered.
        if (ApiDmManager.cloudSyncDM.isGoogleChannel() == true) {
            recycleTextView.text = context.resources.getString(R.string.base_export_recycle_hint)
            recycleTextView.gravity = Gravity.START
        } else if ((ApiDmManager.cloudSyncDM.isAlbumSyncSwitchOpen()) &&
            LocaleUtils.isChinaMainland(context) && !recycleConfig.isNullOrBlank()) {
            recycleTextView.text = context.resources.getString(R.string.base_recycle_hint_v3, recycleConfig)
            recycleTextView.gravity = Gravity.START
        } else {
            recycleTextView.text = context.resources.getString(R.string.base_recycle_hint)
            recycleTextView.gravity = Gravity.CENTER
        }
    }

    val itemCountText: String
        get() {
            val imageCount = albumViewData?.specifiedCount?.getInt("key_image_count") ?: 0
            val videoCount = albumViewData?.specifiedCount?.getInt("key_video_count") ?: 0
            // For example, 4 images and 1 video give the plural for 5, and the text is empty when
            // neither count is above zero.
            return if (videoCount > 0 || imageCount > 0) {
                val totalCount = imageCount + videoCount
                context.resources.getQuantityString(R.plurals.common_item_count, totalCount, totalCount)
            } else {
                ""
            }
        }

    override fun copyLayout(context: Context): ViewDataBinding<ViewData> {
        // Returns itself rather than a copy, so all holders share this binding's state.
        return this
    }

    fun inflateLayout(context: Context) {
        // Inflated with no root, so the layout's own root attributes do not get parent layout
        // params here.
        val view = LayoutInflater.from(context).inflate(R.layout.base_slot_footer_layout, null, false)
        this.view = view
        onViewCreated?.invoke(this.view)
    }

    fun refreshLayout() {
        // Every frame of this view's animator re-runs updateListener.
        this.view.animate().setUpdateListener { updateListener() }
        (this@SlotFooterViewDataBinding.view.parent as? RecyclerView)?.apply {
            // Posted so the RecyclerView's bounds are read after the current layout pass; this
            // runs only when the direct parent is a RecyclerView.
            this@SlotFooterViewDataBinding.view.post { updateUsageInfoViewIfNeed(this) }
        }
    }

    /**
     * Each animation frame keeps the footer at full alpha and scale, moved down to its parent's
     * inner bottom edge (never up).
     */
    private fun updateListener() {
        val parent = view.parent as? ViewGroup ?: return
        view.alpha = 1.0f
        view.scaleX = 1.0f
        view.scaleY = 1.0f
        // For example, a parent bottom of 2000, bottom padding of 100 and view bottom of 1500 give
        // 400, while a view bottom of 1950 gives -50, clamped to 0.
        view.translationY = (parent.bottom - parent.paddingBottom - view.bottom).coerceAtLeast(0).toFloat()
    }

    /**
     * Moves the footer down to the list's inner bottom edge, never up.
     */
    private fun updateUsageInfoViewIfNeed(recyclerView: RecyclerView) {
        // Same arithmetic as updateListener, applied once from the posted refreshLayout call.
        view.translationY = (recyclerView.bottom - recyclerView.paddingBottom - view.bottom).coerceAtLeast(0).toFloat()
    }

    companion object {
        const val TAG: String = "SlotFooter"
    }
}
