package com.oplus.gallery.framework.abilities.download;

public final class R {
    public static final class string{
        public static final int verify_captcha_text_load_fail;
        public static final int picture3d_editor_text_network_error = 0x7f1311ee;

        static {
            verify_captcha_text_load_fail = 0x7f131570;
        }

        private string() {
        }
    }
}
