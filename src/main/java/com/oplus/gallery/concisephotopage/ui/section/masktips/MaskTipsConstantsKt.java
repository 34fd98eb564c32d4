package com.oplus.gallery.concisephotopage.ui.section.masktips;

import org.jetbrains.annotations.NotNull;

/**
 * Message codes 1 to 6 must stay distinct, and whoever sends and handles these messages must use
 * the same values.
 */
public final class MaskTipsConstantsKt {

    /**
     * Extra base name: remote messenger.
     */
    @NotNull
    public static final String EXTRA_REMOTE_MESSENGER = "remoteMessenger";

    /**
     * Message: update floating messenger.
     */
    public static final int MSG_UPDATE_MESSENGER = 1;

    /**
     * Message: update background color. Data: [RGBColor].
     */
    public static final int MSG_UPDATE_BACKGROUND = 2;

    /**
     * Message: update mask tips text. Data: [masktips text]
     */
    public static final int MSG_UPDATE_TIPS = 3;

    /**
     * Message: request hide. Data: [timeout]
     */
    public static final int MSG_REQUEST_HIDE = 4;

    /**
     * Message: notify on swipe up.
     */
    public static final int MSG_ON_SWIPE_UP = 5;

    /**
     * Message: notify on hided.
     */
    public static final int MSG_ON_HIDED = 6;
}
