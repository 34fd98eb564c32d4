package com.oplus.gallery.slidingshow_page.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.photo_page.ui.PhotoFragment;
import com.oplus.gallery.photopager.PhotoPager;
import com.oplus.gallery.photopager.PhotoSlot;
import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowViewModel;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;
import com.oppo.gallery3d.app.ViewGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The user views a photo of the camera album from another app, goes on to the second photo and picks "Slideshow"
 * in the photo page's menu: the slide show opens on that photo, not on the first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SlidingShowFragmentTest {
    @Test
    public void slideshowFromThePhotoPageStartsAtThePhotoOnScreen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The user has agreed to the privacy statement, and the gallery has synced the phone's three photos.
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg");
        ActivityController<MainActivity> launcher = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity main = launcher.get();
        TextView count = main.findViewById(id(app, "timeline_item_count"));
        String threePhotos = app.getResources().getQuantityString(app.getResources().getIdentifier(
                "base_timer_shaft_only_have_image", "plurals", app.getPackageName()), 3, 3);
        for (int i = 0; i < 300 && !threePhotos.contentEquals(count.getText()); i++) {
            TimelineTabFragmentTest.idle(1);
        }
        assertEquals(threePhotos, count.getText().toString());
        TimelineTabFragmentTest.close(launcher);

        // Another app views the first photo: the photo page opens on it among the album's photos.
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), "image/jpeg")
                .addCategory(Intent.CATEGORY_DEFAULT).setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(ViewGallery.class.getName(), resolved.activityInfo.name);
        ActivityController<ViewGallery> controller = Robolectric.buildActivity(ViewGallery.class, view).setup();
        FragmentActivity activity = controller.get();
        PhotoPager pager = activity.findViewById(id(app, "photo_view"));
        for (int i = 0; i < 300 && (pager.getAdapter() == null || pager.getAdapter().getSlotCount() < 3); i++) {
            TimelineTabFragmentTest.idle(1);
        }
        Fragment photoPage = page(activity);
        assertTrue("photo page not shown: " + photoPage, photoPage instanceof PhotoFragment);
        assertEquals(3, pager.getAdapter().getSlotCount());

        // The user goes on to the second photo.
        pager.setSelection(1, false);
        for (int i = 0; i < 300 && pager.getCurrentSelection() != 1; i++) {
            TimelineTabFragmentTest.idle(1);
        }
        assertEquals(1, pager.getCurrentSelection());
        TimelineTabFragmentTest.idle(10);

        // The menu's "Slideshow" item.
        ((PhotoFragment) photoPage).getPageViewModel().getMenuControl$gallery()
                .notifyMenuItemClicked(id(app, "action_slideshow"), false, null);
        for (int i = 0; i < 300 && !(page(activity) instanceof SlidingShowFragment && page(activity).isResumed()); i++) {
            TimelineTabFragmentTest.idle(1);
        }
        Fragment show = page(activity);
        assertTrue("slide show not shown: " + show, show instanceof SlidingShowFragment);
        PhotoPager slides = show.requireView().findViewById(id(app, "photo_pager"));
        SlidingShowViewModel model = ((SlidingShowFragment) show).getSlidingShowViewModel();
        // The show goes to the photo it was opened on once it has counted its photos.
        for (int i = 0; i < 300 && (slides.getAdapter() == null || slides.getAdapter().getSlotCount() < 3
                || slides.getCurrentSelection() != 1); i++) {
            TimelineTabFragmentTest.idle(1);
        }
        assertNotNull(slides.getAdapter());
        assertEquals(3, slides.getAdapter().getSlotCount());
        assertEquals(1, slides.getCurrentSelection());
        assertEquals(Integer.valueOf(1), model.getFocusItem().getValue());
        // The show's slot on screen gets its photo and a renderer to draw it once the photos are loaded.
        for (int i = 0; i < 300 && (slides.findPhotoSlotBySlot(1) == null
                || slides.findPhotoSlotBySlot(1).getContentRenderer() == null); i++) {
            TimelineTabFragmentTest.idle(1);
        }
        PhotoSlot slide = slides.findPhotoSlotBySlot(1);
        assertNotNull("no renderer: " + slides.dumpStateMachines(), slide.getContentRenderer());
        assertNotNull(slide.getViewData());
        controller.pause().stop().destroy();
        TimelineTabFragmentTest.idle(10);
    }

    /** The page on top of the activity's fragment stack. */
    private static Fragment page(FragmentActivity activity) {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    private static int id(Application app, String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
