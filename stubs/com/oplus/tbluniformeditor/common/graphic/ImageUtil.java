// Stand-in for the uniform editor SDK's image size helpers.
package com.oplus.tbluniformeditor.common.graphic;

public final class ImageUtil {
    public static final int SCALE_MODE_FIT_WIDTH = 0;
    public static final int SCALE_MODE_FIT_HEIGHT = 1;
    public static final int SCALE_MODE_FIT_INSIDE = 2;

    private ImageUtil() {
    }

    /** The factor that fits width x height into maxWidth x maxHeight (by width, by height, or inside both). */
    public static float scaleImage(int width, int height, int maxWidth, int maxHeight, int mode) {
        if (width <= 0 || height <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return 1f;
        }
        float sw = maxWidth / (float) width;
        float sh = maxHeight / (float) height;
        switch (mode) {
            case SCALE_MODE_FIT_WIDTH:
                return sw;
            case SCALE_MODE_FIT_HEIGHT:
                return sh;
            default:
                return Math.min(sw, sh);
        }
    }
}
