/*
 * Runs NFC one-touch sharing for one fragment. On enable it gets the sharing ability and a share
 * service manager, builds a share intent from the current path set, and registers one callback
 * whose shareType, count and scene the ability reads. Fragment lifecycle events then resume or
 * pause the manager, re-register the callback, or unregister it. While a handshake runs, path
 * updates are only stored. Each end of a handshake (refusal, ready or error) registers the
 * callback again with the latest paths. On the ready callback, the stored intent is merged with
 * the peer's bundle and passed with the privacy and format config to
 * ShareHelper.downloadOrigAndShare.
 */
package com.oplus.gallery.business_lib.onetouchshare

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.SecureShareIntentHandler
import com.oplus.aiunit.vision.SendErrorIntentCoroutine
import com.oplus.gallery.addon.oshare.OShareServiceManager
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.helper.ShareHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.securityshare.data.ShareConfig
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.framework.abilities.sharing.IOneTouchSharingAbility
import com.oplus.gallery.framework.abilities.sharing.nfc.IEventCallback
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 传讯@NFC 设备，[OneTouchShareController] 需要跟 [fragment]一同使用, 以实现生命周期同步
 *
 * 使用步骤如下：
 *
 * Step1: 直接实例化，无需调用init进行初始化，可通过[setScene]方法预设场景，
 * 通过[setOrUpdateErasePrivacyConfig]，[setOrUpdateConvertFormatConfig]设置隐私配置
 *
 * Step2: 如果已有[OShareServiceManager]实例，可通过构造参数传入，[enable]时优先使用该实例
 *
 * Step3: 调用[enable]方法开启一碰传功能
 *
 * Step4: 通过[setOrUpdateSharePaths]设置文件列表，并注册传讯事件
 *
 * Step5: 不再使用时调用[disable]或[terminate]关闭相关功能
 */
class OneTouchShareController(
    private val fragment: Fragment,
    private val workSession: PrioritySession,
    private val initialOShareManager: OShareServiceManager? = null
) : LifecycleEventObserver {

    companion object {
        private const val TAG = "OneTouchShareController"
    }

    // 传讯分享能力
    private var shareAbility: IOneTouchSharingAbility? = null

    // OShare 服务管理
    internal var oShareManager: OShareServiceManager? = null

    // 传讯共享的意图
    private var shareIntent: Intent? = null

    // 当前使用一碰传的场景
    private var scene = 1

    // 传讯回调处理
    private val nfcCallback = NfcEventCallback()

    // 共享文件列表
    private var selectedPaths: Set<Path>? = null

    // 是否正在一碰传中
    internal var isTransmitExecuting: Boolean = false

    // 是否正在握手
    private var isNfcContracting = false

    /**
     * 共享配置
     */
    private object ShareConfigProvider : () -> ShareConfig {
        override fun invoke(): ShareConfig {
            return ShareUtils.getShareConfig()
        }
    }

    /**
     * The lazy keeps the ShareConfig returned by the first ShareUtils.getShareConfig() call. Both
     * config setters change that kept object, and onTransmitReady passes it to the download, so
     * settings made before or after enable apply to the next transfer.
     */
    private val shareConfigLazy: Lazy<ShareConfig> = lazy(ShareConfigProvider)

    private val shareConfig get() = shareConfigLazy.value

    init {
        // LifecycleRegistry.addObserver must run on the main thread and replays events up to the
        // fragment's current state. If the fragment is already resumed, ON_RESUME arrives here
        // with shareAbility and oShareManager still null, so nothing happens yet.
        fragment.lifecycle.addObserver(this)
    }

    /**
     * 注册分享传讯（不启用则无法监测到传讯的启动）
     * 注册时需要指定从 [nfcCallback] 中获取共享信息的相关回调，并且通过 getter、setter 实时更新
     */
    @SuppressLint("NewApi")
    private fun registerShareEvent() {
        GLog.d(
            TAG,
            StringBuilder("[registerShareEvent] oneTouchSharingAbility = ")
                .append(shareAbility)
                .append(" , pathSetToShare = ").append(selectedPaths)
                .append(' ').toString(),
        )

        // shareAbility is null until the coroutine in enable has fetched it, and again after
        // disable drops it; registration is skipped in both cases.
        if (shareAbility == null) {
            GLog.w(TAG, "[registerShareEvent] Failed : OneTouchShare ability is null!")
            return
        }

        // 先保存文件个数
        if (selectedPaths.isNullOrEmpty()) {
            GLog.w(TAG, "[registerShareEvent] Unregister share event because selectedItems is empty!")
            // An empty or null path set resets count to 0 and calls unRegisterEvent on the
            // ability, not the callback-specific unRegisterShareEvent.
            nfcCallback.count = 0
            shareAbility?.unRegisterEvent()
            return
        }

        // The count is taken on the calling thread; the limit check and intent building run inside
        // the SINGLE_UN_BUSY coroutine.
        val fileCount = selectedPaths?.size ?: 0
        fragment.lifecycleScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            if (ShareHelper.isSelectedCountOverLimit(fileCount)) {
                // When over the limit, no intent is built, but count keeps the real file count.
                // onTransmitPreparing can then pass it to ShareHelper.showLimitToast and refuse,
                // and onTransmitReady ignores the null intent.
                shareIntent = null
                nfcCallback.shareType = 0
                nfcCallback.count = fileCount
                nfcCallback.scene = scene
            } else {
                val shareIntent = ShareUtils.makeShareIntent(selectedPaths, false, true)
                val totalCount: Int
                if (shareIntent == null) {
                    GLog.w(TAG, "[registerShareEvent] Failed : Share intent is null!")
                    // With no intent, the callback keeps its previous shareType, count and scene,
                    // and no registration is made in this pass.
                    return@launch
                } else {
                    this@OneTouchShareController.shareIntent = shareIntent

                    val shareSingle = (shareIntent.type == "image/*")
                    // For example, ACTION_SEND_MULTIPLE with 3 stream URIs gives 3, ACTION_SEND
                    // gives 1, and any other action gives 0.
                    totalCount = when (shareIntent.action) {
                        Intent.ACTION_SEND_MULTIPLE -> {
                            // A missing EXTRA_STREAM list counts as 0.
                            IntentUtils.getParcelableArrayListExtra(
                                shareIntent,
                                Intent.EXTRA_STREAM,
                                Uri::class.java
                            )?.size ?: 0
                        }

                        Intent.ACTION_SEND -> {
                            1
                        }

                        else -> 0
                    }

                    // A zero count is handled like an empty selection: the ability is unregistered
                    // instead of registered with nothing to send.
                    if (totalCount == 0) {
                        GLog.w(TAG, "[registerShareEvent] Unregister share event because intent count is 0!")
                        nfcCallback.count = 0
                        shareAbility?.unRegisterEvent()
                        return@launch
                    }
                    nfcCallback.shareType = if (shareSingle) {
                        1
                    } else {
                        0
                    }

                    nfcCallback.count = totalCount
                    // scene is copied only here, so setScene takes effect on the next
                    // registerShareEvent. Until then the callback keeps its construction value (1)
                    // or the last copied scene.
                    nfcCallback.scene = scene
                }
            }

            //  如果对应的生命周期状态处于Resume, 则正常启动一碰传功能
            //  若对应生命周期状态处于onPause或者onStop，直接return
            //  如果fragment处于Destroyed会在协程作用域取消自行处理
            if (fragment.lifecycle.currentState != Lifecycle.State.RESUMED) {
                GLog.w(
                    TAG,
                    StringBuilder("[registerShareEvent] ").append(fragment.javaClass.simpleName)
                        .append(" is not RESUMED state, ignored!")
                        .toString()
                )
                // Only the registration is skipped. ON_RESUME calls registerShareEvent again and
                // rebuilds the intent and callback fields.
                return@launch
            }

            GLog.d(
                TAG,
                StringBuilder("[registerShareEvent] shareType = ").append(nfcCallback.shareType)
                    .append(" , count = ").append(nfcCallback.count)
                    .append(" , scene = ").append(nfcCallback.scene).toString(),
            )
            shareAbility?.registerShareEvent(nfcCallback)
        }
    }

    /**
     * 注销分享传讯
     */
    private fun unRegisterShareEvent(isCloseAbility: Boolean) {
        GLog.d(TAG, "[unRegisterShareEvent] isCloseAbility = $isCloseAbility")
        // This runs on AppScope rather than fragment.lifecycleScope, whose coroutines are
        // cancelled on destroy.
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            shareAbility?.unRegisterShareEvent(nfcCallback)
            // Only disable passes true. The ability is then closed and dropped, so later
            // registerShareEvent calls return early until enable fetches it again.
            if (isCloseAbility) {
                shareAbility?.close()
                shareAbility = null
            }
        }
    }

    /**
     * 更新一碰传状态
     * @param isContracting 当前是否正在NFC握手中
     * @param needRestore 是否需要恢复握手状态
     * <p>
     * 消息传递说明：
     * [IEventCallback.onTransmitPreparing] - NFC握手前
     * [IEventCallback.onTransmitReady] - NFC握手后
     * 握手过程中，如果列表被其他界面修改，则先保存待执行的操作，等待目前流程结束再执行；
     * 如果没有握手，则立即执行
     */
    private fun updateNfcContractState(isContracting: Boolean, needRestore: Boolean) {
        GLog.d(
            TAG,
            "[updateNfcContractState] isNfcContracting = $isContracting , isNeedRestore = $needRestore" +
                ", pathSize = ${selectedPaths?.size}",
        )

        // This uses the same lock as setOrUpdateSharePaths. A path update either sees the flag
        // set, so this re-registration picks up its paths, or sees it cleared and registers
        // itself.
        synchronized(this) {
            isNfcContracting = isContracting
            if (!isNfcContracting && needRestore) {
                // This runs only when a handshake ends. registerShareEvent only launches a
                // coroutine, so the lock is held just for the launch. The (true, true) call from
                // onTransmitPreparing only sets the flag.
                registerShareEvent()
            }
        }
    }

    /**
     * 关闭一碰传功能
     */
    fun disable() {
        GLog.d(TAG, "[disable]")
        // The ability is unregistered and closed asynchronously, while the manager is destroyed at
        // once. The observer stays attached, so a later ON_RESUME finds a null manager and, once
        // the close has run, a null ability.
        unRegisterShareEvent(isCloseAbility = true)
        oShareManager?.destroy()
        oShareManager = null
    }

    /**
     * 开启一碰传功能
     */
    fun enable() {
        GLog.d(
            TAG,
            StringBuilder("[enable] oShareManager = ").append(initialOShareManager).toString(),
        )
        oShareManager = initialOShareManager
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            // The ability is null when the fragment has no activity or the application is not a
            // GalleryApplication; then nothing is enabled and oShareManager keeps the initial
            // value.
            shareAbility =
                (fragment.activity?.applicationContext as? GalleryApplication)?.getAppAbility(
                    IOneTouchSharingAbility::class.java,
                )
            if (shareAbility != null) {
                if (oShareManager == null) {
                    // A manager is created only after the ability is found, and only when none was
                    // passed in.
                    oShareManager = OShareServiceManager(ContextGetter.context, AppScope)
                }

                //  oShareManager == null时，触发oShareManager?.resume()被短路
                if (fragment.lifecycle.currentState >= Lifecycle.State.RESUMED) {
                    // If the fragment is not yet resumed, the ON_RESUME handler resumes the
                    // manager later.
                    oShareManager?.resume()
                }

                GLog.d(
                    TAG,
                    StringBuilder("[enable] Success : oneTouchSharingAbility = ").append(shareAbility)
                        .append(" , oShareServiceManager = ").append(oShareManager).toString(),
                )

                // registerShareEvent checks the RESUMED state again itself before registering.
                registerShareEvent()
            } else {
                GLog.w(TAG, "[enable] Failed : OneTouchShare ability is null!")
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                GLog.d(TAG, "[ON_RESUME] source = $source")
                // ON_RESUME resumes the manager and rebuilds and registers. ON_PAUSE only pauses
                // the manager; the callback stays registered until ON_STOP.
                oShareManager?.resume()
                registerShareEvent()
            }

            Lifecycle.Event.ON_PAUSE -> {
                GLog.d(TAG, "[ON_PAUSE] source = $source")
                oShareManager?.pause()
            }

            Lifecycle.Event.ON_STOP -> {
                GLog.d(TAG, "[ON_STOP] source = $source")
                // Passing false keeps the ability open, so the next ON_RESUME can register again
                // without another enable.
                unRegisterShareEvent(isCloseAbility = false)
            }

            else -> {
                // ON_CREATE, ON_START and ON_DESTROY are only logged. On destroy, the
                // lifecycleScope coroutines started here are cancelled.
                GLog.d(TAG, "[onStateChanged] source = $source , event = $event")
            }
        }
    }

    /**
     * 设置文件格式、修改文件格式
     *
     * @param isImageConvertFormat 是否设置的图片格式
     * @param isVideoConvertFormat 是否设置的视频格式
     */
    fun setOrUpdateConvertFormatConfig(
        isImageConvertFormat: Boolean,
        isVideoConvertFormat: Boolean
    ) {
        GLog.d(
            TAG,
            "[setOrUpdateConvertFormatConfig] isImageConvertFormat = $isImageConvertFormat" +
                " , isVideoConvertFormat = $isVideoConvertFormat",
        )
        // The first call triggers ShareUtils.getShareConfig(). The new values are read at the next
        // onTransmitReady; nothing is re-registered.
        shareConfig.isImageConvertFormat = isImageConvertFormat
        shareConfig.isVideoConvertFormat = isVideoConvertFormat
    }

    /**
     * 设置文件隐私数据擦除
     *
     * @param isEraseLocation 是否抹除位置信息
     * @param isEraseShotInfo 是否抹除拍摄信息
     */
    fun setOrUpdateErasePrivacyConfig(isEraseLocation: Boolean, isEraseShotInfo: Boolean) {
        GLog.d(
            TAG,
            "[setOrUpdateErasePrivacyConfig] isEraseLocation = $isEraseLocation" +
                " , isEraseShotInfo = $isEraseShotInfo",
        )
        shareConfig.isEraseLocation = isEraseLocation
        shareConfig.isEraseShotInfo = isEraseShotInfo
    }

    /**
     * 设置或更新共享列表
     * @param pathSet 需要共享的文件列表
     */
    fun setOrUpdateSharePaths(pathSet: Set<Path>) {
        GLog.d(
            TAG,
            "[setOrUpdateSharePaths] pathSet size = ${pathSet.size} , isNfcContracting = $isNfcContracting",
        )
        // The paths are stored before taking the lock, so an update deferred by a running
        // handshake is not lost: the re-registration at the handshake's end reads selectedPaths.
        selectedPaths = pathSet
        synchronized(this) {
            if (isNfcContracting) {
                // During a handshake nothing is registered here; updateNfcContractState(false,
                // true) applies these paths later.
                return
            }
        }
        registerShareEvent()
    }

    /**
     * 设置场景
     */
    fun setScene(scene: Int) {
        this.scene = scene
    }

    /**
     * 结束一碰传相关功能
     */
    fun terminate() {
        GLog.d(TAG, "[terminate]")
        // Unlike disable, this runs at once, drops every share event rather than only nfcCallback,
        // and leaves shareAbility set and open. A later ON_RESUME therefore registers again with
        // it.
        shareAbility?.unRegisterAllShareEvent()
        oShareManager?.destroy()
        oShareManager = null
    }

    /**
     * 处理传讯回调
     */
    private inner class NfcEventCallback : IEventCallback {

        /**
         * 共享的文件类型，1 为图片，0 为其他
         */
        override var shareType: Int = 1

        /**
         * 共享的文件个数
         */
        override var count = 0

        /**
         * 当前使用一碰传的场景
         */
        override var scene: Int = this@OneTouchShareController.scene

        /**
         * 注册结果回调
         */
        override fun onRegistered(result: Boolean) {
            GLog.d(TAG, "[onRegistered] result = $result")
        }

        /**
         * 当进行传讯时，会回调此接口询问是否可以进行传讯
         * @return true 代表允许传讯
         *
         * 先更新共享相关数据，准备就绪后，回应允许分享
         */
        override fun onTransmitPreparing(): Boolean {
            GLog.d(TAG, StringBuilder("[onTransmitPreparing] current count = ").append(count).toString())

            // 主动获取当前共享的文件个数
            val selectedCount = count
            GLog.d(TAG, "[replayTransmitPreparing] selectedCount = $selectedCount")

            var isAccept = false
            // The count may come from the over-limit branch. When showLimitToast returns true, the
            // handshake flag is cleared, the callback is re-registered and the transfer is
            // refused.
            if (ShareHelper.showLimitToast(selectedCount)) {
                updateNfcContractState(false, true)
                GLog.w(TAG, "[replayTransmitPreparing] OverLimit >> Abort!")
                return isAccept
            } else {
                // From here until onTransmitReady or onError, setOrUpdateSharePaths only stores
                // new paths.
                updateNfcContractState(true, true)
                isAccept = true
            }

            return isAccept
        }

        /**
         * NFC握手后的回调
         */
        override fun onTransmitReady(forwardBundle: Bundle) {
            GLog.d(TAG, "[onTransmitReady] forwardBundle = $forwardBundle")
            val originIntent = this@OneTouchShareController.shareIntent
            GLog.d(
                TAG,
                StringBuilder("[replayTransmitReady] isTransmitExecuting = ").append(isTransmitExecuting)
                    .append(", Extras = ").append(originIntent?.extras)
                    .append(" , forwardBundle = ").append(forwardBundle).toString(),
            )
            // isTransmitExecuting is set at the download below, and this class never sets it back
            // to false; while it is true, every ready callback is ignored. The intent is null
            // after the over-limit branch or before any intent was built.
            if (isTransmitExecuting || originIntent == null) {
                GLog.w(TAG, "[replayTransmitReady] Ignore : Transmit is executing or intent is null!")
                updateNfcContractState(false, true)
                return
            } else {
                // ShareUtils merges the peer's forwardBundle into the stored intent, and the paths
                // are then parsed from the merged intent.
                val readyIntent = ShareUtils.wrapTransmitReadyIntent(originIntent, forwardBundle)

                // ShareHelper.downloadOrigAndShare needs a BaseActivity. Without one, the error is
                // only logged and the handshake still ends below.
                val activity = fragment.activity as? BaseActivity
                if (activity == null) {
                    GLog.e(TAG, "[downloadOrigAndSecureShare] Error: activity is null or can't cast to BaseActivity")
                } else {
                    val pathList = ShareUtils.parseSharePaths(readyIntent)
                    if (pathList.isEmpty()) {
                        GLog.w(TAG, "[downloadOrigAndSecureShare] Failed : pathList is empty!")
                    } else {
                        GLog.d(
                            TAG,
                            StringBuilder("[downloadOrigAndSecureShare] shareIntent = ").append(readyIntent.extras)
                                .append(" , pathList size = ").append(pathList.size).toString(),
                        )
                        // The flag is set before the download call, so a second ready callback
                        // arriving meanwhile is ignored.
                        isTransmitExecuting = true
                        // The handler gets the controller and the same path list, while
                        // shareConfig carries the erase and format settings.
                        ShareHelper.downloadOrigAndShare(
                            activity,
                            fragment.lifecycle,
                            workSession,
                            readyIntent,
                            pathList,
                            shareConfig,
                            SecureShareIntentHandler(this@OneTouchShareController, pathList),
                        )
                    }
                }

                // Every non-ignored path reaches this line, including a null activity or an empty
                // path list, so the handshake always ends and the latest paths are registered
                // again.
                updateNfcContractState(false, true)
            }
        }

        /**
         * 发生错误时的回调
         */
        override fun onError(errorCode: Int) {
            GLog.d(TAG, "[onError] errorCode = $errorCode")
            GLog.d(TAG, "[replyNfcError] errorCode = $errorCode")
            val errorIntent = ShareUtils.makeShareErrorIntent(errorCode)
            // The error intent is built on the caller's thread and sent on Dispatchers.IO inside
            // lifecycleScope, so it is dropped if the fragment is destroyed first.
            fragment.lifecycleScope.launch(
                Dispatchers.IO,
                block = { SendErrorIntentCoroutine(this@OneTouchShareController, errorIntent)() },
            )
            // needRestore is true, so an error ends the handshake and registers the latest paths again.
            updateNfcContractState(false, true)
        }
    }
}
