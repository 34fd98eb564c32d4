/*
 * Dialog click listener for a continuous-shot menu that sends a click either to scheduling an
 * export or to starting a release, depending on the kind given at construction. The target rule
 * must match the kind: kinds 0 and 1 expect the export rule, and any other kind expects the
 * release rule. The shot id and locked-mode flag pass unchanged to whichever action runs.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules.CShotMenuActionExportCShotRule
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules.CShotMenuActionReleaseCShotRule
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules.CShotMenuActionRule
import com.oplus.gallery.foundation.util.debug.GLog

class CShotMenuClickListener(private val target: CShotMenuActionRule, private val cShotId: Long, private val inLockedMode: Boolean, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        // Kind 0 follows the tapped item, while kind 1 ignores it and always acts as item 0 would,
        // so a tap on item 1 still schedules the export with true.
        when (kind) {
            0 -> clickExport(which)
            1 -> clickExport(0)
            else -> clickRelease()
        }
    }

    private fun clickExport(which: Int) {
        // The cast throws if the target is not the export rule, so this path needs kind 0 or 1 to
        // be paired with that rule.
        val self = target as CShotMenuActionExportCShotRule
        // Item 0 schedules with true and item 1 with false; any other index is only logged.
        when (which) {
            0 -> self.scheduleExportCShot(true, cShotId, inLockedMode)
            1 -> self.scheduleExportCShot(false, cShotId, inLockedMode)
            else -> GLog.e("CShotMenuActionExportCShotRule", 3) { "on LongPress action click, unknown listener item: " + which }
        }
    }

    private fun clickRelease() {
        val self = target as CShotMenuActionReleaseCShotRule
        // The selected set is copied once, so the release request and the usage-time update below
        // both get the same fixed list.
        val mediaList = ArrayList(self.viewModel.pageManagement.selectedDataSet)
        // Any exception thrown while building or dispatching the release is caught and logged, not
        // rethrown. That includes a failed cast of mediaId or a null originSetPath. The media id
        // is narrowed to Int with toInt.
        runCatching { MenuOperationManager.doAction(19, MenuActionGetter.getReleaseCShot().builder.setBestPicMediaId((self.mediaId as Number).toInt()).setCShotId(cShotId).setPaths(mediaList).setInLockedMode(inLockedMode).setOriginSetPath(self.originSetPath as String).setTrackCallerEntry(TrackCallerEntry("picture_fragment")).build(), CShotReleaseResultCallback(self, mediaList)) }.exceptionOrNull()?.let { e -> GLog.e("CShotMenuActionReleaseCShotRule", "startReleaseCShot Exception, e = $e") }
        // This runs whether or not the release call above threw.
        ApiDmManager.getCloudSyncDM().updateUsageTime(mediaList)
    }
}
