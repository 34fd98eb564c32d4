package com.oplus.gallery.photo_page.ui.section.playback;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.photo_page.ui.PhotoFragment;
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListDialogTest;
import com.oplus.gallery.photo_page.ui.section.playback.uicontroller.PlaybackThumbnailUIController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The photo page opened on a video of the phone: the video's slot gets its play button, and the page's
 * playback controls are those with the thumbnail seek bar that local videos have.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class PhotoPlaybackSectionTest {
    @Test
    public void localVideoGetsThumbnailSeekBarControls() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        FragmentActivity activity = PhotoCastingDeviceListDialogTest.openPhotoPage(app, true);
        PhotoFragment page = (PhotoFragment) activity.getSupportFragmentManager().findFragmentById(
                PhotoCastingDeviceListDialogTest.id(app, "base_fragment_container"));
        PhotoPlaybackSection playback = page.getSections().get(PhotoPlaybackSection.class);
        for (int i = 0; i < 100 && !(playback.getPlaybackUIController() instanceof PlaybackThumbnailUIController); i++) {
            PhotoCastingDeviceListDialogTest.idle();
        }
        // The controls' views are inflated off the main thread once the page is presented.
        for (int i = 0; i < 60; i++) {
            PhotoCastingDeviceListDialogTest.idle();
        }

        assertNotNull("no play button on the video",
                activity.findViewById(PhotoCastingDeviceListDialogTest.id(app, "iv_icon_play")));
        assertTrue("controls: " + playback.getPlaybackUIController(),
                playback.getPlaybackUIController() instanceof PlaybackThumbnailUIController);
    }
}
