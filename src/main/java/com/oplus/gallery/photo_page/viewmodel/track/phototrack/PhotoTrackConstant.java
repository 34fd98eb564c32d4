/*
 * Groups the string keys and values used to report photo-page tracking, split into nested holders
 * for page-entry stages, lift-and-shift actions and content-loading statistics. Each value is a
 * compile-time String constant, so it is read straight from its nested class without touching any
 * INSTANCE field. Java inlines such constants into calling code, so code compiled against an old
 * value keeps that value until it is recompiled.
 */
package com.oplus.gallery.photo_page.viewmodel.track.phototrack;

import org.jetbrains.annotations.NotNull;

public final class PhotoTrackConstant {

    /**
     * Single shared instance of the outer holder; it carries no state.
     */
    @NotNull
    public static final PhotoTrackConstant INSTANCE = new PhotoTrackConstant();

    /**
     * Stage names for opening the photo page. The first seventeen values equal the track names of
     * PhotoTrackEnterEvent, in the same order, so an edit here should be mirrored there.
     */
    public static final class PhotoEnter {
        @NotNull
        public static final PhotoTrackConstant.PhotoEnter INSTANCE = new PhotoTrackConstant.PhotoEnter();

        @NotNull
        public static final String ON_ATTACH = "on_attach";

        @NotNull
        public static final String ON_CREATE = "on_create";

        @NotNull
        public static final String INFLATE_START = "inflate_start";

        @NotNull
        public static final String INFLATE_FINISH = "inflate_finish";

        @NotNull
        public static final String VIEW_CREATED = "view_created";

        @NotNull
        public static final String LAYOUT_FINISH = "layout_finish";

        @NotNull
        public static final String RELOAD_START = "reload_start";

        @NotNull
        public static final String RELOAD_FINISH = "reload_finish";

        @NotNull
        public static final String BIND_DATA_START = "bind_data_start";

        @NotNull
        public static final String BIND_DATA_FINISH = "bind_data_finish";

        @NotNull
        public static final String PREPARE_THUMBNAIL_START = "prepare_thumbnail_start";

        @NotNull
        public static final String PREPARE_THUMBNAIL_FINISH = "prepare_thumbnail_finish";

        @NotNull
        public static final String PREPARE_CONTENT_RENDERER_START = "prepare_content_renderer_start";

        @NotNull
        public static final String PREPARE_CONTENT_RENDERER_FINISH = "prepare_content_renderer_finish";

        @NotNull
        public static final String PREPARE_CONTENT_START = "prepare_content_start";

        @NotNull
        public static final String PREPARE_CONTENT_FINISH = "prepare_content_finish";

        @NotNull
        public static final String START_PRESENTATION = "start_presentation";

        /**
         * Has no counterpart among the PhotoTrackEnterEvent constants.
         */
        @NotNull
        public static final String LOADING_SLOT = "loading_slot";
    }

    /**
     * Action values (copy, share, cancel, save, drag) and result values (success, cancel) for
     * lift-and-shift reporting.
     */
    public static final class LiftAndShit {
        @NotNull
        public static final PhotoTrackConstant.LiftAndShit INSTANCE = new PhotoTrackConstant.LiftAndShit();

        @NotNull
        public static final String LIFT_SHIFT_COPY = "copy";

        @NotNull
        public static final String LIFT_SHIFT_SHARE = "share";

        @NotNull
        public static final String LIFT_SHIFT_CANCEL = "cancel";

        @NotNull
        public static final String LIFT_SHIFT_SAVE = "save";

        @NotNull
        public static final String LIFT_SHIFT_DRAG = "drag";

        @NotNull
        public static final String LIFT_SHIFT_RESULT_SUCCESS = "success";

        /**
         * Has the same value as LIFT_SHIFT_CANCEL, so comparing strings cannot tell these two
         * constants apart.
         */
        @NotNull
        public static final String LIFT_SHIFT_RESULT_CANCEL = "cancel";
    }

    /**
     * Keys for content-loading statistics: the spread of load time, a covariance of time against
     * file size, the number of samples, and the result, kind, MIME type and file size of a load.
     */
    public static final class ContentLoading {
        @NotNull
        public static final PhotoTrackConstant.ContentLoading INSTANCE = new PhotoTrackConstant.ContentLoading();

        @NotNull
        public static final String MIN_SPEND_TIME = "min_time";

        @NotNull
        public static final String MAX_SPEND_TIME = "max_time";

        @NotNull
        public static final String AVERAGE_SPEND_TIME = "average_time";

        @NotNull
        public static final String COVARIANCE_SPEND_TIME = "covariance_with_time_and_file_size";

        @NotNull
        public static final String VARIANCE_SPEND_TIME = "variance_time";

        @NotNull
        public static final String DATA_COUNT = "data_count";

        @NotNull
        public static final String LOADING_RESULT = "loading_result";

        @NotNull
        public static final String LOADING_TYPE = "loading_type";

        @NotNull
        public static final String LOADING_MIME_TYPE = "loading_mime_type";

        @NotNull
        public static final String LOADING_FILE_SIZE = "loading_file_size";
    }
}
