/*
 * Lists the stages an erase flow goes through and the ways it can end, with isFailed marking the
 * endings that count as failure.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.engine

/**
 * isFailed defaults to false, so only entries that pass true count as failed; WAIT_DETECT_INFO,
 * CONTENT_DOUBTFUL and ELIMINATE_BAN stay false.
 */
enum class EliminateState(val isFailed: Boolean = false) {
    INITIAL,
    MAGIC_ELIMINATE_START,
    LAYER_RECOGNIZE_START,
    LAYER_RECOGNIZED,
    COMPLETING_PROGRESS,
    PRE_COMPLETE_RESULT,
    FINAL_RESULT,
    RESULT_SAVED,

    // Flow failed
    TIMEOUT(isFailed = true),
    CANCELED(isFailed = true),
    WAIT_DETECT_INFO,

    // 服务忙
    ERROR_SERVICE_BUSY(isFailed = true),

    // 当前网络不可用
    ERROR_NETWORK_UNAVAILABLE(isFailed = true),

    // 可用内存不足
    ERROR_LOW_MEMORY(isFailed = true),

    // 电量过低
    ERROR_LOW_POWER(isFailed = true),

    // 芯片温度是否过高
    ERROR_HIGH_TEMPERATURE(isFailed = true),

    // 服务返回错误信息
    ERROR_PROCESS(isFailed = true),
    ERROR_OVERLOAD(isFailed = true),

    // 省电模式
    ERROR_POWER_SAVE_MODEL(isFailed = true),
    ERROR_CONTENT_NOT_SUPPORT(isFailed = true),
    CONTENT_DOUBTFUL,

    REFUSE_ELIMINATE_SELECT_INCOMPLETE_PERSON(isFailed = true),

    // 日限额用完
    ERROR_REACH_DAY_LIMIT(isFailed = true),

    ELIMINATE_BAN,

    PATH_INVALID(isFailed = true)
}
