/*
 * Translates an error code pair from the AI unit into an EliminateState, or null when no rule
 * matches. The branches are tried in order and the first match wins, so `code` and `specificCode`
 * can conflict and the order decides which one counts.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine

import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState

object EliminateErrorCodeProcessor {
    private const val TAG = "EliminateErrorCodeProcessor"
    /**
     * Either argument may be null. A null argument only fails its own checks, and if both are null
     * the result is null.
     */
    fun convertErrorCode(code: Int?, specificCode: Int?): EliminateState? {
        GLog.d(TAG, "errorCodeProcessor code = $code specificCode = $specificCode")
        return when {
            (code != null && code == ErrorCode.kErrorTimeOut.value()) || (code != null && code == ErrorCode.KErrorNetworkUnavailable.value()) || (code != null && code == ErrorCode.kErrorNoInternet.value()) -> EliminateState.ERROR_NETWORK_UNAVAILABLE
            // This is checked before the low-battery to power-save branches. So `specificCode` 429
            // wins over any of those codes, but not over a network code.
            specificCode != null && specificCode == 429 -> EliminateState.ERROR_SERVICE_BUSY
            code != null && code == ErrorCode.kErrorLowBattery.value() -> EliminateState.ERROR_LOW_POWER
            code != null && code == ErrorCode.kErrorProcessFail.value() -> EliminateState.ERROR_PROCESS
            code != null && code == ErrorCode.kErrorHighTemperature.value() -> EliminateState.ERROR_HIGH_TEMPERATURE
            code != null && code == ErrorCode.kErrorLowMemory.value() -> EliminateState.ERROR_LOW_MEMORY
            code != null && code == ErrorCode.kErrorOverload.value() -> EliminateState.ERROR_OVERLOAD
            code != null && code == ErrorCode.kErrorLowPowerSaveModel.value() -> EliminateState.ERROR_POWER_SAVE_MODEL
            // This applies only when `code` matched none of the branches above.
            specificCode != null && specificCode == 3000429 -> EliminateState.ERROR_REACH_DAY_LIMIT
            else -> null
        }
    }
}
