/*
 * Static helpers for the gallery's wallpaper flow. They find which of the listed store packages is
 * installed, build the apply options shown to the user, hand an image Uri to the system
 * crop-and-set screen or open the store's apply screen, and measure bitmaps to pick a text color
 * or judge brightness. findThemeStorePackage feeds both isShow and startWallpaperActivity. isShow
 * together with isBothDynamicWallpaper decides which entries getWallpaperItems returns. The class
 * keeps no mutable state: each call asks PackageManager, WallpaperManager or the display metrics
 * afresh.
 */
package com.oplus.gallery.pictureeditorpage.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.oplus.aiunit.vision.ExceptionLogHelper;
import com.oplus.aiunit.vision.LogHelper;
import com.oplus.aiunit.vision.LogStringBuilder;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.wallpaper.sdk.ImageProcess;

import java.util.List;

/**
 * Wallpaper util class
 */
public final class WallpaperSetUtil {

    public static final String TAG = "WallpaperSetUtil";

    /**
     * Intent action used both to test for an apply screen in isShow and to launch that screen in
     * startWallpaperActivity.
     */
    private static final String WALLPAPER_APPLY_ACTION = "com.nearme.themespace.SET_WALLPAPER";

    /**
     * Candidates in priority order; findThemeStorePackage returns the first one installed, so
     * reordering changes which package is launched.
     */
    public static final String[] themeStorePackages = {"com.nearme.themestore", "com.nearme.themespace",
            "com.heytap.themestore"};

    /**
     * find ThemeStore package
     *
     * @return package name
     */
    public static String findThemeStorePackage(Context context) {
        // Stays null when no candidate is installed, and callers must handle that result.
        String packageName = null;
        boolean exist;
        for (String item : themeStorePackages) {
            PackageManager pm = context.getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // which counts as absent instead of ending the search.
                exist = pm.getPackageInfo(item, PackageManager.GET_GIDS) != null;
            } catch (PackageManager.NameNotFoundException ignore) {
                exist = false;
            }
            if (exist) {
                packageName = item;
                break;
            }
        }
        return packageName;
    }

    /**
     * calculate the title text color though the screen content
     */
    public static int calculateDateTimeTextColor(Bitmap bitmap, int screenWidth, int screenHeight,
            MediaItem mediaItem) {
        // -1 is returned unchanged when the computed window rounds to an empty rect.
        int dateTimeColor = -1;
        RectF rect = new RectF(0.25f, 0.25f, 0.75f, 0.75f);
        int thumbSize = bitmap.getHeight();
        int photoWidth = Math.max(mediaItem.getWidth(), 1);
        float photoHeight = Math.max(mediaItem.getHeight(), 1);
        // Scale from photo pixels to thumbnail pixels, taken from heights only; both axes are
        // scaled by it below, so the thumbnail must keep the photo's aspect ratio.
        float thumb2PhotoRatio = thumbSize / photoHeight;
        // Twice the screen width over its height; this is the aspect of the window cut from the
        // photo.
        float screenRatio = screenWidth * 2.0f / screenHeight;

        float rectWidth;
        float rectHeight;
        // fit a centered rect with the screen ratio into the photo
        if (photoWidth / photoHeight >= screenRatio) {
            // Photo wider than the window: keep full height and take rectWidth on each side of the
            // center. Example: photo 4000x3000 and screen 1080x2400 give screenRatio 0.9, so
            // rectWidth = 3000*0.9/4000/2 = 0.3375 and rect = (0.1625, 0, 0.8375, 1).
            rectWidth = photoHeight * screenRatio / photoWidth / 2;
            rect.set(0.5f - rectWidth, 0.0f, 0.5f + rectWidth, 1.0f);
        } else {
            // Photo taller than the window: keep full width and take rectHeight above and below
            // the center, all as fractions of the photo.
            rectHeight = photoWidth / screenRatio / photoHeight / 2;
            rect.set(0.0f, 0.5f - rectHeight, 1.0f, 0.5f + rectHeight);
        }
        // Fractions become photo pixels, then thumbnail pixels. Continuing the example with a
        // 256-pixel-high thumbnail, photoRect (650, 0, 3350, 3000) times 256/3000 gives about
        // (55.5, 0, 285.9, 256).
        RectF photoRect = new RectF(rect.left * photoWidth, rect.top * photoHeight,
                rect.right * photoWidth, rect.bottom * photoHeight);
        RectF thumbRect = new RectF(photoRect.left * thumb2PhotoRatio, photoRect.top * thumb2PhotoRatio,
                photoRect.right * thumb2PhotoRatio, photoRect.bottom * thumb2PhotoRatio);
        // Rounded to whole pixels for the image-processing call, e.g. (55, 0, 286, 256).
        Rect mRectMinus = new Rect(Math.round(thumbRect.left), Math.round(thumbRect.top), Math.round(thumbRect.right),
                Math.round(thumbRect.bottom));

        if (mRectMinus.width() > 0 && mRectMinus.height() > 0) {
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            // avoid that the window of the subRect is out of the bitmap range
            if (bitmapHeight < mRectMinus.bottom) {
                // Rounding can push the right or bottom edge past the bitmap, so both are clamped.
                // Left and top cannot go negative, because each half-size above is at most 0.5.
                mRectMinus.bottom = bitmapHeight;
            }
            if (bitmapWidth < mRectMinus.right) {
                mRectMinus.right = bitmapWidth;
            }
            // Only a non-empty window reaches ImageProcess, and its result is returned as the text
            // color.
            dateTimeColor = ImageProcess.calculateTextColor(bitmap, mRectMinus, 2);
        }
        return dateTimeColor;
    }

    /**
     * get wallpaper brightness
     *
     * @param context context
     * @param bitmap  wallpaper bitmap
     * @return wallpaper brightness
     */
    public static int calculateWallpaperColor(Context context, Bitmap bitmap) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        int bitMapWidth = bitmap.getWidth();
        int bitMapHeight = bitmap.getHeight();
        // Brightness is measured over a screen-sized region at the top-left, shrunk to the
        // bitmap's size so it never exceeds the bitmap; e.g. a 720x1280 bitmap on a 1080x2400
        // display uses (0, 0, 720, 1280).
        screenWidth = Math.min(screenWidth, bitMapWidth);
        screenHeight = Math.min(screenHeight, bitMapHeight);
        return ImageProcess.getBitmapBrightnessValue(bitmap, 0, 0, screenWidth, screenHeight);
    }

    /**
     * Get wallpaper items
     *
     * @param activity       activity
     * @param isVisibleOfMore is visible of more
     * @return wallpaper items
     */
    public static CharSequence[] getWallpaperItems(Activity activity, boolean isVisibleOfMore) {
        Resources res = activity.getResources();
        String lockScreenWallpaperApply = res.getString(R.string.picture_lockscreen_wallpaper_apply);
        String homeScreenWallpaperApply = res.getString(R.string.picture_homescreen_wallpaper_apply);
        String homeAndLockWallpaperApply = res.getString(R.string.picture_homescreen_and_lockscreen_wallpaper);
        String moreWallpapersStr = res.getString(R.string.picture_view_more_wallpapers);
        // With a live wallpaper and no separate lock wallpaper, the home-only entry is left out,
        // giving two or three entries instead of three or four; the position of each entry depends
        // on this branch.
        if (isBothDynamicWallpaper(activity)) {
            // The extra entry appears only when the caller allows it and an apply screen can be
            // resolved.
            if (isShow(activity) && isVisibleOfMore) {
                return new String[]{lockScreenWallpaperApply, homeAndLockWallpaperApply, moreWallpapersStr};
            } else {
                return new String[]{lockScreenWallpaperApply, homeAndLockWallpaperApply};
            }
        }
        if (isShow(activity) && isVisibleOfMore) {
            return new String[]{lockScreenWallpaperApply, homeScreenWallpaperApply, homeAndLockWallpaperApply,
                    moreWallpapersStr};
        }
        return new String[]{lockScreenWallpaperApply, homeScreenWallpaperApply, homeAndLockWallpaperApply};
    }

    /**
     * check is both dynamic wallpaper
     *
     * @param context context
     * @return is both dynamic wallpaper
     */
    public static boolean isBothDynamicWallpaper(Context context) {
        WallpaperManager wallpaperManager = (WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE);
        // True when a live wallpaper is active and getWallpaperId reports a negative id for the
        // lock screen, meaning no separate lock wallpaper is set.
        return wallpaperManager.getWallpaperInfo() != null
                && wallpaperManager.getWallpaperId(WallpaperManager.FLAG_LOCK) < 0;
    }

    /**
     * check can to set in theme store
     *
     * @param context context
     * @return can to set
     */
    public static boolean isShow(Context context) {
        String packageName = findThemeStorePackage(context);
        // No candidate package installed means there is nothing to open.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = new Intent(WALLPAPER_APPLY_ACTION);
        PackageManager packageManager = context.getPackageManager();
        // The query is not limited to the found package; any activity handling the action with the
        // default category counts.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }

    /**
     * check whether the wallpaper is bright
     *
     * @param context context
     * @param bitmap  wallpaper bitmap
     * @return true for bright, otherwise false
     */
    public static boolean isWallpaperBright(Context context, Bitmap bitmap) {
        int wallpaperBright = WallpaperSetUtil.calculateWallpaperColor(context, bitmap);
        // A brightness of 196 or more counts as bright.
        boolean isWallpaperBright = wallpaperBright >= 196;
        LogHelper.logWithValue(LogStringBuilder.build("isWallpaperBright = ", wallpaperBright, ": "),
                isWallpaperBright, TAG);
        return isWallpaperBright;
    }

    /**
     * Set wallpaper
     *
     * @param activity activity
     * @param uri      image Uri
     */
    public static void setWallPaper(final Activity activity, final Uri uri) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
            if (wallpaperManager == null) {
                GLog.e(TAG, "setWallPaper, mWallpaperManager is null");
                return;
            }
            // The system builds an intent for its crop-and-set screen for this image. This call
            // can throw, e.g. for a Uri it cannot handle, and every exception here is logged
            // instead of propagating.
            Intent intent = wallpaperManager.getCropAndSetWallpaperIntent(uri);
            // Tells the receiving screen which app launched it, using the application context's
            // package name.
            intent.putExtra("from", ContextGetter.context.getPackageName());
            activity.startActivity(intent);
        } catch (Exception e) {
            ExceptionLogHelper.logException("setWallpaperSystem:exception = ", e, TAG);
        }
    }

    /**
     * Start wallpaper activity
     *
     * @param context context
     */
    public static void startWallpaperActivity(Context context) {
        String packageName = findThemeStorePackage(context);
        Intent intent = new Intent(WALLPAPER_APPLY_ACTION);
        // Targets the first installed candidate found by findThemeStorePackage.
        intent.setPackage(packageName);
        intent.putExtra("back_directly", false);
        // NEW_TASK lets this start from a non-Activity context; start failures are logged and
        // swallowed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            GLog.w(TAG, "startWallpaperActivity, start failed", e);
        }
    }

}
