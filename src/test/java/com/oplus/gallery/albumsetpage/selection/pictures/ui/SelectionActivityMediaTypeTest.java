package com.oplus.gallery.albumsetpage.selection.pictures.ui;

import static com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivityTest.find;
import static com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivityTest.idle;
import static com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.business_lib.timeline.view.TimelineCountTextView;
import com.oplus.gallery.business_lib.timeline.view.TimelineView;
import com.oplus.gallery.foundation.database.store.GalleryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Another app asks for images or for videos only (GET_CONTENT image/* or video/*): the picker lists and hands
 * back that type alone (a class of its own: the app's albums stay in static fields for the process).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SelectionActivityMediaTypeTest {
    /** Three photos and a video on the phone: images are asked for, then videos. */
    @Test
    public void pickerForImagesOrVideosListsOnlyThatType() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // Taken times rise by 60000 ms per item, with the video last. Each mediaId becomes the id
        // in the content URI handed back.
        insertMedia(app, 11, "IMG_1.jpg", 1, "image/jpeg", 1700000000000L);
        insertMedia(app, 12, "IMG_2.jpg", 1, "image/jpeg", 1700000060000L);
        insertMedia(app, 13, "IMG_3.jpg", 1, "image/jpeg", 1700000120000L);
        insertMedia(app, 14, "Party.mp4", 3, "video/mp4", 1700000180000L);

        ActivityController<SelectionActivity> picker = startPicker(app, "image/*");
        SelectionActivity images = picker.get();
        String threePhotos = app.getResources().getQuantityString(R.plurals.base_timer_shaft_only_have_image, 3, 3);
        // footerText returns either the expected text or another footer's text, so a wrong count
        // shows up in the failure message instead of as a null.
        assertEquals(threePhotos, footerText(threePhotos));

        // The user ticks every listed item and saves: the calling app gets the three photos.
        TimelineView timeline = find(TimelineView.class, null);
        int[] origin = new int[2];
        timeline.getLocationInWindow(origin);
        for (int index = 0; index < 3; index++) {
            Rect item = timeline.getAbsoluteItemRect(index);
            item.offset(-origin[0], -origin[1]);
            tap(timeline, item.right - 10, item.bottom - 10);
            idle(2);
        }
        String ticked = app.getResources().getQuantityString(R.plurals.base_title_has_select, 3, 3);
        for (int i = 0; i < 300 && find(TextView.class, ticked) == null; i++) {
            idle(1);
        }
        assertNotNull("the title doesn't count the three ticked items", find(TextView.class, ticked));
        shadowOf(images).clickMenuItem(R.id.save);
        // Waits up to 300 rounds for the save to finish the activity; the result code below then
        // shows whether it did.
        for (int i = 0; i < 300 && !images.isFinishing(); i++) {
            idle(1);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(images).getResultCode());
        ClipData clip = shadowOf(images).getResultIntent().getClipData();
        // A set is used because the order of the clip items is not checked, only which URIs come
        // back.
        Set<Uri> returned = new HashSet<>();
        for (int i = 0; i < clip.getItemCount(); i++) {
            returned.add(clip.getItemAt(i).getUri());
        }
        Uri imagesUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        // Each expected URI is the images content URI with the inserted media_id appended; for
        // example, id 12 gives that URI ending in /12.
        assertEquals(new HashSet<>(Arrays.asList(ContentUris.withAppendedId(imagesUri, 11),
                ContentUris.withAppendedId(imagesUri, 12), ContentUris.withAppendedId(imagesUri, 13))), returned);
        // The image picker is taken through pause, stop and destroy before the video picker is
        // built, so the two never run at once.
        picker.pause().stop().destroy();

        startPicker(app, "video/*");
        String oneVideo = app.getResources().getQuantityString(R.plurals.base_timer_shaft_only_have_video, 1, 1);
        assertEquals(oneVideo, footerText(oneVideo));
    }

    /** The text of the picker's count footer once it reads the expected one (a busy machine loads slower). */
    private static String footerText(String expected) throws InterruptedException {
        for (int i = 0; i < 300 && find(TimelineCountTextView.class, expected) == null; i++) {
            idle(1);
        }
        TimelineCountTextView footer = find(TimelineCountTextView.class, expected);
        // Falls back to any shown footer so the caller can assert on the actual text; the result
        // is null only when no footer is shown at all.
        footer = footer != null ? footer : find(TimelineCountTextView.class, null);
        return footer == null ? null : footer.getText().toString();
    }

    /** Another app asks for several items of the type; the privacy statement is agreed to if it is shown. */
    private static ActivityController<SelectionActivity> startPicker(Application app, String type)
            throws InterruptedException {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(pick, 0).activityInfo.name;
        ActivityController<SelectionActivity> controller = Robolectric.buildActivity(SelectionActivity.class,
                pick.setClassName(app, name)).setup();
        idle(10);
        View agree = find(TextView.class, app.getString(R.string.authorizing_option_agree_and_use));
        // Here a missing statement is not a failure. When the statement is shown, agreeing is
        // followed by ten more rounds so the list can begin loading.
        if (agree != null) {
            agree.performClick();
            idle(10);
        }
        return controller;
    }

    /** One item as the media scan records it in the gallery's database. */
    private static void insertMedia(Application app, int mediaId, String name, int mediaType, String mime, long taken) {
        String dir = "/storage/emulated/0/DCIM/Camera";
        ContentValues row = new ContentValues();
        row.put("media_id", mediaId);
        row.put("_data", dir + "/" + name);
        row.put("_display_name", name);
        // The name must contain a dot, because lastIndexOf returns -1 otherwise and substring
        // throws. For example, IMG_1.jpg gives IMG_1.
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        row.put("bucket_id", dir.toLowerCase().hashCode());
        row.put("bucket_display_name", "Camera");
        row.put("relative_path", "DCIM/Camera/");
        // 1 and 3 are MediaStore's image and video media types, paired here with image/jpeg and
        // video/mp4.
        row.put("media_type", mediaType);
        row.put("mime_type", mime);
        row.put("_size", 1000);
        row.put("width", 100);
        row.put("height", 100);
        row.put("datetaken", taken);
        // Converts milliseconds to seconds: 1700000180000 / 1000 = 1700000180.
        row.put("date_added", taken / 1000);
        row.put("date_modified", taken / 1000);
        assertNotNull(app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), row));
    }
}
