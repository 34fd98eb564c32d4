/*
 * Resolves the directory where edited videos are saved. It uses the app-specific external files
 * subdirectory named by EDIT_OLIVE_PHOTO_DIR, or a fixed path under shared storage when that
 * lookup fails.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.utils;

import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class OliveVideoEditUtils {
    @NotNull
    public static final OliveVideoEditUtils INSTANCE = new OliveVideoEditUtils();

    @NotNull
    public static final String EDIT_OLIVE_PHOTO_DIR = "olive_save_tmp";

    /**
     * 获取Olive视频保存目录
     *
     * @return 保存文件目录
     */
    @JvmStatic
    @NotNull
    public static final File getSaveDir() {
        java.io.File dir = ContextGetter.INSTANCE.getContext().getExternalFilesDir(EDIT_OLIVE_PHOTO_DIR);
        File file;
        // getExternalFilesDir returns null when shared storage is unavailable, which is the only
        // case that takes the fixed fallback path.
        if (dir != null) {
            file = new File(dir);
        } else {
            file = new File("/storage/emulated/0/Android/data/com.coloros.gallery3d/files/olive_save_tmp");
        }
        return file;
    }
}
