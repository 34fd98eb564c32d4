/*
 * Mirrors the in and out points of an NvsTimelineCaption and moves them by a scale factor or a
 * time offset. When a shift puts the end at or before 0, the caption is hidden by collapsing it to
 * 0..0 and setting its text to a single space. inTime and outTime keep the shifted values, so a
 * later shift can bring the caption back with oriText.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam

import com.meicam.sdk.NvsTimelineCaption

class MeicamTimelineCaption(val caption: NvsTimelineCaption) {
    companion object {
        const val EMPTY = " "
        const val TAG = "MeicamTimelineCaption"
    }

    var duration: Long = caption.outPoint - caption.inPoint
    var inTime: Long = caption.inPoint
        private set

    var oriText: String = caption.text
    var visibility = true
        private set
    private var outTime: Long = caption.outPoint

    fun movePosition(negative: Float) {
        if (negative <= 0.0f) {
            return
        }
        // Factor 2 turns 2000..6000 into 1000..3000. When the times grow, the end is moved first;
        // when they shrink, the start is moved first. Either way the start does not pass the end
        // between the two calls.
        inTime = (inTime / negative).toLong()
        outTime = (outTime / negative).toLong()
        if (negative < 1.0f) {
            caption.changeOutPoint(outTime)
            caption.changeInPoint(inTime)
        } else {
            caption.changeInPoint(inTime)
            caption.changeOutPoint(outTime)
        }
    }

    fun movePosition(timeDiff: Long) {
        inTime += timeDiff
        outTime += timeDiff

        // Shifts follow the same order rule. For example, 1000..3000 shifted by -4000 ends at
        // -1000 and is hidden; a further shift of 5000 gives 2000..4000 and restores the text.
        if (timeDiff > 0L) {
            if (outTime <= 0L) {
                visibility = false
                // Text is saved only when it is not blank, so hiding twice does not overwrite
                // oriText with the space.
                if (caption.text != " ") {
                    oriText = caption.text
                }
                caption.changeInPoint(0L)
                caption.changeOutPoint(0L)
                caption.text = " "
            } else {
                visibility = true
                if (caption.text == " ") {
                    caption.text = oriText
                }
                caption.changeOutPoint(outTime)
                caption.changeInPoint(inTime)
            }
            return
        }

        if (outTime <= 0L) {
            visibility = false
            if (caption.text != " ") {
                oriText = caption.text
            }
            caption.changeInPoint(0L)
            caption.changeOutPoint(0L)
            caption.text = " "
        } else {
            visibility = true
            if (caption.text == " ") {
                caption.text = oriText
            }
            caption.changeInPoint(inTime)
            caption.changeOutPoint(outTime)
        }
    }
}
