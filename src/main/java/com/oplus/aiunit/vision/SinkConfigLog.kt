/*
 * Builds a log line reporting immediate rendering for the given request code.
 */
package com.oplus.aiunit.vision

class SinkConfigLog(val requestCode: Int) : Function0<String?> {
    override fun invoke(): String? {
        return StringBuilder("[sinkConfigChanging] immediatelyRendering requestCode = ")
            .append(requestCode).toString()
    }
}
