/*
 * Supplier that builds one of two log strings only when get is called, so the concatenation is
 * skipped if the message is never read.
 */
package com.oplus.aiunit.vision;

import android.graphics.BitmapFactory;

import com.oplus.ocs.ipu.location.tools.LocationUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

public final class LazyLogMessage implements Supplier {

    public final Object theObject;
    public final int theThing;
    public final int anotherThing;

    /**
     * i becomes theThing and i2 selects the format: 0 for the asset path message, any other value
     * for the bitmap width message.
     */
    public LazyLogMessage(Object object, int i, int i2) {
        anotherThing = i2;
        theObject = object;
        theThing = i;
    }

    @Override
    public final Object get() {
        switch (anotherThing) {
            case 0: {
                // theObject must be a String here and a BitmapFactory.Options in the default
                // branch; a mismatch throws ClassCastException when get runs.
                String path = (String) theObject;
                int streamNum = theThing;
                AtomicBoolean initSensorArea = LocationUtils.INIT_SENSOR_AREA;
                return "getAssertData, path:" + path + ", streamNum:" + streamNum;
            }
            default: {
                BitmapFactory.Options options = (BitmapFactory.Options) theObject;
                int width = theThing;
                return "getBitmapFromVectorDrawableWidth, options.outWidth: " + options.outWidth + ", width: " + width;
            }
        }
    }
}
