package com.oplus.gallery.photoeditor.editingvvm.olive

/**
 * [updateSetCoverTipsViewVisibility] 的日志message。
 *
 * @param isShow 是否显示tips。
 * @constructor 构造 [SetCoverTipsVisibilityLog]。
 */
class SetCoverTipsVisibilityLog(
    private val isShow: Boolean,
) : () -> String {
    /**
     * The message is built on each call; construction only captures isShow.
     */
    override fun invoke() = StringBuilder("[updateSetCoverTipsViewVisibility] isShow = ")
        .append(isShow)
        .toString()
}
