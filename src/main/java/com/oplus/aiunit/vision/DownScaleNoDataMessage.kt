/*
 * Fixed log text used when the extension data holds no down-scale data.
 */
package com.oplus.aiunit.vision

private object DownScaleNoDataMessage:() -> String?{
    override fun invoke(): String = "[getDownScale], extensionData has no data, return 1 "
}
