/*
 * Supplies a fixed log message for when startWork has no current request.
 */
package com.oplus.aiunit.vision

val LogStartWorkRequestNull = {
    "[startWork] currentRequest is null. return "
}
