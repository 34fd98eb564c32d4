/*
 * Keeps a list of sticker items in LiveData, loading it the first time `stickers` is read and
 * reloading it only when a mission state has changed. The first read creates the lazy LiveData,
 * and creating it launches the first load on `viewModelScope`. `loadStickerItems` records both
 * mission states and then runs the loader block on `workDispatcher`. `reloadStickers` compares
 * fresh mission states with the recorded ones, and only after the first load has finished.
 */
package com.oplus.gallery.pictureeditorpage.app.pmsticker

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.oplus.aiunit.vision.PmStickerItemsLoader
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerItem
import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerMissionChecker
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PmStickerViewModel(application: Application) : BaseViewModel(application) {
    /**
     * The loader block runs here; the secondary constructor swaps it.
     */
    internal var workDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Becomes true only after the first load assigns a value, so `reloadStickers` calls made
     * before then are ignored.
     */
    private var stickersLoaded: Boolean = false

    /**
     * These are read at the start of each load and are the baseline that `reloadStickers` compares
     * against.
     */
    internal var lastGameMissionState: Boolean = false
    internal var lastChargeMissionState: Boolean = false

    /**
     * Its value stays null until the launched coroutine assigns the first list.
     */
    private val stickerLiveData: MutableLiveData<List<PmStickerItem>> by lazy {
        MutableLiveData<List<PmStickerItem>>().also {
            viewModelScope.launch {
                it.value = loadStickerItems()
                stickersLoaded = true
            }
        }
    }

    /**
     * Read from resources on first access, then cached.
     */
    internal val iconSizePx: Int by lazy {
        ContextGetter.context.resources.getDimensionPixelSize(
            R.dimen.picture3d_pm_sticker_menu_item_size
        )
    }

    val stickers: LiveData<List<PmStickerItem>>
        get() = stickerLiveData

    constructor(application: Application, dispatcher: CoroutineDispatcher) : this(application) {
        workDispatcher = dispatcher
    }

    /**
     * The states are recorded before the loader block runs; the list is then returned on the
     * caller's coroutine context.
     */
    private suspend fun loadStickerItems(): List<PmStickerItem> {
        lastGameMissionState = PmStickerMissionChecker.isGameMissionCompleted()
        lastChargeMissionState = PmStickerMissionChecker.isChargeMissionCompleted()
        return withContext(workDispatcher, PmStickerItemsLoader(this, null))
    }

    /**
     * Example: both recorded states are false and the game mission now reports true, so a reload
     * starts. If neither state differs, nothing happens.
     */
    fun reloadStickers() {
        if (!stickersLoaded) {
            return
        }
        val newGameState = PmStickerMissionChecker.isGameMissionCompleted()
        val newChargeState = PmStickerMissionChecker.isChargeMissionCompleted()
        // Reload only when a mission state changed since the last load
        if (lastGameMissionState != newGameState || lastChargeMissionState != newChargeState) {
            // Assigning on `viewModelScope` sets the value on its main dispatcher, which notifies
            // observers.
            viewModelScope.launch {
                stickerLiveData.value = loadStickerItems()
            }
        }
    }

    companion object
}
