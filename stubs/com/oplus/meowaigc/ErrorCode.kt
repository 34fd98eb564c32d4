// Stand-in for the AIGC plugin SDK's error codes: the codes its callers name.
package com.oplus.meowaigc

enum class ErrorCode(private val code: Int) {
    kErrorNone(0),
    UNKNOWN(-1),
    kErrorInvalidParam(-2),
    kErrorProcessFail(-3),
    kErrorTimeOut(-4),
    kErrorNoInternet(-5),
    kErrorNoNeed(-7),
    kErrorUrlEmpty(-15);

    fun value(): Int = code
}
