package com.oplus.gallery.framework.abilities.transform;

import org.jetbrains.annotations.NotNull;

/**
 * A class defines constants, used in transform mode.
 */
public final class TransformConstant {
    /**
     * The HEIF image key definition for the configuration.
     */
    @NotNull
    public static final String HEIF_IMAGE_KEY = "heif_image_key";

    /**
     * The HDR video key definition for the configuration.
     */
    @NotNull
    public static final String HDR_VIDEO_KEY = "hdr_video_key";

    /**
     * Indicates the full quality.
     */
    public static final int FULL_QUALIFIED = 100;

    /**
     * Indicates the export status of finish.
     */
    public static final int EXPORT_STATUS_FINISH = 1;

    /**
     * Indicates the export status of complete.
     */
    public static final int EXPORT_STATUS_COMPLETE = 2;

    /**
     * Indicates the export status of cancel.
     */
    public static final int EXPORT_STATUS_CANCEL = 3;

    /**
     * Indicates the export status of error.
     */
    public static final int EXPORT_STATUS_ERROR = 4;

    /**
     * Constants for errors.
     */
    public static final class Error {
        /**
         * Unsupported duration
         */
        public static final int DURATION_TOO_LONG = 1;

        /**
         * Error when file size is too large
         */
        public static final int FILE_TOO_LARGE = 2;

        /**
         * Error when too many files selected
         */
        public static final int FILE_TOO_MANY = 3;

        /**
         * Empty file
         */
        public static final int FILE_IS_NULL = 4;

        /**
         * Export error
         */
        public static final int EXPORT_ERROR = 5;

        /**
         * Init error
         */
        public static final int INIT_ERROR = 6;

        /**
         * Storage is not enough.
         */
        public static final int NOT_PHONE_SPACE = 7;

        /**
         * Storage is not enough.
         */
        public static final int NOT_SDCARD_SPACE = 8;

        /**
         * Storage is not enough.
         */
        public static final int NOT_ENOUGH_SPACE = 0;

        /**
         * Get the unique instance of {@link Error}.
         */
        @NotNull
        public static final Error INSTANCE = new Error();

        /**
         * Private so that INSTANCE is the only Error object. Codes run 0 to 8, with
         * NOT_ENOUGH_SPACE at 0. Callbacks such as TransformCallback.onError receive only the int,
         * so a new code must take a value outside that range.
         */
        private Error() {
            // no-op
        }
    }

    /**
     * Constants for configurations.
     */
    public static final class Configs {
        /**
         * The quality configuration key definition.
         */
        @NotNull
        public static final String QUALITY = "quality";

        /**
         * Get the unique instance of {@link Configs}.
         */
        @NotNull
        public static final Configs INSTANCE = new Configs();

        /**
         * Private so that INSTANCE is the only Configs object; configuration keys are static and
         * need no instance.
         */
        private Configs() {
            // no-op
        }
    }

    /**
     * HDR transform temp save name preference key.
     */
    @NotNull
    public static final String KEY_HDR_TRANSFORM_TEMP_SAVE_NAME_PREF = "key_hdr_transform_temp_save_name_pref";

    /**
     * HDR transform temp save uri preference key.
     */
    @NotNull
    public static final String KEY_HDR_TRANSFORM_TEMP_SAVE_URI_PREF = "key_hdr_transform_temp_save_uri_pref";

    /**
     * HDR transform temp save dir preference key.
     */
    @NotNull
    public static final String KEY_HDR_TRANSFORM_TEMP_SAVE_DIR_PREF = "key_hdr_transform_temp_save_dir_pref";

    /**
     * Get the unique instance of {@link TransformConstant}.
     */
    @NotNull
    public static final TransformConstant INSTANCE = new TransformConstant();

    /**
     * Private so that INSTANCE is the only TransformConstant object. Export statuses take 1 to 4
     * and error codes take 0 to 8, so the two sets overlap. An int alone does not tell which set
     * it came from.
     */
    private TransformConstant() {
        // no-op
    }
}
