package com.oplus.nearx.track.exception;

public final class R {
    public static final class string {
        public static final int app_name=0x7f13003d;
        private string() {
        }
    }
}
