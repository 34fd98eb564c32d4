/*
 * Runs the albums tab against a media store seeded with three photos in two folders, and follows
 * one album through opening, selection and closing. Setup creates /storage/emulated/0 on the host
 * file system and points Robolectric's external storage there. storageMade records whether
 * /storage had to be created, so teardown deletes only what the test made. The test checks each
 * album's count, opens Camera and counts its shown thumbnails. It then enters selection from the
 * toolbar menu and taps a photo with synthetic touch events to enable Delete. Finally it closes
 * the album once with two backs and once with the up arrow. The private helpers poll the UI in
 * idle(1) rounds, up to 300 each, and assert when the wait ends.
 */
package com.oplus.gallery.albumsetpage.allalbum.ui;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment;
import com.oplus.gallery.business_lib.ui.fragment.AlbumFragment;
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The albums tab lists the phone's folders as albums, each with its count; tapping one opens its photos, where
 * Delete is off until a photo is picked; back and the up arrow close the album, and the albums tab is resumed
 * again and answers its menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class AlbumSetTabFragmentTest {
    /** The phone's shared storage, where a photo's folder (and so its album) is found. */
    private static final File PHONE = new File("/storage/emulated/0");
    private boolean storageMade;

    @Before
    public void phoneStorage() {
        storageMade = !new File("/storage").exists();
        // isDirectory comes first so a storage directory left from earlier runs is reused. If
        // mkdirs fails it returns false, and the test fails with the path.
        assertTrue("can't make " + PHONE, PHONE.isDirectory() || PHONE.mkdirs());
        ShadowEnvironment.setExternalStorageDirectory(PHONE.toPath());
    }

    @After
    public void removeStorage() throws Exception {
        if (storageMade) {
            // Reverse order puts children before their parents (a/b/c sorts after a/b), so each
            // directory is already empty when delete reaches it. Delete results are ignored.
            try (Stream<Path> files = Files.walk(Paths.get("/storage"))) {
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
    }

    @Test
    public void foldersAreAlbumsThatOpenAndCloseBackToTheTab() throws Exception {
        // Two photos in DCIM/Camera and one in Pictures/Birding.
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg", "IMG_2.jpg");
        File bird = new File(PHONE, "Pictures/Birding/BIRD_1.jpg");
        bird.getParentFile().mkdirs();
        // Copies DCIM/Camera/IMG_1.jpg, so the copy throws if that file is absent.
        // REPLACE_EXISTING lets a BIRD_1.jpg left by a previous run be overwritten.
        Files.copy(new File(PHONE, "DCIM/Camera/IMG_1.jpg").toPath(), bird.toPath(), REPLACE_EXISTING);
        // The media-store row is added separately, with a taken time 900000 ms past the base.
        OtherAlbumSetFragmentTest.addPhoto("Pictures/Birding/", bird.getName(), 1700000900000L);
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        activity.findViewById(R.id.all_album).performClick();
        // count reads the detail text next to the album name: 2 for Camera (IMG_1 and IMG_2) and 1
        // for Birding.
        assertEquals("2", count(waitForText(activity, "Camera")));
        assertEquals("1", count(waitForText(activity, "Birding")));
        // find also searches nested child fragment managers, so the tab is found even when it sits
        // inside another fragment.
        Fragment tab = find(activity.getSupportFragmentManager(), AlbumSetTabFragment.class);
        assertNotNull("no albums tab", tab);

        TemplateFragment album = openCamera(activity);
        assertNotNull(TimelineTabFragmentTest.findText(album.requireView(), "Camera"));
        RecyclerView photos = album.requireView().findViewById(R.id.recycler_view);
        // Counts rows whose thumbnail view exists and is shown. Rows without that view, or with it
        // hidden, add 0, so 2 means both Camera photos are drawn.
        int shown = 0;
        for (int i = 0; i < photos.getChildCount(); i++) {
            View slot = photos.getChildAt(i).findViewById(R.id.base_album_item_img);
            shown += slot != null && slot.isShown() ? 1 : 0;
        }
        assertEquals(2, shown);

        // "Select" in the album's menu: Delete is off until a photo is picked.
        Toolbar toolbar = album.requireView().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_select, 0));
        BottomNavigationView bar = null;
        // Re-reads the bottom bar each round until it exists and is shown, for up to 300 rounds.
        // The loop tolerates a null bar before selection starts.
        for (int i = 0; i < 300 && (bar == null || !bar.isShown()); i++) {
            TimelineTabFragmentTest.idle(1);
            bar = album.getBottomMenuBar();
        }
        assertTrue("no bottom bar in selection", bar != null && bar.isShown());
        assertFalse("Delete is on with nothing picked", bar.getMenu().findItem(R.id.action_recycle).isEnabled());
        View photo = photos.getChildAt(0);
        // Taps the centre of the first child. getX and getY are relative to the RecyclerView,
        // which are the coordinates its dispatchTouchEvent expects. For example, a 100x80 child at
        // (0, 0) is tapped at (50, 40).
        int x = (int) (photo.getX() + photo.getWidth() / 2f);
        int y = (int) (photo.getY() + photo.getHeight() / 2f);
        long now = SystemClock.uptimeMillis();
        photos.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP share the down time, and UP comes 50 ms later: a short tap, not a long
        // press.
        photos.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Waits for Delete to become enabled as the pick is processed. The assert below fails if
        // 300 rounds pass first.
        for (int i = 0; i < 300 && !bar.getMenu().findItem(R.id.action_recycle).isEnabled(); i++) {
            TimelineTabFragmentTest.idle(1);
        }
        assertTrue("Delete is off with a photo picked", bar.getMenu().findItem(R.id.action_recycle).isEnabled());

        // Back leaves the selection, then closes the album.
        activity.onBackPressed();
        TimelineTabFragmentTest.idle(5);
        // After the first back the album must still be resumed, because that back only leaves
        // selection mode.
        assertTrue("back closed the album instead of leaving its selection", album.isResumed());
        activity.onBackPressed();
        waitForTab(tab, album);

        // The up arrow closes it too.
        album = openCamera(activity);
        toolbar = album.requireView().findViewById(R.id.toolbar);
        View up = null;
        // The up arrow is the toolbar child ImageButton whose drawable is the same object as the
        // navigation icon. The last match wins, and up stays null if none matches.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            up = child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()
                    ? child : up;
        }
        assertNotNull("no up arrow on the album page", up);
        up.performClick();
        waitForTab(tab, album);
        // performIdentifierAction returns true only when the item is found and handled, so this
        // shows the tab answers its menu again once resumed.
        assertTrue("the albums tab ignores its menu", ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.allalbum_edit_album, 0));
        TimelineTabFragmentTest.close(controller);
    }

    private static View waitForText(FragmentActivity activity, String text) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 300 && found == null; i++) {
            TimelineTabFragmentTest.idle(1);
            found = TimelineTabFragmentTest.findText(activity.getWindow().getDecorView(), text);
        }
        assertNotNull("no " + text + " album in the albums tab", found);
        return found;
    }

    /**
     * Reads the albumset_detail text from the album name's parent row, and throws if the row has
     * no such view.
     */
    private static String count(View albumName) {
        return ((TextView) ((View) albumName.getParent()).findViewById(R.id.albumset_detail)).getText().toString();
    }

    /** Taps the Camera album; its page opens over the tabs. */
    private static TemplateFragment openCamera(FragmentActivity activity) throws InterruptedException {
        ((View) waitForText(activity, "Camera").getParent()).performClick();
        Fragment album = null;
        // Polls the fragment in base_fragment_container2 until it is a resumed AlbumFragment, for
        // up to 300 rounds.
        for (int i = 0; i < 300 && !(album instanceof AlbumFragment && album.isResumed()); i++) {
            TimelineTabFragmentTest.idle(1);
            album = activity.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container2);
        }
        assertTrue("the album page did not open: " + album, album instanceof AlbumFragment && album.isResumed());
        return (TemplateFragment) album;
    }

    private static void waitForTab(Fragment tab, Fragment album) throws InterruptedException {
        // Keeps waiting while the album is still added or the tab is not yet resumed. The two
        // asserts then report which condition failed.
        for (int i = 0; i < 300 && (album.isAdded() || !tab.isResumed()); i++) {
            TimelineTabFragmentTest.idle(1);
        }
        assertFalse("the album page is still open", album.isAdded());
        assertTrue("the albums tab isn't resumed: " + tab.getLifecycle().getCurrentState(), tab.isResumed());
    }

    /**
     * Searches depth-first over each fragment and then its child fragments, and returns the first
     * instance of the type, or null.
     */
    private static Fragment find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = type.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
