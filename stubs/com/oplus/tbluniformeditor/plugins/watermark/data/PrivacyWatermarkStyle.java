// Stand-in for the uniform editor SDK's privacy watermark styles.
package com.oplus.tbluniformeditor.plugins.watermark.data;

public enum PrivacyWatermarkStyle {
    REGISTER,
    APPLY_CERTIFICATE,
    CUSTOM
}
