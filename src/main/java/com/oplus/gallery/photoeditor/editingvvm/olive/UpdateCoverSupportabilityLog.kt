package com.oplus.gallery.photoeditor.editingvvm.olive

/**
 * 用于记录 updateCurrentCover 中 checkSupportability 结果的日志。
 *
 * @param isSuccess 表明是否可以执行设置封面的操作。
 * @constructor 构造 [UpdateCoverSupportabilityLog]。
 */
class UpdateCoverSupportabilityLog(private val isSuccess: Boolean) : () -> String {
    /**
     * The message always ends in ". return", whatever the value of isSuccess.
     */
    override fun invoke() = StringBuilder("[updateCurrentCover.checkSupportability] isSuccess = ")
        .append(isSuccess)
        .append(". return")
        .toString()
}
