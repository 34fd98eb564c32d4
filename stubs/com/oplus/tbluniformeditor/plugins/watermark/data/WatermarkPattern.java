// Stand-in for the uniform editor SDK's watermark patterns.
package com.oplus.tbluniformeditor.plugins.watermark.data;

public enum WatermarkPattern {
    PATTERN_NO_WATERMARK,
    PATTERN_NORMAL,
    PATTERN_FRAME,
    PATTERN_STREET,
    PATTERN_LONELY_PLANET,
    PATTERN_COLOR,
    PATTERN_PRIVACY,
    PATTERN_SPRING_FESTIVAL,
    PATTERN_AI_MASTER
}
