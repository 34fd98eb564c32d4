/*
 * Checks that an album hidden in the albums tab is left out of the photo page's move-to panel but
 * is listed on the panel's Other albums page. Setup from the other-album test hides Trips and
 * closes its activity. The shared panel helpers then open the camera photo and the move-to panel,
 * waiting until the Other albums text is shown. The panel's child fragments are then polled for
 * the Other albums page.
 */
package com.oplus.gallery.albumsetpage.selection.albums.ui;

import static com.oplus.gallery.albumsetpage.selection.albums.ui.SelectionAlbumPanelDialogTest.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.albumsetpage.allalbum.ui.OtherAlbumSetFragmentTest;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListDialogTest;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The user hid Trips in the albums tab. On the photo page "Move to" opens the album panel: Trips isn't in its
 * list but under "Other albums", whose page in the panel lists it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SelectionOtherAlbumSetFragmentTest {
    @Test
    public void otherAlbumsInTheMoveToPanelListsTheHiddenAlbum() throws Exception {
        TimelineTabFragmentTest.close(OtherAlbumSetFragmentTest.startAndHideTrips());
        Application app = ApplicationProvider.getApplicationContext();
        String other = app.getString(R.string.model_other_album);
        // The panel is opened while waiting for the Other albums text, not Trips, since Trips is
        // expected to be absent.
        SelectionAlbumPanelDialog panel = SelectionAlbumPanelDialogTest.openMoveToPanel(
                SelectionAlbumPanelDialogTest.openPhotoOfCamera(app), other);
        // find matches only shown text views, so Trips counts as absent unless it is visible in
        // the panel.
        assertNull(find(panel.getDialog().getWindow().getDecorView(), "Trips"));

        ((View) find(panel.getDialog().getWindow().getDecorView(), other).getParent()).performClick();
        Fragment page = null;
        View trips = null;
        // Up to 80 tries, each searching the panel's child fragment managers recursively for the
        // page and then that page's view for Trips; the page or its view may not exist yet on
        // early tries.
        for (int i = 0; i < 80 && trips == null; i++) {
            PhotoCastingDeviceListDialogTest.idle();
            page = find(panel.getChildFragmentManager(), SelectionOtherAlbumSetFragment.class);
            trips = page == null || page.getView() == null ? null : find(page.getView(), "Trips");
        }
        assertNotNull("Other albums did not open in the panel", page);
        assertNotNull("no Trips in Other albums", trips);
    }
}
