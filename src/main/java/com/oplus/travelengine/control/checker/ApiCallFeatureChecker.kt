/*
 * Decides a feature's availability by calling a named OCarEngine API with a fixed bundle; no
 * callback consumer is passed to the base class. With any engine that is not an OCarEngine, the
 * cast yields null and no call is made.
 */
package com.oplus.travelengine.control.checker

import android.content.Context
import android.os.Bundle
import com.oplus.travelengine.databroadcast.business.wechat.ResultCallback
import com.oplus.travelengine.engine.Engine
import com.oplus.travelengine.engine.OCarEngine
import com.oplus.travelengine.listener.FeatureCallback

class ApiCallFeatureChecker(
    featureName: String,
    val apiName: String,
    val bundle: Bundle,
    list: List<Checker>? = null,
    engine: Engine
) : EngineFeatureChecker(featureName, list, null, engine) {

    override fun featureAvailable(context: Context, callback: FeatureCallback) {
        (engine as? OCarEngine)?.apiCall(context, apiName, bundle, object : ResultCallback {
            override fun onResult(code: Int, result: String, bundle: Bundle?) {
                // Only code 1 counts as available; the result string and the returned bundle are
                // ignored.
                callback.featureAvailable(code == 1)
            }
        })
    }
}
