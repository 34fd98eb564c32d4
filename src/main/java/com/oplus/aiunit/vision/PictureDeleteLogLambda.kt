/*
 * Builds, only when invoked, a log line giving the deleted picture's position.
 */
package com.oplus.aiunit.vision

class PictureDeleteLogLambda(private val position: Int) : () -> String {
    override fun invoke(): String =
        LogBuilders.newLogBuilder("[pictureDelete] position: ").append(position).toString()
}
