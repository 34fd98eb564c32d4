/*
 * Opens the Spring Festival watermark guide panel over a launched MainActivity through the router
 * rather than by constructing it. A DialogFragmentStarter is given the activity's fragment manager
 * and a PostCard naming the route, and it returns the created dialog fragment. After the looper
 * settles, the test reads the title, summary and picture from the dialog's decor view. It then
 * clicks OK and checks that the fragment has left its manager.
 */
package com.oplus.gallery.business_lib.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.basebiz.constants.RouterConstants;
import com.oplus.gallery.router_lib.Starter;
import com.oplus.gallery.router_lib.meta.PostCard;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The New Year watermark's guide panel, opened by its route over the main screen: it shows the guide's picture, title
 * and description; its OK button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SpringFestivalWatermarkGuidePanelDialogTest {
    @Test
    public void guidePanelShowsTheWatermarkAndClosesOnOk() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg");
        MainActivity activity = TimelineTabFragmentTest.launchAndAgree().get();

        // start() resolves the route to a fragment, shows it and returns it; a null result means
        // the route matched no dialog.
        SpringFestivalWatermarkGuidePanelDialog panel = new Starter.DialogFragmentStarter<SpringFestivalWatermarkGuidePanelDialog>(
                activity.getSupportFragmentManager(), null,
                new PostCard(RouterConstants.RouterName.SPRING_FESTIVAL_WATERMARK_GUIDE_PANEL_DIALOG), null).start();
        assertNotNull("no panel for the route", panel);
        // The dialog is only created and attached after queued work runs, so getDialog() is used
        // only after this idle.
        TimelineTabFragmentTest.idle(20);

        View guide = panel.getDialog().getWindow().getDecorView();
        TextView title = guide.findViewById(R.id.page_title);
        assertTrue("no guide shown", title != null && title.isShown());
        assertEquals(app.getString(R.string.basebiz_spring_festival_watermark_guide_panel_title), title.getText().toString());
        assertEquals(app.getString(R.string.basebiz_spring_festival_watermark_guide_panel_description),
                ((TextView) guide.findViewById(R.id.summary)).getText().toString());
        // A non-null drawable shows that the guide's picture was actually bound into the image
        // view.
        assertNotNull(((ImageView) guide.findViewById(R.id.image_content)).getDrawable());

        TimelineTabFragmentTest.findText(guide, app.getString(android.R.string.ok)).performClick();
        TimelineTabFragmentTest.idle(10);
        // isAdded() becoming false shows that OK removed the fragment itself, not merely hid its
        // window.
        assertFalse(panel.isAdded());
    }
}
