// Stand-in for the uniform editor SDK's watermark text sizes.
package com.oplus.tbluniformeditor.plugins.watermark.data;

public enum WatermarkTextSize {
    SMALL,
    MEDIUM,
    LARGE
}
