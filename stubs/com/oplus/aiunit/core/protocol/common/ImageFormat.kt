// Stand-in for the on-device AI service SDK's frame formats.
package com.oplus.aiunit.core.protocol.common

enum class ImageFormat(private val code: Int) {
    RGB(0), RGBA(1), YUV_NV21(2), YUV_NV12(3), GRAY(4);

    fun value(): Int = code
}
