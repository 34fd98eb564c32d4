// Stand-in for the phone's hidden window manager extension: a layer screenshot is taken with the
// framework's ScreenCapture.
package android.view;

import android.graphics.ColorSpace;
import android.hardware.HardwareBuffer;
import android.window.ScreenCapture;

import com.oplus.app.OplusScreenShotOptions;

public class OplusWindowManager {
    /** A captured layer: its pixels and the data space of its colours. */
    public static class Screenshot {
        public HardwareBuffer mHardwareBuffer;
        public int mColorSpaceNamed;
    }

    public Screenshot getScreenshot(OplusScreenShotOptions options) {
        ScreenCapture.ScreenshotHardwareBuffer buffer = ScreenCapture.captureLayers(
                new ScreenCapture.LayerCaptureArgs.Builder(options.mLayer)
                        .setSourceCrop(options.mFullDisplay ? null : options.mSourceCrop)
                        .build());
        if (buffer == null) {
            return null;
        }
        Screenshot shot = new Screenshot();
        shot.mHardwareBuffer = buffer.getHardwareBuffer();
        ColorSpace colorSpace = buffer.getColorSpace();
        shot.mColorSpaceNamed = colorSpace == null ? 0 : colorSpace.getDataSpace();
        return shot;
    }
}
