package com.oplus.aiunit.vision

/**
 * Passes both arguments to onCompleted unchanged, and a null data map stays null.
 */
class CompletionCallbackAdapter(
    private val onCompleted: Function2<String, Map<String, Any?>?, Unit>
) : (String, Map<String, Any?>?) -> Unit {

    /** Invokes the completion callback with the provided result code and data.
     *
     * @param resultCode The result code of the callback.
     * @param data The resulting map of data from the callback.
     */
    override fun invoke(resultCode: String, data: Map<String, Any?>?) {
        onCompleted.invoke(resultCode, data)
    }
}
