package com.google.android.play.corecommon;

public final class R {

    public static final class style {
        public static final int Theme_PlayCore_Transparent = 0x7f1404d0;

        private style() {
        }
    }

    private R() {
    }
}
