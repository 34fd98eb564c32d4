package com.oplus.gallery.photo_page.ui

import android.os.Bundle
import android.view.View
import com.oplus.gallery.basebiz.helper.start
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuScope
import com.oplus.gallery.router_lib.meta.PostCard

internal class PhotoFragmentMenuScope(private val fragment: PhotoFragment) : MenuScope {

    // Null before the view is created and after it is destroyed.
    override val pageView: View?
        get() = fragment.view

    override fun startPage(requestCode: Int, routerName: String, extra: Bundle?) {
        (fragment.activity as? BaseActivity)?.run {
            val fragmentManager = supportFragmentManager
            // The tag is the Class.toString() text plus the current millisecond count, so starts
            // in different milliseconds get different tags.
            // The callers hand the container to start the page in (findFullScreenContainerId()).
            fragmentManager.start(
                resId = requestCode,
                postCard = PostCard(routerName),
                tag = PhotoFragment::class.java.toString() + System.currentTimeMillis(),
                data = extra,
                fragmentStack = this
            )
        }
    }
}
