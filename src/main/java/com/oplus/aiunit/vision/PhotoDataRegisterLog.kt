/*
 * Singleton supplier of a fixed message saying data session registration failed because the
 * session was null.
 */
package com.oplus.aiunit.vision

internal object PhotoDataRegisterLog : () -> String {
    override fun invoke() = """
        [initPhotoData] failed to register dataSession , cause dataSession is null
    """.trimIndent()
}
