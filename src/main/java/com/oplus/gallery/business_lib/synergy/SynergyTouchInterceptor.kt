package com.oplus.gallery.business_lib.synergy

import android.view.MotionEvent
import com.oplus.cast.service.sdk.util.CommonUtil
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants.AppVersionCode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.math.abs
import kotlin.math.sqrt

class SynergyTouchInterceptor(private val selectedPathsGetter: (x: Float, y: Float) -> Set<Path>) {
    /**
     * Minimum distance in pixels from the down point before a move counts as a drag. With a slop
     * of 10, a move of (6, 8) gives a distance of exactly 10 and is not yet a drag.
     */
    var dragSlop: Int = ContextGetter.context.resources.getDimensionPixelSize(R.dimen.business_synergy_drag_slop)
    private var dragging = false
    private var dragSent = false
    private var downX = 0f
    private var downY = 0f
    private var fromTablet: Boolean = false

    /**
     * [event] The [MotionEvent] to be dispatched to this {@link ViewGroup}.
     * Return true if this {@link ViewGroup} intercept, false otherwise.
     */
    fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Stored on every event so onLongPress can tell where the latest gesture came from.
        fromTablet = ApiDmManager.synergyDM.isTouchEventFromTablet(event)
        if (fromTablet) {
            //: Events from the tablet are never intercepted, only their position is kept.
            downX = event.x
            downY = event.y
            return false
        }
        val synergySupport = ApiDmManager.synergyDM.isSynergyEnable
        val castRequestVersion = AppVersionCode.CAST_VERSION_CODE
        val isDeviceFromSynergy = CommonUtil.checkMotionEvent(castRequestVersion.toInt(), event)
        if (synergySupport) {
            GLog.d(
                TAG,
                "isTouchEventFromSynergyDevice. isFromSynergyDevice=$isDeviceFromSynergy" +
                    ",deviceId=${event.deviceId},castVersion=${castRequestVersion}"
            )
        }
        if (!synergySupport || !isDeviceFromSynergy) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new down resets the state, so each gesture can send at most one remote drag.
                dragging = false
                dragSent = false
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                // Once dragging is set, later moves skip the check. If the selection was empty,
                // the gesture is never intercepted.
                if (!dragging) {
                    // distance moved since the down event
                    val deltaX = abs((event.x - downX))
                    val deltaY = abs((event.y - downY))
                    val pointerDistance = sqrt(deltaX * deltaX + deltaY * deltaY)
                    val inDrag = (pointerDistance > dragSlop)
                    //: Activate drag if it satisfies the drag threshold.
                    if (inDrag) {
                        dragging = true
                        // The selection is looked up at the down point, not at the current pointer
                        // position.
                        val selectedPaths = selectedPathsGetter.invoke(downX, downY)
                        if (!selectedPaths.isNullOrEmpty()) {
                            ApiDmManager.synergyDM.dragFileOnRemote(selectedPaths)
                            dragSent = true
                        }
                    }
                }
            }
        }
        // once the drag has been sent to the remote device, keep intercepting the rest of the gesture
        return dragSent
    }

    /**
     * Relies on fromTablet from the last intercepted event. Over the share limit, nothing is
     * dragged but the press is still consumed.
     */
    fun onLongPress(): Boolean {
        /**
         * A long press from the tablet is always consumed, also while synergy is not ready yet.
         */
        if (!fromTablet) {
            return false
        }
        if (ApiDmManager.synergyDM.isSynergyEnable) {
            selectedPathsGetter.invoke(downX, downY).let {
                if (!DragHelper.checkMediaItemLimit(ContextGetter.context, it.size)) {
                    GLog.d(TAG, "onInterceptLongPressEvent, Exceeded the limit of number of shares!")
                    return@let
                }
                if (it.isNotEmpty()) {
                    ApiDmManager.synergyDM.dragFileOnRemote(it)
                }
            }
        } else {
            ToastUtil.showShortToast(R.string.main_multi_screen_service_initializing)
        }
        return true
    }

    companion object {
        private const val TAG = "SynergyTouchInterceptor"
    }
}
