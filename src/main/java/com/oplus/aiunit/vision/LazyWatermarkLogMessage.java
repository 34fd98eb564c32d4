/*
 * Supplier that builds one of two watermark log strings when get is called; anotherThing selects
 * the format and decides how theObject and theThing2 are cast.
 */
package com.oplus.aiunit.vision;

import android.util.Size;

import com.oplus.ocs.ipu.watermark.masterwatermark.MasterWatermarkElementProcessor;

import java.util.Arrays;
import java.util.function.Supplier;

public final class LazyWatermarkLogMessage implements Supplier {

    public final Object theObject;
    public final int theThing;
    public final Object theThing2;
    public final int anotherThing;

    /**
     * The first int becomes theThing and the last int selects the format: 0 for processImage, any
     * other value for the overlay border message.
     */
    public LazyWatermarkLogMessage(int i, Object object, Object obj2, int i2) {
        anotherThing = i2;
        theObject = object;
        theThing2 = obj2;
        theThing = i;
    }

    @Override
    public final Object get() {
        switch (anotherThing) {
            case 0: {
                int bitmapSourceType = theThing;
                String styleId = (String) theObject;
                String bitmapResName = (String) theThing2;
                // The cached style id and resource name are read from
                // MasterWatermarkElementProcessor when get runs, not when the supplier is built.
                return "processImage, bitmapSourceType: " + bitmapSourceType + ", styleId: " + styleId + ", mLastProcessStyleId: " + MasterWatermarkElementProcessor.cachedStyleId + ", bitmapResName: " + bitmapResName + ", mLastBitmapResName: " + MasterWatermarkElementProcessor.cachedResName;
            }
            default: {
                int overlayPosition = theThing;
                Size pictureSize = (Size) theObject;
                double[] borderXYArray = (double[]) theThing2;
                return "processOverlayBorderXY overlayPosition: " + overlayPosition + ", pictureSize: " + pictureSize + ", borderXYArray: " + Arrays.toString(borderXYArray);
            }
        }
    }
}
