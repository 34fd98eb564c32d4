package com.oplus.gallery.pictureeditorpage.app.border.track;

import org.jetbrains.annotations.NotNull;

/**
 * Tracking names and codes for border editing. The constants are static, so INSTANCE is not needed
 * to read them.
 */
public final class BorderTrackConstant {
    @NotNull
    public static final BorderTrackConstant INSTANCE = new BorderTrackConstant();

    /**
     * Track type of picture edit
     */
    @NotNull
    public static final String PICTURE_EDIT_TYPE = "2006025";

    /**
     * ID for border track
     */
    public static final class EventId {
        /**
         * Its leading digits equal PICTURE_EDIT_TYPE.
         */
        @NotNull
        public static final EventId INSTANCE = new EventId();

        /**
         * For the caption and pure white border
         */
        @NotNull
        public static final String EVENT_ID_PHOTO_EDITOR_BORDER = "2006025017";
    }

    /**
     * Key of border
     */
    public static final class Key {
        @NotNull
        public static final Key INSTANCE = new Key();

        /**
         * Type of borders that currently exist(0 is caption, 1 is pure white border)
         */
        @NotNull
        public static final String BORDER_TYPE = "border_type";

        /**
         * The result of user behavior, 1 is save, 0 is cancel
         */
        @NotNull
        public static final String RESULT_TYPE = "result_type";

        /**
         * Caption when the device panel is displayed(1 is show, 0 is hide)
         */
        @NotNull
        public static final String DEVICE = "device";
    }

    /**
     * Value of border
     */
    public static final class Value {
        /**
         * Codes are grouped by the Key they go with: BORDER_* for BORDER_TYPE, RESULT_* for
         * RESULT_TYPE and DEVICE_* for DEVICE.
         */
        @NotNull
        public static final Value INSTANCE = new Value();

        /**
         * Border caption
         */
        public static final int BORDER_CAPTION = 0;

        /**
         * Border pure
         */
        public static final int BORDER_PURE = 1;

        /**
         * Result cancel
         */
        public static final int RESULT_CANCEL = 0;

        /**
         * Result save
         */
        public static final int RESULT_SAVE = 1;
        /**
         * Values for Key.DEVICE.
         */
        public static final int DEVICE_SHOW = 1;
        public static final int DEVICE_HIDE = 0;
    }
}
