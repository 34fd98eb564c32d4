/*
 * Tells the camera, through the IPC ability, which burst media the user is browsing, with the
 * first id as the focus. The class wraps this as a suspend block that takes a CoroutineScope,
 * ignores it, and copies the id list into an ArrayList. The ability is looked up from the rule's
 * application context; if that is not a GalleryApplication or no ability is returned, nothing is
 * sent. use closes the ability after the call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules.CShotMenuActionExportCShotRule
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.app.GalleryApplication

// CShotMenuActionExportCShotRule
internal suspend fun notifyCameraBrowsingJob(
    rule: CShotMenuActionExportCShotRule,
    quickMediaIdList: ArrayList<Int>,
    time: Long
) {
    (rule.viewModel.context.applicationContext as? GalleryApplication)
        ?.getAppAbility(IIPCAbility::class.java)?.use {
            GLog.i("CShotMenuActionExportCShotRule", 3, NotifyCameraFocusLog(quickMediaIdList))
            // Indexing [0] throws on an empty list, so at least one id is required; the full list
            // is sent alongside the focus id.
            it.callCamera.notifyBrowsingMedia(rule.viewModel.context, quickMediaIdList[0], false, quickMediaIdList, true, time)
        }
}

/** The coroutine block that callers launch (block = NotifyCameraBrowsingJob(...)); completion is the decompiled continuation argument, null. */
class NotifyCameraBrowsingJob(private val rule: CShotMenuActionExportCShotRule, private val quickMediaIdList: List<Int>, private val time: Long, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The copy gives the helper the ArrayList type its signature requires.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit = notifyCameraBrowsingJob(rule, ArrayList(quickMediaIdList), time)
}
