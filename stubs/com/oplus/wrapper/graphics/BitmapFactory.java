// Stand-in for the system SDK's decode options wrapper: a plain Android phone has no
// post-processing option, so the setting is ignored.
package com.oplus.wrapper.graphics;

public class BitmapFactory {
    public static class Options {
        private final android.graphics.BitmapFactory.Options options;

        public Options(android.graphics.BitmapFactory.Options options) {
            this.options = options;
        }

        public void setInPostProc(boolean postProc) {
            // no post-processing on a plain Android phone
        }
    }
}
