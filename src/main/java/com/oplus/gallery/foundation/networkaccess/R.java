package com.oplus.gallery.foundation.networkaccess;

/**
 * Class containing resource IDs used by the library.
 */
public final class R {
    /**
     * String Resources used by the library.
     */
    public static final class string {
        public static final int common_text_net_disabled = 2131954553;

        private string() {
        }
    }
}
