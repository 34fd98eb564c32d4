/*
 * Sets Android home and lock-screen wallpapers and records wallpaper names and flags in system
 * settings. The bitmap-based lock-screen entry points all lead to applyKeyguardBitmap, and
 * setDesktopWallpaper handles the home screen; both write a screen-sized crop from
 * saveCroppedBitmap to a cache file and stream that file to WallpaperManager with flag 1 (home) or
 * 2 (lock). The resource- and path-based setKeyguardWallpaper variants instead copy raw bytes into
 * keyguardwallpaper.png in the SystemUI package's files directory. Before that copy they back up
 * the file or truncate the backup, depending on the festivel setting. Names go to the
 * currentwallpaper and current_wallpaper_name system settings.
 */
package com.oplus.wallpaper.sdk;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.WallpaperSdkUtils;
import com.oplus.aiunit.vision.ListJoiner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WallpaperSetter {

    /**
     * Subdirectory of this app's files directory that holds the cropped files streamed to
     * WallpaperManager.
     */
    private static final String CACHE_DIR = "wallpaper_setter_cache";
    private static final String DESKTOP_WALLPAPER_FILE_NAME = "wallpaper_desktop";
    /**
     * Lock-screen image copied into SystemUI's files directory by the setKeyguardWallpaper copy
     * variants and read by backupWallpaperFile.
     */
    private static final String KEYGUARD_ORIGINAL_WALLPAPER_FILE_NAME = "keyguardwallpaper.png";
    /**
     * Copy of the previous lock-screen image, kept while a festival wallpaper is active and
     * truncated when a non-festival one replaces it.
     */
    private static final String KEYGUARD_BACKUP_WALLPAPER_FILE_NAME = "keyguardwallpaper_backup.png";
    private static final String KEYGUARD_WALLPAPER_FILE_NAME = "wallpaper_keyguard";
    private static final String TAG = "WS.WallpaperSetter";

    /**
     * Created lazily by getWallpaperSetter, so the context passed on the first call is kept for
     * every later caller.
     */
    public static WallpaperSetter instance;
    public static final boolean DEBUG = LogUtils.DEBUG;
    public Context context = null;
    public WallpaperManager wallpaperManager = null;

    public enum WallpaperType {
        DESKTOP,
        KEYGUARD,
        ALL
    }

    public WallpaperSetter(Context context) {
        this.context = context;
        wallpaperManager = WallpaperManager.getInstance(context);
    }

    /**
     * Returns the shared instance; context is used only on the first call, and later arguments are
     * ignored.
     */
    public static WallpaperSetter getWallpaperSetter(Context context) {
        if (instance == null) {
            instance = new WallpaperSetter(context);
        }
        return instance;
    }

    /**
     * Copies keyguardwallpaper.png from SystemUI's files directory into
     * keyguardwallpaper_backup.png in the same directory. Returns true only once copyFile finishes
     * without throwing. A failure while closing streams after a successful copy is logged and
     * still returns true. Returns false when the SystemUI context is unavailable, the source is
     * missing, or the copy throws.
     */
    public final boolean backupWallpaperFile() {
        boolean z = false;
        Context context = getSystemUiContext();
        File file = context != null ? context.getFilesDir() : null;
        if (DEBUG) {
            Log.d(TAG, "backupWallpaperFile file = " + file);
        }
        if (file != null) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(file + "/keyguardwallpaper.png");
                // Mode 0 is MODE_PRIVATE, so an existing backup is overwritten, not appended to.
                fos = context.openFileOutput("keyguardwallpaper_backup.png", 0);
                WallpaperSdkUtils.copyFile(fis, fos);
                z = true;
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    fis.close();
                } catch (Exception e) {
                    Log.e(TAG, "backupWallpaperFile Exception");
                }
            } catch (IOException e2) {
                Log.e(TAG, "backupWallpaperFile IOException");
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e3) {
                    Log.e(TAG, "backupWallpaperFile Exception");
                }
            } catch (Exception e4) {
                Log.e(TAG, "backupWallpaperFile Exception");
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e5) {
                    Log.e(TAG, "backupWallpaperFile Exception");
                }
            } catch (Throwable th) {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e6) {
                    Log.e(TAG, "backupWallpaperFile Exception");
                }
                throw th;
            }
        }
        return z;
    }

    // Reopens the file for writing, which truncates it
    public final boolean deleteWallpaperFile(String str) {
        Context context = getSystemUiContext();
        File file = context != null ? context.getFilesDir() : null;
        if (DEBUG) {
            Log.d(TAG, "deleteWallpaperFile file = " + file + " f = " + str);
        }
        if (file == null) {
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(str, 0);
            outputStream.write(new byte[0]);
        } catch (Exception e) {
            Log.e(TAG, "deleteWallpaperFile Exception");
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e2) {
                    Log.e(TAG, "deleteWallpaperFile Exception");
                }
            }
            return false;
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e3) {
                    Log.e(TAG, "deleteWallpaperFile Exception");
                }
            }
            throw th;
        }
        try {
            outputStream.close();
        } catch (Exception e4) {
            Log.e(TAG, "deleteWallpaperFile Exception");
        }
        return true;
    }

    /**
     * Context of the com.android.systemui package, used to reach its files directory and
     * resources; callers treat a null result as unavailable.
     */
    public final Context getSystemUiContext() {
        return WallpaperSdkUtils.getRemoteContext(context, "com.android.systemui");
    }

    /**
     * Writes a lock-screen crop of wallpaper to the cache file and hands it to WallpaperManager.
     * On success the currentwallpaper setting becomes unofficial. A null bitmap only logs a
     * warning, so resource decodes that return null end here without changing anything.
     */
    public final void applyKeyguardBitmap(Bitmap wallpaper, boolean isFestival, String wallpaperName) {
        if (wallpaper == null) {
            Log.w(TAG, "setKeyguardWallpaperBmp bitmap = null");
            return;
        }
        Context ctx = this.context;
        File cacheDir = new File(ctx.getFilesDir(), CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File keyguardFile = new File(cacheDir, KEYGUARD_WALLPAPER_FILE_NAME);
        boolean success = false;
        InputStream wallpaperStream = null;
        try {
            // The file is deleted and recreated so no bytes from an earlier, larger image remain
            // before saveCroppedBitmap writes it.
            if (keyguardFile.exists()) {
                keyguardFile.delete();
            }
            keyguardFile.createNewFile();
            Log.i(TAG, "setWallpaper. bmp.getAllocationByteCount = " + wallpaper.getAllocationByteCount() + " , which = " + 2 + " , bmp = " + wallpaper);
            TraceUtil.getInstance(this.context).info(TAG, "setWallpaper. bmp.getAllocationByteCount = " + wallpaper.getAllocationByteCount() + " , which = " + 2 + " , bmp = " + wallpaper);
            saveCroppedBitmap(ctx, wallpaper, keyguardFile.getPath(), 2);
            wallpaperStream = new FileInputStream(keyguardFile.getPath());
            Log.i(TAG, "setWallpaper. inputStream.available = " + wallpaperStream.available());
            TraceUtil.getInstance(this.context).info(TAG, "setWallpaper. inputStream.available = " + wallpaperStream.available());
            // Flag 2 is WallpaperManager.FLAG_LOCK. A null crop hint uses the whole image, and
            // false disallows backup. Any exception up to here skips the name update.
            wallpaperManager.setStream(wallpaperStream, null, false, 2);
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "setWallpaper e = " + e);
            TraceUtil.getInstance(this.context).error(TAG, "setWallpaper e = " + e);
        } finally {
            if (wallpaperStream != null) {
                try {
                    wallpaperStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "setWallpaper ex = " + e);
                    TraceUtil.getInstance(this.context).error(TAG, "setWallpaper ex = " + e);
                }
            }
        }
        if (success) {
            updateWallpaperName("unofficial");
        }
    }

    /**
     * Writes bitmap to path, first resized and centre-cropped to the screen when which is 1 (home)
     * or 2 (lock); other values write the bitmap unchanged. A new bitmap is created only when the
     * target size differs from the source, and that temporary bitmap is recycled after saving. The
     * caller's bitmap is never recycled, but it does get the display density set on it.
     */
    public final void saveCroppedBitmap(Context context, Bitmap bitmap, String path, int which) {
        Bitmap bmpToWrite = bitmap;
        boolean isProcessed = WallpaperSdkUtils.debugEnabled;
        if (which == 1 || which == 2) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Real metrics include system bars, so the target matches the full physical display.
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            bitmap.setDensity(displayMetrics.noncompatDensityDpi);
            // Long and short screen sides. For a 1080x2400 portrait screen these are 2400 and
            // 1080.
            int maxDimension = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            int minDimension = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            int desiredMinimumHeight = 0;
            int desiredMinimumWidth = 0;
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            if (wallpaperManager != null) {
                desiredMinimumWidth = wallpaperManager.getDesiredMinimumWidth();
                desiredMinimumHeight = wallpaperManager.getDesiredMinimumHeight();
            }
            // A positive desired minimum height from WallpaperManager replaces the screen's long
            // side as the target height; the desired minimum width is only logged.
            if (desiredMinimumHeight > 0) {
                maxDimension = desiredMinimumHeight;
                if (WallpaperSdkUtils.debugEnabled) {
                    Log.i("WS.Utils", "generateCroppedBmp desiredMinimumWidth = " + desiredMinimumWidth + " ,desiredMinimumHeight = " + desiredMinimumHeight);
                }
            }
            int bmWidth = bitmap.getWidth();
            int bmHeight = bitmap.getHeight();
            // Lock (2) is always one screen wide. Home (1) scales the source width by maxDimension
            // / bmHeight, an integer division, when the source is shorter than the target. The
            // result picks one or two screen widths. Example: 1080x2400 screen, 1000x1200 source
            // gives 2400/1200 = 2, 1000*2 = 2000 > 1080, so 2160 wide.
            int desiredWidth = which == 2 ? minDimension : bmWidth * (bmHeight < maxDimension ? maxDimension / bmHeight : 1.0f) <= ((float) minDimension) ? minDimension : minDimension * 2;
            int desiredHeight = maxDimension;
            // Nonpositive sizes or an exact size match keep the original, which also means no
            // temporary bitmap to recycle later.
            if (desiredWidth <= 0 || desiredHeight <= 0 || (bitmap.getWidth() == desiredWidth && bitmap.getHeight() == desiredHeight)) {
                bmpToWrite = bitmap;
            } else {
                Log.d("WS.Utils", AiUnitUtils.newBuilderConcat("generateCroppedBmp desiredWidth = ", desiredWidth, " desiredHeight = ", desiredHeight, " bmWidth = ").append(bmWidth).append(" bmHeight = ").append(bmHeight).toString());
                try {
                    bmpToWrite = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
                    bmpToWrite.setDensity(displayMetrics.noncompatDensityDpi);
                    Canvas c = new Canvas(bmpToWrite);
                    Rect rect = new Rect();
                    rect.right = bitmap.getWidth();
                    rect.bottom = bitmap.getHeight();
                    int availw = desiredWidth - rect.right;
                    int availh = desiredHeight - rect.bottom;
                    // Scale up so the source covers the target, then center it
                    if (availw > 0 || availh > 0) {
                        // The larger ratio makes both sides cover the target. Example: 1000x1200
                        // into 2160x2400 gives max(2.16, 2.0) = 2.16, so 2160x2592, availh = -192
                        // and a vertical shift of -96.
                        float scale = Math.max(((float) desiredWidth) / ((float) rect.right), ((float) desiredHeight) / ((float) rect.bottom));
                        rect.right = (int) (((float) rect.right) * scale);
                        rect.bottom = (int) (((float) rect.bottom) * scale);
                        availw = desiredWidth - rect.right;
                        availh = desiredHeight - rect.bottom;
                    }
                    // Half the leftover, possibly negative, on each axis centres the scaled image
                    // so overflow is cut evenly from both sides.
                    rect.offset(availw / 2, availh / 2);
                    Paint paint = new Paint();
                    paint.setFilterBitmap(true);
                    // SRC mode copies source pixels, alpha included, without blending over the
                    // blank ARGB_8888 canvas.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    c.drawBitmap(bitmap, null, rect, paint);
                    // Detaches the canvas from bmpToWrite before that bitmap is saved and later
                    // recycled.
                    c.setBitmap(null);
                } catch (Exception e) {
                    // Falls back to writing the uncropped source; bmpToWrite then equals bitmap,
                    // so the recycle below is skipped.
                    Log.w("WS.Utils", "generateCroppedBmp Can't generate default bitmap", e);
                    bmpToWrite = bitmap;
                }
            }
        } else {
            Log.w("WS.Utils", "generateCroppedBmp,which wallpaper is not available. which = " + which);
            bmpToWrite = bitmap;
        }
        Log.i(TAG, LogMessageBuilder.newLogBuilder("saveBitmap. croppedBmp.getAllocationByteCount = ").append(bmpToWrite.getAllocationByteCount()).append(" , which = ").append(which).append(" , croppedBmp = ").append(bmpToWrite).toString());
        TraceUtil.getInstance(context).info(TAG, LogMessageBuilder.newLogBuilder("saveBitmap. croppedBmp.getAllocationByteCount = ").append(bmpToWrite.getAllocationByteCount()).append(" , which = ").append(which).append(" , croppedBmp = ").append(bmpToWrite).toString());
        // The save result is only logged. Callers open the file afterwards regardless, so a failed
        // save surfaces as whatever the file then holds.
        boolean saveResult = ImageProcess.saveBitmap(bmpToWrite, path);
        Log.i(TAG, "saveBitmap. result = " + saveResult);
        TraceUtil.getInstance(context).info(TAG, "saveBitmap. result = " + saveResult);
        // Recycles only the temporary crop; the caller still owns the original bitmap.
        if (bmpToWrite != bitmap) {
            bmpToWrite.recycle();
        }
    }

    /**
     * Stores the name in the currentwallpaper system setting; a null name leaves the setting
     * unchanged.
     */
    public final void updateWallpaperName(String wallpaperName) {
        if (DEBUG) {
            ListJoiner.logConcat("updateWallpaperName wallpaperName = ", wallpaperName, TAG);
        }
        if (wallpaperName != null) {
            Settings.System.putString(context.getContentResolver(), "currentwallpaper", wallpaperName);
        }
    }

    /**
     * Builds the lock-screen clock text area from SystemUI dimension resources, with height padded
     * to 1.5 times the clock height limit. Example: top 200, left 50, height limit 100, width
     * limit 600 gives Rect(50, 200, 650, 350).
     */
    public Rect getKeyguardColorableTextPositionRect() {
        Context context = getSystemUiContext();
        int top = WallpaperSdkUtils.getRemoteDimensionRes(context, "clock_view_margin_top");
        int left = WallpaperSdkUtils.getRemoteDimensionRes(context, "clock_view_margin_left");
        int height = (int) (((float) WallpaperSdkUtils.getRemoteDimensionRes(context, "clock_time_height_limit")) * 1.5f);
        int width = WallpaperSdkUtils.getRemoteDimensionRes(context, "clock_time_width_limit");
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * Home-screen counterpart of applyKeyguardBitmap. It uses the passed context for the cache
     * directory and the crop, writes with which = 1 (FLAG_SYSTEM), and records no name. Exceptions
     * are logged and not rethrown.
     */
    public void setDesktopWallpaper(Context context,Bitmap wallpaper) {
        File cacheDir = new File(context.getFilesDir(),"wallpaper_setter_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File desktopFile = new File(cacheDir, DESKTOP_WALLPAPER_FILE_NAME);
        InputStream wallpaperStream = null;
        try {
            if (desktopFile.exists()) {
                desktopFile.delete();
            }
            boolean isSuccess = desktopFile.createNewFile();
            Log.i(TAG, "setDesktopWallpaper. bmp.getAllocationByteCount = " + wallpaper.getAllocationByteCount()
                            + " , bmp = " + wallpaper + " createNewFile result = " + isSuccess);
            TraceUtil.getInstance(context).info(TAG, "setDesktopWallpaper. bmp.getAllocationByteCount = " + wallpaper.getAllocationByteCount()
                            + " , bmp = " + wallpaper);
            saveCroppedBitmap(context, wallpaper, desktopFile.getPath(), 1);
            wallpaperStream = new FileInputStream(desktopFile.getPath());
            Log.i(TAG, "setDesktopWallpaper. inputStream.available = " + wallpaperStream.available());
            TraceUtil.getInstance(context).info(TAG, "setDesktopWallpaper. inputStream.available = " + wallpaperStream.available());
            wallpaperManager.setStream(wallpaperStream, null, false, 1);
        } catch (Exception e) {
            Log.e(TAG, "setDesktopWallpaper e = " + e);
            TraceUtil.getInstance(context).error(TAG, "setDesktopWallpaper e = " + e);
        } finally {
            if (wallpaperStream != null) {
                try {
                    wallpaperStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "setDesktopWallpaper ex = " + e);
                    TraceUtil.getInstance(context).error(TAG, "setDesktopWallpaper ex = " + e);
                }
            }
        }
    }

    /**
     * Both setDeskWallpaper overloads hand the resource or bitmap straight to WallpaperManager
     * with no cropping or cache file; IOException is logged only.
     */
    public void setDeskWallpaper(int resid) {
        try {
            if (wallpaperManager != null) {
                Log.i(TAG, "setDeskWallpaper. resid = " + resid);
                wallpaperManager.setResource(resid);
            }
        } catch (IOException e) {
            Log.e(TAG, "setDeskWallpaper IOException");
        }
    }

    public void setDeskWallpaper(Bitmap wallpaper) {
        try {
            if (wallpaperManager != null) {
                Log.i(TAG, "setDeskWallpaper. bitmap = " + wallpaper);
                wallpaperManager.setBitmap(wallpaper);
            }
        } catch (IOException e) {
            Log.e(TAG, "setDeskWallpaper IOException");
        }
    }

    /**
     * Publishes the lock-screen text colour through the KeyguardWallpaperTxtColor system setting.
     */
    public void setKeyguardTextColor(int color) {
        CommonUtils.logDebug("setKeyguardTextColor, color = ", color, TAG);
        Settings.System.putInt(context.getContentResolver(), "KeyguardWallpaperTxtColor", color);
    }

    /**
     * Decodes the resource into a bitmap and sends it through the lock-screen bitmap path; a
     * failed decode yields null, which applyKeyguardBitmap ignores.
     */
    public void setKeyguardWallpaper(int resid, boolean isFestivalResource) {
        setKeyguardWallpaperBmp(BitmapFactory.decodeResource(context.getResources(), resid), isFestivalResource, "unofficial");
    }

    public void setKeyguardWallpaper(int resid, boolean isFestivalResource, String wallpaperName) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resid);
        setKeyguardWallpaperBmp(bitmap, isFestivalResource, wallpaperName);
    }

    public void setKeyguardWallpaperBmp(Bitmap bitmap, boolean isFestivalResource, String wallpaperName) {
        applyKeyguardBitmap(bitmap, isFestivalResource, wallpaperName);
    }

    public void setKeyguardWallpaperRes(int resid, boolean isFestivalResource) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resid);
        setKeyguardWallpaperBmp(bitmap, isFestivalResource, "unofficial");
    }

    public void setKeyguardWallpaper(Bitmap bitmap, boolean isFestivalResource) {
        setKeyguardWallpaperBmp(bitmap, isFestivalResource, "unofficial");
    }

    /**
     * The third flag has no effect here; the bitmap goes through the same crop-and-stream path as
     * the other overloads.
     */
    public void setKeyguardWallpaper(Bitmap bitmap, boolean isFestivalResource, boolean callCroppedResultBitmapInClient) {
        applyKeyguardBitmap(bitmap, isFestivalResource, "unofficial");
    }

    /**
     * current_wallpaper_name holds desktop and keyguard names joined as desktop;keyguard. This
     * method replaces the part or parts selected by wallpaperType and keeps the other. Example:
     * stored a;b, KEYGUARD with c, writes a;c.
     */
    public void setWallpaperName(WallpaperType wallpaperType, String wallpaperName) {
        if (DEBUG) {
            Log.d(TAG, "setWallpaperName. wallpaperType = " + wallpaperType + " , wallpaperName = " + wallpaperName);
        }
        // An empty name, or one containing the ; separator, is replaced by ignore_wallpaper so the
        // stored value always splits back into two parts.
        if (TextUtils.isEmpty(wallpaperName)) {
            Log.w(TAG, "setWallpaperName. wallpaperName is empty!");
            wallpaperName = "ignore_wallpaper";
        }
        if (wallpaperName.contains(";")) {
            Log.w(TAG, "setWallpaperName. wallpaperName contains ;!");
            wallpaperName = "ignore_wallpaper";
        }
        ContentResolver cr = context.getContentResolver();
        String currentSettingString = Settings.System.getString(cr, "current_wallpaper_name");
        String newDesktopWallpaper = "ignore_wallpaper";
        String newKeyguardWallpaper = "ignore_wallpaper";
        if (DEBUG) {
            ListJoiner.logConcat("setWallpaperName. currentSettingString = ", currentSettingString, TAG);
        }
        // With no stored value, the side not being set defaults to default_wallpaper.
        if (currentSettingString == null) {
            newKeyguardWallpaper = "default_wallpaper";
            newDesktopWallpaper = "default_wallpaper";
        } else {
            String[] tempArray = currentSettingString.split(";");
            // Anything other than exactly two parts leaves both sides as ignore_wallpaper before
            // the override. Note that split drops trailing empties, so a; yields one part.
            if (tempArray != null && tempArray.length == 2) {
                newDesktopWallpaper = tempArray[0];
                newKeyguardWallpaper = tempArray[1];
            }
        }
        if (wallpaperType == WallpaperType.DESKTOP) {
            newDesktopWallpaper = wallpaperName;
        } else if (wallpaperType == WallpaperType.KEYGUARD) {
            newKeyguardWallpaper = wallpaperName;
        } else {
            newDesktopWallpaper = wallpaperName;
            newKeyguardWallpaper = wallpaperName;
        }
        if (DEBUG) {
            Log.d(TAG, "setWallpaperName. newDesktopWallpaper = " + newDesktopWallpaper + " , newKeyguardWallpaper = " + newKeyguardWallpaper);
        }
        Settings.System.putString(cr, "current_wallpaper_name", newDesktopWallpaper + ";" + newKeyguardWallpaper);
    }

    /**
     * Copies raw resource resid from wallpaperResContext into keyguardwallpaper.png in SystemUI's
     * files directory. It first manages the backup and the festivel flag; the name is updated only
     * when the copy succeeds.
     */
    public void setKeyguardWallpaper(Context wallpaperResContext, boolean isFestivalResource,int resid, String wallpaperName) {
        if (wallpaperResContext == null) {
            Log.w(TAG, "setKeyguardWallpaper wallpaperResContext = null");
            return;
        }
        Context context = getSystemUiContext();
        boolean isSucess = true;
        // festivel holds whether the current lock-screen wallpaper is a festival one: 0 no,
        // nonzero yes.
        int isFestivalDay = Settings.System.getInt(this.context.getContentResolver(), "festivel", 0);
        if (DEBUG) {
            Log.d(TAG, "setKeyguardWallpaper isFestivalDay = " + isFestivalDay);
            Log.d(TAG, "setKeyguardWallpaper isFestival = " + isFestivalResource);
        }
        // On entering festival mode, the current image is backed up before the copy below
        // overwrites it. On leaving it, the old backup is truncated. Festival-to-festival and
        // normal-to-normal transitions leave the backup untouched.
        if (isFestivalDay == 0) {
            if (isFestivalResource) {
                backupWallpaperFile();
            }
        } else if (!isFestivalResource) {
            deleteWallpaperFile(KEYGUARD_BACKUP_WALLPAPER_FILE_NAME);
        }
        Context ctx = this.context;
        int i = 1;
        ContentResolver contentResolver = ctx.getContentResolver();
        if (!isFestivalResource) {
            i = 0;
        }
        // The flag is written before the SystemUI context is checked, so it changes even if the
        // copy below is skipped.
        Settings.System.putInt(contentResolver, "festivel", i);
        File file = context != null ? context.getFilesDir() : null;
        if (DEBUG) {
            Log.d(TAG, "setKeyguardWallpaper file = " + file);
        }
        // Without a SystemUI context nothing is copied and the name is not updated.
        if (file != null) {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = wallpaperResContext.getResources().openRawResource(resid);
                outputStream = context.openFileOutput(KEYGUARD_ORIGINAL_WALLPAPER_FILE_NAME, 0);
                WallpaperSdkUtils.copyFile(inputStream, outputStream);
            }  catch (Exception e) {
                Log.e(TAG, "setKeyguardWallpaper Exception");
                isSucess = false;
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "setKeyguardWallpaper Exception");
                }
            }
            if (DEBUG) {
                Log.d(TAG, "setKeyguardWallpaper isSucess  = " + isSucess);
            }
            if (isSucess) {
                updateWallpaperName(wallpaperName);
            }
        }
    }

    /**
     * Same sequence as the resource variant, but the image bytes come from the file at path;
     * wallpaperResContext is only checked for null.
     */
    public void setKeyguardWallpaper(Context wallpaperResContext, boolean isFestivalResource, String path,String wallpaperName) {
        if (wallpaperResContext == null) {
            Log.w(TAG, "setKeyguardWallpaper wallpaperResContext = null");
            return;
        }
        Context context = getSystemUiContext();
        boolean isSucess = true;
        int isFestivalDay = Settings.System.getInt(this.context.getContentResolver(), "festivel", 0);
        if (DEBUG) {
            Log.d(TAG, "setKeyguardWallpaper isFestivalDay = " + isFestivalDay);
            Log.d(TAG, "setKeyguardWallpaper isFestival = " + isFestivalResource);
        }
        if (isFestivalDay == 0) {
            if (isFestivalResource) {
                backupWallpaperFile();
            }
        } else if (!isFestivalResource) {
            deleteWallpaperFile(KEYGUARD_BACKUP_WALLPAPER_FILE_NAME);
        }
        Context ctx = this.context;
        int i = 1;
        ContentResolver contentResolver = ctx.getContentResolver();
        if (!isFestivalResource) {
            i = 0;
        }
        Settings.System.putInt(contentResolver, "festivel", i);
        File file = context != null ? context.getFilesDir() : null;
        if (DEBUG) {
            Log.d(TAG, "setKeyguardWallpaper file = " + file);
        }
        if (file != null) {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(path);
                outputStream = context.openFileOutput(KEYGUARD_ORIGINAL_WALLPAPER_FILE_NAME, 0);
                WallpaperSdkUtils.copyFile(inputStream, outputStream);
            }  catch (Exception e) {
                Log.e(TAG, "setKeyguardWallpaper Exception");
                isSucess = false;
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "setKeyguardWallpaper Exception");
                }
            }
            if (DEBUG) {
                Log.d(TAG, "setKeyguardWallpaper isSucess  = " + isSucess);
            }
            if (isSucess) {
                updateWallpaperName(wallpaperName);
            }
        }
    }

    /**
     * Reuses the currently stored currentwallpaper name, so that setting is unchanged. If it is
     * unset, the null name makes updateWallpaperName skip the write.
     */
    public void setKeyguardWallpaper(Context context, int resid, boolean isFestivalResource) {
        setKeyguardWallpaper(context, isFestivalResource, resid, Settings.System.getString(this.context.getContentResolver(), "currentwallpaper"));
    }
}
