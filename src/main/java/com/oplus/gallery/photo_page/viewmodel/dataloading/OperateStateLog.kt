/*
 * Builds, only when invoked, one line reporting the five flags behind an operation's choice:
 * whether focus-hint and normal loading may run, and whether normal data needs a reload or the
 * focus hint needs creating or resuming. The needReloadNormal flag appears in the text as
 * needReload.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

private class OperateStateLog(
    private val canLoadFocusHint: Boolean,
    private val canLoadNormal: Boolean,
    private val needReloadNormal: Boolean,
    private val needCreateFocusHint: Boolean,
    private val needResumeFocusHint: Boolean
) : () -> String? {
    override fun invoke(): String? {
        return buildString {
            append("[operate]canLoadFocusHint : ")
            append(canLoadFocusHint)
            append(" , canLoadNormal : ")
            append(canLoadNormal)
            append(" , needReload : ")
            append(needReloadNormal)
            append(" , needCreateFocusHint : ")
            append(needCreateFocusHint)
            append(" , needResumeFocusHint : ")
            append(needResumeFocusHint)
        }
    }
}
