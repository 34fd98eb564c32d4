/*
 * Inserts four photos and one face for each, all in group 3 named "Anna". It then launches the app
 * and walks from the explore tab to the people page, on to her page, and through renaming her.
 * Each step waits with idle or a bounded polling loop before checking, because loading, dialogs
 * and toasts appear after the click returns. The rename steps depend on order: the dialog must be
 * open and hold the current name before the empty name is tried, and the refusal is checked before
 * the valid name is saved.
 */
package com.oplus.gallery.explorepage.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The face scan has grouped four photos as "Anna": the people page lists her with her photo count, and tapping
 * her opens her page, whose header shows her name. Tapping the name opens the naming dialog: an empty name is
 * refused with its message, a new name typed in its field and saved shows on the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class PersonDetailAlbumFragmentTest {
    @Test
    public void peoplePageOpensAPersonsPage() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        String[] names = {"IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg", "IMG_4.jpg"};
        TimelineTabFragmentTest.MediaStoreProvider.setUp(names);
        // Every row uses this folder path and the bucket id derived from it, so all four photos
        // share one folder.
        String dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getAbsolutePath();
        // The photos as the gallery has recorded them, and the face found in each, all of one person.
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
            // The photos are a minute apart, from 1700000060000 for IMG_1 to 1700000240000 for
            // IMG_4 (1700000000000 + 60000 × 4).
            photo.put("datetaken", 1700000000000L + 60000L * (i + 1));
            app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), photo);
            // There is one visible face per photo, all in group 3 with the name Anna, so the
            // people page should show one person with four photos. Each face's box runs from
            // (10,10) to (40,40), inside the 64×48 thumbnail.
            ContentValues face = new ContentValues();
            face.put("_data", dir + "/" + names[i]);
            face.put("media_type", 1);
            face.put("no_face", 0);
            face.put("thumb_width", 64);
            face.put("thumb_height", 48);
            face.put("group_id", 3);
            face.put("group_name", "Anna");
            face.put("group_visible", 1);
            face.put("has_big_face", 1);
            face.put("is_small_face", 0);
            face.put("is_single_face", 1);
            face.put("face_visible", 1);
            // Only the first photo's face is marked as the default cover.
            face.put("is_default_cover", i == 0 ? 1 : 0);
            face.put("rect_left", 10);
            face.put("rect_top", 10);
            face.put("rect_right", 40);
            face.put("rect_bottom", 40);
            face.put("score", 0.9f);
            app.getContentResolver().insert(GalleryStore.ScanFace.getContentUri(), face);
        }
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        activity.findViewById(app.getResources().getIdentifier("explorer", "id", app.getPackageName())).performClick();
        TimelineTabFragmentTest.idle(20);
        View explorer = activity.findViewById(app.getResources().getIdentifier("explorer_scroll_view", "id",
                app.getPackageName()));
        ((View) TimelineTabFragmentTest.findText(explorer, "People").getParent()).performClick();
        TimelineTabFragmentTest.idle(40);
        Fragment people = activity.getSupportFragmentManager().findFragmentById(
                app.getResources().getIdentifier("base_fragment_container2", "id", app.getPackageName()));
        // The people page opens into base_fragment_container2.
        assertTrue("the people page did not open: " + people, people instanceof PersonAlbumSetFragment);
        View anna = TimelineTabFragmentTest.findText(people.requireView(), "Anna");
        assertNotNull("Anna isn't listed", anna);
        // The count "4" is looked for only inside her list item, the parent of her name, so it has
        // to match the four faces inserted above.
        assertNotNull("her photo count isn't shown", TimelineTabFragmentTest.findText((View) anna.getParent(), "4"));

        ((View) anna.getParent()).performClick();
        TimelineTabFragmentTest.idle(40);
        // Her page is looked up in base_fragment_container, not in base_fragment_container2 where
        // the people page opened.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(
                app.getResources().getIdentifier("base_fragment_container", "id", app.getPackageName()));
        assertTrue("Anna's page did not open: " + page, page instanceof PersonDetailAlbumFragment && page.isResumed());
        View header = page.requireView().findViewById(app.getResources().getIdentifier(
                "explore_person_detail_header_profile", "id", app.getPackageName()));
        assertNotNull("no profile header", header);
        assertTrue(header.isShown());
        TextView name = header.findViewById(app.getResources().getIdentifier("person_album_header_person_name", "id",
                app.getPackageName()));
        assertEquals("Anna", name.getText().toString());

        // Tapping the name opens the naming dialog, which may show only after the click returns.
        // The loop polls the latest dialog until it is showing or 300 waits have passed.
        name.performClick();
        Dialog dialog = null;
        for (int i = 0; i < 300 && (dialog == null || !dialog.isShowing()); i++) {
            TimelineTabFragmentTest.idle(1);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue("the naming dialog did not open", dialog instanceof AlertDialog && dialog.isShowing());
        EditText field = dialog.findViewById(app.getResources().getIdentifier("edit_text", "id",
                app.getPackageName()));
        assertNotNull("the naming dialog has no field", field);
        // The field starts with the current name, which the steps below clear and then replace.
        assertEquals("Anna", field.getText().toString());
        field.setText("");
        // The empty text is submitted through the keyboard's done action, not the Save button, and
        // the loop then polls until the toast text arrives.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        for (int i = 0; i < 300 && !"Enter a name".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            TimelineTabFragmentTest.idle(1);
        }
        assertEquals("Enter a name", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue("an empty name closed the dialog", dialog.isShowing());
        // An empty name must leave the dialog open and Save disabled.
        assertFalse("Save is enabled for an empty name", ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        field.setText("Bella");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After Save is clicked with the new name, the loop waits until the header's name view
        // shows "Bella".
        for (int i = 0; i < 300 && !"Bella".contentEquals(name.getText()); i++) {
            TimelineTabFragmentTest.idle(1);
        }
        assertEquals("Bella", name.getText().toString());
        // A successful save closes the dialog.
        assertFalse(dialog.isShowing());
        TimelineTabFragmentTest.close(controller);
    }
}
