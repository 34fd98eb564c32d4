/*
 * Routes app requests to a car-connection service reached over a binder pool, and registers the
 * feature checkers that decide which travel features are offered. Each public call passes a block
 * to checkServiceConnected, which runs it against the lazily fetched IOCarService proxy; some
 * calls also pass a failure block. The cached proxy is shared by all calls and is cleared whenever
 * Engine reports a new connection. One-shot queries call release() after delivering their answer.
 */
package com.oplus.travelengine.engine

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import com.oplus.aiunit.vision.ActionConsumer
import com.oplus.travelengine.IApiCallback
import com.oplus.travelengine.IImNaviMessageListener
import com.oplus.travelengine.api.IOCarService
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.control.checker.ApiCallFeatureChecker
import com.oplus.travelengine.control.checker.AppVersionCheckInfo
import com.oplus.travelengine.control.checker.AppVersionChecker
import com.oplus.travelengine.control.checker.EngineFeatureChecker
import com.oplus.travelengine.control.checker.FeatureCheckManager
import com.oplus.travelengine.control.checker.OCarStateChecker
import com.oplus.travelengine.databroadcast.business.imnotification.config.ImNotificationConfigDataListener
import com.oplus.travelengine.databroadcast.business.wechat.ResultCallback
import com.oplus.travelengine.listener.CallbackReference
import com.oplus.travelengine.listener.OnPreferredMapListener

/**
 * The singleton uses mContext and mBinderPool inherited from Engine, so the lint warning about a
 * static object holding a context is suppressed.
 */
@SuppressLint("StaticFieldLeak")
object OCarEngine : Engine() {
    private const val TAG = "OCarEngine"

    /**
     * Cached proxy; null means the next getService call looks it up again.
     */
    private var service: IOCarService? = null

    fun registerImNaviMessageListener(
        context: Context, listener: IImNaviMessageListener
    ) {
        // Unlike the one-shot queries in this object, this path does not call release() after
        // registering.
        checkServiceConnected(context, {
            getService()?.registerImNaviMessageListener(listener)
        })
    }

    fun getImNaviMessageDetails(
        context: Context,
        listener: IImNaviMessageListener
    ) {
        checkServiceConnected(context, {
            getService()?.getImNaviMessageDetails(listener)
        })
    }

    fun getImNotificationConfig(
        context: Context,
        listener: ImNotificationConfigDataListener
    ) {
        checkServiceConnected(context, {
            // If getService returns null, the safe call yields null and that null is what the
            // listener receives.
            listener.getImNotificationConfig(getService()?.getImNotificationConfig())
            release()
        })
    }

    fun apiCall(
        context: Context, apiName: String, bundle: Bundle, callback: ResultCallback? = null
    ) {
        // One CallbackReference is shared by the success and failure blocks, so both paths deliver
        // through invokeAndGc.
        val callbackReference = CallbackReference(callback)
        checkServiceConnected(context, {
            // Results arrive asynchronously on this binder stub; a null result string is passed on
            // as "" so callers never see null text.
            getService()?.apiCall(apiName, bundle, object : IApiCallback.Stub() {
                override fun onResult(code: Int, result: String?, extra: Bundle?) {
                    callbackReference.invokeAndGc {
                        it?.onResult(code, result ?: "", extra)
                    }
                }
            })
        }, {
            // 服务连接失败，回调-1
            callbackReference.invokeAndGc { it?.onResult(-1, "", Bundle()) }
            release()
        })
    }

    /**
     * Dropping the cached proxy forces getService to query the binder pool again, so a reconnect
     * does not keep using a binder from the old connection.
     */
    override fun onServiceConnected() {
        service = null
    }

    /**
     * Resolves the proxy on first use by asking the binder pool for code 1 under this app's
     * package name; if the pool is null, asInterface gets null and the method returns null.
     */
    fun getService(): IOCarService? {
        if (service == null) {
            service = IOCarService.Stub.asInterface(
                mBinderPool?.queryBinder(mContext.packageName, 1)
            )
        }
        return service
    }

    /**
     * Each checker is registered under the same key that it carries as its own feature name.
     */
    override fun initFeatureCheckers() {
        FeatureCheckManager.addChecker(
            "feature_cal_navigation",
            EngineFeatureChecker("feature_cal_navigation", null, ActionConsumer.naviFeatureAvailable::accept, this)
        )
        // This feature depends only on a single AppVersionChecker for the travel engine package.
        FeatureCheckManager.addChecker(
            "feature_quick_navigation",
            EngineFeatureChecker(
                "feature_quick_navigation",
                mutableListOf(
                    AppVersionChecker(
                        AppVersionCheckInfo(
                            "com.oplus.travelengine",
                            13000002L
                        )
                    )
                ),
                ActionConsumer.travelEngineFeatureAvailable::accept,
                this@OCarEngine,
            )
        )
        // The checker gets two AppVersionCheckInfo entries, one for each package, plus an
        // OCarStateChecker built with 4.
        FeatureCheckManager.addChecker(
            "feature_address_to_car",
            EngineFeatureChecker(
                "feature_address_to_car",
                mutableListOf(
                    AppVersionChecker(
                        AppVersionCheckInfo(
                            "com.oplus.travelengine", 13000002L
                        ),
                        AppVersionCheckInfo(
                            "com.oplus.ocar", 13000001L
                        )
                    ),
                    OCarStateChecker(4),
                ),
                ActionConsumer.addressToCarFeatureAvailable::accept,
                this@OCarEngine,
            )
        )
        FeatureCheckManager.addChecker(
            "feature_address_collect",
            EngineFeatureChecker(
                "feature_address_collect",
                mutableListOf(
                    AppVersionChecker(
                        AppVersionCheckInfo(
                            "com.oplus.travelengine", 13000002L,
                        )
                    )
                ),
                ActionConsumer.addressCollectFeatureAvailable::accept,
                this@OCarEngine,
            )
        )
        // These arguments are handed to the ApiCallFeatureChecker together with the API name
        // "ShakeNavi".
        val args = Bundle().apply {
            putInt("shake_navi_api_type", 0)
        }
        FeatureCheckManager.addChecker(
            "feature_shake_navigation",
            ApiCallFeatureChecker(
                "feature_shake_navigation",
                "ShakeNavi",
                args,
                mutableListOf(
                    AppVersionChecker(
                        AppVersionCheckInfo(
                            "com.oplus.travelengine",
                            13000002L
                        )
                    )
                ),
                this@OCarEngine,
            )
        )

    }

    fun getPreferredMapApp(
        context: Context,
        listener: OnPreferredMapListener
    ) {
        // RemoteException thrown by the proxy call inside the blocks is caught and logged, not
        // rethrown to the caller.
        try {
            checkServiceConnected(context, {
                listener.preferredMapApp(getService()?.preferredMapApp)
                release()
            }, {
                // On connection failure the listener is still answered, with null, and release()
                // then runs.
                listener.preferredMapApp(null)
                release()
            })
        } catch (e: RemoteException) {
            LogWrapper.e(TAG, "getPreferredMapApp RemoteException", e)
        }
    }

}
