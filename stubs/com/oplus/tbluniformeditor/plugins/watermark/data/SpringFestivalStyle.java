// Stand-in for the uniform editor SDK's spring festival watermark styles.
package com.oplus.tbluniformeditor.plugins.watermark.data;

public enum SpringFestivalStyle {
    GREETING,
    LOTS,
    CUSTOM
}
