/*
 * Sort orders, each with the integer it is stored as; value() returns that integer.
 */
package com.oplus.gallery.business_lib.model.data.config

/**
 * 照片的排序方式，以整数存在组件偏好 "pref_photo_order" 中；NIL 表示用户还未选择。
 */
enum class PhotoOrder(private val value: Int) {
    NIL(-1),
    DESC(0),
    ASC(1);

    fun value(): Int = value
}
