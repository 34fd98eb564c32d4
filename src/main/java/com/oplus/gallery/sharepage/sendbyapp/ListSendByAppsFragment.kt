/*
 * Shows the share apps as a horizontal list inside the share dialog. newInstance stores the dialog
 * and its selection data on the fragment, and doViewCreated later reads them to build a
 * ResolverRecyclerAdapter that reports item actions back to this fragment. Base-class hooks feed
 * the adapter: setAllData replaces its items, onShareIntentChanged updates its intent, and
 * onOrderChanged reloads the list. Sharing itself runs in the adapter, which onHandleShare calls
 * with tracking values from shareConvertHelper.
 */
package com.oplus.gallery.sharepage.sendbyapp

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.tracing.helper.HdrTrackInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.sharepage.GalleryShareDialog
import com.oplus.gallery.sharepage.R
import androidx.recyclerview.widget.COUIRecyclerView

/**
 * 以横向列表展示分享应用的 fragment
 */
@SuppressLint("NotifyDataSetChanged")
class ListSendByAppsFragment : SendByAppsFragment() {
    private var adapter: ResolverRecyclerAdapter? = null
    private var recyclerView: COUIRecyclerView? = null

    override fun getLayoutId(): Int {
        return R.layout.sharepage_list_send_apps_fragment
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.resolver_recycler_view) as COUIRecyclerView?
        val wrapperActivity = requireActivity() as BaseActivity
        val panelDialog = galleryShareDialog?.dialog
        // With no galleryShareDialog, the panel dialog and trackCallerEntry are null and the
        // external flag is false.
        adapter = ResolverRecyclerAdapter(
            wrapperActivity, panelDialog, galleryShareDialog?.isFromExternal == true,
            selectionData, shareIntent
        ).apply {
            trackCallerEntry = galleryShareDialog?.trackCallerEntry
        }
        recyclerView?.run {
            layoutManager = LinearLayoutManager(this@ListSendByAppsFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = this@ListSendByAppsFragment.adapter
            hasFixedSize()
        }

        // The fragment becomes the listener only after the adapter is attached. Once onDestroy has
        // cleared the adapter, every adapter?. call here does nothing.
        adapter?.actionListener = this
    }

    override fun onHandleShare() {
        // Without a shareConvertHelper these defaults are sent: 0L, "0" and new empty HdrTrackInfo
        // objects.
        val trackNumHeifShare = shareConvertHelper?.trackNumHeifShare ?: 0L
        val trackTranscodingStatus = shareConvertHelper?.trackTranscodingStatus ?: "0"
        val hlgTrackInfo = shareConvertHelper?.hlgTrackInfo ?: HdrTrackInfo()
        val dolbyTrackInfo = shareConvertHelper?.dolbyTrackInfo ?: HdrTrackInfo()
        adapter?.handleShareAction(
            trackNumHeifShare,
            trackTranscodingStatus,
            hlgTrackInfo,
            dolbyTrackInfo
        )
    }

    override fun setAllData(resolveInfoList: List<ResolveInfo>) {
        adapter?.setAllDataAndNotify(resolveInfoList)
    }

    override fun onShareIntentChanged(
        shareIntent: Intent,
        updateAllSendApps:Boolean,
        isForceUpdatePenned: Boolean
    ) {
        // The intent always reaches the adapter, so later loads use it. A full reload happens only
        // when one of the two flags is set.
        adapter?.updateIntent(shareIntent)
        if (updateAllSendApps || isForceUpdatePenned) {
            updateResolveInfo()
        }
    }

    override fun onOrderChanged() {
        updateResolveInfo()
    }

    override fun getItemData(position: Int): ResolveInfo? {
        return adapter?.getItem(position)
    }

    override fun onItemLongClick(position: Int, resolveInfo: ResolveInfo) {
        super.onItemLongClick(position, resolveInfo)
        recyclerView?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        // Dragging the dialog is turned off during a long press, so the drag gesture is not also
        // taken by the panel.
        galleryShareDialog?.setDraggable(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        GLog.d(TAG, "onDestroy.")
        adapter = null
    }

    /**
     * 设置是否可点击
     */
    override fun setTouchable(touchable: Boolean) {
        val cantTouchAlpha = 0.3f
        // Before the view exists, or after it is gone, the call is ignored.
        val contentView = view ?: return
        GLog.d(TAG, "setTouchable. old=${contentView.isEnabled}, new=$touchable")
        // Only a change of state touches the view, so repeated calls with the same value just log.
        // Disabled content is drawn at 0.3 alpha.
        if (contentView.isEnabled != touchable) {
            contentView.isEnabled = touchable
            contentView.alpha = if (touchable) 1f else cantTouchAlpha
        }
    }

    companion object {
        private const val TAG = "ListSendByAppsFragment"

        /**
         * 创建 ListSendByApps 模式的 fragment
         *
         * @param panelDialog 分享的面板
         * @return 创建返回的 fragment
         */
        fun newInstance(panelDialog: GalleryShareDialog): ListSendByAppsFragment {
            val fragment = ListSendByAppsFragment()
            // The dialog and selection data are assigned as fields rather than arguments.
            // doViewCreated reads them, so they must be set before the view is created.
            fragment.galleryShareDialog = panelDialog
            fragment.selectionData = panelDialog.selectionData
            return fragment
        }
    }
}
