/*
 * Swaps the property source that every PhotoPagerFeatures switch reads.
 */
@file:JvmName("PhotoPagerFeaturesKt")

package com.oplus.gallery.photopager.feature

/**
 * 设置系统属性 [properties] 来源，进程启动时应当设置此值
 */
fun setupPhotoPagerProperties(properties: Properties) {
    PhotoPagerFeatures.properties = properties
}
