package com.ai.slp.library.base.exception

/**
 * Pairs an error type with its cause and formats them as code:name:[message]. A throwable with no
 * message shows as [null].
 */
class ErrorInfo(val type: IErrorType, val throwable: Throwable) {
    fun getMessage(): String {
        return "${type.code}:${type.name}:[${throwable.message}]"
    }
}
