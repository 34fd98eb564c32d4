/*
 * Drives the app from launch to the places page and checks that page's empty state, using the
 * shared helpers in TimelineTabFragmentTest to launch, wait and find views by their text. Only one
 * photo file is set up, and nothing gives it a location, so the page has nothing to list. Views
 * and strings are looked up by resource name through getIdentifier, which returns 0 for a name
 * that doesn't exist, so a renamed resource makes the test fail.
 */
package com.oplus.gallery.explorepage.location;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * "Places" in the explore tab opens the places page; with no photo placed yet (no location in the phone's
 * photos), it says there is nothing to show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class LocationAlbumSetFragmentTest {
    @Test
    public void placesPageOpensAndSaysThereAreNoPlacesYet() throws Exception {
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg");
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        Application app = ApplicationProvider.getApplicationContext();
        activity.findViewById(app.getResources().getIdentifier("explorer", "id", app.getPackageName())).performClick();
        TimelineTabFragmentTest.idle(20);
        View explorer = activity.findViewById(app.getResources().getIdentifier("explorer_scroll_view", "id",
                app.getPackageName()));
        ((View) TimelineTabFragmentTest.findText(explorer, "Places").getParent()).performClick();
        TimelineTabFragmentTest.idle(40);
        // The places page opens into base_fragment_container2. Checking isResumed as well as the
        // type makes sure the page has finished starting, not just been added.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(
                app.getResources().getIdentifier("base_fragment_container2", "id", app.getPackageName()));
        assertTrue("the places page did not open: " + page, page instanceof LocationAlbumSetFragment && page.isResumed());
        // The empty-page text is compared with the app's own string resource, so the check follows
        // whichever language the resources resolve to.
        assertNotNull("no empty-page text", TimelineTabFragmentTest.findText(page.requireView(), app.getString(
                app.getResources().getIdentifier("base_no_photo_or_video_tips", "string", app.getPackageName()))));
        // Closing comes last, so a failed assertion above skips it.
        TimelineTabFragmentTest.close(controller);
    }
}
