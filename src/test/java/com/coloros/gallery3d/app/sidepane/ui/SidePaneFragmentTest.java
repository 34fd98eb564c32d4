/*
 * Drives the main screen as a tablet and checks the side pane's contents, navigation and
 * lifecycle. The Tablet shadow makes the package manager report the app's tablet-feature string as
 * present, and the qualifiers give a wide landscape screen. The test seeds one photo and launches
 * through TimelineTabFragmentTest's helpers. It then finds the pane in its container, checks the
 * three top titles, waits for the recycle bin entry, taps it and expects a resumed
 * SidePaneAlbumContainerFragment in the base container. Finally, pausing and stopping the activity
 * must leave the pane's SidePaneSetViewModel inactive.
 */
package com.coloros.gallery3d.app.sidepane.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.ApplicationPackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.coloros.gallery3d.R;
import com.coloros.gallery3d.app.sidepane.viewmodel.SidePaneSetViewModel;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/** On a tablet the main screen has the side pane: timeline, albums and explore, and the albums below them,
 * each opening beside the pane. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = SidePaneFragmentTest.Tablet.class)
public class SidePaneFragmentTest {
    /** A tablet: the system declares the tablet feature, which the app reads as it starts. */
    @Implements(ApplicationPackageManager.class)
    public static class Tablet extends ShadowApplicationPackageManager {
        @Override
        @Implementation
        protected boolean hasSystemFeature(String name) {
            Application app = ApplicationProvider.getApplicationContext();
            // Only the feature named by the app's own resource string is added. Every other name
            // falls through to Robolectric's normal answer, so other feature checks are
            // unaffected.
            return name.equals(app.getString(com.oplus.gallery.foundation.util.R.string.sys_feature_is_tablet))
                    || super.hasSystemFeature(name);
        }
    }

    @Test
    public void tabletShowsTheSidePane() throws Exception {
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg");
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        Application app = ApplicationProvider.getApplicationContext();

        Fragment pane = activity.getSupportFragmentManager().findFragmentById(R.id.side_pane_container);
        // Requires both the right type and the resumed state, so a pane that was added but not yet
        // resumed fails here with its description.
        assertTrue("no side pane: " + pane, pane instanceof SidePaneFragment && pane.isResumed());
        View view = pane.requireView();
        for (int title : new int[] {R.string.main_fragment_title_timeline, R.string.main_fragment_title_album,
                R.string.main_fragment_title_explorer}) {
            assertNotNull("no " + app.getString(title), TimelineTabFragmentTest.findText(view, app.getString(title)));
        }
        // The albums follow (the recycle bin always); a tap on one opens it beside the pane.
        String recycleBin = app.getString(com.oplus.gallery.basebiz.R.string.model_recycle_bin);
        View recycle = null;
        // Polls for up to 100 rounds of idle(1), since the album entries appear after the pane's
        // titles. The loop stops as soon as the text is found.
        for (int i = 0; i < 100 && recycle == null; i++) {
            TimelineTabFragmentTest.idle(1);
            recycle = TimelineTabFragmentTest.findText(view, recycleBin);
        }
        assertNotNull("no recycle bin in the side pane", recycle);
        ((View) recycle.getParent()).performClick();
        TimelineTabFragmentTest.idle(40);
        Fragment album = activity.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container);
        assertTrue("the album did not open: " + album, album instanceof SidePaneAlbumContainerFragment && album.isResumed());
        assertNotNull(TimelineTabFragmentTest.findText(album.requireView(), recycleBin));
        // Leaving the main screen stops the pane's albums: they refresh again only when it comes back.
        controller.pause().stop();
        // A ViewModelProvider scoped to the pane returns the same SidePaneSetViewModel instance
        // the pane holds, so isActive reflects the pane's own state after stop.
        assertFalse("the side pane's albums stay active after the screen stops",
                new ViewModelProvider(pane).get(SidePaneSetViewModel.class).isActive());
        // Destroying the activity and then idling lets teardown work posted to the main looper run
        // before the test ends.
        controller.destroy();
        TimelineTabFragmentTest.idle(10);
    }
}
