/*
 * Keeps a registry of named audio volume controllers and one broadcast receiver for headset,
 * noisy-audio, ringer, Bluetooth and volume broadcasts, which it shares among registered
 * listeners. Controllers are created, looked up and destroyed under the instance lock, and the
 * same lock guards the receiver and its listener list. An activity lifecycle listener and a config
 * listener are attached in init and detached in close. Depending on the video_auto_play setting,
 * they decide what happens to every controller when the app goes to background or resumes.
 * Registering and unregistering the receiver run asynchronously on a work thread.
 */
package com.oplus.gallery.framework.abilities.hardware.audio

import android.app.Activity
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.annotation.GalleryFramework
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers

/**
 * [HardwareAudioVolumeImpl] 实现音量[IAudioVolume]接口
 */
@GalleryFramework
class HardwareAudioVolumeImpl(private val context: Context, internal val configAbility: IConfigAbility?) : IAudioVolume {

    /**
     * Created lazily by registerReceiverIfNecessary and set back to null when unregistered, so a
     * non-null value means the receiver is currently registered with BroadcastDispatcher.
     */
    private var volumeReceiver: BroadcastReceiver? = null

    /**
     * Read from the video_auto_play config, falling back to true when the key is absent or
     * configAbility is null; configListener refreshes it and the lifecycle callbacks read it on
     * each event.
     */
    internal var shouldAutoPlay = configAbility?.getBooleanConfig("video_auto_play", true) ?: true

    /**
     * [lifecycleListenerAdapter] 管理当前[Activity]的生命周期,用于控制应用前后台切换事件:
     * shouldAutoPlay==true时切后台重置所有音量控制器, shouldAutoPlay==false时回到前台按当前音量更新静音状态
     */
    private val lifecycleListenerAdapter: LifecycleListenerAdapter = object : LifecycleListenerAdapter() {

        override fun onBackground() {
            if (shouldAutoPlay) {
                GLog.d(TAG, "[lifecycleListenerAdapter] isShouldAutoPlay onBackground reset all audio controller")
                // Copies the entries under the lock and iterates the copy outside it, so a
                // controller created or destroyed meanwhile cannot break the loop with a
                // ConcurrentModificationException.
                for (entry in synchronized(this@HardwareAudioVolumeImpl) { controllers.entries.toList() }) {
                    entry.value.mute()
                    entry.value.disableAudioFocusGrabIfUnmute()
                    entry.value.disableAudioWatcher()
                }
            }
        }

        override fun onResumed(activity: Activity) {
            if (!shouldAutoPlay) {
                for (entry in synchronized(this@HardwareAudioVolumeImpl) { controllers.entries.toList() }) {
                    // A controller is forced to mute on resume only when its music stream volume
                    // is zero or below; for example volume 0 mutes, while volume 5 leaves its
                    // state as it was.
                    if (entry.value.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
                        entry.value.mute()
                    }
                }
            }
        }
    }

    /**
     * 配置监听
     */
    private val configListener = IConfigListener {
        shouldAutoPlay = configAbility?.getBooleanConfig("video_auto_play", true) ?: true
    }

    /**
     * Keyed by the resolved controller name and guarded by this instance's monitor; read it only
     * inside synchronized(this) or through a snapshot.
     */
    internal val controllers = HashMap<String, IAudioVolumeController>()

    /**
     * Copy-on-write so the receiver's onReceive can iterate it without the lock while register and
     * unregister change it.
     */
    private val receiverListeners = CopyOnWriteArrayList<AudioReceiverListener>()

    /**
     * Both listeners are removed only in close.
     */
    init {
        ActivityLifecycle.addListener(lifecycleListenerAdapter)
        configAbility?.registerListener("video_auto_play", configListener)
    }

    /**
     * Drops every controller and listener without calling the controllers' disable methods, and
     * unregisters the receiver right away rather than on a work thread.
     */
    override fun close() {
        synchronized(this) {
            controllers.clear()
            receiverListeners.clear()
            volumeReceiver?.run {
                BroadcastDispatcher.unregisterReceiver(ContextGetter.context, this)
            }
            volumeReceiver = null
            ActivityLifecycle.removeListener(lifecycleListenerAdapter)
            configAbility?.unregisterListener("video_auto_play", configListener)
        }
    }

    /**
     * 根据调用集合的[uniqueName]唯一标识创建[IAudioVolumeController]实例类
     */
    override fun createAudioVolumeController(uniqueName: String, autoPlay: Boolean): IAudioVolumeController {
        synchronized(this) {
            // An empty name is replaced by a random UUID, so each unnamed controller gets its own
            // map entry.
            val realName = uniqueName.ifEmpty {
                UUID.randomUUID().toString()
            }

            val volumeController = AudioVolumeControllerImpl(context, this, realName, autoPlay)
            // An existing entry with the same name is replaced; the earlier controller is not
            // disabled here.
            controllers[realName] = volumeController
            return volumeController
        }
    }

    override fun destroyAudioVolumeController(uniqueName: String) {
        synchronized(this) {
            // Names not in the map are ignored.
            if (controllers.containsKey(uniqueName)) {
                val controller = controllers[uniqueName]
                // 清理mAudioStateChangedListeners,避免有额外的变化触发回调导致的异常
                controller?.clearAudioStateChangedListener()

                // Disables the watcher and focus grab before removing the entry, the same steps
                // onBackground applies to every controller.
                controller?.disableAudioWatcher()
                controller?.disableAudioFocusGrabIfUnmute()
                controllers.remove(uniqueName)
            }
        }
    }

    override fun getAudioVolumeController(uniqueName: String): IAudioVolumeController? {
        synchronized(this) {
            return controllers[uniqueName]
        }
    }

    /**
     * 注册监听[AudioReceiverListener]：
     * 1. 若广播接收器尚未创建，会通过[context]执行注册动作.
     * 2. 注册动作簇内，要保证[listener]的插入和[volumeReceiver]创建的原子性.且优先执行[listener]插入,后执行真实的注册逻辑
     */
    @GalleryFramework
    fun registerReceiverIfNecessary(context: Context, listener: AudioReceiverListener) {
        // The body runs later on the SINGLE_UN_BUSY dispatcher, so the caller returns before the
        // listener is added or the receiver registered.
        runOnWorkThread(dispatcher = Dispatchers.SINGLE_UN_BUSY) {
            GTrace.trace("$TAG - registerReceiver") {
                synchronized(this@HardwareAudioVolumeImpl) {
                    // A listener already present is not added twice, so one unregister call
                    // removes it.
                    if (!receiverListeners.contains(listener)) {
                        receiverListeners.add(listener)
                    }
                    // Only the first registration creates and registers the receiver; later calls
                    // just add their listener.
                    if (volumeReceiver == null) {
                        volumeReceiver = object : BroadcastReceiver() {
                            override fun onReceive(context: Context?, intent: Intent?) {
                                // A null intent or context is logged and dropped, so listeners
                                // always get non-null arguments.
                                if (intent == null) {
                                    GLog.e(TAG, "registerReceiver onReceive intent is null")
                                    return
                                }

                                if (context == null) {
                                    GLog.e(TAG, "registerReceiver onReceive context is null")
                                    return
                                }

                                // Every current listener sees every matched broadcast, in the
                                // order the listeners were added.
                                receiverListeners.forEach { receiverListener ->
                                    receiverListener.onReceive(context, intent)
                                }
                            }
                        }

                        // The application context is used so the registration does not depend on
                        // the lifetime of the caller's context.
                        val actualContext = context.applicationContext
                        val actualReceiver = volumeReceiver
                        val filter = IntentFilter().apply {
                            addAction(AudioManager.ACTION_HEADSET_PLUG)
                            addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
                            addAction(AudioManager.RINGER_MODE_CHANGED_ACTION)
                            addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                            addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                            // Volume-change action string defined in the companion object.
                            addAction(VOLUME_CHANGED_ACTION)
                        }
                        BroadcastDispatcher.registerReceiver(actualContext, actualReceiver, filter)
                    }
                }
            }
        }
    }

    /**
     * 解除注册监听[AudioReceiverListener]：
     * 1. 若当前无监听注册，直接执行解除注册的真实动作。若监听集合内仍有元素，则仅在监听集合内执行元素删除动作
     * 2. [listener]插入操作，[listener]删除操作，以及解除注册真实动作：它们间的执行顺序保证，在并行多线程条件下的原子性操作
     */
    @GalleryFramework
    fun unregisterReceiverIfNecessary(context: Context, listener: AudioReceiverListener) {
        runOnWorkThread(dispatcher = Dispatchers.SINGLE_UN_BUSY) {
            GTrace.trace("$TAG - unregisterReceiver") {
                synchronized(this@HardwareAudioVolumeImpl) {
                    // Removing an absent listener does nothing; the receiver goes away only when
                    // the list ends up empty, e.g. with two listeners, one call leaves one
                    // listener and keeps the receiver.
                    receiverListeners.remove(listener)
                    val listenerSize = receiverListeners.size
                    if (listenerSize <= 0) {
                        volumeReceiver?.run {
                            BroadcastDispatcher.unregisterReceiver(context.applicationContext,
                                this)
                        }
                        volumeReceiver = null
                    } else {
                        GLog.d(TAG,  "unregisterReceiverIfNecessary listenerSize=$listenerSize no need to unregister")
                    }
                }
            }
        }
    }

    /**
     * Functional interface, so callers can pass a lambda; it gets the broadcast's non-null context
     * and intent.
     */
    fun interface AudioReceiverListener {
        fun onReceive(context: Context, intent: Intent)
    }

    companion object {
        private const val TAG = "HardwareAudioVolumeImpl"

        /**
         * 缺失的广播Action
         */
        const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
    }
}
