/*
 * Implements many unrelated listener, event and supplier interfaces in one class, so a single
 * instance can be handed to any of them. The integer tid changes behavior only in onResult and
 * get; every other callback acts the same whatever the tid. Those other callbacks end search
 * timing records, enable temporary DMP in the photo kit, log engine errors, repair completion and
 * search steps, or forward the first-rendered-frame event to a Player.Listener. get maps tid to a
 * fixed message string and falls back to a default. The companion holds prebuilt instances in
 * groups, and tid values are reused across groups.
 */
package com.oplus.aiunit.vision

import android.view.View
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import com.ai.slp.library.base.exception.ErrorInfo
import com.ai.slp.library.base.listener.IErrorListener
import com.oplus.andes.photos.kit.AndesPhotosKit
import com.oplus.andes.photos.kit.monitor.AndesSearchInfo
import com.oplus.andes.photos.kit.search.common.ProgressListener2
import com.oplus.andes.photos.kit.search.common.SearchInfoListener
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.album.SyncAlbumDataManager
import com.oplus.gallery.framework.abilities.taskmanage.RealShowTimeInstrument
import com.oplus.gallery.searchpage.SearchResultFragment
import com.oplus.gallery.sharepage.ShareGalleryAdapter
import com.oplus.gallery.videoeditorpage.resource.util.ThemeAutoDownloadHelper
import com.oplus.statistics.util.Supplier
import com.oplus.vfxsdk.magicediteffect.VFXTextureView

internal class MultiTypeCallback(
    private val tid: Int
) : ListenerSet.Event<Any>,
    SyncAlbumDataManager.SyncAlbumListener,
    SearchInfoListener,
    ProgressListener2,
    IErrorListener,
    VFXTextureView.RepairProgressListener,
    CopyFileRequest.CopyFileCallback,
    SearchResultFragment.FirstItemDrawCallback,
    ShareGalleryAdapter.OnItemClickListener,
    ThemeAutoDownloadHelper.Callback,
    Supplier<Any> {
    /**
     * Ends both the general and the special-type full-link search timers, so the first bound item
     * closes both measurements at once.
     */
    override fun firstItemBind(view: View?) {
        RealShowTimeInstrument.endRecord("SearchFullLink")
        RealShowTimeInstrument.endRecord("SpecialTypeSearchFullLink")
    }

    /**
     * Ignores both finish and progress, so every progress report, including intermediate ones,
     * enables temporary DMP again.
     */
    override fun onProgress(finish: Boolean, progress: Int) {
        AndesPhotosKit.setTemporaryDmpEnable(true)
    }

    /**
     * Because info is dereferenced with !!, a null ErrorInfo throws NullPointerException instead
     * of being logged.
     */
    override fun onError(info: ErrorInfo?) {
        GLog.e("Search.MultiModalAbilityImpl", LogTextBuilderUtils.newLogBuilder("createEngine error, type = ").append(info!!.type).append(", msg = ").append(info!!.getMessage()).toString())
    }

    override fun onItemClick(view: View, index: Int) {
        // Clicks are ignored.
    }

    /**
     * Only logs, with no state to update, so repeated calls just repeat the log line.
     */
    override fun onRepairFinish() {
        GLog.d("AIGraffitiEffectView", "[init] onRepairEffectFinish")
    }

    /**
     * Only tid 11 logs the download result. Every other tid returns without effect; for example,
     * the instance built with tid 12 ignores results.
     */
    override fun onResult(success: Boolean, msg: Int) {
        when (tid) {
            11 -> GLog.d("VideoEditorModuleDM", "autoDownloadThemeInWifi, onResult: success = " + success + ", msg = " + msg)
            else -> return
        }
    }

    /**
     * Joins the info text, search step, step status, inner status and cost time into a single
     * debug line.
     */
    override fun onSearch(info: AndesSearchInfo) {
        GLog.d("Search.SearchImpl", "[onSearch] info:" + info!!.info + ", step:" + info!!.searchStep + ", stepStatus:" + info!!.stepStatus + ", statusInner:" + info!!.statusInner + ", costTime:" + info!!.costTime)
    }

    /**
     * Returns the message for tid. Every tid from 13 to 28 has its own branch, so 0 through 12, 29
     * and any other value fall to the default. Each tid matches at most one branch, so branch
     * order does not matter, and tids 26 and 27 return the same text.
     */
    override fun get(): Any {
        when (tid) {
            13 -> { return "createDefaultConfig PackageManager.NameNotFoundException." }
            14 -> { return "removeSsoID" }
            15 -> { return "onPause..." }
            18 -> { return "onError..." }
            16 -> { return "onResume..." }
            19 -> { return "AppCode is empty." }
            20 -> { return "EventID is null!" }
            24 -> { return "StatisticsExceptionHandler: get the uncaughtException." }
            21 -> { return "EventID format error!" }
            22 -> { return "EventTag format error!" }
            25 -> { return "调用AppStart" }
            23 -> { return "EventCount format error!" }
            27 -> { return "onPause() called without context." }
            26 -> { return "onPause() called without context." }
            17 -> { return "Send data failed! logTag is null." }
            28 -> { return "appId is empty" }
            else -> return "get resolver failed."
        }
    }

    /**
     * Casts the argument to Player.Listener, so any other listener type throws ClassCastException.
     * As a ListenerSet event, it calls onRenderedFirstFrame on each listener it is applied to.
     */
    override fun invoke(t: Any) {
        (t as Player.Listener).onRenderedFirstFrame()
    }

    override fun onCopyFileLengthChange(length: Long?) {
        // File length changes are not tracked.
    }

    override fun serviceError() {
        // Service errors are ignored.
    }

    // Shared instances; the constructor argument selects what each callback method does.
    companion object {
        /**
         * Holds tids 0 to 2, which reuse values from the other groups. Since only tid 11 and tids
         * 13 to 28 alter behavior, these three instances act identically.
         */
        @JvmField val shaderErrorBase = MultiTypeCallback(0)
        @JvmField val shaderErrorPassthrough = MultiTypeCallback(1)
        @JvmField val shaderErrorSeparable = MultiTypeCallback(2)

        /**
         * Holds tids 0 to 12. Only tid 11, sessionResultCreator, behaves differently because it
         * logs in onResult; the rest are interchangeable.
         */
        @JvmField val defaultNotificationIdProvider = MultiTypeCallback(0)
        @JvmField val builderNotificationIdProvider = MultiTypeCallback(1)
        @JvmField val firstLibraryResultCreator = MultiTypeCallback(2)
        @JvmField val secondLibraryResultCreator = MultiTypeCallback(3)
        @JvmField val thirdLibraryResultCreator = MultiTypeCallback(4)
        @JvmField val fourthLibraryResultCreator = MultiTypeCallback(5)
        @JvmField val renderedFirstFrameEvent = MultiTypeCallback(6)
        @JvmField val libraryParamsCreator = MultiTypeCallback(7)
        @JvmField val bundlingExclusionsCreator = MultiTypeCallback(8)
        @JvmField val sessionCommandCreator = MultiTypeCallback(9)
        @JvmField val sessionCommandsCreator = MultiTypeCallback(10)
        @JvmField val sessionResultCreator = MultiTypeCallback(11)
        @JvmField val sessionTokenCreator = MultiTypeCallback(12)

        /**
         * Holds tids 0 to 29. Tids 13 to 28 give their own get messages, with 26 and 27 sharing
         * the same text. Tid 29 yields the default resolver message, and tid 11 logs theme
         * download results.
         */
        @JvmField val cloudSyncServiceErrorListener = MultiTypeCallback(0)
        @JvmField val searchInfoLogger = MultiTypeCallback(1)
        @JvmField val temporaryDmpListener = MultiTypeCallback(2)
        @JvmField val extraTemporaryDmpListener = MultiTypeCallback(3)
        @JvmField val multiModalEngineErrorListener = MultiTypeCallback(4)
        @JvmField val graffitiRepairListener = MultiTypeCallback(5)
        @JvmField val copyOliveToExternalDirCallback = MultiTypeCallback(6)
        @JvmField val copyOliveToInternalDirCallback = MultiTypeCallback(7)
        @JvmField val oliveSaveFileCallback = MultiTypeCallback(8)
        @JvmField val searchFirstItemDrawCallback = MultiTypeCallback(9)
        @JvmField val shareItemClickListener = MultiTypeCallback(10)
        @JvmField val themeAutoDownloadCallback = MultiTypeCallback(11)
        @JvmField val memoriesThemeDownloadCallback = MultiTypeCallback(12)
        @JvmField val defaultConfigErrorMessage = MultiTypeCallback(13)
        @JvmField val removeSsoIdMessage = MultiTypeCallback(14)
        @JvmField val onPauseMessage = MultiTypeCallback(15)
        @JvmField val onResumeMessage = MultiTypeCallback(16)
        @JvmField val nullLogTagMessage = MultiTypeCallback(17)
        @JvmField val onErrorMessage = MultiTypeCallback(18)
        @JvmField val emptyAppCodeMessage = MultiTypeCallback(19)
        @JvmField val nullEventIdMessage = MultiTypeCallback(20)
        @JvmField val eventIdFormatErrorMessage = MultiTypeCallback(21)
        @JvmField val eventTagFormatErrorMessage = MultiTypeCallback(22)
        @JvmField val eventCountFormatErrorMessage = MultiTypeCallback(23)
        @JvmField val uncaughtExceptionMessage = MultiTypeCallback(24)
        @JvmField val appStartMessage = MultiTypeCallback(25)
        @JvmField val pauseWithoutContextMessage = MultiTypeCallback(26)
        @JvmField val otherPauseWithoutContextMessage = MultiTypeCallback(27)
        @JvmField val emptyAppIdMessage = MultiTypeCallback(28)
        @JvmField val resolverFailedMessage = MultiTypeCallback(29)
    }
}
