/*
 * Builds the cast actions the rest of the cast code consumes. Each factory method fills one action
 * type's Builder inside apply and returns build() typed as ICastAction, so callers see only the
 * interface and must check the concrete type to read its fields. No method here sets requestId, so
 * every action made by this factory carries the builders' default of 0. The player operations
 * share one Builder: each method sets only the operation plus the single position field that
 * operation uses, and leaves the rest at their defaults.
 */
package com.oplus.gallery.framework.abilities.cast.action

import android.content.Intent
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.framework.abilities.cast.ICastAction

object CastActionFactory {
    @JvmStatic
    fun createUpdateCurrentContentAction(
        slideTo: CastSlideTo,
        replay: Boolean,
        allowDuplicateRes: Boolean = false,
        slot: Int = -1,
        shouldPlayRestart: Boolean = false
    ): ICastAction {
        // updateCurrent is always true here. The other flags pass straight through, so callers
        // relying on the defaults get slot -1 and both booleans false.
        return UpdateContentAction.Builder().apply {
            this.updateCurrent = true
            this.replay = replay
            this.slideTo = slideTo
            this.allowDuplicateRes = allowDuplicateRes
            this.slot = slot
            this.shouldPlayRestart = shouldPlayRestart
        }.build()
    }

    @JvmStatic
    @WorkerThread
    fun createTransformAction(
        transformData: FloatArray, enableGestureX: Boolean, gestureX: Float, enableGestureY: Boolean, gestureY: Float
    ): ICastAction {
        // The array must hold exactly 9 floats, or IllegalArgumentException is thrown. Only
        // indices 0 to 6 are read, in the order translateRateX, translateRateY, scaleFactor,
        // anchorX, anchorY, fromAngle, toAngle, so indices 7 and 8 are ignored.
        if (transformData.size != 9) {
            throw IllegalArgumentException("CastActionFactory createTransformAction transformData size is not 9")
        }
        return TransformAction.Builder().apply {
            this.translateRateX = transformData[0]
            this.translateRateY = transformData[1]
            this.scaleFactor = transformData[2]
            this.anchorX = transformData[3]
            this.anchorY = transformData[4]
            this.fromAngle = transformData[5]
            this.toAngle = transformData[6]
            // Gesture values come from separate parameters, not from the array, and each enable
            // flag travels with its own value.
            this.enableGestureX = enableGestureX
            this.gestureX = gestureX
            this.enableGestureY = enableGestureY
            this.gestureY = gestureY
        }.build()
    }

    @JvmStatic
    fun createPlayerPlayAction(): ICastAction {
        return PlayerOperationAction.Builder().apply {
            operation = PlayerOperation.PLAY
        }.build()
    }

    @JvmStatic
    fun createPlayerPauseAction(): ICastAction {
        return PlayerOperationAction.Builder().apply {
            operation = PlayerOperation.PAUSE
        }.build()
    }

    @JvmStatic
    fun createPlayerVolumeUpAction(): ICastAction {
        return PlayerOperationAction.Builder().apply {
            operation = PlayerOperation.VOLUME_UP
        }.build()
    }

    @JvmStatic
    fun createPlayerVolumeDownAction(): ICastAction {
        return PlayerOperationAction.Builder().apply {
            operation = PlayerOperation.VOLUME_DOWN
        }.build()
    }

    @JvmStatic
    fun createPlayerSeekFromAction(from: Int): ICastAction {
        return PlayerOperationAction.Builder().apply {
            operation = PlayerOperation.SEEK_FROM
            seekFromPosition = from
        }.build()
    }

    @JvmStatic
    fun createPlayerSeekToAction(to: Int): ICastAction {
        return PlayerOperationAction.Builder().apply {
            operation = PlayerOperation.SEEK_TO
            seekToPosition = to
        }.build()
    }

    @JvmStatic
    fun createPlayerSetStartPositionAction(position: Int): ICastAction {
        return PlayerOperationAction.Builder().apply {
            operation = PlayerOperation.SET_START_POSITION
            startPosition = position
        }.build()
    }

    @JvmStatic
    fun createPageSnapbackAction(
        position: Int, from: SnapbackFrom
    ): ICastAction {
        return PageSnapbackAction.Builder().apply {
            this.from = from
            this.position = position
        }.build()
    }

    @JvmStatic
    fun createPageScrollAction(position: Int, positionOffset: Float): ICastAction {
        return PageScrollAction.Builder().apply {
            this.position = position
            this.positionOffset = positionOffset
        }.build()
    }

    @JvmStatic
    fun createDeviceListActivityResultAction(resultCode: Int, data: Intent?): ICastAction {
        // data may be null. resultCode must always be given here, because the action reads it from
        // a notNull delegate.
        return DeviceListActivityResultAction.Builder().apply {
            this.resultCode = resultCode
            this.data = data
        }.build()
    }

    /**
     * 新建一个通用Action
     */
    @JvmStatic
    fun <K, V> createCommonAction(key: K, value: V): ICastAction {
        // A null key still yields an action, since CommonAction.Builder only logs an error for it.
        // value may be null.
        return CommonAction.Builder<K, V>().apply {
            this.key = key
            this.value = value
        }.build()
    }

    @JvmStatic
    fun createLifeCycleEventAction(event: Lifecycle.Event): ICastAction {
        return LifeCycleEventAction.Builder().apply {
            this.event = event
        }.build()
    }
}
