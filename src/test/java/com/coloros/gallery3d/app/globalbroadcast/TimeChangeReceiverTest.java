/*
 * Checks that a time-zone change broadcast leads to a change notification on the timeline's reload
 * URI, which a content observer counts. The stored zone is first set to the current default, so
 * registering TimeChangeManager on its own should cause no reload, and a one-second wait confirms
 * the count stays at zero. The broadcast is then sent, and the test polls for up to ten seconds
 * for a notification. waitFor is the shared poll: it drains the main looper and sleeps, and
 * returns as soon as the count is nonzero.
 */
package com.coloros.gallery3d.app.globalbroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.framework.abilities.config.ISettingsAbility;
import com.oplus.gallery.framework.app.GalleryApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/** When the phone's time zone changes, the timeline's dates are rewritten and the timeline is told to reload. */
@RunWith(RobolectricTestRunner.class)
public class TimeChangeReceiverTest {
    @Test
    public void timeZoneChangeReloadsTheTimeline() throws Exception {
        GalleryApplication app = ApplicationProvider.getApplicationContext();
        // The app last saw the current zone, so registering starts no update of its own.
        try (ISettingsAbility settings = app.getAppAbility(ISettingsAbility.class)) {
            settings.setTimeZone(TimeZone.getDefault().getID());
        }
        // Atomic because, with a null handler, the observer's onChange may run on the thread that
        // sends the notification rather than on the test thread.
        AtomicInteger reloads = new AtomicInteger();
        // With notifyForDescendants false, notifications for URIs below this one are not counted.
        app.getContentResolver().registerContentObserver(DataManager.TIME_NODE_ALBUM_RELOAD_URI, false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        reloads.incrementAndGet();
                    }
                });
        // As the app's scan module start does.
        TimeChangeManager.INSTANCE.register(app);
        waitFor(reloads, 1000);
        assertEquals(0, reloads.get());

        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        waitFor(reloads, 10000);
        assertTrue(reloads.get() > 0);
    }

    /**
     * Returns on a nonzero count or when the time runs out, without failing, so callers assert
     * afterwards. Each round idles the main looper so posted work runs, then sleeps 50 ms to let
     * background threads progress.
     */
    private static void waitFor(AtomicInteger count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (count.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
