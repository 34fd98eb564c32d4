// Stand-in for the system compat library's decode options: a plain Android phone has no
// post-processing option, so the setting is ignored.
package com.oplus.compat.graphics;

import android.graphics.BitmapFactory;

public class BitmapFactoryNative {
    public static class OptionsNative {
        public static void setInPostProc(BitmapFactory.Options options, boolean postProc) {
            // no post-processing on a plain Android phone
        }
    }
}
