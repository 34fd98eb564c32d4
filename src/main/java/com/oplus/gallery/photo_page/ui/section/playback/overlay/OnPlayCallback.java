package com.oplus.gallery.photo_page.ui.section.playback.overlay;

import org.jetbrains.annotations.NotNull;

/**
 * Answer to a play request: onAgree lets playback go ahead, onRefuse carries a cause code.
 */
@SuppressWarnings({"PMD"})
public interface OnPlayCallback {

    void onAgree();

    void onRefuse(int cause);

    // Default onRefuse that does nothing, so an implementer only has to handle onAgree.
    final class DefaultImpls {
        public static void onRefuse(@NotNull OnPlayCallback callback, int cause) {
            // ignore
        }
    }
}
