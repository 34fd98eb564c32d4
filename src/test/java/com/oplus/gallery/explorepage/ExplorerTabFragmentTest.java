/*
 * Drives the main activity from launch to the people page. Two photos are put in the media store
 * before the privacy statement is agreed, then the explore tab is tapped, and its people entry
 * opens a page that shows the no-face tips. Helpers from the timeline test set up the media,
 * launch the app, idle between steps and find views by their text. The activity is closed at the
 * end.
 */
package com.oplus.gallery.explorepage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.explorepage.person.PersonAlbumSetFragment;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The explore tab offers people and places; tapping people opens the people page, which, with no faces found
 * on the phone (the face engine is a stand-in), says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class ExplorerTabFragmentTest {
    @Test
    public void exploreTabOpensThePeoplePage() throws Exception {
        // The media rows are set up before launchAndAgree starts the activity.
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg", "IMG_2.jpg");
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        Application app = ApplicationProvider.getApplicationContext();
        // The id is looked up by name; if the name were missing, getIdentifier would return 0,
        // findViewById would give null, and the click would throw.
        activity.findViewById(app.getResources().getIdentifier("explorer", "id", app.getPackageName())).performClick();
        TimelineTabFragmentTest.idle(20);
        View explorer = activity.findViewById(app.getResources().getIdentifier("explorer_scroll_view", "id",
                app.getPackageName()));
        assertTrue(explorer.isShown());
        assertNotNull("no places", TimelineTabFragmentTest.findText(explorer, "Places"));
        // findText returns the text view that shows the label, not the entry that holds it.
        View people = TimelineTabFragmentTest.findText(explorer, "People");
        assertNotNull("no people", people);

        ((View) people.getParent()).performClick();
        // This waits twice the idle count used after the tab tap, before the opened page is
        // checked.
        TimelineTabFragmentTest.idle(40);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(
                app.getResources().getIdentifier("base_fragment_container2", "id", app.getPackageName()));
        // Being resumed shows the page is the active one, not just created.
        assertTrue("the people page did not open: " + page, page instanceof PersonAlbumSetFragment && page.isResumed());
        assertNotNull(TimelineTabFragmentTest.findText(page.requireView(), "People"));
        // The tip text is read from the app's string resource, so the check matches whatever text
        // the resources give.
        assertNotNull(TimelineTabFragmentTest.findText(page.requireView(), app.getString(app.getResources().getIdentifier(
                "base_no_face_album_detail_tips", "string", app.getPackageName()))));
        // The activity is closed with the same helper class that launched it.
        TimelineTabFragmentTest.close(controller);
    }
}
