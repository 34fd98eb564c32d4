package com.oplus.gallery.business_lib.saver

import androidx.lifecycle.MutableLiveData
import com.oplus.aiunit.vision.BusinessActionRunnable

/**
 * Save state that may be set from any thread: the newest state is kept and handed to observers on
 * the main thread.
 */
class SaveStateLiveData : MutableLiveData<SaveState>() {
    private val handler by lazy(MainHandlerFactory)

    @Volatile
    private var pendingState: SaveState? = null

    fun updateState(state: SaveState) {
        pendingState = state
        handler.post(BusinessActionRunnable(this, 20))
    }

    companion object {
        /**
         * Runs on the main thread and gives observers the newest pending state.
         */
        @JvmStatic
        fun dispatchStateChanged(liveData: SaveStateLiveData) {
            liveData.pendingState?.let { liveData.value = it }
        }
    }
}
