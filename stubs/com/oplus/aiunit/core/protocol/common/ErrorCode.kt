// Stand-in for the on-device AI service SDK's error codes: the codes its callers name.
package com.oplus.aiunit.core.protocol.common

enum class ErrorCode(private val code: Int) {
    kErrorNone(0),
    kErrorNotInit(-1),
    kErrorInvalidParam(-2),
    kErrorProcessFail(-3),
    kErrorTimeOut(-4),
    kErrorNoInternet(-5),
    KErrorNetworkUnavailable(-6),
    kErrorNoNeed(-7),
    kErrorOperationNoPerm(-8),
    kErrorOverload(-9),
    kErrorLowMemory(-10),
    kErrorLowBattery(-11),
    kErrorHighTemperature(-12),
    kErrorLowPowerSaveModel(-13),
    kErrorCancelledByUser(-14),
    kErrorUrlEmpty(-15),
    kErrorAIUnitVersionNotSupported(-16),
    kErrorNotAvailable(-17);

    fun value(): Int = code

    companion object {
        /** The code for a value, kErrorProcessFail for one it does not know. */
        @JvmStatic
        fun valueOf(value: Int): ErrorCode = entries.firstOrNull { it.code == value } ?: kErrorProcessFail
    }
}
