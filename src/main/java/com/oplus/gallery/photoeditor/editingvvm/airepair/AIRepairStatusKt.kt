/*
 * Classifies AI repair states: isError matches the error states listed below, isErrorOrCancel adds
 * CANCEL, and isFinished adds EFFECT_END, so a run counts as ended on an error, a cancel or an
 * effect end.
 */
@file:JvmName("AIRepairStatusKt")

package com.oplus.gallery.photoeditor.editingvvm.airepair

fun AIRepairState.isErrorOrCancel(): Boolean {
    return isError() || this == AIRepairState.CANCEL
}

fun AIRepairState.isFinished(): Boolean {
    return isError() || this == AIRepairState.CANCEL || this == AIRepairState.EFFECT_END
}

fun AIRepairState.isError(): Boolean = when (this) {
    AIRepairState.REACH_DAY_LIMIT,
    AIRepairState.ERROR_TIMEOUT,
    AIRepairState.ERROR_SERVICE_BUSY,
    AIRepairState.ERROR_CONTENT_NOT_SUPPORT,
    AIRepairState.ERROR_REPAIR_BAN,
    AIRepairState.ERROR_UNKNOWN,
    AIRepairState.ERROR_NETWORK -> true

    else -> false
}
