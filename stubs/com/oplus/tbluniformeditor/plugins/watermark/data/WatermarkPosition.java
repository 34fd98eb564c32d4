// Stand-in for the uniform editor SDK's watermark positions.
package com.oplus.tbluniformeditor.plugins.watermark.data;

public enum WatermarkPosition {
    BOTTOM,
    CENTER,
    LEFT_TOP,
    RIGHT_TOP,
    LEFT_BOTTOM,
    RIGHT_BOTTOM
}
