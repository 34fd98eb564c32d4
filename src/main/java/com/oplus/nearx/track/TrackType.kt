package com.oplus.nearx.track

/**
 *
 * @description 埋点子类型
 */
object TrackType {

    /**
     * 用户体验改进
     */
    const val USER_EXPERIENCE_IMPROVE = 2

    /**
     * 异常A系统稳定性提升
     */
    const val APPLICATION_STABILITY_IMPROVEMENT = 4
}
