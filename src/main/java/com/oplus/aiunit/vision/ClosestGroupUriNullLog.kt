/*
 * Supplies a fixed log line for returning early from closest-group preprocessing on a null uri.
 */
package com.oplus.aiunit.vision

data object ClosestGroupUriNullLog : Function0<String> {
    override fun invoke(): String {
        return "[startClosestGroupPhotosPreHandleProcess] uri is null, return"
    }
}
