/*
 * Sets the timeline's animation-config system property for the whole class, launches the gallery,
 * and checks that the toolbar's debug item is visible and opens a dialog. In that dialog, the
 * fling velocity factor field must show the value of the fling_velocity_factor resource. The class
 * reuses TimelineTabFragmentTest's media store and its launch, idle, search and close helpers, and
 * relies on the property being set before any test starts the app.
 */
package com.oplus.gallery.timelinepage.debug;

import static com.oplus.gallery.timelinepage.TimelineTabFragmentTest.close;
import static com.oplus.gallery.timelinepage.TimelineTabFragmentTest.findText;
import static com.oplus.gallery.timelinepage.TimelineTabFragmentTest.idle;
import static com.oplus.gallery.timelinepage.TimelineTabFragmentTest.launchAndAgree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest.MediaStoreProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The timeline on a developer's phone: the animation config property is on before the app starts (the app reads it
 * once, at the timeline's first use), so the timeline's menu offers the animation config dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class TimelineDebugTest {
    @BeforeClass
    public static void developerTurnsOnAnimationConfig() {
        // Runs once before any test in this class, so the property is already set when
        // launchAndAgree starts the app.
        ShadowSystemProperties.override("debug.timeline.animation.config", "true");
    }

    @Test
    public void debugMenuItemShowsTheAnimationConfig() throws Exception {
        // One photo is enough here; only the menu and the dialog are checked.
        MediaStoreProvider.setUp("IMG_1.jpg");
        ActivityController<MainActivity> controller = launchAndAgree();
        Application app = ApplicationProvider.getApplicationContext();
        Toolbar toolbar = controller.get().findViewById(app.getResources().getIdentifier("toolbar", "id",
                app.getPackageName()));
        int item = app.getResources().getIdentifier("action_debug_animation_config", "id", app.getPackageName());
        // The item must be in the toolbar's menu and visible, which the class comment ties to the
        // property set above.
        assertTrue("no animation config in the menu", toolbar.getMenu().findItem(item).isVisible());

        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
        // Ten rounds, about half a second, for the dialog to appear.
        idle(10);
        View title = null;
        View fling = null;
        // The dialog has its own window, so both texts are searched across every window, each
        // keeping its first match.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            title = title != null ? title : findText(window, "参数配置");
            fling = fling != null ? fling : findText(window, "Fling velocity factor");
        }
        assertNotNull("no config dialog", title);
        assertNotNull("no fling velocity factor", fling);
        // The field is looked up from the fling label's root view, that is, inside the dialog's
        // own window rather than the activity's.
        EditText factor = (EditText) fling.getRootView().findViewById(app.getResources().getIdentifier(
                "animation_fling_velocity_factor", "id", app.getPackageName()));
        // The expected text is String.valueOf of the resource float, so a factor of 1.5 must
        // appear as "1.5" exactly.
        assertEquals(String.valueOf(app.getResources().getFloat(app.getResources().getIdentifier(
                "fling_velocity_factor", "dimen", app.getPackageName()))), factor.getText().toString());
        close(controller);
    }
}
