package com.oplus.gallery.photoeditor.editingvvm.mosaic.data

import android.graphics.PointF

/**
 * The event produced by mosaic.
 */
sealed interface MosaicEvent {

    val eventName: String

    /**
     * Event triggered to change the painting style.
     * @param brushStyle The new painting style
     */
    data class BrushStyleEvent(val brushStyle: MosaicStatus.BrushStyle) : MosaicEvent {
        /**
         * Declared in the body rather than the constructor, so eventName is left out of equals,
         * hashCode, toString and copy.
         */
        override val eventName: String = "BrushStyle"
    }

    /**
     * Event triggered to change the stroke line width.
     * @param strokeWidth The new line width
     */
    data class StrokeWidthEvent(val strokeWidth: Float) : MosaicEvent {
        override val eventName: String = "StrokeWidth"
    }

    /**
     * Event triggered to change the operation mode.
     * @param operationMode The new operation mode
     */
    data class OperationModeEvent(val operationMode: MosaicStatus.OperationMode) : MosaicEvent {
        override val eventName: String = "OperationMode"
        /**
         * Shared instances for the two modes. Data class equality means a freshly built
         * OperationModeEvent with the same mode equals these.
         */
        companion object {
            val Auto = OperationModeEvent(MosaicStatus.OperationMode.Auto)
            val Manual = OperationModeEvent(MosaicStatus.OperationMode.Manual)
        }
    }

    /**
     * Event triggered to draw position begin, move or end.
     * [position] is the current drawing position during the gesture operation,
     * [rawTouch] is the original touch point position.
     */
    sealed interface DrawPositionEvent : MosaicEvent {
        /**
         * All four draw subtypes share this getter, so every one reports "DrawPosition". Tell
         * Begin, MoveTo, End and LongPressed apart by subtype, not by name.
         */
        override val eventName: String
            get() = "DrawPosition"
        /**
         * PointF is mutable and the event keeps the reference it was given, so changing that
         * object later also changes this event.
         */
        val position: PointF
        val rawTouch: PointF

        /**
         * Event triggered to draw the first point.
         */
        data class Begin(
            override val position: PointF,
            override val rawTouch: PointF
        ) : DrawPositionEvent

        /**
         * Event triggered to draw a new touch point.
         */
        data class MoveTo(
            override val position: PointF,
            override val rawTouch: PointF
        ) : DrawPositionEvent

        /**
         * Event triggered to draw the last point.
         */
        data class End(
            override val position: PointF,
            override val rawTouch: PointF
        ) : DrawPositionEvent

        /**
         * Event triggered when a long press action occurs.
         */
        data class LongPressed(
            override val position: PointF,
            override val rawTouch: PointF
        ) : DrawPositionEvent
    }

    /**
     * Event triggered to turn privacy mosaic on or off.
     */
    data class PrivacyMosaicEvent(val enable: Boolean) : MosaicEvent {
        override val eventName: String = "PrivacyMosaic"
    }
}
