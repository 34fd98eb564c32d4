/*
 * Sends a browsing notification for one focused media item and up to its adjacent ids through the
 * IPC ability's callCamera, inside a labelled GTrace call. run builds the inner action, which logs
 * the request, resolves IIPCAbility from the application and calls notifyBrowsingMedia with a
 * literal true. groupId and isBrowsingFinal arrive as Ref holders, so their element values are
 * read when the action runs, not when this object is built.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import kotlin.jvm.internal.Ref

class NotifyBrowsingMediaCoroutine(
    private val viewModel: PhotoPageManagementViewModel,
    private val focusSrcMediaId: Int,
    private val groupId: Ref.LongRef,
    private val isBrowsingFinal: Ref.BooleanRef,
    private val adjacentMediaIdList: ArrayList<Int>,
    private val time: Long
) {

    /**
     * Each run creates a fresh action from the current fields and hands it to GTrace.trace under a
     * fixed label.
     */
    fun run() {
        GTrace.trace("PhotoPageManagementViewModel.notifyBrowsingCShotMedia",
            NotifyBrowsingMediaAction(viewModel, focusSrcMediaId, groupId,
                                     isBrowsingFinal, adjacentMediaIdList, time))
    }

    private class NotifyBrowsingMediaAction(
        private val viewModel: PhotoPageManagementViewModel,
        private val focusSrcMediaId: Int,
        private val groupId: Ref.LongRef,
        private val isBrowsingFinal: Ref.BooleanRef,
        private val adjacentMediaIdList: ArrayList<Int>,
        private val time: Long
    ) : () -> Unit {

        override fun invoke() {
            // The message object is built and invoked inside the lambda given to GLog.i, so its
            // string is produced only there.
            GLog.i("PhotoPageManagementViewModel") {
                NotifyBrowsingMediaLogMessage(
                    focusSrcMediaId, groupId,
                    isBrowsingFinal, adjacentMediaIdList
                )()
            }
            // The safe cast yields null when the application context is not a GalleryApplication;
            // then ipcAbility is null and no notification is sent.
            val ipcAbility =
                (viewModel.pageViewModel.context.applicationContext as? GalleryApplication)?.getAppAbility(
                    IIPCAbility::class.java)
            // The literal true passed below is what the log line reports as isBrowsing: true.
            ipcAbility?.use {
                it.callCamera.notifyBrowsingMedia(
                    viewModel.pageViewModel.context,
                    focusSrcMediaId,
                    groupId.element,
                    isBrowsingFinal.element,
                    adjacentMediaIdList,
                    true,
                    time
                )
            }
        }

        private class NotifyBrowsingMediaLogMessage(
            private val focusSrcMediaId: Int,
            private val groupId: Ref.LongRef,
            private val isBrowsingFinal: Ref.BooleanRef,
            private val adjacentMediaIdList: ArrayList<Int>
        ) : () -> String? {

            /**
             * Only the first two adjacent ids are logged; getOrNull prints null for each missing
             * one, so an empty list gives null & null.
             */
            override fun invoke(): String {
                return StringBuilder("[notifyBrowsingMedia] notify browsing media, ")
                    .append("focusSrcMediaId: ").append(focusSrcMediaId)
                    .append(", groupId=").append(groupId.element)
                    .append(", isBrowsingFinal: ").append(isBrowsingFinal.element)
                    .append(", adjacent: ").append(adjacentMediaIdList.getOrNull(0))
                    .append(" & ").append(adjacentMediaIdList.getOrNull(1))
                    .append(", isBrowsing: true").toString()
            }
        }
    }
}
