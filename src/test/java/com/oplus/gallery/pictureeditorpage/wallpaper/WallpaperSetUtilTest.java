/*
 * Checks WallpaperSetUtil against Robolectric's shadow package manager. With no theme store
 * installed, or with one that resolves no set-wallpaper action, the dialog offers only the three
 * screen choices. Once the chosen store resolves that action, a fourth "more wallpapers" item
 * follows, but only when the flag passed is true. The test also checks which of two installed
 * store packages the lookup picks. Everything is added to the same activity's package manager, so
 * each later assertion sees every earlier install.
 */
package com.oplus.gallery.pictureeditorpage.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.oplus.gallery.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** The choices the set-as-wallpaper dialog offers, and which theme store it hands "more" to. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSetUtilTest {

    /**
     * A bare PackageInfo carrying only the name is enough for the package to count as installed;
     * it declares no activities.
     */
    private static void install(ShadowPackageManager pm, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
    }

    @Test
    public void moreWallpapersIsOfferedOnlyWithAThemeStoreThatAppliesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        String lock = activity.getString(R.string.picture_lockscreen_wallpaper_apply);
        String home = activity.getString(R.string.picture_homescreen_wallpaper_apply);
        String both = activity.getString(R.string.picture_homescreen_and_lockscreen_wallpaper);
        String more = activity.getString(R.string.picture_view_more_wallpapers);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());

        // Before any install, the lookup finds no store, and the items stop at the three screen
        // choices.
        assertNull(WallpaperSetUtil.findThemeStorePackage(activity));
        assertArrayEquals(new CharSequence[]{lock, home, both}, WallpaperSetUtil.getWallpaperItems(activity, true));

        // the listed order decides between installed stores
        install(pm, "com.heytap.themestore");
        install(pm, "com.nearme.themespace");
        // The second package installed is the one returned, even though both are present.
        assertEquals("com.nearme.themespace", WallpaperSetUtil.findThemeStorePackage(activity));
        // a store that can't apply wallpapers gives no "more"
        assertArrayEquals(new CharSequence[]{lock, home, both}, WallpaperSetUtil.getWallpaperItems(activity, true));

        // The resolve info names the chosen store as its owner. It is registered for that store's
        // set-wallpaper action, so an intent with that action now resolves to an activity.
        ResolveInfo apply = new ResolveInfo();
        apply.activityInfo = new ActivityInfo();
        apply.activityInfo.packageName = "com.nearme.themespace";
        apply.activityInfo.name = "Apply";
        pm.addResolveInfoForIntent(new Intent("com.nearme.themespace.SET_WALLPAPER"), apply);
        assertArrayEquals(new CharSequence[]{lock, home, both, more}, WallpaperSetUtil.getWallpaperItems(activity, true));
        // not opened from the gallery: no "more"
        assertArrayEquals(new CharSequence[]{lock, home, both}, WallpaperSetUtil.getWallpaperItems(activity, false));
    }
}
