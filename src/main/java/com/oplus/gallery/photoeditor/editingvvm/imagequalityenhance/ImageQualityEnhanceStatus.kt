/*
 * Boolean checks over ImageQualityEnhanceStatus: whether an image is enhanced, enhancing or in
 * error, and whether preview operations or clearing the effect content apply. Each check compares
 * against single values or matches lists of enum values.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance

/**
 * Takes a nullable status, so null counts as not enhanced; only ENHANCE_RECORD_OPT_SUCCESS counts.
 */
fun isEnhanced(status: ImageQualityEnhanceStatus?): Boolean {
    return status == ImageQualityEnhanceStatus.ENHANCE_RECORD_OPT_SUCCESS
}

fun ImageQualityEnhanceStatus.isEnhancing(): Boolean = this == ImageQualityEnhanceStatus.ENHANCE_START

/**
 * Lists the non-error states, so every value not named here counts as an error.
 */
fun ImageQualityEnhanceStatus.isError(): Boolean {
    return when (this) {
        ImageQualityEnhanceStatus.ENHANCE_CANCEL_END,
        ImageQualityEnhanceStatus.IDLE,
        ImageQualityEnhanceStatus.ENHANCE_CANCEL_START,
        ImageQualityEnhanceStatus.ENHANCE_RECORD_OPT_SUCCESS,
        ImageQualityEnhanceStatus.ENHANCE_SUCCESS,
        ImageQualityEnhanceStatus.ENHANCE_START,
        -> {
            false
        }

        else -> {
            true
        }
    }
}

/**
 * ENHANCE_SUCCESS counts as well as ENHANCE_START; ENHANCE_RECORD_OPT_SUCCESS does not.
 */
fun ImageQualityEnhanceStatus.isEnhancingOrBuilding(): Boolean {
    return when (this) {
        ImageQualityEnhanceStatus.ENHANCE_SUCCESS,
        ImageQualityEnhanceStatus.ENHANCE_START,
        -> {
            true
        }

        else -> {
            false
        }
    }
}

/**
 * IDLE and ENHANCE_START give false, while ENHANCE_RECORD_OPT_SUCCESS or an error state gives
 * true.
 */
val ImageQualityEnhanceStatus.canPreviewAreaOperate: Boolean
    get() = this != ImageQualityEnhanceStatus.IDLE && !isEnhancingOrBuilding()

/**
 * Error states and ENHANCE_CANCEL_START give true; ENHANCE_CANCEL_END gives false.
 */
val ImageQualityEnhanceStatus.shouldClearEffectContent: Boolean
    get() = when (this) {
        ImageQualityEnhanceStatus.ENHANCE_FAIL,
        ImageQualityEnhanceStatus.SERVER_BUSY_ERROR,
        ImageQualityEnhanceStatus.TIMEOUT,
        ImageQualityEnhanceStatus.NETWORK_ERROR,
        ImageQualityEnhanceStatus.NETWORK_DISCONNECTION,
        ImageQualityEnhanceStatus.CONTENT_DOUBTFUL,
        ImageQualityEnhanceStatus.CONTENT_REFUSE,
        ImageQualityEnhanceStatus.CONTENT_REFUSE_PUNISH,
        ImageQualityEnhanceStatus.UNKNOWN_ERROR,
        ImageQualityEnhanceStatus.ENHANCE_CANCEL_START,
        -> true

        else -> false
    }
