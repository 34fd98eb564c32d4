/*
 * Receives either a timeline location result or a group photo state, casting its four untyped
 * captured values to the types each path needs. The location path stores the result on the time
 * node. Then either it schedules delayed message 103 when another window type is current, or it
 * invalidates the current view and schedules message 102 carrying the type. The state path
 * forwards everything to GroupPhotoStateDispatcher. A value of the wrong type makes the casts
 * throw only when the callback fires.
 */
package com.oplus.aiunit.vision

import android.os.Message
import com.oplus.camera.groupphoto.aigcface.AIGCFaceGalleryJavaAPI
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress
import com.oplus.gallery.business_lib.timeline.data.TimelineMapTitleMaker
import com.oplus.gallery.business_lib.timeline.viewmodel.LoadLocationLogger
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.groupphoto.engine.GroupPhotoEngine
import com.oplus.gallery.framework.abilities.groupphoto.engine.GroupPhotoStateDispatcher
import com.oplus.gallery.framework.abilities.groupphoto.engine.ProcessStateCallback

/**
 * Shared callback: its captured values are read either as a timeline location update
 * or as a group photo processing state update, depending on which interface is invoked.
 */
class TimelineLocationCallback(
    private val owner: Any,
    private val node: Any,
    private val extra: Any,
    private val timestamp: Long,
) : TimelineMapTitleMaker.LocationListener, AIGCFaceGalleryJavaAPI.Callback {
    override fun onLocationChanged(
        list: MutableList<String>?,
        geoJson: ConfigAddress?,
    ) {
        // This path needs owner to be a TimelineViewModel, node a TimeNode and extra a String; any
        // mismatch throws ClassCastException.
        val viewModel = owner as TimelineViewModel
        val timeNode = node as TimeNode
        val type = extra as String
        val date = timestamp

        GLog.d(viewModel.tag) {
            LoadLocationLogger(type, date, timeNode, list).invoke()
        }
        timeNode.locationList = list
        timeNode.geoRoute = geoJson
        // equals against a null current window type returns false, so with no window showing the
        // 103 path is taken.
        if (!type.equals(viewModel.swManager?.curWindow?.type)) {
            // Another window is showing: schedule a full location refresh.
            viewModel.handler.removeMessages(103)
            val message = Message.obtain()
            message.what = 103
            viewModel.handler.sendMessageDelayed(
                message,
                500L
            )
        } else {
            timeNode.resetExtraInfo(
                locationDirty = false,
                stationDirty = true
            )
            viewModel.updateViewCallback?.requestInvalidate(type)
            // This is the same debounce at 100 ms, and message.obj hands the window type to the
            // handler.
            viewModel.handler.removeMessages(102)
            val message = Message.obtain()
            message.what = 102
            message.obj = type
            viewModel.handler.sendMessageDelayed(
                message,
                100L
            )
        }
    }

    override fun call(state: AIGCFaceGalleryJavaAPI.State?) {
        // Here owner, node and extra must be a GroupPhotoEngine, a ProcessStateCallback and a
        // ByteArray, and the timestamp is passed on unchanged.
        GroupPhotoStateDispatcher.dispatchState(owner as GroupPhotoEngine, node as ProcessStateCallback, extra as ByteArray, timestamp, state)
    }
}
