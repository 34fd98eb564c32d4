/*
 * Base list item data; isContentEquals matches on id and modelType only, while the thumbnail and
 * UI-update checks return false unless overridden.
 */
package com.oplus.gallery.standard_lib.bean

open class ViewData(
    var id: String,
    var position: Int,
    var modelType: String // modelType用于区分viewData的实际类型
) {

    open fun isContentEquals(data: ViewData?): Boolean = data != null && id == data.id && modelType == data.modelType

    open fun isThumbnailSame(data: ViewData?): Boolean = false

    open fun needUpdateUI(data: ViewData?): Boolean  = false

}
