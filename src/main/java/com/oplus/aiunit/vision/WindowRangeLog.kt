package com.oplus.aiunit.vision

/**
 * Formats the failure message for an invalid key index, appending the index it received.
 */
class WindowRangeLog(val indexOfKey: Int) : Function0<String> {
    override fun invoke(): String {
        return StringBuilder("[updateWindowRangeIfNeed] failed , cause index of key is invalid : ")
            .append(indexOfKey)
            .toString()
    }
}
