/*
 * Drives a remote cast engine service for a client app. The first device query asks
 * SynergyCoreManager to start and bind the engine, passing the kit type and caller package, then
 * keeps the returned ICastEngineServiceInterface. It then marks the business running, links a
 * death recipient and starts discovery. Once coreBound is set, later queries skip binding and
 * discover directly. startCast and startChanelConnect connect to a chosen device, then start
 * mirroring or establish a channel, and relay results to the caller's callback. Both need
 * castEngine set by an earlier bind, and while it is null they do nothing. close tears the engine
 * down and reports to the delegate.
 */
package com.oplus.synergy.castkit

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.util.Log

import com.oplus.aiunit.vision.BinderDeathRecipient
import com.oplus.linker.api.DisplayDevice
import com.oplus.linker.api.ICastEngineServiceInterface
import com.oplus.linker.api.IChannelEstablishStateCallback
import com.oplus.linker.api.IConnectDeviceCallback
import com.oplus.linker.api.IMirrorConnectCallback
import com.oplus.linker.api.IQueryDeviceCallback
import com.oplus.linker.sdk.IEngineBindCallback
import com.oplus.linker.sdk.SynergyCoreManager
import com.oplus.linker.sdk.SynergyRequestManager

class CastEngineKitClientManager {
    private  var context: Context? = null
    internal  var castEngine: ICastEngineServiceInterface? = null
    internal var delegate: ICastEngineKitClientManagerDelegate? = null
    internal val TAG = "CastEngineKitClientManager"
    private val serviceName = "com.oplus.linker.synergy.castengine.engine.CastEngineService"

    /**
     * Set by onCoreBind and cleared on core unbind, engine bind failure and close; decides whether
     * startQueryDevice binds again or goes straight to discovery.
     */
    internal var coreBound = false
    private val kitTypeKey = "kit_type"
    private val pkgNameKey = "cp_pkg_name"
    private val castShowViewType = 1
    private val channelReuseType = 2

    /**
     * Defaults to CAST_NO_VIEW, so the no-argument constructor gets the kit type under which
     * startCast connects and mirrors.
     */
    private var kitType: CastKitType = CastKitType.CAST_NO_VIEW

    enum class CastKitType{
        CAST_SHOW_VIEW,
        CAST_NO_VIEW,
        CHANNEL_REUSE_NO_VIEW
    }

    constructor()

    constructor(context: Context, castKitType: CastKitType) : this() {
        // Keeps the application context. The no-argument constructor leaves context null, and
        // startQueryDevice then throws at context!! when it has to bind.
        this.context = context.applicationContext
        this.kitType = castKitType
    }

    /**
     * The same instance is linked on bind and unlinked in close, since unlinkToDeath only matches
     * the object passed to linkToDeath.
     */
    private val deathRecipient: IBinder.DeathRecipient = BinderDeathRecipient(this, 1)
    fun startQueryDevice(callback: IQueryCastDeviceCallback?) {
        Log.d(TAG, "startQueryDevice mCastEngine -> $castEngine")
        // Built on every call but used only on the binding path.
        val request = SynergyRequestManager.buildRequestForStartCast()
        if (coreBound) {
            Log.d(TAG, "core is bind")
            startDiscovery(callback)
        } else {
            SynergyCoreManager.getInstance(context).startEngine(
                context,
                request,
                Bundle().apply {
                    putInt(
                        kitTypeKey, when (kitType) {
                            CastKitType.CAST_NO_VIEW -> 0
                            CastKitType.CAST_SHOW_VIEW -> castShowViewType
                            CastKitType.CHANNEL_REUSE_NO_VIEW -> channelReuseType
                        }
                    )
                    putString(pkgNameKey, context!!.packageName)
                },
                serviceName,
                object : IEngineBindCallback {
                    override fun onEngineBindSuccess(binder: IBinder?) {
                        Log.d(TAG, "onEngineBindSuccess binder -> $binder")
                        castEngine = ICastEngineServiceInterface.Stub.asInterface(binder)
                        Log.d(TAG, "onEngineBindSuccess mCastEngine -> $castEngine")
                        // A failed setBusinessRunning is only printed, so linking and discovery
                        // still go ahead.
                        try {
                            castEngine?.setBusinessRunning(true)
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                        }
                        Log.d(TAG, "bindToDeath")
                        castEngine?.asBinder()?.linkToDeath(deathRecipient, 0)
                        // query the devices
                        startDiscovery(callback)
                    }

                    override fun onCoreBind() {
                        Log.d(TAG, "onCoreBind")
                        // Marks the core bound so later startQueryDevice calls skip startEngine.
                        coreBound = true
                    }

                    override fun onCoreUnbind() {
                        Log.d(TAG, "onCoreUnbind")
                        coreBound = false
                        // Clearing coreBound makes the next query bind again; the delegate hears
                        // REASON_INIT_FAILED.
                        delegate?.onClose(ICastEngineKitClientManagerDelegate.REASON_INIT_FAILED)
                    }

                    override fun onEngineBindFail() {
                        Log.d(TAG, "onEngineBindFail")
                        coreBound = false
                        // Dropping the engine turns later query, cast and channel calls into
                        // no-ops until a new bind succeeds.
                        castEngine = null
                        delegate?.onClose(ICastEngineKitClientManagerDelegate.REASON_INIT_FAILED)
                    }
                })
        }
    }

    private fun startDiscovery(callback: IQueryCastDeviceCallback?) {
        try {
            castEngine?.startDiscovery(object : IQueryDeviceCallback.Stub() {
                override fun onQueriedResult(result: MutableList<DisplayDevice>?) {
                    Log.d(TAG, "onQueriedResult result -> $result")
                    // A null result list is dropped without telling the callback.
                    if (result != null) {
                        callback?.onQueriedCastDeviceResult(result)
                    }
                }

                override fun onQueryFail(errorCode: Int) {
                    Log.d(TAG, "onQueryFail errorCode -> $errorCode")
                    callback?.onQueriedFail(errorCode)
                }
            })
        } catch (e: Exception) {
            // A local exception is reported as errorCode -1, set apart from the codes the engine
            // passes to onQueryFail.
            callback?.onQueriedFail(-1)
            Log.e(TAG, "startQueryDevice err -> $e")
        }
    }

    fun stopQueryDevice() {
        try {
            Log.e(TAG, "stopQueryDevice")
            castEngine?.stopDiscovery()
        } catch (e: Exception) {
            Log.e(TAG, "stopQueryDevice err -> $e")
        }
    }


    fun startCast(device: DisplayDevice, callback: IStartCastCallback) {
        try {
            Log.d(TAG, "startCast mCastEngine -> $castEngine")
            castEngine?.let {
                // Only CAST_NO_VIEW does any work here: it connects first, then starts mirroring
                // on the connected device.
                if (kitType == CastKitType.CAST_NO_VIEW) {
                    it.startConnect(device, object : IConnectDeviceCallback.Stub() {
                        override fun onConnected(device: DisplayDevice, isNfcBluetooth: Boolean) {
                            // If castEngine is null by the time onConnected arrives, the elvis
                            // reports onFail instead of mirroring.
                            castEngine?.startCast(device, object : IMirrorConnectCallback.Stub() {
                                override fun onMirrorStarted(target: DisplayDevice?) {
                                    Log.d(TAG, "onMirrorStarted success  device -> $target")
                                    callback?.onSuccess(target)
                                }
                            }) ?: callback.onFail()
                        }

                        override fun onDisconnected(device: DisplayDevice, isNfcBluetooth: Boolean) {
                            // A disconnect before mirroring starts is reported as a failure.
                            callback.onFail()
                        }
                    })
                } else if (kitType == CastKitType.CAST_SHOW_VIEW) {
                }
            }
        } catch (e: Exception) {
            // Exceptions here are only logged, and the callback is not invoked.
            Log.e(TAG, "startCast err -> $e")
        }

    }

    fun startChanelConnect(device: DisplayDevice, callback: IStartChannelConnectCallback) {
        try {
            Log.d(TAG, "startChanelConnect mCastEngine -> $castEngine")
            // Captured so the channel is established on the engine present at call time, even if
            // castEngine is cleared before onConnected arrives.
            val engine = castEngine
            val type = CastKitType.CHANNEL_REUSE_NO_VIEW
            castEngine?.let {
                it.startConnectFromCp(device, object : IConnectDeviceCallback.Stub() {
                    override fun onConnected(device: DisplayDevice, isNfcBluetooth: Boolean) {
                        Log.d(TAG, "startChanelConnect onConnected")
                        engine?.startChannelEstablish(device, object : IChannelEstablishStateCallback.Stub() {
                            override fun onChannelReady(target: DisplayDevice?) {
                                Log.d(TAG, "onChannelReady  device -> $target")
                                callback.onSuccess(target)
                            }

                            override fun onChannelDisconnected() {
                                Log.d(TAG, "onChannelDisconnected")
                                callback.onFail()
                            }
                        })
                    }

                    override fun onDisconnected(device: DisplayDevice, isNfcBluetooth: Boolean) {
                        callback?.onFail()
                    }
                })
            }
        }catch (e:Exception){
            // Unlike startCast, a thrown exception is reported to the callback as onFail.
            callback.onFail()
            Log.e(TAG, "startChanelConnect err -> $e")
        }
    }

    fun stopChanelConnect() {


    }



    fun open() {
        Log.d(TAG, "open")
        delegate?.onOpen()
    }

    fun close() {
        // With castEngine null the check is false, so only the state reset and delegate notice
        // below run.
        if (castEngine?.needCloseCastEngine() == true) {
            Log.d(TAG, "close")
            try {
                castEngine?.setBusinessRunning(false)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            // Stops and closes the engine through SynergyCoreManager, then unlinks the death
            // recipient and drops the engine reference.
            val request = SynergyRequestManager.buildRequestForStopCast()
            SynergyCoreManager.getInstance(context).stopEngine(context, request, serviceName)
            SynergyCoreManager.getInstance(context).close()
            castEngine?.asBinder()?.unlinkToDeath(deathRecipient, 0)
            castEngine = null
        } else {
            Log.d(TAG, "close : current is other protocol cast not close")
        }
        // Reset in both branches so the next startQueryDevice binds again; the delegate gets
        // REASON_NORMAL either way.
        coreBound = false
        delegate?.onClose(ICastEngineKitClientManagerDelegate.REASON_NORMAL)
    }

    fun registerDelegate(delegateEngineKitI: ICastEngineKitClientManagerDelegate) {
        Log.d(TAG, "registerDelegate")
        // Holds a single delegate, and registering replaces any previous one.
        delegate = delegateEngineKitI
    }

    fun unRegisterDelegate() {
        Log.d(TAG, "unRegisterDelegate")
        delegate = null
    }

    fun releaseSocketChannel() {
        Log.d(TAG, "releaseSocketChannel")
        // Same call as stopMirror: stopCast on the engine, which does nothing while castEngine is
        // null.
        castEngine?.stopCast()
    }

    fun stopMirror() {
        Log.d(TAG, "stopMirror")
        castEngine?.stopCast()
    }

}
