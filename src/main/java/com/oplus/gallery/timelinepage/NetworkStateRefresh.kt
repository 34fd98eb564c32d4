/*
 * Reloads the map title maker only when the fragment supports a map title, and then always
 * refreshes the network floating view.
 */
package com.oplus.gallery.timelinepage

/**
 * 网络状态变更时刷新地图标题及网络浮窗
 */
class NetworkStateRefresh(private val fragment: TimelineTabFragment) {
    suspend operator fun invoke() {
        if (fragment.supportMapTitle()) {
            fragment.timelineViewModel.reloadTimeLineMapTitleMaker()
        }
        // 刷新网络浮窗显示条件
        fragment.networkFloatingView().refreshNetworkFloatingView()
    }
}
