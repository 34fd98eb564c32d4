package com.oplus.aiunit.vision

/**
 * 当 deleteCShotFileFromLocalMedia 没有文件可删除时, 输出的无文件可删除的log.
 */
object NoFileToDeleteMessage : Function0<String> {
    /**
     *  提供无文件可删除的log.
     *
     *  @return 输出的字符串信息.
     */
    override fun invoke(): String {
        // The same text is returned on every call. The bracketed tag names
        // deleteCShotFileFromLocalMedia.
        return "[deleteCShotFileFromLocalMedia] no file to delete"
    }
}
