/*
 * Wraps an OShareServiceUtil so that engine startup, callback registration, pause, resume, stop
 * and sends run as coroutines on one single-thread dispatcher, in the order they were launched.
 * Construction launches initShareEngine. The init listener's onShareInit then sets isInitiated and
 * registers the device and switch callback, and onShareUninit reverses both. Remote device and
 * switch events are relayed to the optional ICallback on that same thread, with device lists
 * wrapped first. isSendOn and switchSend, by contrast, run on the caller's thread.
 */
package com.oplus.gallery.addon.oshare

import android.content.Context
import android.content.Intent
import com.oplus.gallery.addon.utils.SLog
import com.oplus.oshare.IOplusOshareCallback
import com.oplus.oshare.IOplusOshareInitListener
import com.oplus.oshare.OplusOshareDevice
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * 描述: OshareService管理器
 */
class OShareServiceManager(context: Context, private val scope: CoroutineScope) {
    companion object {
        private const val TAG = "OShareServiceManager"
        private const val DISPATCHER_NAME_SINGLE_UN_BUSY = "singleUnBusy-OShareManager"

        /**
         * 单线程调度器，所有oshare操作串行执行
         */
        private val Dispatchers.SINGLE_UN_BUSY: ExecutorCoroutineDispatcher by lazy {
            // The lazy companion property creates one executor shared by every manager instance.
            // Thread names take a counter suffix starting at 0, such as
            // "singleUnBusy-OShareManager-0".
            Executors.newSingleThreadExecutor(object : ThreadFactory {
                private val number = AtomicInteger()
                override fun newThread(r: Runnable): Thread {
                    val str = "$DISPATCHER_NAME_SINGLE_UN_BUSY-${number.getAndIncrement()}"
                    return object : Thread(r, str) {}
                }
            }).asCoroutineDispatcher()
        }
    }

    /**
     * Read only inside dispatcher coroutines at the moment an event is delivered, so while it is
     * null the events are dropped after logging.
     */
    var callback: ICallback? = null
    /**
     * Written and read only in coroutines on the single-thread dispatcher, so its value follows
     * the launch order of init, uninit and send tasks.
     */
    private var isInitiated: Boolean = false

    /**
     * 回调上层接口
     */
    interface ICallback {
        fun onShareInit()
        fun onShareUninit()
        fun onDeviceChanged(deviceList: List<OplusOshareDeviceWrapper>)
        fun onSendSwitchChanged(isOn: Boolean)
    }

    /**
     * oshare回调通知管理回调和更新Oshare数据
     */
    private val oShareCallback: IOplusOshareCallback = object : IOplusOshareCallback.Stub() {
        // Moves the remote notification onto the dispatcher. A null list reaches the callback as
        // an empty list.
        override fun onDeviceChanged(deviceList: MutableList<OplusOshareDevice>?) {
            scope.launch(Dispatchers.SINGLE_UN_BUSY) {
                SLog.d(TAG, "[onDeviceChanged] deviceList = $deviceList")
                callback?.onDeviceChanged(repackageDeviceInfo(deviceList))
            }
        }

        override fun onSendSwitchChanged(isOn: Boolean) {
            scope.launch(Dispatchers.SINGLE_UN_BUSY) {
                SLog.d(TAG, "[onSendSwitchChanged] isOn = $isOn")
                callback?.onSendSwitchChanged(isOn)
            }
        }
    }

    /**
     * Oshare初始化回调，初始化后注册oshare回调，反初始化后注销
     */
    private val oShareInitListener: IOplusOshareInitListener = object : IOplusOshareInitListener.Stub() {
        // The device and switch callback is registered only once the engine reports init.
        override fun onShareInit() {
            scope.launch(Dispatchers.SINGLE_UN_BUSY) {
                SLog.d(TAG, "[onShareInit]")
                isInitiated = true
                oShareServiceUtil.registerCallback(oShareCallback)
                callback?.onShareInit()
            }
        }

        override fun onShareUninit() {
            scope.launch(Dispatchers.SINGLE_UN_BUSY) {
                SLog.d(TAG, "[onShareUninit]")
                isInitiated = false
                oShareServiceUtil.unregisterCallback(oShareCallback)
                callback?.onShareUninit()
            }
        }
    }

    private val oShareServiceUtil: OShareServiceUtil

    /**
     * Assigned here rather than at its declaration because property initializers run top to
     * bottom, and oShareInitListener must already be built when it is passed in.
     */
    init {
        oShareServiceUtil = OShareServiceUtil(context, oShareInitListener)
        // The engine starts on the dispatcher, not the constructor's thread. Its duration is
        // logged in nanoseconds.
        scope.launch(Dispatchers.SINGLE_UN_BUSY) {
            val start = System.nanoTime()
            oShareServiceUtil.initShareEngine()
            val consume = System.nanoTime() - start
            SLog.d(TAG, "[init] initShareEngine consume=${consume}ns")
        }
    }

    /**
     * 重新打包Device信息
     */
    private fun repackageDeviceInfo(deviceList: List<OplusOshareDevice>?): List<OplusOshareDeviceWrapper> {

        SLog.d(TAG, "[repackageDeviceInfo] deviceList = $deviceList")

        // Always returns a new list, one wrapper per device in input order. For example, 3 devices
        // give 3 wrappers, and null gives an empty list.
        val wrapperResultList: MutableList<OplusOshareDeviceWrapper> = mutableListOf()
        if (deviceList == null) {
            return wrapperResultList
        }
        for (device in deviceList) {
            wrapperResultList.add(OplusOshareDeviceWrapper(device))
        }
        return wrapperResultList
    }

    /**
     * service停止
     */
    fun destroy() {
        // Unregisters before stopping. Any Throwable from either call is logged and not rethrown.
        scope.launch(Dispatchers.SINGLE_UN_BUSY) {
            SLog.d(TAG, "[destroy]")
            try {
                oShareServiceUtil.unregisterCallback(oShareCallback)
                oShareServiceUtil.stop()
            } catch (error: Throwable) {
                SLog.e(TAG, "[destroy] RemoteException = ${error.message}")
            }
        }
    }

    /**
     * 获取是否开启
     */
    fun isSendOn(): Boolean {
        // Queries the util directly on the calling thread, outside the dispatcher.
        return oShareServiceUtil.isSendOn()
    }

    /**
     * service暂停
     */
    fun pause() {
        scope.launch(Dispatchers.SINGLE_UN_BUSY) {
            SLog.d(TAG, "[pause]")
            try {
                oShareServiceUtil.pause()
            } catch (error: Throwable) {
                SLog.e(TAG, "[pause] RemoteException = ${error.message}")
            }
        }
    }

    /**
     * service恢复
     */
    fun resume() {
        scope.launch(Dispatchers.SINGLE_UN_BUSY) {
            SLog.d(TAG, "[resume]")
            try {
                oShareServiceUtil.resume()
            } catch (error: Throwable) {
                SLog.e(TAG, "[resume] RemoteException =${error.message}")
            }
        }
    }

    /**
     * 点对点发送
     */
    fun sendData(intent: Intent, device: OplusOshareDeviceWrapper) {
        scope.launch(Dispatchers.SINGLE_UN_BUSY) {
            val isOShareSendOn = oShareServiceUtil.isSendOn()
            SLog.d(
                TAG,
                "[sendData] intent = $intent , device = $device , isInitiated = $isInitiated" +
                        " , isOShareSendOn = $isOShareSendOn"
            )

            // Both conditions are required. Otherwise the send is only logged and the intent is
            // discarded.
            if (isInitiated && isOShareSendOn) {
                oShareServiceUtil.sendData(intent, device.device)
            }
        }
    }

    /**
     * Oshare开关发送控制
     */
    fun switchSend(isOn: Boolean) {
        // Reads the current state first and calls switchSend only when it differs from isOn, all
        // on the calling thread.
        if (oShareServiceUtil.isSendOn() != isOn) {
            oShareServiceUtil.switchSend(isOn)
        }
    }

    /**
     * OneTouch传输，使用空的OplusOshareDevice
     */
    fun sendData(intent: Intent) {
        // Unlike the device overload, this path checks isInitiated but not isSendOn, and passes a
        // freshly constructed OplusOshareDevice.
        scope.launch(Dispatchers.SINGLE_UN_BUSY) {
            SLog.d(TAG, "[sendData(OneTouch)] isInitiated = $isInitiated , extras = ${intent.extras}")

            if (isInitiated) {
                oShareServiceUtil.sendData(intent, OplusOshareDevice())
            }
        }
    }
}
