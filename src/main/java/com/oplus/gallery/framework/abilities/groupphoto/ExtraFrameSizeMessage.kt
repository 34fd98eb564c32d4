/*
 * Builds a log line with the extra frame count when invoked. Null entries are counted too, so a
 * list of [bytes, null] reports size=2.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private class ExtraFrameSizeMessage(private val extraFrameList: List<ByteArray?>) : () -> String {
    override fun invoke(): String {
        return "[startPreHandle] getExtraFrameByteArr done, extraFrame size=${extraFrameList.size}"
    }
}
