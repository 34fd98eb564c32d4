/*
 * Groups the video edit constants into nested holder classes. Callers use the static int fields
 * directly. Each class also has an INSTANCE field, the pattern of a Kotlin object.
 */
package com.oplus.gallery.framework.abilities.videoedit;

import org.jetbrains.annotations.NotNull;

public final class VideoEditConstant {
    @NotNull
    public static final VideoEditConstant INSTANCE = new VideoEditConstant();

    /**
     * NONE is 0, PLAY is 1 and COMPILE is 2. OnVideoEditStateListener callbacks carry an int
     * outputMode parameter.
     */
    public static final class OutputMode {
        public static final int COMPILE = 2;
        @NotNull
        public static final OutputMode INSTANCE = new OutputMode();
        public static final int NONE = 0;
        public static final int PLAY = 1;
    }

    /**
     * The states are numbered in lifecycle order: IDLE 0, PREPARED 1, STARTED 2, PAUSED 3, STOPPED
     * 4 and COMPLETED 5. ERROR is 6.
     */
    public static final class PlayState {
        public static final int COMPLETED = 5;
        public static final int ERROR = 6;
        public static final int IDLE = 0;
        @NotNull
        public static final PlayState INSTANCE = new PlayState();
        public static final int PAUSED = 3;
        public static final int PREPARED = 1;
        public static final int STARTED = 2;
        public static final int STOPPED = 4;
    }

    /**
     * The values are indexes, not pixel counts: 1080p is 0 and 720p is 1.
     */
    public static final class Resolution {
        @NotNull
        public static final Resolution INSTANCE = new Resolution();
        public static final int R_1080P = 0;
        public static final int R_720P = 1;
    }

    /**
     * Transition effects are numbered 0 to 7, and each number is used once.
     */
    public static final class Transition {
        public static final int ANGULAR = 5;
        public static final int BOWTIEHORIZONTAL = 3;
        public static final int BOWTIEVERTICAL = 2;
        public static final int CIRCLEOPEN = 4;
        public static final int DIRECTIONAL = 0;
        public static final int DIRECTIONALWIPE = 6;
        public static final int FADE = 7;
        @NotNull
        public static final Transition INSTANCE = new Transition();
        public static final int WINDOWSLICE = 1;
    }

    /**
     * ASSETS_PATH_PREFIX marks a path that points into the app's assets and not into the file
     * system.
     */
    public static final class Path {
        @NotNull
        public static final Path INSTANCE = new Path();

        @NotNull
        public static final String ASSETS_PATH_PREFIX = "assets:/";
    }

    /**
     * The error codes run 0 to 5 in the order initialize, prepare, play, resume, pause and stop.
     */
    public static final class ErrorCode {
        public static final int ERR_INITIALIZE = 0;
        @NotNull
        public static final ErrorCode INSTANCE = new ErrorCode();
        public static final int ERR_PAUSE = 4;
        public static final int ERR_PLAY = 2;
        public static final int ERR_PREPARE = 1;
        public static final int ERR_RESUME = 3;
        public static final int ERR_STOP = 5;
    }

    /**
     * The values 1, 2 and 4 each use a different bit, so an OR of several types keeps each one
     * separate, for example 1 | 4 = 5.
     */
    public static final class VideoType {

        @NotNull
        public static final VideoType INSTANCE = new VideoType();
        public static final int SDR_VIDEO_TYPE = 1;
        public static final int HLG_VIDEO_TYPE = 2;
        public static final int DOLBY_VIDEO_TYPE = 4;
    }

    /**
     * FILTER_STRENGTH_FLOAT is the default filter strength, 0.8.
     */
    public static final class DefaultConfig {
        @NotNull
        public static final DefaultConfig INSTANCE = new DefaultConfig();

        public static final float FILTER_STRENGTH_FLOAT = 0.8f;
    }
}
