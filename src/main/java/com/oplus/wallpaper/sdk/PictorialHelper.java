/*
 * Saves a bitmap as a favorite pictorial file under external storage, registers it with a content
 * provider, and reads or writes integer system settings through WallpaperSdkUtils.
 * setPictorialFavoriteWallpaper builds a timestamped .ppic path, stores it in the caller's map
 * under "path" and saves the bitmap natively. Only after a successful save does it open a provider
 * client and pass the map on. addFavoriteWallpaperToCP then formats the map through
 * generateFormatString and calls the provider's writeFavoriteWallpaper method. One shared instance
 * is kept in a static field.
 */
package com.oplus.wallpaper.sdk;

import android.content.ContentProviderClient;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.WallpaperSdkUtils;

import java.io.File;
import java.util.Map;

public class PictorialHelper {
    private static final String TAG = "WS.PictorialHelper";
    public static final boolean debug = LogUtils.DEBUG;
    public Context context = null;

    /**
     * Built once at class load from the external storage directory, a segment from
     * WallpaperSdkUtils, then Pictorial and .Favorite.
     */
    public static final String pictorialDirectory =
            Environment.getExternalStorageDirectory() + File.separator + WallpaperSdkUtils.decodeBase64("") +
                    File.separator + "Pictorial" + File.separator + ".Favorite";
    /**
     * Regex for the directory, any name ending in .ppic, then ":", optionally signed digits, ":"
     * and digits, such as ".../.Favorite/123.ppic:-5:456"; the "\\" escapes the dot before ppic.
     */
    public static final String favoriteInfoPattern = pictorialDirectory + File.separator +
            ".+\\" + ".ppic" + ":" + "[+-]?[0-9]*" + ":" + "[0-9]*";

    public PictorialHelper(Context context) {
        this.context = context;
    }

    /**
     * getPictorialHelper creates this on the first call and returns it afterwards. The context
     * from that first call is kept, and contexts passed later are ignored.
     */
    public static PictorialHelper pictorialHelper = null;

    public static PictorialHelper getPictorialHelper(Context context) {
        if (pictorialHelper == null) {
            pictorialHelper = new PictorialHelper(context);
        }

        return pictorialHelper;
    }

    /**
     * A config with no matching branch returns 0; a matching branch reads a system setting with
     * default 1. A null config throws NullPointerException.
     */
    public int getPictorialIntConfig(String config) {
        if (config.equals("")) {
            return WallpaperSdkUtils.getSystemSettingInt(context, "", 1);
        } else if (config.equals("")) {
            return WallpaperSdkUtils.getSystemSettingInt(context, "", 1);
        } else if (config.equals("")) {
            return WallpaperSdkUtils.getSystemSettingInt(context, "", 1);
        } else {
            return 0;
        }
    }

    /**
     * A config with no matching branch writes nothing.
     */
    public void putPictorialIntConfig(String config, int value) {
        if (config.equals("")) {
            WallpaperSdkUtils.putSystemSettingInt(context, "", value);
        } else if (config.equals(WallpaperSdkUtils.decodeBase64(""))) {
            WallpaperSdkUtils.putSystemSettingInt(context, WallpaperSdkUtils.decodeBase64(""), value);
        } else if (config.equals(WallpaperSdkUtils.decodeBase64(""))) {
            WallpaperSdkUtils.putSystemSettingInt(context, WallpaperSdkUtils.decodeBase64(""), value);
        }
    }

    public void setPictorialFavoriteWallpaper(String pictorialName, Bitmap bmp,
                                               Map<String, String> favoriteInfo) {
        if (bmp == null) {
            Log.w(TAG, "setPictorialFavoriteWallpaper, bmp is null, just return");
            return;
        }

        if (favoriteInfo == null || favoriteInfo.isEmpty()) {
            Log.w(TAG, "setPictorialFavoriteWallpaper, favoriteInfo is null or has noting, so just return.");
            return;
        }

        // Named by the current time in milliseconds; a time of 1234 gives
        // pictorialDirectory/1234.ppic.
        String fileName = pictorialDirectory + File.separator + System.currentTimeMillis() + ".ppic";
        // Mutates the caller's map and overwrites any earlier "path", so generateFormatString
        // later reads this file. An unmodifiable map throws here, outside the try block.
        favoriteInfo.put("path", fileName);
        File pictorialDir = new File(pictorialDirectory);
        if (!pictorialDir.exists()) {
            // Creates any missing parent directories as well.
            pictorialDir.mkdirs();
        }

        ContentProviderClient client = null;
        try {
            // The provider is contacted only when the native save reports success.
            if (ImageProcess.saveBitmap(bmp, fileName)) {
                client = context.getContentResolver().
                        acquireContentProviderClient(Uri.parse(WallpaperSdkUtils.decodeBase64("")));
                // A null client, when no provider answers the URI, silently skips registration.
                if (client != null) {
                    if (debug)
                        Log.d(TAG, "setPictorialFavoriteWallpaper, use addFavoriteWallpaperToCP");
                    addFavoriteWallpaperToCP(client, favoriteInfo);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "setPictorialFavoriteWallpaper Exception = " + ex);
            if (debug) ex.printStackTrace();
        } finally {
            // Closes the client whenever one was acquired, including after an exception.
            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * Generate favoriteInfo use this format: path:color:lastModified
     *
     * @param favoriteInfo where to get path and color.
     */
    public final String generateFormatString(Map<String, String> favoriteInfo) {
        String path = null;
        String color = null;

        if (favoriteInfo.containsKey("path")) {
            path = favoriteInfo.get("path");
        }
        if (favoriteInfo.containsKey("color")) {
            color = favoriteInfo.get("color");
        }

        // Returns null when either key is missing or empty; callers treat that as "nothing to
        // register".
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(color)) {
            Log.w(TAG, "generateFormatString, color or path can't be null");
            return null;
        }

        File picFile = new File(path);
        StringBuilder resultBuilder = MiscUtils2.concatFour(path, ":", color, ":");
        // Appends the file's lastModified time in milliseconds, which is 0 if the file does not
        // exist.
        resultBuilder.append(picFile.lastModified());
        return resultBuilder.toString();
    }

    public final void addFavoriteWallpaperToCP(ContentProviderClient client, Map<String, String> favoriteInfo) {
        // A null map throws NullPointerException here rather than returning.
        if (favoriteInfo.isEmpty()) {
            Log.w(TAG, "addFavoriteWallpaperToCP, favoriteInfo is null or has noting, so just return.");
            return;
        }

        String formatString = generateFormatString(favoriteInfo);
        if (TextUtils.isEmpty(formatString)) {
            Log.w(TAG, "addFavoriteWallpaperToCP, can't generate favoriteInfoStrings, so just return.");
            return;
        }

        Bundle bundle = VisionUtils.createStringBundle("favoriteInfo", formatString);
        try {
            // Sends the formatted string under the key "favoriteInfo" with a null arg; a
            // RemoteException is logged and swallowed.
            client.call("writeFavoriteWallpaper", null, bundle);
        } catch (RemoteException ex) {
            Log.e(TAG, "addFavoriteWallpaperToCP, exception ex = " + ex);
        }
    }
}
