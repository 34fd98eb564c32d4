// Stand-in for the uniform editor SDK's AI graffiti sources: the source and destination bitmaps.
package com.oplus.tbluniformeditor.plugins.aigraffiti

import android.graphics.Bitmap

class AIGraffitiSourceInfo {
    var srcBitmap: Bitmap? = null
    var dstBitmap: Bitmap? = null
}
