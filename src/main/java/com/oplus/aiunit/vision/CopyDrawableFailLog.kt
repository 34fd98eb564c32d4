/*
 * Builds, only when invoked, the failure message for copying drawable resources to files,
 * appending the captured throwable's string form.
 */
package com.oplus.aiunit.vision

internal class CopyDrawableFailLog(private val throwable: Throwable) :
    () -> String {
    override fun invoke(): String {
        val stringBuilder = StringBuilder("copyDrawableResourceToFiles fail: ")
        stringBuilder.append(throwable)
        return stringBuilder.toString()
    }
}
