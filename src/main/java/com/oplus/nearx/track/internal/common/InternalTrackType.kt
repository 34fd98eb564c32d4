package com.oplus.nearx.track.internal.common

/**
 * 对于Track包需要注册的打点类型
 */
object InternalTrackType {
    //业务场景
    const val BUSINESS = 1
    //用户体验改进计划
    const val USER_EXPERIENCE_IMPROVE = 2
    //应用稳定性改进
    const val APPLICATION_STABILITY_IMPROVEMENT = 4
}
