package com.oplus.gallery.photo_page.viewmodel.inputarguments.exit

import android.os.Bundle
import com.oplus.gallery.router_lib.meta.PostCard

/**
 * 表示页面需要启动新页面时的参数描述对象
 * [PhotoLaunchArguments]有两个子类[Activity Launch Arguments][ActivityLaunchArguments]和
 * [Fragment Launch Arguments][FragmentLaunchArguments]
 * @property launchTiming PhotoLaunchArguments desired loading timing, default is launched timing(now)
 */
sealed class PhotoLaunchArguments(
    /**
     * 传递出去的数据.
     */
    val bundle: Bundle,
    /**
     * 执行页面跳转的路由指令.
     */
    val postCard: PostCard?,
    val launchTiming: LaunchTime = LaunchTime.JUST_NOW
){
    /**
     * Launch Arguments desired loading timing
     */
    enum class LaunchTime {
        /** This is default launch type, Always launched when needs to launch */
        JUST_NOW,
        /** Launch when the [onPause] lifecycle arrived */
        ON_PAUSE,
        /** Launch when the [onStop] lifecycle arrived */
        ON_STOP,
        /** Launch when the [onDestroy] lifecycle arrived */
        ON_DESTROY
    }
}
