/*
 * The stages that a group photo job reports through ProcessStateCallback.
 */
package com.oplus.gallery.framework.abilities.groupphoto.engine

/**
 * 合照处理的进度
 */
enum class GroupPhotoStatus {
    STARTED,
    PROCESSING,
    COMPLETED,
    CANCELED,
    FAILED
}
