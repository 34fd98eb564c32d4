package com.oplus.gallery.albumsetpage.cardcase.ui;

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
import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionPanelDialog;
import com.oplus.gallery.business_lib.cardcase.api.CardCaseDataOperationApi;
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils;
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;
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
 * With the card case turned on in the settings, the albums tab lists a "Card case" album; tapping it opens the
 * card case, which says it holds none yet and offers to take the ID card that the label scan found in a photo; taking
 * it opens the panel to pick the photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class CardCaseAlbumFragmentTest {
    @Test
    public void cardCaseAlbumOpensTheEmptyCardCase() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentPrefUtils.setBooleanPref(app, "pref_card_case_key", true);
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg");
        // The photo as the gallery has recorded it, and what the label scan found in it: an ID card (label 6 of the
        // label dictionary); the scan then notes that the card case has new cards to take.
        String data = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg").getAbsolutePath();
        ContentValues photo = new ContentValues();
        photo.put("media_id", 1);
        photo.put("_data", data);
        photo.put("_display_name", "IMG_1.jpg");
        photo.put("bucket_id", new File(data).getParent().toLowerCase().hashCode());
        photo.put("bucket_display_name", "Camera");
        photo.put("relative_path", "DCIM/Camera/");
        photo.put("media_type", 1);
        photo.put("mime_type", "image/jpeg");
        photo.put("datetaken", 1700000060000L);
        app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), photo);
        ContentValues label = new ContentValues();
        label.put("_data", data);
        label.put("media_type", 1);
        label.put("scene_id", 6);
        app.getContentResolver().insert(GalleryStore.ScanLabel.getContentUri(), label);
        CardCaseDataOperationApi.INSTANCE.setHavingNewMovableData(true);
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        activity.findViewById(app.getResources().getIdentifier("all_album", "id", app.getPackageName())).performClick();
        String title = app.getString(app.getResources().getIdentifier("model_title_card_case", "string",
                app.getPackageName()));
        View cardCase = null;
        // The card case knows card labels once the label dictionary is loaded, as it is on a phone whose photos the
        // label scan has seen.
        for (int i = 0; i < 100 && (cardCase == null || !LabelDictionary.isDictionaryLoaded()); i++) {
            TimelineTabFragmentTest.idle(1);
            cardCase = TimelineTabFragmentTest.findText(activity.getWindow().getDecorView(), title);
        }
        assertNotNull("no card case album in the albums tab", cardCase);

        ((View) cardCase.getParent()).performClick();
        TimelineTabFragmentTest.idle(40);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(
                app.getResources().getIdentifier("base_fragment_container2", "id", app.getPackageName()));
        assertTrue("the card case did not open: " + page, page instanceof CardCaseAlbumFragment && page.isResumed());
        assertNotNull("no empty card case text", TimelineTabFragmentTest.findText(page.requireView(), app.getString(
                app.getResources().getIdentifier("main_card_case_no_data_summary", "string", app.getPackageName()))));
        String guide = CardCaseUtils.generateGuideText(app, 1, 0, 0);
        View offer = null;
        for (int i = 0; i < 300 && offer == null; i++) {
            TimelineTabFragmentTest.idle(1);
            offer = TimelineTabFragmentTest.findText(page.requireView(), guide);
        }
        assertNotNull("the card case doesn't offer the card found", offer);
        TimelineTabFragmentTest.findText(page.requireView(), app.getString(app.getResources().getIdentifier(
                "main_move_in_card_case", "string", app.getPackageName()))).performClick();
        TimelineTabFragmentTest.idle(20);
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        Fragment panel = shown.get(shown.size() - 1);
        assertTrue("taking the card doesn't open the panel to pick it: " + panel, panel instanceof SelectionPanelDialog);
        assertNotNull(TimelineTabFragmentTest.findText(panel.requireView(), app.getString(app.getResources()
                .getIdentifier("base_card_case_dialog_select_photo", "string", app.getPackageName()))));
        TimelineTabFragmentTest.close(controller);
    }
}
