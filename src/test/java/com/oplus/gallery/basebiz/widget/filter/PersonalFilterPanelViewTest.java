/*
 * Launches the main activity over a media provider holding one image, fires the timeline toolbar's
 * filter action and checks the panel it opens. The "all photos" chip must be checked, an OK button
 * present, and the image, video and favorites chips unchecked. Setup, idling, view lookup and
 * teardown all go through TimelineTabFragmentTest's static helpers, in a fixed order: fill the
 * provider, launch and agree, act, then close.
 */
package com.oplus.gallery.basebiz.widget.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The timeline's "Filter" menu item opens the filter panel: "All photos" on, a chip per kind of item off, and OK. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class PersonalFilterPanelViewTest {
    @Test
    public void timelineFilterShowsThePanelWithItsChips() throws Exception {
        // Filled before the launch, so the activity starts with one file, IMG_1.jpg, in the media
        // provider.
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg");
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        Application app = ApplicationProvider.getApplicationContext();
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(com.oplus.supertext.ostatic.R.id.toolbar);
        // performIdentifierAction returns true only when the menu holds the filter item and
        // something handled it, so a false here means the action never ran.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_filter, 0));
        // The panel is built on later main-looper passes, so the looper is run before any lookup.
        TimelineTabFragmentTest.idle(20);

        View decor = activity.getWindow().getDecorView();
        // Chips are found by their shown string, so the lookup follows the current locale's
        // resources; the cast fails if the match is a plain TextView rather than a CompoundButton.
        CompoundButton all = (CompoundButton) TimelineTabFragmentTest.findText(decor, app.getString(R.string.model_title_all_picture));
        assertNotNull("no \"all photos\" chip", all);
        assertTrue(all.isChecked());
        assertNotNull(TimelineTabFragmentTest.findText(decor, app.getString(R.string.common_ok)));
        // Each kind chip starts unchecked while "all" is checked.
        for (int type : new int[] {R.string.base_media_type_image, R.string.model_camera_video_name, R.string.base_favorites}) {
            CompoundButton chip = (CompoundButton) TimelineTabFragmentTest.findText(decor, app.getString(type));
            assertNotNull("no chip " + app.getString(type), chip);
            assertFalse(chip.isChecked());
        }
        // Reached only when every assertion above passes.
        TimelineTabFragmentTest.close(controller);
    }
}
