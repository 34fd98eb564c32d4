/*
 * Builds, on invocation, a log message with the sub path of an original file that was already
 * copied.
 */
package com.oplus.aiunit.vision

/**
 * 源文件已拷贝到工程目录的LOG打印内容
 */
class CopyAlreadyLog(val originFileSubPath: String) : Function0<String> {
    override fun invoke(): String {
        return "copyOriginalFileToProjectDir, already copy, originFileSubPath=$originFileSubPath"
    }

}
