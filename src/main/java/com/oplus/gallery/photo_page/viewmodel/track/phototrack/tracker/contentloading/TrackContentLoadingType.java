/*
 * Names four kinds of photo-page content whose loading can be tracked. The values are plain
 * strings that are reported as written, and INSTANCE holds no state.
 */
package com.oplus.gallery.photo_page.viewmodel.track.phototrack.tracker.contentloading;

import org.jetbrains.annotations.NotNull;

public final class TrackContentLoadingType {

    @NotNull
    public static final String THUMBNAIL = "thumbnail";

    @NotNull
    public static final String BLUR = "blur";

    @NotNull
    public static final String DATA = "data";

    @NotNull
    public static final String CONTENT = "content";

    @NotNull
    public static final com.oplus.gallery.photo_page.viewmodel.track.phototrack.tracker.contentloading.TrackContentLoadingType INSTANCE = new com.oplus.gallery.photo_page.viewmodel.track.phototrack.tracker.contentloading.TrackContentLoadingType();
}
