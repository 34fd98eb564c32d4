// Stand-in for the uniform editor SDK's AI HD sources: the source and destination bitmaps.
package com.oplus.tbluniformeditor.plugins.aihd.function

import android.graphics.Bitmap

class AihdSourceInfo {
    var srcBitmap: Bitmap? = null
    var dstBitmap: Bitmap? = null
}
