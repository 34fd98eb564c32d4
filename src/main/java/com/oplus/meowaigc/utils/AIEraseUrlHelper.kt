package com.oplus.meowaigc.utils

object AIEraseUrlHelper {
    // Stored without a leading "https://" and without a trailing slash
    var url: String = ""
        set(value) {
            val noHead = Regex("^https://|/$").replace(value, "")
            field = noHead
        }
}
