package com.oplus.aiunit.vision

// Extracted lambda objects (log strings)
internal object PrepareEditParamLog : Function0<String?> {
    /**
     * Nothing is captured, so one shared object serves every call.
     */
    override fun invoke(): String? = "[doPrepareEditImageParam] why is containerSection null, no config? CHECK CODE!"
}
