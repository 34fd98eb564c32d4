/*
 * Lazily builds the onCreate log line that reports the total frame count.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal class OnCreateFrameCountLog(private val allFrameCnt: Int) : () -> String {

    override fun invoke(): String =
        "[onCreate] allFrameCnt=$allFrameCnt"
}
