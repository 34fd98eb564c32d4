/*
 * Keeps one binding to the travel engine's RoamService, shared by every engine subclass, and locks
 * the Engine companion around all connection state. Requests enter through checkServiceConnected:
 * with a live, pingable binder pool in the connected state they run at once; otherwise they are
 * queued, and if no bind is under way bindRoamService starts one. When the service connects, every
 * created engine gets its onServiceConnected hook, the binder pool is stored, queued requests run
 * in order, and then status listeners hear onEngineStart. If the binding dies, queued requests get
 * onError, the service is unbound, and listeners hear onEngineDied one second later.
 */
package com.oplus.travelengine.engine

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.content.pm.PackageInfoCompat
import com.oplus.travelengine.IBinderPool
import com.oplus.travelengine.common.EngineContext
import com.oplus.travelengine.common.utils.AppUtils
import com.oplus.travelengine.common.utils.LogWrapper
import java.util.concurrent.CopyOnWriteArrayList

abstract class Engine {

    companion object {
        /**
         * Set only by initContext, to the application context; reading it before the first
         * checkServiceConnected throws UninitializedPropertyAccessException.
         */
        lateinit var mContext: Context

        const val TRAVEL_ENGINE_PACKAGE_NAME = "com.oplus.travelengine"
        /**
         * State moves from DISCONNECTED to CONNECTING in bindRoamService and to CONNECTED in
         * onServiceConnected, and goes back to DISCONNECTED after a failed bind, a disconnect or a
         * dead binding.
         */
        private const val CONNECT_STATE_DISCONNECTED = 0 // 未连接状态
        private const val CONNECT_STATE_CONNECTING = 1 // Service 正在连接
        private const val CONNECT_STATE_CONNECTED = 2 // Service 已连接
        /**
         * Null until the service connects, and cleared again on disconnect or binding death;
         * subclasses query their feature binders from it.
         */
        internal var mBinderPool: IBinderPool? = null
        /**
         * Guarded by the Engine lock; it is emptied either by running every entry on connect or by
         * calling onError on each entry when the binding dies.
         */
        private val pendingRunnables = mutableListOf<PendingRunnable>()
        private var connectionState = CONNECT_STATE_DISCONNECTED
        internal val statusListeners: MutableList<EngineStatusListener> = CopyOnWriteArrayList()
        private val serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                try {
                    synchronized(Engine) {
                        LogWrapper.d("Engine", "onServiceConnected, component name is $name")
                        connectionState = CONNECT_STATE_CONNECTED
                        // Subclass hooks run before mBinderPool is replaced, so they can only
                        // reset cached state; they cannot query the new pool. The pool is stored
                        // before the queue is drained, so queued requests do find it.
                        serviceConnected()
                        connectedContexts[mContext] = true
                        mBinderPool = IBinderPool.Stub.asInterface(service)
                        pendingRunnables.forEach {
                            // Each request gets its own try, so one that throws does not stop the
                            // others from running.
                            try {
                                it.run()
                            } catch (e: Throwable) {
                                LogWrapper.eSdk("Engine", "pending request", e)
                            }
                        }
                        pendingRunnables.clear()
                    }
                    statusListeners.forEach { it.onEngineStart() }
                } catch (e: Throwable) {
                    LogWrapper.eSdk("Engine", "onServiceConnected", e)
                }
            }

            // Queued requests stay queued here; because the binding is still registered, the
            // system can call onServiceConnected again, and that call drains them.
            override fun onServiceDisconnected(name: ComponentName) {
                try {
                    LogWrapper.e("Engine", "onServiceDisconnected, component name is $name")
                    synchronized(Engine) {
                        mBinderPool = null
                        connectionState = CONNECT_STATE_DISCONNECTED
                    }
                    statusListeners.forEach { it.onEngineStop() }
                } catch (e: Throwable) {
                    LogWrapper.eSdk("Engine", "onServiceDisconnected", e)
                }
            }

            override fun onBindingDied(name: ComponentName) {
                try {
                    LogWrapper.e("Engine", "onBindingDied, component name is $name")
                    synchronized(Engine) {
                        connectionState = CONNECT_STATE_DISCONNECTED
                        mBinderPool = null
                        try {
                            // unbindService throws IllegalArgumentException for a connection that
                            // is no longer registered; that case is only logged.
                            mContext.unbindService(this)
                        } catch (e: IllegalArgumentException) {
                            LogWrapper.e("Engine", "unbind service failed.", e)
                        }
                        pendingRunnables.forEach { it.onError() }
                        pendingRunnables.clear()
                    }
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        LogWrapper.d("Engine", "engine died notify listener")
                        statusListeners.forEach { it.onEngineDied() }
                    }, 1000)
                } catch (e: Throwable) {
                    LogWrapper.eSdk("Engine", "onBindingDied", e)
                }
            }

        }

        // 持有所有已创建的引擎实例，用于 Engine 连接成功时给引擎广播
        private val engineInstances = ArrayList<Engine>()

        fun serviceConnected() {
            LogWrapper.i("Engine", "serviceConnected engineInstance = ${engineInstances.size}")
            if (engineInstances.isNotEmpty()) {
                engineInstances.forEach {
                    it.onServiceConnected()
                }
            }
        }

        // 记录已绑定过服务的 context
        private val connectedContexts = HashMap<Context, Boolean>()
    }

    interface EngineStatusListener {
        fun onEngineStart() {}
        fun onEngineStop() {}
        fun onEngineDied() {}
    }

    interface PendingRunnable : Runnable {
        fun onError()
    }

    /**
     * Each engine registers itself so that serviceConnected can reach it. initFeatureCheckers is
     * called from this base constructor, so an override runs before the subclass's own property
     * initializers.
     */
    init {
        engineInstances.add(this)
        initFeatureCheckers()
    }

    open fun initFeatureCheckers() {

    }

    abstract fun onServiceConnected()


    @Synchronized
    fun release() {
    }

    @Synchronized
    fun addStatusListener(listener: EngineStatusListener) {
        // The list is shared by all engines, so a listener added through any engine hears about
        // the one shared connection.
        statusListeners.add(listener)
    }

    @Synchronized
    fun removeStatusListener(listener: EngineStatusListener) {
        statusListeners.remove(listener)
    }

    /**
     * 初始化 mContext 和 EngineContext
     */
    fun initContext(context: Context) {
        EngineContext.getInstance().init(context.applicationContext)
        // The application context is kept so that this static field holds no Activity.
        mContext = context.applicationContext
    }

    /**
     * 核心连接方法,判断 Engine 是否连接成功，如果未连接，则 bind 服务，将相关请求加入 pend 队列，等待内部执行
     *
     * @param connSuccess 连接成功的回调，里面前往执行 Engine 请求
     * @param connFailed 连接失败的回调，里面执行错误回调和 release
     */
    fun checkServiceConnected(
        context: Context,
        connSuccess: () -> Unit,
        connFailed: () -> Unit = { release() }
    ) {
        // Checking, queuing and binding all happen under one lock, so a request either runs now or
        // is queued before onServiceConnected starts draining the queue; it is never lost in
        // between.
        synchronized(Engine) {
            try {
                initContext(context)
                // All three checks must pass for the request to run now. For example, after
                // onServiceDisconnected mBinderPool is null, so the request is queued, and because
                // the state is DISCONNECTED a new bind starts.
                if (mBinderPool != null && mBinderPool!!.asBinder().isBinderAlive) {
                    if (mBinderPool!!.asBinder().pingBinder()) {
                        if (connectionState == CONNECT_STATE_CONNECTED) {
                            connSuccess()
                            return
                        }
                    }
                }
                // 连接未建立，未连接 || 已连接（但 binder 丢失）
                pendingRunnables.add(object : PendingRunnable {
                    override fun run() {
                        connSuccess()
                    }

                    override fun onError() {
                        connFailed()
                    }

                })
                // While the state is CONNECTING, the request only waits in the queue for the bind
                // already under way.
                if (connectionState == CONNECT_STATE_DISCONNECTED) {
                    // 仅在未连接（包括未绑定、已断开连接）的时候才进行绑定
                    if (!bindRoamService()) {
                        // The entry just added is the last one; removing it keeps the failed
                        // request from running later if some other bind succeeds.
                        pendingRunnables.removeAt(pendingRunnables.lastIndex)
                        // bindService 不成功，需调用error 回调和 release
                        connFailed()
                    }
                }
            } catch (e: Exception) {
                LogWrapper.e("Engine", "check service connect error.", e)
                connFailed()
            }
        }
    }

    /**
     * servicec绑定(异步),异步绑定结果在 serviceConnection 中查看
     */
    private fun bindRoamService(): Boolean {
        try {
            LogWrapper.d("Engine", "start bind service")
            connectionState = CONNECT_STATE_CONNECTING
            val roamIntent = Intent("android.intent.action.RoamService")
            // setPackage makes the intent explicit, which bindService requires.
            roamIntent.setPackage(TRAVEL_ENGINE_PACKAGE_NAME)
            val result = mContext.bindService(
                roamIntent,
                serviceConnection,
                Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT
            )
            LogWrapper.d("Engine", "bind service result： $result")
            if (!result) {
                // Resetting to DISCONNECTED lets the next checkServiceConnected try binding again.
                connectionState = CONNECT_STATE_DISCONNECTED
                LogWrapper.w("Engine", "Bind service failed.")
            }

            return result
        } catch (e: Exception) {
            connectionState = CONNECT_STATE_DISCONNECTED
            LogWrapper.e("Engine", "bind service failed.", e)
            return false
        }
    }

    /**
     * 查询引擎版本是否支持，版本号需高于 13000002
     *
     * @param context 上下文
     */
    fun checkVersionSupport(context: Context): Boolean {
        val packageInfo = AppUtils.getAppPackageInfo(context, TRAVEL_ENGINE_PACKAGE_NAME)
        // A missing package yields false. The long version code must be strictly greater, so
        // 13000002 fails and 13000003 passes.
        val result = packageInfo != null && PackageInfoCompat.getLongVersionCode(packageInfo) > 13_000_002
        LogWrapper.d("Engine", "checkVersionSupport: $result")
        return result
    }

}
