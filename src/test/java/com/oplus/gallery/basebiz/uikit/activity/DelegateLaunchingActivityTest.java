/*
 * Builds DelegateLaunchingActivity with and without an intent in its launch extra and checks,
 * after create alone, what it starts and that it finishes.
 */
package com.oplus.gallery.basebiz.uikit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Another page is opened through this activity: it starts the intent it carries and closes. */
@RunWith(RobolectricTestRunner.class)
public class DelegateLaunchingActivityTest {
    private static Intent delegate(Intent launch) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DelegateLaunchingActivity.class);
        // With null, nothing is put, so the activity sees the extra as absent rather than set to
        // null.
        if (launch != null) {
            intent.putExtra(DelegateLaunchingActivity.EXTRA_LAUNCH_ACTIVITY_INTENT, launch);
        }
        return intent;
    }

    @Test
    public void startsTheCarriedIntentAndFinishes() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/privacy"));
        DelegateLaunchingActivity activity =
                Robolectric.buildActivity(DelegateLaunchingActivity.class, delegate(launch)).create().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Action and data are compared one by one because Intent does not override equals.
        assertEquals(launch.getAction(), started.getAction());
        assertEquals(launch.getData(), started.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnIntentOnlyFinishes() {
        DelegateLaunchingActivity activity =
                Robolectric.buildActivity(DelegateLaunchingActivity.class, delegate(null)).create().get();
        // getNextStartedActivity returns null when nothing was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
