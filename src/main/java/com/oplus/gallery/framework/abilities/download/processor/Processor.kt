/*
 * Base class for chain steps. process runs the subclass's onProcess, hands the result to the
 * optional listener, then returns it. tag joins processorName and businessName, e.g.
 * "DownloadProcessor[x]", and is rebuilt on each access.
 */
package com.oplus.gallery.framework.abilities.download.processor

abstract class Processor(
    private val businessName: String,
    private val resultListener: ResultListener?
) {
    abstract val processorName: String

    open fun cancel() {}

    @Throws(InterruptedException::class)
    abstract fun onProcess(): ProcessResult

    @Throws(InterruptedException::class)
    fun process(): ProcessResult {
      return onProcess().also {
          resultListener?.onResult(it)
      }
    }

    override fun toString(): String {
        return tag
    }

    val tag: String
        get() = StringBuilder().append(processorName).append('[')
            .append(businessName).append(']')
            .toString()
}
