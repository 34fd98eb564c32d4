/*
 * Exercises the provider's "insertRecycleBin" call as if another app had deleted a photo. The test
 * grants media permissions and enables notifications. It makes the provider see the gallery's own
 * uid and package as the caller, then sends one deletion. Because the notice is posted only after
 * a delay, it advances the main looper's fake clock until notification 1001 appears. It then
 * checks the title, the custom view's two texts and the tap intent.
 */
package com.oplus.gallery.openabilitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.AttributionSource;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * When another app deletes a photo, the system moves it to the gallery's trash and tells the gallery
 * ("insertRecycleBin"); a moment later the gallery posts a notification naming the app, which opens the recycle bin.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryOpenProviderDeleteProtectTest {
    @Test
    public void photoDeletedByAnotherAppPostsTheRecycleBinNotification() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadowNotifications = shadowOf(notifications);
        // Without this the shadow reports notifications as disabled, and the notice could be
        // skipped.
        shadowNotifications.setNotificationsEnabled(true);
        GalleryOpenProvider provider =
                Robolectric.setupContentProvider(GalleryOpenProvider.class, GalleryOpenProvider.AUTHORITY);
        // setCallingAttributionSource is not public, so reflection sets it. Together with the
        // binder uid below, the provider's caller checks then see this app itself.
        Method set = ContentProvider.class.getDeclaredMethod("setCallingAttributionSource", AttributionSource.class);
        set.setAccessible(true);
        set.invoke(provider, new AttributionSource.Builder(Process.myUid()).setPackageName(app.getPackageName()).build());
        ShadowBinder.setCallingUid(Process.myUid());

        Bundle deleted = new Bundle();
        deleted.putStringArrayList("displayName", new ArrayList<>(Arrays.asList("IMG_0001.jpg")));
        deleted.putStringArrayList("originPath",
                new ArrayList<>(Arrays.asList("/storage/emulated/0/DCIM/Camera/IMG_0001.jpg")));
        deleted.putStringArrayList("packageLabel", new ArrayList<>(Arrays.asList("Files")));
        // The three lists are parallel, one entry per deleted item: its file name, its original
        // path and the deleting app's label. A result of 1 means the call was accepted.
        Bundle result = app.getContentResolver().call(
                Uri.parse("content://" + GalleryOpenProvider.AUTHORITY), "insertRecycleBin", null, deleted);
        assertEquals(1, result.getInt("result"));

        // The notice waits 2.2 s for more deletions of the same burst.
        Notification notice = null;
        // Each pass moves the fake clock 100 ms, so up to 10 s of simulated time can pass, well
        // beyond the 2.2 s wait. The short real sleep lets the provider's background thread post
        // its work.
        for (int i = 0; i < 100 && notice == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // The notice is looked up with a null tag and id 1001.
            notice = shadowNotifications.getNotification(null, 1001);
        }
        assertNotNull("no notification posted", notice);
        // The deleting app's label fills the title's placeholder, so "Files" must appear in it.
        String title = app.getString(com.oplus.gallery.recyclebinpage.R.string.recyclebin_delete_notice_content_title_image,
                "Files");
        assertEquals(title, notice.extras.getString(Notification.EXTRA_TITLE));
        // The notification's own view shows the title and the text.
        View content = notice.contentView.apply(app, new FrameLayout(app));
        assertEquals(title, ((TextView) content.findViewById(com.oplus.gallery.basebiz.R.id.notification_title)).getText().toString());
        assertEquals(app.getString(com.oplus.gallery.recyclebinpage.R.string.recyclebin_delete_notice_content),
                ((TextView) content.findViewById(com.oplus.gallery.basebiz.R.id.notification_text)).getText().toString());
        // Tapping it opens the recycle bin.
        Intent opened = shadowOf(notice.contentIntent).getSavedIntent();
        // The pending intent must carry the first of the recycle-bin view actions.
        assertEquals(AppBrandConstants.Action.getACTION_VIEW_RECYCLE_BIN()[0], opened.getAction());
    }
}
