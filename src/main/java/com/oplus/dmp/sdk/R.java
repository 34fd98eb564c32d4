package com.oplus.dmp.sdk;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int dict_paths = 2132213764;

    }
}
