/*
 * Wires up the send page's views from its root view. It stores the container, count title and
 * security share title on the fragment, attaches the cancel and security share click handlers, and
 * hooks the dialog's exit-selection action. It then runs the fragment's OShare, nearby share,
 * scroll, gallery, delete-view and guide-dialog setup in that order. The click handlers take the
 * fragment and view as explicit arguments.
 */
package com.oplus.gallery.sharepage

import android.view.View
import com.oplus.gallery.business_lib.securityshare.track.ShareTrackHelper

/**
 * 视图初始化器
 * 用于初始化视图的相关操作
 *
 * @param fragment 发送页面
 * @param rootView 页面根视图
 */
class ViewInitializer(
    private val fragment: SendMediaFragment,
    private val rootView: View,
) : () -> Unit {
    override fun invoke() {
        fragment.contentContainer = rootView.findViewById(R.id.send_apps_fragment)
        fragment.selectedCountTitle = rootView.findViewById(R.id.tv_title)
        rootView.findViewById<View>(R.id.iv_cancel).setOnClickListener {
            onCancelClick(
                fragment,
                it
            )
        }
        fragment.securityShareTitleView =
            rootView.findViewById(R.id.tv_security_share_title)
        fragment.securityShareTitleView?.setOnClickListener {
            onSecurityShareClick(
                fragment,
                it
            )
        }
        fragment.apply {
            galleryShareDialog?.onActionExitSelection = {
                onActionExitSelection()
            }
        }
        fragment.initOShareView(rootView)
        fragment.initNearbyShareView(rootView)
        fragment.initNestScrollView(rootView)
        fragment.initGalleryView(rootView)
        fragment.showDeleteViewIfNeed(rootView)
        fragment.showOneTouchShareGuideDialogIfNeed()
    }

    companion object {
        /**
         * Closes the share dialog; the clicked view is not used.
         */
        internal fun onCancelClick(fragment: SendMediaFragment, view: View?) {
            fragment.galleryShareDialog?.dismiss()
        }

        internal fun onSecurityShareClick(fragment: SendMediaFragment, view: View?) {
            // Records the entrance click before opening the settings dialog.
            ShareTrackHelper.trackSecurityShareClickEntrance()
            fragment.showSecurityShareDialog()
        }
    }
}
