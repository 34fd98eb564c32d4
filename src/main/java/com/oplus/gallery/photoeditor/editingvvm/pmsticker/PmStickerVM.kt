/*
 * View model behind the PM sticker panel of the photo editor. It answers requests on the VM bus
 * through replier channels. Those channels are registered in onCreate and removed in onDestroy,
 * except the confirm channel, which is live only between onResume and onPause. An INIT request
 * loads the sticker items on the IO dispatcher and publishes them back to the UI through the
 * duplex publisher. Mission status changes reload the list only when a completion flag differs
 * from the last load. On confirm, the overlay bitmap from the save listener is applied when the GL
 * thread is idle, and a one-shot result listener then invalidates the view.
 */
package com.oplus.gallery.photoeditor.editingvvm.pmsticker

import androidx.core.graphics.drawable.toBitmap
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.BitmapIconPack
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.OnStickerSaveListener
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PmStickerVM(
    editingVM: EditingVM,
) : EditingSubVM(editingVM) {
    companion object {
        const val TAG = "PmStickerVM"
    }

    private val iconSize by lazy { app.resources.getDimensionPixelSize(R.dimen.picture3d_pm_sticker_menu_item_size) }
    private val iconPack by lazy { BitmapIconPack(app.applicationContext) }

    /**
     * Mission flags as seen by the last load; reloadStickers compares them with fresh values to
     * skip needless reloads.
     */
    private var gameMissionDone = false
    private var chargeMissionDone = false
    /**
     * Becomes true only after the first load returns, so mission callbacks that arrive before then
     * are ignored by reloadStickers.
     */
    private var stickersObserved = false
    internal var pendingPos = 0

    // 保存监听
    private var stickerSaveListener: OnStickerSaveListener? = null

    private var firstStickerAdded = false
    /**
     * -1 means nothing is selected yet; firstStickerRep sets it to 0, and updateCurrentPosRep can
     * set it to any non-negative value.
     */
    private var currentPos = -1
    /**
     * Stays null until onCreate registers the duplex channel; until then loadStickerItems builds
     * the list but publishes nothing.
     */
    private var uiPublisher: PublisherChannel<PmStickerUiBean>? = null

    private val createIconPackRep = object : EmptyArgReplierChannel<BitmapIconPack>() {
        override fun onEmptyReply(): BitmapIconPack {
            return iconPack
        }
    }

    private var stickerRep = object : SingleArgReplierChannel<PmStickerUiBean, Unit>() {
        override fun onSingleReply(arg: PmStickerUiBean) {
            when (arg.id) {
                PmStickerBeanUiId.INIT -> {
                    // stickersObserved is set only after loadStickerItems has fully finished,
                    // including its IO block and publish.
                    launch {
                        loadStickerItems()
                        stickersObserved = true
                    }
                    // 注册任务完成状态观察者
                    PmStickerMissionChecker.startObservingMissionStatus {
                        // The status callback may fire during the first load; reloadStickers drops
                        // it while stickersObserved is still false.
                        reloadStickers()
                    }
                }

                else -> {}
            }
        }
    }

    // 监听确认操作
    private val confirmRep =
        object : SingleArgReplierChannel<ExitPageListener, Unit>() {
            override fun onSingleReply(arg: ExitPageListener) {
                // This check is true only when a listener is set and reports a clean state. A null
                // listener falls through, gets a null bitmap and exits without applying.
                if (stickerSaveListener?.isDirty() == false) {
                    GLog.d(TAG, 3) { "[notifyConfirm] sticker is not dirty, exit page" }
                    arg.onExitPage(false)
                    return
                }
                val bitmap = stickerSaveListener?.onSaveOverlayBitmap()
                if (bitmap == null || bitmap.isRecycled) {
                    arg.onExitPage(false)
                    return
                }
                // Subscribing before the overlay is applied ensures the resulting editor state is
                // seen; the listener removes itself after the first result.
                vmBus?.subscribeT("Pipeline/EditorResultState", editorResultListener)
                editingVM.submitOnGLIdle {
                    editingVM.applyOverlayBitmap(bitmap)
                    arg.onExitPage(true)
                }
            }
        }

    /**
     * Kept in a field so that subscribe and unsubscribe receive the same lambda instance.
     */
    private val editorResultListener: (EditorResultState) -> Unit =
        { result -> onEditorResultChange(result) }

    private val setSaveListenerRep =
        object : SingleArgReplierChannel<OnStickerSaveListener, Unit>() {
            override fun onSingleReply(arg: OnStickerSaveListener) {
                GLog.d(TAG, "[setStickerSaveListenerRep] set sticker save listener")
                stickerSaveListener = arg
            }
        }

    /**
     * The flag is set even when the list is empty. For example, a first call with an empty list
     * returns null, and a later call with three items also returns null.
     */
    private val firstStickerRep = object : SingleArgReplierChannel<List<PmStickerItem>, PmStickerItem?>() {
        override fun onSingleReply(arg: List<PmStickerItem>): PmStickerItem? {
            // 只有第一次添加的时候返回
            if (!firstStickerAdded) {
                firstStickerAdded = true
                arg.firstOrNull()?.let {
                    currentPos = 0
                    return it
                }
            }
            return null
        }
    }

    /**
     * A negative argument only reads the position: arg -1 returns the current value unchanged,
     * while arg 3 stores 3 and returns 3.
     */
    private val updateCurrentPosRep = object : SingleArgReplierChannel<Int, Int>() {
        override fun onSingleReply(arg: Int): Int {
            if (arg >= 0) {
                currentPos = arg
            }
            return currentPos
        }
    }

    private fun onEditorResultChange(result: EditorResultState) {
        GLog.i(TAG, "[onEditorResultStateChanged] result: $result")
        // Invalidation runs on the GL thread so the applied overlay is redrawn, and the listener
        // then detaches so later results are ignored.
        editingVM.submitOnGLIdle { editingVM.invalidate() }
        vmBus?.unsubscribe("Pipeline/EditorResultState", editorResultListener)
    }

    /**
     * The mission flags are read on the caller's context before switching to IO. Each resource
     * keeps its list index, and a null path yields a null icon while the item is still listed.
     */
    internal suspend fun loadStickerItems() {
        gameMissionDone = PmStickerMissionChecker.isGameMissionCompleted()
        chargeMissionDone = PmStickerMissionChecker.isChargeMissionCompleted()
        withContext(Dispatchers.IO) {
            val list = mutableListOf<PmStickerItem>()
            val resList = PmStickerResourcesLoader.getOrLoad(Dispatchers.IO)
            list.addAll(resList.withIndex().map { (index, res) ->
                // 下标5、6的贴纸需完成对应任务才解锁
                val isUnlocked = when (index) {
                    5 -> gameMissionDone
                    6 -> chargeMissionDone
                    else -> true
                }
                val path = if (isUnlocked) res.normal else res.locked
                // Icons are rendered as iconSize by iconSize squares, using the menu item
                // dimension.
                val icon = path?.toBitmap(iconSize, iconSize)
                PmStickerItem(
                    res.id,
                    path,
                    icon,
                    isUnlocked,
                )
            })
            // The publish happens on the IO dispatcher, not the main thread.
            uiPublisher?.publish(PmStickerUiBean(PmStickerBeanUiId.INIT, list))
        }
    }

    // 任务完成状态变化时重新加载贴纸
    internal fun reloadStickers() {
        if (stickersObserved) {
            val gameMissionCompleted = PmStickerMissionChecker.isGameMissionCompleted()
            val chargeMissionCompleted = PmStickerMissionChecker.isChargeMissionCompleted()
            // Example: the game flag was false at load time and is now true, so the list reloads
            // and item 5 switches to its normal image.
            if (gameMissionDone != gameMissionCompleted || chargeMissionDone != chargeMissionCompleted) {
                launch {
                    loadStickerItems()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        vmBus?.run {
            uiPublisher = registerDuplex("PmStickerVM/PmStickerUiState", stickerRep)
            register("PmStickerVM/CreateBitmapIconPack", createIconPackRep)
            register("StickerVM/SetPmStickerSaveListener", setSaveListenerRep)
            register("StickerVM/FirstAddSticker", firstStickerRep)
            register("StickerVM/UpdateCurrentPos", updateCurrentPosRep)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        vmBus?.run {
            unregisterDuplexT("PmStickerVM/PmStickerUiState", stickerRep, uiPublisher)
            unregister("PmStickerVM/CreateBitmapIconPack", createIconPackRep)
            unregister("StickerVM/SetPmStickerSaveListener", setSaveListenerRep)
            unregister("StickerVM/FirstAddSticker", firstStickerRep)
            unregister("StickerVM/UpdateCurrentPos", updateCurrentPosRep)
        }
        // Releasing the icon pack here means createIconPackRep must not be called after destroy.
        iconPack.release()
        PmStickerMissionChecker.stopObservingMissionStatus()
    }

    override fun onPause() {
        super.onPause()
        vmBus?.unregister("OperatingAction/Confirm", confirmRep)
    }

    override fun onResume() {
        super.onResume()
        vmBus?.register("OperatingAction/Confirm", confirmRep)
    }
}
