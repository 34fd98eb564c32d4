package com.oplus.gallery.framework.abilities.ocloudsync.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The gallery's cloud settings, opened as the settings' cloud entry opens them: the cloud album
 * service has closed, so the page shows nothing of its own, hands the user on to the notice of
 * the closure and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class CloudSettingsActivityTest {
    @Test
    public void opensTheClosureNoticeAndCloses() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        CloudPageHelper.gotoCloudSyncSettings(opener);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertNotNull(intent);
        ResolveInfo target = opener.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the cloud settings intent opens nothing", target);
        assertEquals(CloudSettingsActivity.class.getName(), target.activityInfo.name);

        CloudSettingsActivity page = Robolectric.buildActivity(CloudSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent notice = shadowOf(page).getNextStartedActivity();
        assertNotNull("no closure notice opened", notice);
        assertEquals(Intent.ACTION_VIEW, notice.getAction());
        assertTrue(notice.getDataString(), notice.getDataString().endsWith("/serviceclosure.html"));
        assertTrue(page.isFinishing());
    }
}
