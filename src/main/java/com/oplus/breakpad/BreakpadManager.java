package com.oplus.breakpad;

import com.oplus.gallery.standard_lib.util.loadLibrary.LoadLibraryTool;

import org.jetbrains.annotations.NotNull;

/**
 * A breakpad manager to register breakpad.
 */
public class BreakpadManager {
    static {
        // The JNI library loads when the class is first used, before any native method below can
        // run.
        LoadLibraryTool.loadLibrary("media_breakpad_jni");
    }

    /**
     * The four guard methods are static synchronized, so calls to any of them are serialized on
     * the class object.
     */
    public static synchronized native void guardScene(@NotNull String scene, String carriedMsg);

    public static synchronized native void unguardScene(@NotNull String scene, String carriedMsg);

    public static synchronized native void guardSceneWithTid(int tid, @NotNull String scene, String carriedMsg);

    public static synchronized native void unguardSceneWithTid(int tid, @NotNull String scene,
            @NotNull String carriedMsg);

    /**
     * fakeCrash and testCrash are not synchronized, unlike the guard methods.
     */
    public static native void fakeCrash(String scene, String carriedMsg);

    public static native void testCrash();


    /**
     * Register breakpad.
     * @param crashFolder The crash dump save folder.
     */
    public static native void registerBreakpad(String crashFolder);

    /**
     * Register breakpad with the given signals.
     * @param crashFolder The crash dump save folder.
     * @param signals the signals
     */
    public static native void registerBreakpadWithSignals(String crashFolder, int[] signals);

    /**
     * Set native lib cached folder.
     * @param path the folder path.
     */
    public static native void setCachedFile(String path);

    /**
     * Set crash save folder.
     * @param path the folder path
     */
    public static native void setCrashFolder(String path);

    /**
     * Set file path.
     * @param path file path
     */
    public static native void setFilePath(String path);

    /**
     * Set whether to rename the crash dump file.
     * @param isRename is rename.
     */
    public static native void setRename(boolean isRename);

    public static native int getNativeTid();
}
