/*
 * Formats the three values of the focal length triple into a log line, built only when invoked.
 */
package com.oplus.aiunit.vision

/**
 * 针对 getFocalLenIfNeed 的LOG打印内容
 */
class FocalLenLog(val focalLen: Triple<Float, Float, Float>) :
    Function0<String> {
    override fun invoke(): String {
        return "getFocalLenIfNeed. retRealFocal\uff1a(${focalLen.first}, ${focalLen.second}, ${focalLen.third})"
    }
}
