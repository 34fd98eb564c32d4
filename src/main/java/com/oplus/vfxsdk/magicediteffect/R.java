package com.oplus.vfxsdk.magicediteffect;

public final class R {

    public static final class drawable {
        public static final int light = 2131232455;
        public static final int noise = 2131232637;
        public static final int point = 2131233445;

        private drawable() {
        }
    }
}
