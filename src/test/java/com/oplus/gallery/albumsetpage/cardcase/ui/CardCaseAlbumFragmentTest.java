package com.oplus.gallery.albumsetpage.cardcase.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * With the card case turned on in the settings, the albums tab lists a "Card case" album; tapping it opens the
 * card case, which, with no card found among the photos, says it holds none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class CardCaseAlbumFragmentTest {
    @Test
    public void cardCaseAlbumOpensTheEmptyCardCase() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentPrefUtils.setBooleanPref(app, "pref_card_case_key", true);
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg");
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        activity.findViewById(app.getResources().getIdentifier("all_album", "id", app.getPackageName())).performClick();
        String title = app.getString(app.getResources().getIdentifier("model_title_card_case", "string",
                app.getPackageName()));
        View cardCase = null;
        for (int i = 0; i < 100 && cardCase == null; i++) {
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
        TimelineTabFragmentTest.close(controller);
    }
}
