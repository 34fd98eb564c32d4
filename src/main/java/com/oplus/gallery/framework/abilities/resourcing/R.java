package com.oplus.gallery.framework.abilities.resourcing;

/**
 * The resources of the application.
 */
public final class R {
    /**
     * The drawables of the application.
     */
    public static final class drawable {
        public static final int common_docvault_icon = 2131231701;
        public static final int photopage_contentloading_failed = 2131232745;

        private drawable() {

        }
    }
}
