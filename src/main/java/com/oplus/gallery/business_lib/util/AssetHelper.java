/*
 * Copies files packaged in the app's assets to storage and checks them. Data comes from a
 * manifest.ini asset, loaded through IniEditor on each call that needs it. That manifest supplies
 * each file's expected MD5, the default version of each component and the EncodeSecret entries.
 * copyModelIfNeed keeps an existing copy only if its MD5 matches; otherwise it deletes that copy
 * and calls extract, which makes up to three copy attempts and verifies each one. Static helpers
 * read an asset as text or as JSON and delete the files under a path. The copy methods are
 * instance methods reached through getInstance, and they share one byte buffer.
 */
package com.oplus.gallery.business_lib.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.config.IniEditor;
import com.oplus.gallery.foundation.security.Md5Utils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.text.JsonUtil;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class AssetHelper {

    private static final String TAG = "AssetHelper";

    /**
     * Set by getInstance on its first call.
     */
    public static AssetHelper instance;

    /**
     * Chunk buffer of 1024 bytes, reused by every extract call made on this instance.
     */
    public final byte[] mBuffer = new byte[1024];

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AssetHelper getInstance() {
        if (null == instance) {
            instance = new AssetHelper();
        }

        return instance;
    }

    /**
     * get asset data, return in string
     *
     * @param context   context
     * @param assetPath assetPath
     * @return String
     */
    public static String getAssetData(Context context, String assetPath) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            // Sizes the buffer from available(), fills it with one read and decodes the bytes as
            // UTF-8; a read that reports end of stream returns null.
            byte[] buf = new byte[is.available()];
            if (is.read(buf) == -1) {
                return null;
            }
            return new String(buf, "utf-8");
        } catch (IOException e) {
            GLog.e(TAG, "getAssetData", e);
        } finally {
            IOUtils.closeQuietly(is);
        }
        // Reached only after a logged IOException, so a missing or unreadable asset gives null.
        return null;
    }

    /**
     * Wraps the path in the project's File type and passes it to the File overload.
     */
    public static void clearFiles(String targetPath) {
        clearFiles(new File(targetPath));
    }

    /**
     * Deletes a plain file directly. For a directory, it deletes each plain file and recurses into
     * each subdirectory, but leaves the directories themselves, target included. A failed delete
     * is only logged, and a null listing ends the call with nothing deleted.
     */
    public static void clearFiles(File target) {
        if (!target.exists()) {
            return;
        }

        if (target.isFile()) {
            boolean result = target.delete();
            if (!result) {
                GLog.d(TAG, "clearFiles, file delete failed.");
            }
            return;
        }

        final File[] fileList = target.listFiles();
        if (null == fileList) {
            return;
        }

        for (File file : fileList) {
            if (!file.isDirectory()) {
                boolean result = file.delete();
                if (!result) {
                    GLog.d(TAG, "clearFiles, delfile delete failed.");
                }
            } else {
                if (file.isDirectory()) {
                    clearFiles(file.getPath());
                }
            }
        }
    }

    /**
     * get json config
     *
     * @param context     context
     * @param path        path
     * @param typeOfT     typeOfT
     * @param <T>         <T>
     * @return data
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseJsonConfig(Context context, String path, Type typeOfT) {
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        String result = null;
        T data = null;
        try {
            // Reads the asset line by line as UTF-8 and appends a newline after each line, so the
            // text given to the parser ends with a newline.
            inputStreamReader = new InputStreamReader(context.getAssets().open(path), "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuffer stringBuffer = new StringBuffer();
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                stringBuffer.append(str).append("\n");
            }
            result = stringBuffer.toString();
        } catch (IllegalArgumentException e) {
            GLog.e(TAG, "parseJsonFromAssets Illegal error", e);
        } catch (IOException e) {
            GLog.e(TAG, "parseJsonFromAssets IOException error", e);
        } finally {
            IOUtils.closeQuietly(bufferedReader);
            IOUtils.closeQuietly(inputStreamReader);
        }
        // JSON syntax and IO errors from parsing are logged, and in that case the method returns
        // null.
        try {
            data = (T) JsonUtil.fromJson(result, typeOfT);
        } catch (JsonSyntaxException e) {
            GLog.e(TAG, "parseJsonConfig JsonSyntaxException error", e);
        } catch (JsonIOException e) {
            GLog.e(TAG, "parseJsonConfig JsonIOException  error", e);
        }
        return data;
    }

    /**
     * With no manifest, the check is skipped and returns true. Otherwise the expected value is the
     * MD5 entry for the file name, lowercased, and it must equal Md5Utils.getMd5 of the file
     * exactly. A missing entry leaves md5 null, and TextUtils.equals matches null only with null.
     */
    public final boolean verifyMd5(File modelFile, IniEditor iniEditor) {
        if (null == iniEditor) {
            return true;
        }
        String md5 = iniEditor.get("MD5", modelFile.getName());
        GLog.d(TAG, LogTextBuilderUtils.newLogBuilder("verifyMD5 ini file = ").append(modelFile.getName())
                .append(" md5 = ").append(md5).toString());
        if (null != md5) {
            md5 = md5.toLowerCase();
        }
        String realMd5 = Md5Utils.getMd5(modelFile);
        GLog.d(TAG, "verifyMD5 real md5 = " + realMd5);
        return TextUtils.equals(md5, realMd5);
    }

    /**
     * check md5
     * @param context context
     * @param path path
     * @param targetPath targetPath
     * @return result of check
     */
    @WorkerThread
    public boolean checkMD5(Context context, String path, String targetPath) {
        // An empty path or targetPath fails at once. The file is resolved as targetPath/path and
        // must exist, or the result is false.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(targetPath)) {
            return false;
        }
        File modelFile = new File(targetPath, path);
        AssetManager assetManager = context.getAssets();
        // The manifest is reopened from assets on each call; a null editor makes verifyMd5 accept
        // any existing file.
        IniEditor iniEditor = loadIniParams(assetManager, "manifest.ini");
        if (modelFile.exists()) {
            return verifyMd5(modelFile, iniEditor);
        }
        return false;
    }

    /**
     * copy model from assets dir to target directory.
     *
     * @param context           context
     * @param modelFileName     modelFileName
     * @param targetSd          targetSd
     * @return true: success; false: failed.
     */
    public boolean copyModelIfNeed(Context context, String modelFileName, String targetSd) {
        // 1. Check if the model has been copied and its md5 is the same
        // Directly return true if everything is fine
        if (TextUtils.isEmpty(modelFileName)) {
            // Both a null name and an empty name end up here.
            throw new IllegalArgumentException("loadModel name is Emty");
        }
        File modelFile = new File(targetSd, modelFileName);
        AssetManager assetManager = context.getAssets();
        IniEditor iniEditor = loadIniParams(assetManager, "manifest.ini");
        // An existing copy that passes verification is kept. One that fails is deleted before the
        // asset is copied again; for label_name.zip the sibling label_name.txt is deleted as well.
        if (modelFile.exists()) {
            if (verifyMd5(modelFile, iniEditor)) {
                GLog.d(TAG, "copyModelIfNeed, modelFile MD5 verification succeeded");
                return true;
            }
            clearFiles(modelFile);
            if (modelFileName.equals("label_name.zip")) {
                File txtFile = new File(targetSd, "label_name.txt");
                if (txtFile.exists()) {
                    txtFile.delete();
                }
            }
        }
        // 2. Copy the model to disk, and verify md5
        return extract(context, null, modelFileName, targetSd, iniEditor);
    }

    /**
     * Copies fromDir/assetItem, or assetItem alone when fromDir is empty, to toDir/assetItem,
     * creating toDir first if needed. After each attempt it checks the MD5 and returns true on a
     * match; otherwise it deletes the file, waits 300 ms and tries again. It returns false after
     * the third failure.
     */
    public boolean extract(Context context, String fromDir, String assetItem, String toDir, IniEditor iniEditor) {
        AssetManager assetManager = context.getAssets();
        File fileRoot = new File(toDir);
        if (!fileRoot.exists()) {
            boolean result = fileRoot.mkdirs();
            LogAndStringHelper.logBooleanResult("extract, fileRoot mkdirs: ", result, TAG);
        }
        File desFile = new File(fileRoot, assetItem);
        FileOutputStream out;
        InputStream in;
        // Example: if all three copies mismatch, the file is deleted three times and about 900 ms
        // is spent sleeping before false is returned.
        for (int i = 0; i < 3; ++i) {
            in = null;
            out = null;
            try {
                in = assetManager.open(TextUtils.isEmpty(fromDir) ? assetItem : fromDir + File.separator + assetItem);
                out = new FileOutputStream(desFile.getFile());
                int read;
                // Streams through mBuffer and writes only the count each read returned, so the
                // last partial chunk gets no padding.
                while ((read = in.read(mBuffer)) != -1) {
                    out.write(mBuffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
            } catch (IOException e) {
                // A copy IOException is only logged; the MD5 check below still decides the outcome
                // of this attempt.
                GLog.w(TAG, e);
            } finally {
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        GLog.w(TAG, e);
                    }
                }
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        GLog.w(TAG, e);
                    }
                }
            }
            // With a null iniEditor, this check returns true, so the first attempt ends the
            // method.
            if (verifyMd5(desFile, iniEditor)) {
                GLog.d(TAG, "extract, desFile MD5 verification succeeded");
                return true;
            }
            boolean delete = desFile.delete();
            GLog.d(TAG, "extract() desFile.delete: " + delete);
            try {
                // An interrupt during the pause is logged, and the loop goes on to the next
                // attempt.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                GLog.e(TAG, "extract", e);
            }
        }
        return false;
    }

    /**
     * 获取组件关联默认版本号
     *
     * @param context     Context
     * @param componentId 组件id
     * @return 组件默认关联版本号
     */
    public int getComponentDefaultVersion(Context context, String componentId) {
        AssetManager assetManager = context.getAssets();
        // A missing manifest, a missing or empty entry and non-numeric text all give 0. For
        // example, an entry of "12" gives 12, while "v2" is logged and gives 0.
        IniEditor iniEditor = loadIniParams(assetManager, "manifest.ini");
        if (null == iniEditor) {
            return 0;
        }
        String version = iniEditor.get("Version", componentId);
        int versionValue = 0;
        try {
            versionValue = TextUtils.isEmpty(version) ? 0 : Integer.parseInt(version);
        } catch (NumberFormatException e) {
            GLog.d(TAG, "getComponentDefaultVersion, parseInt error: " + e);
        }
        return versionValue;
    }

    /**
     * Returns the EncodeSecret entry for packageId as UTF-8 bytes, or null when the manifest or
     * the entry is missing.
     */
    public byte[] getEncodeSecret(Context context, String packageId) {
        AssetManager assetManager = context.getAssets();
        IniEditor iniEditor = loadIniParams(assetManager, "manifest.ini");
        if (null == iniEditor) {
            return null;
        }
        String mEncodeSecret = iniEditor.get("EncodeSecret", packageId);
        return null == mEncodeSecret ? null : mEncodeSecret.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * load ini params
     * @param assetManager assetManager
     * @param name name
     * @return IniEditor
     */
    public IniEditor loadIniParams(AssetManager assetManager, String name) {
        // Returns a newly loaded editor, or null after any IOException while opening or loading.
        // The stream is closed in finally either way, and a failure to close is only logged.
        InputStream input = null;
        try {
            input = assetManager.open(name);
            final IniEditor ini = new IniEditor();
            ini.load(input);
            return ini;
        } catch (IOException e) {
            GLog.w(TAG, e);
            return null;
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    GLog.w(TAG, e);
                }
            }
        }
    }
}
