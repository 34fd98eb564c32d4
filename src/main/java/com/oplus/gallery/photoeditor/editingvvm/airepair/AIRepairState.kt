package com.oplus.gallery.photoeditor.editingvvm.airepair

/**
 * The steps of an AI repair: it starts, gets a result and ends its effect, or stops with an error
 * or a cancel. See AIRepairStatusKt for which states end a repair.
 */
enum class AIRepairState {
    START,
    RESULT_OK,
    EFFECT_END,
    CANCEL,
    REACH_DAY_LIMIT,
    ERROR_TIMEOUT,
    ERROR_SERVICE_BUSY,
    ERROR_CONTENT_NOT_SUPPORT,
    ERROR_REPAIR_BAN,
    ERROR_NETWORK,
    ERROR_UNKNOWN
}
