/*
 * Exit rule that never opens another page: it answers false and hands back the shared empty
 * Fragment arguments.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments.exit.rule

import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.inputarguments.exit.FragmentLaunchArguments

/**
 * 总是不启动其他Fragment/Activity作为出口导航
 */
class DefaultLaunchPageRule : IPhotoLaunchPageRule {
    override fun isShouldLaunchPage(viewModel: PhotoViewModel): Boolean {
        return false
    }

    override fun getLaunchArguments(viewModel: PhotoViewModel): FragmentLaunchArguments {
        // Returns the shared lazy instance, so no object is allocated per call.
        return FragmentLaunchArguments.EMPTY
    }

}
