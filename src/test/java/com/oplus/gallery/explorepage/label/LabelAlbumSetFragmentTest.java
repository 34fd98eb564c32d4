package com.oplus.gallery.explorepage.label;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.business_lib.ui.fragment.TimeNodeFragment;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * The label scan has found five of the recommended labels in three photos: the explore tab's labels card shows the
 * first three, with their names, and its "show all" opens the labels page, which lists all five; tapping one opens
 * its page with its photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class LabelAlbumSetFragmentTest {
    @Test
    public void showAllListsTheLabelsFound() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        String[] names = {"IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg"};
        TimelineTabFragmentTest.MediaStoreProvider.setUp(names);
        String dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getAbsolutePath();
        // The photos as the gallery has recorded them, and the labels that the scan gave each: ids 1 to 5 of the
        // label dictionary (assets/label), all recommended by the allow list. Only the first is also
        // a screenshot (1): slides leave screenshots out, so a slide label of screenshots alone has nothing to open.
        for (int i = 0; i < names.length; i++) {
            ContentValues photo = new ContentValues();
            photo.put("media_id", i + 1);
            photo.put("_data", dir + "/" + names[i]);
            photo.put("_display_name", names[i]);
            photo.put("bucket_id", dir.toLowerCase().hashCode());
            photo.put("bucket_display_name", "Camera");
            photo.put("relative_path", "DCIM/Camera/");
            photo.put("media_type", 1);
            photo.put("mime_type", "image/jpeg");
            photo.put("width", 64);
            photo.put("height", 48);
            photo.put("datetaken", 1700000000000L + 60000L * (i + 1));
            app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), photo);
            for (int sceneId = (i == 0) ? 1 : 2; sceneId <= 5; sceneId++) {
                ContentValues label = new ContentValues();
                label.put("_data", dir + "/" + names[i]);
                label.put("media_type", 1);
                label.put("scene_id", sceneId);
                label.put("score", 0.9f);
                app.getContentResolver().insert(GalleryStore.ScanLabel.getContentUri(), label);
            }
        }
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        activity.findViewById(app.getResources().getIdentifier("explorer", "id", app.getPackageName())).performClick();
        View labels = null;
        View pets = null;
        // The card comes once the explore tab has loaded the labels in the background: a busy machine takes longer.
        for (int i = 0; i < 300 && pets == null; i++) {
            TimelineTabFragmentTest.idle(1);
            labels = activity.findViewById(app.getResources().getIdentifier("explorer_label_container", "id",
                    app.getPackageName()));
            pets = TimelineTabFragmentTest.findText(labels, "Pets");
        }
        assertNotNull("the labels card shows no pets", pets);
        View showAll = labels.findViewById(app.getResources().getIdentifier("main_right_title", "id",
                app.getPackageName()));
        assertTrue(showAll.isShown());
        showAll.performClick();
        TimelineTabFragmentTest.idle(40);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(
                app.getResources().getIdentifier("base_fragment_container2", "id", app.getPackageName()));
        assertTrue("the labels page did not open: " + page, page instanceof LabelAlbumSetFragment && page.isResumed());
        // The card shows three; the page lists the other two too.
        View slides = TimelineTabFragmentTest.findText(page.requireView(), "Slides");
        assertNotNull("the labels page doesn't list slides", slides);
        ((View) slides.getParent()).performClick();
        TimelineTabFragmentTest.idle(40);
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        Fragment label = pages.get(pages.size() - 1);
        assertTrue("the label's page did not open: " + label, label instanceof TimeNodeFragment && label.isResumed());
        assertNotNull(TimelineTabFragmentTest.findText(label.requireView(), "Slides"));
        assertNotNull("the label's page doesn't count its photos", TimelineTabFragmentTest.findText(label.requireView(),
                "3 items"));
        TimelineTabFragmentTest.close(controller);
    }
}
