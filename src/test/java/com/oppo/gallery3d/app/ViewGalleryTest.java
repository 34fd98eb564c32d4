/*
 * Checks that a view intent for an image in another app is routed to the gallery's photo page. The
 * intent is first resolved through the manifest, and then the activity is started with it. The
 * main looper is polled until the pager has an adapter with at least one slot. The test then
 * checks that the activity stays open, forwards nothing, shows the photo page in its container
 * with the URI as its argument, and has that single picture selected.
 */
package com.oppo.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.photo_page.ui.PhotoFragment;
import com.oplus.gallery.photopager.PhotoPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

/**
 * Another app opens one of its pictures with a view intent: the system resolves the gallery's
 * ViewGallery, which opens the photo page on that picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewGalleryTest {
    @Test
    public void viewIntentOfAPictureOpensThePhotoPageOnIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // The other app's picture, readable through the content resolver.
        Uri picture = Uri.parse("content://com.example.files/shared/photo.jpg");
        // The resolver hands back this one-byte stream when the URI is opened, so reads of the
        // picture succeed without a real provider.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {1}));
        // setPackage limits resolution to this app's own filters.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(picture, "image/jpeg")
                .addCategory(Intent.CATEGORY_DEFAULT).setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveActivity(view, 0);
        assertNotNull("no activity takes the view intent", resolved);
        assertEquals(ViewGallery.class.getName(), resolved.activityInfo.name);

        FragmentActivity activity = Robolectric.buildActivity(ViewGallery.class, view).setup().get();
        // The page's data is loaded on background threads: let it arrive.
        PhotoPager pager = null;
        // Polls up to 100 rounds of about 50 ms each and stops once the pager exists, has an
        // adapter and holds at least one slot.
        for (int i = 0; i < 100 && (pager == null || pager.getAdapter() == null || pager.getAdapter().getSlotCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // The view id is looked up by name at run time through getIdentifier instead of a
            // generated R field.
            pager = activity.findViewById(app.getResources().getIdentifier("photo_view", "id", app.getPackageName()));
        }

        assertFalse(activity.isFinishing());
        // A null next started activity means the activity did not pass the intent on to another
        // one.
        assertNull("the intent was not taken", shadowOf(activity).getNextStartedActivity());
        Fragment page = activity.getSupportFragmentManager().findFragmentById(
                app.getResources().getIdentifier("base_fragment_container", "id", app.getPackageName()));
        assertTrue("photo page not shown: " + page, page instanceof PhotoFragment);
        assertTrue(page.isResumed());
        // The page's arguments must carry the intent's URI string as the first element of
        // key_uri_array.
        assertEquals(picture.toString(), page.requireArguments().getStringArray("key_uri_array")[0]);
        // The page holds the one picture and shows it.
        assertNotNull(pager);
        // Exactly one slot is expected, and index 0 must be the current selection.
        assertEquals(1, pager.getAdapter().getSlotCount());
        assertEquals(0, pager.getCurrentSelection());
    }
}
