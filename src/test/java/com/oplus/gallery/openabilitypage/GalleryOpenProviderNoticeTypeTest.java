package com.oplus.gallery.openabilitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.AttributionSource;
import android.content.ContentProvider;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The recycle-bin notice that follows another app's deletions names what was deleted: a notice held back for an app
 * already told that day must not carry its media type into the next app's notice.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryOpenProviderNoticeTypeTest {
    @Test
    public void aNoticeHeldBackForAnAppToldTodayLeavesNoMediaTypeForTheNextApp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(true);
        GalleryOpenProvider provider =
                Robolectric.setupContentProvider(GalleryOpenProvider.class, GalleryOpenProvider.AUTHORITY);
        Method set = ContentProvider.class.getDeclaredMethod("setCallingAttributionSource", AttributionSource.class);
        set.setAccessible(true);
        set.invoke(provider, new AttributionSource.Builder(Process.myUid()).setPackageName(app.getPackageName()).build());
        ShadowBinder.setCallingUid(Process.myUid());

        // Notes deletes a photo and is told; its second photo the same day is told nothing.
        deleteAndSettle(app, "Notes", "IMG_0002.jpg", "/storage/emulated/0/DCIM/Camera/IMG_0002.jpg");
        assertNotNull("no notification posted", shadowOf(notifications).getNotification(null, 1001));
        notifications.cancelAll();
        deleteAndSettle(app, "Notes", "IMG_0003.jpg", "/storage/emulated/0/DCIM/Camera/IMG_0003.jpg");
        assertNull(shadowOf(notifications).getNotification(null, 1001));
        // Music then deletes a video: its notice speaks of videos only.
        deleteAndSettle(app, "Music", "VID_0001.mp4", "/storage/emulated/0/Movies/VID_0001.mp4");
        Notification notice = shadowOf(notifications).getNotification(null, 1001);
        assertNotNull("no notification posted", notice);
        assertEquals(app.getString(com.oplus.gallery.recyclebinpage.R.string.recyclebin_delete_notice_content_title_video,
                "Music"), notice.extras.getString(Notification.EXTRA_TITLE));
    }

    /** One deletion, then the 2.2 s wait for the rest of its burst, and the notice thread's work done. */
    private static void deleteAndSettle(Application app, String label, String name, String path) {
        Bundle deleted = new Bundle();
        deleted.putStringArrayList("displayName", new ArrayList<>(Arrays.asList(name)));
        deleted.putStringArrayList("originPath", new ArrayList<>(Arrays.asList(path)));
        deleted.putStringArrayList("packageLabel", new ArrayList<>(Arrays.asList(label)));
        Bundle result = app.getContentResolver().call(
                Uri.parse("content://" + GalleryOpenProvider.AUTHORITY), "insertRecycleBin", null, deleted);
        assertEquals(1, result.getInt("result"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("DeleteProtectProcessor".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }
}
