/*
 * Implements a java.util.function.Consumer whose action is chosen by an integer type, casting the
 * stored owner and the accepted value per action. The actions cover window-feature updates,
 * detect-state and system-service callbacks, search index upkeep, HDR listener notification, map
 * album paths, audio mode delivery, and editor thumbnail loading.
 */
package com.oplus.aiunit.vision

import android.graphics.BitmapFactory
import android.os.Looper
import android.view.Display

import com.garberex.component.responsiveui.ResponsiveUIFeature
import com.garberex.component.responsiveui.status.WindowFeature
import com.oplus.aiunit.core.callback.DetectStateCallback
import com.oplus.andes.photos.kit.search.common.KeywordCacheObserver
import com.oplus.andes.photos.kit.search.data.SingleQueryResult2
import com.oplus.andes.photos.kit.search.db.AppScope2
import com.oplus.andes.photos.kit.search.db.model.MediaDataEntry
import com.oplus.andes.photos.kit.search.data.AndesMediaIdEntry
import com.oplus.andes.photos.kit.search.db.model.PrivateEntry
import com.oplus.andes.photos.kit.search.db.repository.DeleteEntryJob
import com.oplus.andes.photos.kit.search.response.BaseRetrievalResponse
import com.oplus.andes.photos.kit.search.sync.IndexSyncDataQueue
import com.oplus.compat.net.wifi.p2p.WifiP2pManagerNative
import com.oplus.compat.os.IHwBinderNative
import com.oplus.compat.os.storage.StorageEventListenerNative
import com.oplus.gallery.addon.HdrSdrManager
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.map.MapAlbum
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController
import com.oplus.gallery.pictureeditorpage.app.enhance.effect.EditorEnhanceTextEffectUIController
import com.oplus.gallery.pictureeditorpage.app.enhance.processor.TextEnhanceEntry
import com.soldalix.util.MemoryMonitor

import java.util.function.Consumer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The owner and data types are fixed only by actionType. A mismatch throws a ClassCastException in
 * accept, not at construction.
 */
class OwnerActionConsumer(
    val owner: Any?,
    val actionType: Int,
) : Consumer<Any?> {
    override fun accept(data: Any?) {
        when (actionType) {
            0 -> {
                val feature = owner as ResponsiveUIFeature
                val value = data as WindowFeature

                // The main-looper thread is compared with the current thread. Off the main thread
                // the value goes through postValue, and on it through setValue.
                if (Looper.getMainLooper().thread != Thread.currentThread()) {
                    feature.b.postValue(value)
                } else {
                    feature.b.setValue(value)
                }
            }
            1 -> {
                val name = owner as String?
                val callback = data as DetectStateCallback
                // The owner here is only a name, and it may be null. The callback comes in as the
                // accepted value.
                callback.onAllDestroy(name)
            }
            2 -> {
                val observer = owner as KeywordCacheObserver
                val entry = data as PrivateEntry
                val repo = observer.repository

                // The delete runs fire-and-forget on the IO dispatcher. accept returns before the
                // entry is removed, and the repository is captured now.
                AppScope2.instance.launch(Dispatchers.IO) { DeleteEntryJob(repo, entry)() }
            }
            3 -> {
                val result = owner as SingleQueryResult2
                val response = data as BaseRetrievalResponse<AndesMediaIdEntry, *>
                // The response is passed as is. Its element type must be AndesMediaIdEntry,
                // although only the outer class is checked at runtime.
                result.buildQueryResult(response)
            }
            4 -> {
                val ownerEntry = owner as MediaDataEntry
                val dataEntry = data as MediaDataEntry
                // The owner entry and the accepted entry are passed to the merge in that order.
                IndexSyncDataQueue.mergeEntryFields(ownerEntry, dataEntry)
            }
            5 -> {
                val listener = owner as WifiP2pManagerNative.PersistentGroupInfoListenerNative
                // The accepted value is forwarded uncast, so any type, including null, reaches the
                // listener.
                listener.onPersistentGroupInfoAvailableCompat(data)
            }
            6 -> {
                val recipient = owner as IHwBinderNative.DeathRecipientNative
                // A null cookie passes this cast but fails on the non-null assertion below with a
                // NullPointerException.
                val cookie = data as Long?
                recipient.serviceDied(cookie!!)
            }
            7 -> {
                val listener = owner as StorageEventListenerNative
                val states = data as List<*>?
                listener.onStorageStateChangedCompat(states)
            }
            8 -> {
                val manager = owner as HdrSdrManager
                val display = data as Display
                // Iteration holds the listener collection's monitor. The enabled state is queried
                // again for each listener, and the accepted Display is not consulted.
                synchronized(manager.brightnessHdrSdrListeners) {
                    val iterator = manager.brightnessHdrSdrListeners.iterator()
                    while (iterator.hasNext()) {
                        iterator.next().onBrightnessHdrSdrEnabled(manager.isBrightnessHdrSdrEnabled())
                    }
                }
            }
            9 -> {
                val album = owner as MapAlbum
                val image = data as LocalImage
                // Each accepted image appends its path to the album's path collection.
                album.mPaths.add(image.path)
            }
            10 -> {
                @Suppress("UNCHECKED_CAST")
                val function = owner as Function1<Any?, Any?>
                // Whatever the wrapped function returns is discarded.
                function.invoke(data)
            }
            11 -> {
                val mode = owner as IAudioVolumeController.AudioMode
                val listener = data as IAudioVolumeController.AudioStateChangedListener
                // The roles are reversed here: the owner is the mode and the accepted value is the
                // listener. That way one consumer can deliver its mode to each listener it is
                // handed.
                listener.onAudioModeChanged(mode)
            }
            12 -> {
                val st = owner as EditorEnhanceTextEffectUIController
                val entry = data as TextEnhanceEntry
                entry.apply {
                    // The bitmap is decoded synchronously on the calling thread and replaces any
                    // existing thumbnail. If decoding fails, thumbnail may become null.
                    thumbnail =
                        BitmapFactory.decodeResource(st.mContext.resources, entry.thumbnailId)
                }
            }
            else -> {
                // Every actionType not handled above ends up here, casting to a monitor and a map
                // entry.
                val monitor = owner as MemoryMonitor
                val entry = data as MutableMap.MutableEntry<Any, Any?>
                MemoryMonitor.a(monitor, entry)
            }
        }
    }
}
