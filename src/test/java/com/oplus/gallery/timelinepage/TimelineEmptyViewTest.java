package com.oplus.gallery.timelinepage;

import static com.oplus.gallery.timelinepage.TimelineTabFragmentTest.close;
import static com.oplus.gallery.timelinepage.TimelineTabFragmentTest.findText;
import static com.oplus.gallery.timelinepage.TimelineTabFragmentTest.idle;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A new user whose phone holds no photos: the empty timeline shows its tips (the phone clone entry), and the app
 * can be left and come back to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class TimelineEmptyViewTest {
    @Test
    public void emptyTimelineShowsItsTipsAndSurvivesLeaving() throws Exception {
        TimelineTabFragmentTest.MediaStoreProvider.setUp();
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        Application app = ApplicationProvider.getApplicationContext();
        String clone = app.getString(R.string.main_phone_clone);
        View tip = null;
        for (int i = 0; i < 300 && tip == null; i++) {
            idle(1);
            tip = findText(controller.get().getWindow().getDecorView(), clone);
        }
        assertNotNull("the empty timeline shows no tips", tip);

        // The user leaves the app and comes back to it.
        controller.pause().stop();
        idle(10);
        controller.restart().start().resume();
        tip = null;
        for (int i = 0; i < 300 && tip == null; i++) {
            idle(1);
            tip = findText(controller.get().getWindow().getDecorView(), clone);
        }
        assertNotNull("the tips are gone after coming back", tip);
        close(controller);
    }
}
