// Stand-in for the uniform editor SDK's watermark edit steps (which step a result reports on).
package com.oplus.tbluniformeditor.plugins.watermark.data;

public enum WatermarkCode {
    ADD_WATERMARK,
    DRAW_BACKGROUND,
    DRAW_BACKGROUND_EXCEED_LIMIT,
    DRAW_CONTENT,
    REMOVE_WATERMARK
}
