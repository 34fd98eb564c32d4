/*
 * A Runnable that either starts OContent on the connected cast device or, for any mode other than
 * 0, starts a device search on a work thread. In mode 0 it copies the connected HeyOafCastDevice's
 * display device into a CastDevice. It then checks that the first source item is an image or a
 * video and that the cast can operate. If both hold it calls startOContent and counts the manual
 * switch. Otherwise it reports a cast state change for the still-connected device and records a
 * tracking error.
 */
package com.oplus.aiunit.vision

import com.oplus.cast.service.sdk.config.CastDevice
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.cast.protocol.oaf.HeyOafCast
import com.oplus.gallery.framework.abilities.cast.protocol.oaf.HeyOafCastDevice
import com.oplus.gallery.framework.abilities.cast.track.CastTrackHelper

class HeyOafCastStartRunnable(private val cast: HeyOafCast, private val mode: Int) :
    Runnable {
    override fun run() {
        when (mode) {
            // mode 0 发起 startOContent，其他 mode 在工作线程执行 StartSearchDeviceAction
            0 -> {
                GLog.d("HeyOafCast", "startOContent connectedDevice=${cast.connectedDevice}")
                // This is null when nothing is connected or the connected device is not a
                // HeyOafCastDevice, and mode 0 then does nothing further.
                val displayDevice = (cast.connectedDevice as? HeyOafCastDevice)?.device
                if (displayDevice != null) {
                    // 准备 startOContent 需要的 CastDevice
                    val castDevice = CastDevice().apply {
                        deviceName = displayDevice.name
                        deviceIp = displayDevice.getmIpAddress()
                        remoteDeviceIp = displayDevice.getmIpAddress()
                        devicePort = displayDevice.getmIpPort()
                        // runCatching leaves displayID unset instead of throwing when converting
                        // the device id to an Int fails, for example on a non-numeric id.
                        kotlin.runCatching {
                            displayID = displayDevice.getmDeviceId().toInt()
                        }
                    }
                    val mimeType = cast.sourceAdapter?.getMimeType(0)
                    // mediaTypeValid is false whenever the mime type of item 0 is null or is
                    // neither an image nor a video type.
                    val mediaTypeValid =
                        mimeType != null && (MimeTypeUtils.isImage(mimeType) || MimeTypeUtils.isVideo(
                            mimeType
                        ))
                    // sceneType only reaches startOContent when mediaTypeValid is true, which
                    // already rules out a null mimeType.
                    val sceneType =
                        if (MimeTypeUtils.isVideo(mimeType)) "video" else "image"
                    GLog.d(
                        "HeyOafCast",
                        "startOContent DisplayDevice=$displayDevice" +
                                " CastDevice=$castDevice" +
                                " mediaTypeValid=$mediaTypeValid" +
                                " sceneType=$sceneType" +
                                " canSynergyOperate=${cast.canOperate}"
                    )
                    if (mediaTypeValid && cast.canOperate) {
                        cast.targetCastMode = 5
                        cast.clientManager.startOContent(castDevice, sceneType, cast.callerBundle)
                        CastTrackHelper.asyncAddManualChangeToOContentCount()
                    } else {
                        GLog.d("HeyOafCast", "startOContent res is null")
                        // The state change is reported only if connectedDevice is still non-null
                        // at this point.
                        cast.connectedDevice?.apply {
                            cast.onCastStateChanged(
                                4,
                                this,
                                2
                            )
                        }
                        CastTrackHelper.trackStartOContentError("mediaTypeValid=$mediaTypeValid canSynergyOperate=${cast.canOperate}")
                    }
                }
            }

            else -> {
                runOnWorkThread { cast.startSearchDevice() }
            }
        }
    }
}
