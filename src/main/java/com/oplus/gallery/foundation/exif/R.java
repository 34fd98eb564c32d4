package com.oplus.gallery.foundation.exif;

public final class R {
    public static final class array {

        public static final int base_tagflags_prefixes = 0x7f030035;

        private array() {
        }
    }
}
