package com.oplus.aiunit.vision

/**
 * 当 copyFile 失败时，输出相应的log信息.
 */
object CopyFileFailedMessage : Function0<String> {
    /**
     *  固定的log信息
     *
     *  @return 输出的字符串信息.
     */
    override fun invoke(): String {
        // The same text is returned on every call. The bracketed tag names
        // migrateSrcFileToDstFile.
        return "<migrateSrcFileToDstFile> copyFile failed! return false!"
    }
}
