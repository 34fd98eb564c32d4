/*
 * Builds a log line each time it is invoked, giving the size type and position used for content
 * loader priority, for example "<calculateContentLoaderPriority> sizeType=2 position=5".
 */
package com.oplus.aiunit.vision

class ContentLoaderPriorityLog(val sizeType: Int, val position: Int) :
    Function0<String> {
    override fun invoke(): String =
        LogMessageBuilder.newLogBuilder("<calculateContentLoaderPriority> sizeType=")
            .append(sizeType)
            .append(" position=")
            .append(position)
            .toString()
}
