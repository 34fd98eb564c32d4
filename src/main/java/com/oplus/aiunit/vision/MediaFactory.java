/*
 * One class implements four callback interfaces, and the int mode fixed at construction decides
 * which static helper each callback forwards to. Modes 0 to 6 are meant for getInterpolation and
 * modes 7 onward mostly for fromBundle. invoke tells only mode 26 apart from the rest. Each method
 * has a default branch that catches every mode it does not list, so a constant used with the wrong
 * interface still returns a result instead of failing.
 */
package com.oplus.aiunit.vision;

import android.os.Bundle;
import android.view.SurfaceView;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Bundleable;
import androidx.media3.common.ColorInfo;
import androidx.media3.common.DebugViewProvider;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.Format;
import androidx.media3.common.HeartRating;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PercentageRating;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Rating;
import androidx.media3.common.StarRating;
import androidx.media3.common.ThumbRating;
import androidx.media3.common.util.ListenerSet;

public final class MediaFactory implements Interpolator, Bundleable.Creator, DebugViewProvider, ListenerSet.Event {

    /**
     * Modes 0 to 5 have their own getInterpolation cases, while mode 6 reaches the default helper.
     */
    public static final MediaFactory TRANSITION_INTERPOLATOR_0 = new MediaFactory(0);

    public static final MediaFactory TRANSITION_INTERPOLATOR_1 = new MediaFactory(1);

    public static final MediaFactory TRANSITION_INTERPOLATOR_2 = new MediaFactory(2);

    public static final MediaFactory TRANSITION_INTERPOLATOR_3 = new MediaFactory(3);

    public static final MediaFactory TRANSITION_INTERPOLATOR_4 = new MediaFactory(4);

    public static final MediaFactory TRANSITION_INTERPOLATOR_5 = new MediaFactory(5);

    public static final MediaFactory TRANSITION_INTERPOLATOR_6 = new MediaFactory(6);

    /**
     * Each listed mode from 7 onward makes fromBundle rebuild the matching type from a Bundle.
     */
    public static final MediaFactory AD_PLAYBACK_STATE_CREATOR = new MediaFactory(7);

    public static final MediaFactory AD_GROUP_CREATOR = new MediaFactory(8);

    public static final MediaFactory AUDIO_ATTRIBUTES_CREATOR = new MediaFactory(9);

    public static final MediaFactory COLOR_INFO_CREATOR = new MediaFactory(10);

    /**
     * Mode 11 has no case of its own in fromBundle, so it reaches the default ThumbRating branch.
     */
    public static final MediaFactory THUMB_RATING_CREATOR_11 = new MediaFactory(11);

    public static final MediaFactory DEVICE_INFO_CREATOR = new MediaFactory(12);

    public static final MediaFactory FORMAT_CREATOR = new MediaFactory(13);

    public static final MediaFactory HEART_RATING_CREATOR = new MediaFactory(14);

    public static final MediaFactory MEDIA_ITEM_CREATOR = new MediaFactory(15);

    public static final MediaFactory CLIPPING_CONFIGURATION_CREATOR = new MediaFactory(16);

    public static final MediaFactory LIVE_CONFIGURATION_CREATOR = new MediaFactory(17);

    public static final MediaFactory REQUEST_METADATA_CREATOR = new MediaFactory(18);

    public static final MediaFactory MEDIA_METADATA_CREATOR = new MediaFactory(19);

    public static final MediaFactory PERCENTAGE_RATING_CREATOR = new MediaFactory(20);

    public static final MediaFactory PLAYBACK_EXCEPTION_CREATOR = new MediaFactory(21);

    public static final MediaFactory PLAYBACK_PARAMETERS_CREATOR = new MediaFactory(22);

    public static final MediaFactory PLAYER_COMMANDS_CREATOR = new MediaFactory(23);

    public static final MediaFactory POSITION_INFO_CREATOR = new MediaFactory(24);

    public static final MediaFactory RATING_CREATOR = new MediaFactory(25);

    /**
     * Read by invoke, where mode 26 is the only mode that calls onRenderedFirstFrame.
     */
    public static final MediaFactory RENDERED_FIRST_FRAME_EVENT = new MediaFactory(26);

    /**
     * Mode 27 also has no fromBundle case and reaches the default ThumbRating branch, as mode 29
     * does.
     */
    public static final MediaFactory THUMB_RATING_CREATOR_27 = new MediaFactory(27);

    public static final MediaFactory STAR_RATING_CREATOR = new MediaFactory(28);

    public static final MediaFactory THUMB_RATING_CREATOR = new MediaFactory(29);

    /**
     * Selects the branch in every callback except getDebugPreviewSurfaceView, and never changes
     * after construction.
     */
    public final int mode;

    public MediaFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public Bundleable fromBundle(Bundle bundle) {
        // Modes without a case here, namely 0 to 6, 11, 26, 27 and 29, all rebuild a ThumbRating
        // through the default branch.
        switch (mode) {
            case 7:
                return AdPlaybackState.a(bundle);

            case 8:
                return AdPlaybackState.AdGroup.a(bundle);

            case 9:
                return AudioAttributes.a(bundle);

            case 10:
                return ColorInfo.a(bundle);

            case 12:
                return DeviceInfo.a(bundle);

            case 13:
                return Format.a(bundle);

            case 14:
                return HeartRating.b(bundle);

            case 15:
                return MediaItem.a(bundle);

            case 16:
                return MediaItem.ClippingConfiguration.a(bundle);

            case 17:
                return MediaItem.LiveConfiguration.a(bundle);

            case 18:
                return MediaItem.RequestMetadata.a(bundle);

            case 19:
                return MediaMetadata.a(bundle);

            case 20:
                return PercentageRating.b(bundle);

            case 21:
                // Unlike the other branches, this one uses a Bundle constructor rather than a
                // static helper.
                return new PlaybackException(bundle);

            case 22:
                return PlaybackParameters.a(bundle);

            case 23:
                return Player.Commands.a(bundle);

            case 24:
                return Player.PositionInfo.a(bundle);

            case 25:
                return Rating.a(bundle);

            case 28:
                return StarRating.b(bundle);

            default:
                return ThumbRating.b(bundle);
        }
    }

    @Override
// androidx.media3.common.DebugViewProvider
    public SurfaceView getDebugPreviewSurfaceView(int w, int h) {
        // Ignores mode; every instance forwards the width and height to the same static helper.
        return DebugViewProvider.a(w, h);
    }

    @Override
// androidx.constraintlayout.core.state.Interpolator
    public float getInterpolation(float f) {
        // Any mode other than 0 to 5, including every creator mode, goes to the default helper.
        switch (mode) {
            case 0:
                return Transition.c(f);

            case 1:
                return Transition.d(f);

            case 2:
                return Transition.a(f);

            case 3:
                return Transition.b(f);

            case 4:
                return Transition.g(f);

            case 5:
                return Transition.h(f);

            default:
                return Transition.e(f);
        }
    }

    @Override
    public void invoke(Object obj) {
        // The argument is cast to Player.Listener. Only mode 26 fires onRenderedFirstFrame, and
        // every other mode calls onSeekProcessed.
        switch (mode) {
            case 26:
                ((Player.Listener) obj).onRenderedFirstFrame();
                return;

            default:
                ((Player.Listener) obj).onSeekProcessed();
        }
    }
}
