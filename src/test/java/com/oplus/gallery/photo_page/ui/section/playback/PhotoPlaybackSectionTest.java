package com.oplus.gallery.photo_page.ui.section.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.photo_page.ui.PhotoFragment;
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListDialogTest;
import com.oplus.gallery.photo_page.ui.section.playback.uicontroller.PlaybackDefaultUIController;
import com.oplus.gallery.photo_page.ui.section.playback.uicontroller.PlaybackThumbnailUIController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The photo page opened on a video of the phone: the video's slot gets its play button, and the page's
 * playback controls are put in place: those with the thumbnail seek bar that local videos have, or the
 * plain ones when the player's seek bar is set to the plain one. (They show once the video's player is
 * presented, which needs a surface that Robolectric's SurfaceView doesn't give.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class PhotoPlaybackSectionTest {
    @Test
    public void localVideoGetsThumbnailSeekBarControls() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        FragmentActivity activity = PhotoCastingDeviceListDialogTest.openPhotoPage(app, true);
        PhotoPlaybackSection playback = playbackOf(activity, app);
        View time = waitForControl(activity, app, "tv_thumbnail_playback_message");

        assertNotNull("no play button on the video",
                activity.findViewById(PhotoCastingDeviceListDialogTest.id(app, "iv_icon_play")));
        assertTrue("controls: " + playback.getPlaybackUIController(),
                playback.getPlaybackUIController() instanceof PlaybackThumbnailUIController);
        assertInPlaybackContainer(activity, app, time);
        assertInPlaybackContainer(activity, app, activity.findViewById(PhotoCastingDeviceListDialogTest.id(app, "btn_playback_play")));
    }

    @Test
    public void plainSeekBarSettingGivesDefaultControls() throws Exception {
        ShadowSystemProperties.override("debug.gallery.videoplayer.seekbar", "normal");
        Application app = ApplicationProvider.getApplicationContext();
        FragmentActivity activity = PhotoCastingDeviceListDialogTest.openPhotoPage(app, true);
        PhotoPlaybackSection playback = playbackOf(activity, app);
        View duration = waitForControl(activity, app, "tv_normal_playback_duration");

        assertEquals(PlaybackDefaultUIController.class, playback.getPlaybackUIController().getClass());
        assertInPlaybackContainer(activity, app, duration);
        assertInPlaybackContainer(activity, app, activity.findViewById(PhotoCastingDeviceListDialogTest.id(app, "btn_playback_play")));
        assertInPlaybackContainer(activity, app, activity.findViewById(PhotoCastingDeviceListDialogTest.id(app, "btn_playback_sound")));
    }

    private static PhotoPlaybackSection playbackOf(FragmentActivity activity, Application app) {
        PhotoFragment page = (PhotoFragment) activity.getSupportFragmentManager().findFragmentById(
                PhotoCastingDeviceListDialogTest.id(app, "base_fragment_container"));
        return page.getSections().get(PhotoPlaybackSection.class);
    }

    /** The controls' views are inflated off the main thread once the page is presented, then put in the page. */
    private static View waitForControl(FragmentActivity activity, Application app, String name) throws Exception {
        View view = null;
        for (int i = 0; i < 160 && view == null; i++) {
            PhotoCastingDeviceListDialogTest.idle();
            view = activity.findViewById(PhotoCastingDeviceListDialogTest.id(app, name));
        }
        assertNotNull("no " + name + " in the page", view);
        return view;
    }

    private static void assertInPlaybackContainer(FragmentActivity activity, Application app, View control) {
        View container = activity.findViewById(PhotoCastingDeviceListDialogTest.id(app, "fl_playback_container"));
        ViewGroup parent = (ViewGroup) control.getParent();
        assertSame(control + " is not in the playback controls", container, parent.getParent());
    }
}
