package com.oplus.gallery.albumsetpage.selection.albums.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.albumsetpage.allalbum.ui.OtherAlbumSetFragmentTest;
import com.oplus.gallery.albumsetpage.cardcase.ui.CardCaseBannerTest;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.business_lib.model.config.allowlist.AbsAllowListParser;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.photo_page.ui.PhotoFragment;
import com.oplus.gallery.photo_page.ui.PhotoSelfSplitActivity;
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListDialogTest;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * On the photo page the user picks "Move to" in the menu: the album panel opens and lists the phone's albums
 * to move the photo to, the user's own below the "more albums" title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SelectionAlbumPanelDialogTest {
    @Test
    public void moveToFromThePhotoPageListsTheAlbums() throws Exception {
        // The phone's configuration update service puts the camera folder first among the albums.
        Robolectric.setupContentProvider(CardCaseBannerTest.RomUpdateProvider.class,
                Uri.parse(AbsAllowListParser.REMOTE_URI).getAuthority());
        TimelineTabFragmentTest.close(OtherAlbumSetFragmentTest.startWithCameraAndTrips());
        Application app = ApplicationProvider.getApplicationContext();
        SelectionAlbumPanelDialog panel = openMoveToPanel(openPhotoOfCamera(app), "Trips");
        View window = panel.getDialog().getWindow().getDecorView();
        assertNotNull(find(window, app.getString(R.string.base_move_to_album)));
        // The "more albums" title row parts the camera album above it from the user's own albums below it.
        View title = find(window, app.getString(R.string.model_title_more_album));
        assertNotNull("no more-albums title row in the panel", title);
        assertEquals(R.id.album_set_title, title.getId());
        assertTrue(top(find(window, "Camera")) < top(title) && top(title) < top(find(window, "Trips")));
    }

    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    /** The photo page on the Camera photo, as the app opens it from the gallery's list of all photos. */
    static FragmentActivity openPhotoOfCamera(Application app) {
        long id;
        try (Cursor photo = app.getContentResolver().query(GalleryStore.GalleryMedia.getContentUri(),
                new String[] {"_id"}, "_display_name = ?", new String[] {"IMG_1.jpg"}, null)) {
            assertTrue(photo.moveToFirst());
            id = photo.getLong(0);
        }
        Intent intent = new Intent(app, PhotoSelfSplitActivity.class)
                .putExtra("media-set-path", SourceConstants.Local.PATH_ALBUM_ANY_ALL.toString())
                .putExtra("media_model_type", "/Local/AllPicture")
                .putExtra("media-item-path", SourceConstants.Local.PATH_ITEM_IMAGE.getChild(id).toString())
                .putExtra("index-hint", 1);
        return Robolectric.buildActivity(PhotoSelfSplitActivity.class, intent).setup().get();
    }

    /** "Move to" in the photo page's menu; waits for the album panel to show the text. */
    static SelectionAlbumPanelDialog openMoveToPanel(FragmentActivity activity, String text) throws Exception {
        PhotoFragment photoPage = null;
        for (int i = 0; i < 100 && photoPage == null; i++) {
            PhotoCastingDeviceListDialogTest.idle();
            photoPage = (PhotoFragment) activity.getSupportFragmentManager().findFragmentById(
                    R.id.base_fragment_container);
        }
        photoPage.getPageViewModel().getMenuControl$gallery().notifyMenuItemClicked(R.id.action_move_to, false, null);
        SelectionAlbumPanelDialog panel = null;
        View shown = null;
        for (int i = 0; i < 300 && shown == null; i++) {
            PhotoCastingDeviceListDialogTest.idle();
            panel = find(activity.getSupportFragmentManager(), SelectionAlbumPanelDialog.class);
            shown = panel == null || panel.getDialog() == null ? null
                    : find(panel.getDialog().getWindow().getDecorView(), text);
        }
        assertNotNull("the album panel did not open", panel);
        assertNotNull("no " + text + " in the panel", shown);
        return panel;
    }

    /** The fragment of the type, in the manager or the managers of its fragments. */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment)
                    : fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A shown text view with the text. */
    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
