// Stand-in for the on-device AI service SDK's detector context: what a slot asks of its detector.
package com.oplus.aiunit.core.base

import com.oplus.aiunit.core.FrameUnit

interface AIContext {
    /** A new frame buffer of [size] bytes, cleaned when the call ends. */
    fun applyFrameUnit(size: Int): FrameUnit
}
