/*
 * Groups ordering constants for the functional areas by position. There is one nested holder each
 * for the start, end and center areas, and the outer class and every holder expose a single shared
 * INSTANCE.
 */
package com.oplus.gallery.photo_page.ui.section.photofunctional;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"PMD"})
public final class PhotoFunctionalAreaOrder {

    @NotNull
    public static final PhotoFunctionalAreaOrder INSTANCE = new PhotoFunctionalAreaOrder();

    public static final class StartAreaOrder {

        @NotNull
        public static final StartAreaOrder INSTANCE = new StartAreaOrder();
    }

    public static final class EndAreaOrder {

        @NotNull
        public static final EndAreaOrder INSTANCE = new EndAreaOrder();

        /**
         * PHOTO_LOADING and CLOUD_SYNC are compile-time constants, so callers inline their values
         * when they are built.
         */
        public static final int PHOTO_LOADING = 0;

        public static final int CLOUD_SYNC = 0;
    }

    public static final class CenterAreaOrder {

        @NotNull
        public static final CenterAreaOrder INSTANCE = new CenterAreaOrder();
    }
}
