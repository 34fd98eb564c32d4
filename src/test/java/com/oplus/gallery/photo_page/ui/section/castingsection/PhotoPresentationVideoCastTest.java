/*
 * Casts a video to a presentation display and waits for the phone's page to show the casting text.
 * It then stops the cast from the reopened list and opens the list again to check that stop is no
 * longer offered. The cast setup comes from `PhotoPresentationCastTest`, and the page, `idle` and
 * `id` helpers from `PhotoCastingDeviceListDialogTest`. `openListAsAnotherScreenComesOn` reopens
 * the list, adds one more presentation display, and waits until the searching text is gone.
 */
package com.oplus.gallery.photo_page.ui.section.castingsection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.photo_page.ui.PhotoFragment;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;

/**
 * A video cast to a presentation screen plays there, and the video's page on the phone shows that it is casting;
 * the cast list, opened again, stops the cast, and once stopped it no longer offers to stop one (a class of its own:
 * the cast service, like the app's other singletons, outlives a test in its process).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class PhotoPresentationVideoCastTest {
    @Test
    public void videoCastShowsOnThePhoneUntilStopped() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        FragmentActivity activity = PhotoPresentationCastTest.castToTheScreenPickedInTheList(true);
        // `castToTheScreenPickedInTheList` returns only after asserting that the latest dialog is
        // a showing `Presentation`, so this is the cast screen.
        Dialog screen = ShadowDialog.getLatestDialog();
        String casting = app.getString(com.oplus.gallery.basebiz.R.string.picture3d_dlan_play_tips2);
        View placeholder = null;
        // Polls the phone's page for the casting text for up to 100 rounds.
        for (int i = 0; i < 100 && placeholder == null; i++) {
            PhotoCastingDeviceListDialogTest.idle();
            placeholder = TimelineTabFragmentTest.findText(activity.getWindow().getDecorView(), casting);
        }
        assertNotNull("the phone doesn't show that the video is casting", placeholder);

        String stop = app.getString(app.getResources().getIdentifier("picture_cast_operation_stop", "string",
                app.getPackageName()));
        // The first reopen happens while the cast is still running, so its list should offer stop.
        View stopButton = TimelineTabFragmentTest.findText(openListAsAnotherScreenComesOn(app, activity), stop);
        assertNotNull("no way to stop the cast", stopButton);
        stopButton.performClick();
        // Waits up to 40 rounds for the presentation to close after the stop tap.
        for (int i = 0; i < 40 && screen.isShowing(); i++) {
            PhotoCastingDeviceListDialogTest.idle();
        }
        assertFalse("the screen still shows the video", screen.isShowing());
        // The second reopen adds yet another display, so the list is freshly populated after the
        // cast has stopped.
        assertNull("a stopped cast is offered to stop", TimelineTabFragmentTest.findText(
                openListAsAnotherScreenComesOn(app, activity), stop));
    }

    /** Opens the cast list; a screen switched on while it searches makes it show what it found. */
    private static View openListAsAnotherScreenComesOn(Application app, FragmentActivity activity) throws Exception {
        PhotoFragment page = (PhotoFragment) activity.getSupportFragmentManager().findFragmentById(
                PhotoCastingDeviceListDialogTest.id(app, "base_fragment_container"));
        page.getPageViewModel().getMenuControl$gallery().notifyMenuItemClicked(
                PhotoCastingDeviceListDialogTest.id(app, "action_projection"), false, null);
        // 45 rounds advance 2.25 s of looper time, past the delay before the list shows what it
        // finds.
        for (int i = 0; i < 45; i++) {
            PhotoCastingDeviceListDialogTest.idle();
        }
        // The new display is flagged as a presentation but given no name.
        int id = ShadowDisplayManager.addDisplay("w960dp-h540dp-land", Display.TYPE_EXTERNAL);
        shadowOf(app.getSystemService(DisplayManager.class).getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Loops while the searching text can still be found, for up to 40 rounds. The list's decor
        // view is returned either way.
        for (int i = 0; i < 40 && TimelineTabFragmentTest.findText(list, app.getString(app.getResources().getIdentifier(
                "picture_cast_search_device", "string", app.getPackageName()))) != null; i++) {
            PhotoCastingDeviceListDialogTest.idle();
        }
        return list;
    }
}
