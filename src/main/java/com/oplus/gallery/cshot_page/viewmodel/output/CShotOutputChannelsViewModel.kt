/*
 * Registers and unregisters one NFC data adapter for a given Activity with the application's
 * sharing ability, so the NFC channel can ask this page for URIs to share. Both calls are launched
 * on the SINGLE_UN_BUSY dispatcher through pageViewModel.launch and are wrapped in trace sections.
 * The ability is looked up lazily and closed in onCleared.
 */
package com.oplus.gallery.cshot_page.viewmodel.output

import android.app.Activity
import android.app.Application
import com.oplus.gallery.cshot_page.viewmodel.CShotSubViewModel
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.sharing.ISharingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CShotOutputChannelsViewModel(override val pageViewModel: CShotViewModel) : CShotSubViewModel(pageViewModel) {
    /**
     * Resolves to null unless the context is an Application whose applicationContext is a
     * GalleryApplication; when null, register, unregister and close all do nothing.
     */
    private val sharingAbility: ISharingAbility? by lazy {
        ((pageViewModel.context as? Application)?.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISharingAbility::class.java)
    }

    /**
     * The same adapter instance is passed to both register and unregister, so unregistering
     * removes exactly the object that was registered.
     */
    private val nfcDataAdapter = CShotPageNfcDataAdapter(pageViewModel)

    /**
     * This method is called to notify that close output channel.
     */
    fun notifyCloseOutputChannel(key: Activity) {
        pageViewModel.launch(Dispatchers.SINGLE_UN_BUSY) {
            GTrace.traceBegin("CShotOutputChannelsViewModel.unregisterDataAdapter")
            // The error is logged whenever this chain yields null, for example when the ability or
            // its nfcChannel is missing.
            sharingAbility?.nfcChannel?.unregisterDataAdapter(key, nfcDataAdapter)
                ?: GLog.e(TAG, "notifyCloseOutputChannel fail with key $key")
            GTrace.traceEnd()
        }
    }

    /**
     * This method is called to notify that open output channel.
     */
    fun notifyOpenOutputChannel(key: Activity) {
        pageViewModel.launch(Dispatchers.SINGLE_UN_BUSY) {
            GTrace.traceBegin("CShotOutputChannelsViewModel.registerDataAdapter")
            // Unlike the close path, a missing ability or channel here is silently ignored.
            sharingAbility?.nfcChannel?.registerDataAdapter(key, nfcDataAdapter)
            GTrace.traceEnd()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Reading the lazy property here resolves the ability even if neither notify method ever
        // ran.
        sharingAbility?.close()
    }

    companion object {
        private const val TAG = "CShotOutputChannelsViewModel"
    }
}
