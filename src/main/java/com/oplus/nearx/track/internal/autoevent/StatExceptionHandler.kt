/*
 * Wires crash reporting into the tracking SDK through one init call. It installs a global
 * ExceptionAdapter that turns each recorded ExceptionEntity into a JSON payload and tracks it as
 * an app crash. It gives the app-level TrackApi a default exception process when none is set.
 * Finally, it configures a collector for a fixed project that accepts only throwables whose stack
 * text mentions the SDK package.
 */
package com.oplus.nearx.track.internal.autoevent

import com.oplus.nearx.track.ExceptionAdapter
import com.oplus.nearx.track.IExceptionProcess
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.TrackExceptionCollector
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.db.ExceptionEntity
import com.oplus.nearx.track.internal.utils.Logger
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.TrackParseUtil
import com.oplus.nearx.track.internal.utils.getStackMsg
import com.oplus.nearx.track.internal.utils.logger
import com.oplus.nearx.visulization_assist.TrackSerializable
import org.json.JSONObject

/**
 * 异常上报管理
 */
object StatExceptionHandler {

    internal fun init() {
        ExceptionAdapter.setExceptionAdapter(object : ExceptionAdapter() {
            override fun recordException(entity: ExceptionEntity): Boolean {
                // Events go to the TrackApi of the entity's own moduleId, not to the app-level
                // instance.
                TrackApi.getInstance(entity.moduleId).apply {
                    val dataObj = JSONObject()
                    TrackParseUtil.convertToJsonByTrackField(entity, dataObj)
                    // The entity's fields are copied into dataObj first, then sent as the preset
                    // app-crash event.
                    track("\$preset_event", "\$app_crash", dataObj)
                }
                logger.d("TrackCrash", "recordException----->${entity.exception}")
                // Reports the record as handled every time, without checking the result of track.
                return true
            }
        })

        TrackApi.getInstanceForApp()?.let {
            // An existing exceptionProcess is kept; the default one accepts every thread and
            // throwable and adds no extra properties.
            if (it.exceptionProcess == null) {
                it.exceptionProcess = object : IExceptionProcess {
                    override fun getModuleVersion(): String {
                        return PhoneMsgUtil.versionCode.toString()
                    }

                    override fun filter(t: Thread?, e: Throwable?): Boolean {
                        return true
                    }

                    override fun getKvProperties(): TrackSerializable? {
                        return null
                    }
                }
            }
        }

        val projectId = 30388L

        TrackExceptionCollector.get(GlobalConfigHelper.context, projectId).apply {
            // only report crashes whose stack comes from this SDK
            setExceptionProcess(object : IExceptionProcess {
                override fun filter(t: Thread, e: Throwable): Boolean {
                    return getStackMsg(e).contains("com.oplus.nearx.track")
                }

                override fun getKvProperties(): TrackSerializable? {
                    return null
                }

                override fun getModuleVersion(): String {
                    return "3.4.20"
                }
            })
        }
    }
}
