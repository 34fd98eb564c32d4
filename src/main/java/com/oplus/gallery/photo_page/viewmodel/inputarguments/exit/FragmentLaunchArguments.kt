/*
 * Describes a Fragment to launch when the page exits. It adds a start type, a navigation tag and a
 * request code to the bundle, route card and timing kept by PhotoLaunchArguments.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments.exit

import android.os.Bundle
import com.oplus.gallery.router_lib.meta.PostCard

/**
 * 启动Fragment出口参数描述对象
 */
class FragmentLaunchArguments(
    /**
     * 应用内启动的标志
     */
    val startType: Int? = null,
    postCard: PostCard? = null,
    bundle: Bundle = Bundle(),
    launchTiming: LaunchTime = LaunchTime.JUST_NOW,
    /**
     * 处理启动Fragment的导航事件的标签
     */
    val tag: String = "default_tag",
    val requestCode: Int? = null,
) : PhotoLaunchArguments(bundle, postCard, launchTiming) {
    companion object {
        /**
         * 获取一个空的描述, 表示不启动新的Fragment
         */
        val EMPTY: FragmentLaunchArguments by lazy {
            // Built lazily once and shared. DefaultLaunchPageRule returns it to mean no Fragment
            // should be launched.
            FragmentLaunchArguments()
        }
    }
}
