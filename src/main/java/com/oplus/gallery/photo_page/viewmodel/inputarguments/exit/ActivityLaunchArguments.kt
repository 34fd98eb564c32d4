/*
 * Describes an Activity to launch when the page exits. It adds a request code, activity options
 * and an intent callback to the bundle, route card and timing that PhotoLaunchArguments holds.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments.exit

import android.content.Intent
import android.os.Bundle
import com.oplus.gallery.router_lib.meta.PostCard

/**
 * 启动Activity出口参数描述对象
 */
class ActivityLaunchArguments(
    postCard: PostCard? = null,
    bundle: Bundle = Bundle(),
    launchTiming: LaunchTime = LaunchTime.JUST_NOW,
    /**
     * 启动Activity的请求码
     */
    val requestCode: Int? = null,
    /**
     * 启动Activity的可选参数
     */
    val activityOptions: Bundle? = null,
    /**
     * 传递过来的intent创建后的回调, 可用于添加额外标志位
     */
    val onIntentCreated: ((Intent) -> Unit)? = null
) : PhotoLaunchArguments(bundle, postCard, launchTiming) {
    companion object {
        /**
         * 获取一个空的描述, 表示不启动新的Activity
         */
        val EMPTY: ActivityLaunchArguments by lazy {
            // Built lazily once, so every caller gets the same instance with all defaults.
            ActivityLaunchArguments()
        }
    }
}
