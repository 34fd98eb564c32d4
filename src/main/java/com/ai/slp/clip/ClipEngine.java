/*
 * Turns a model directory of native image and text encoders into an engine that indexes images by
 * id and finds image ids for a text query. startComponent reads mobileclip_config.json, picks the
 * .kdb embedding file, loads the word lists and native libraries, and applies the config's
 * environment settings. processImage and deleteImage edit the image native's in-memory cache,
 * flushData writes that cache to the file (converting it to IVFPQ once large enough), and
 * searchImage builds the text native and loads the file's embeddings to rank ids. Engines that
 * resolve to the same file share one SharedCache, which serves as the lock around file access and
 * passes a flush by one engine on to the others so they reload. The cacheDirty and imageState
 * fields fix the call order: pending deletes are flushed before an add, pending adds before a
 * delete, and a flushed file makes searchImage free and reload its image embeddings.
 */
package com.ai.slp.clip;

import android.graphics.Bitmap;

import com.ai.slp.imageclip.IVGNative;
import com.ai.slp.imageclip.ImageClipNative;
import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.config.IParamsKey;
import com.ai.slp.library.base.config.ParamsKey;
import com.ai.slp.library.base.exception.SlpRuntimeException;
import com.ai.slp.library.engine.BaseTrackEngine;
import com.ai.slp.library.track.SlpTrack;
import com.oplus.aiunit.vision.BitmapSizeAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.sybetro.library.SlpSdk;
import com.sybetro.library.AnimationState;
import com.sybetro.library.common.Utils;
import com.sybetro.library.common.log.Logs;
import com.sybetro.library.common.log.SlpLogs;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClipEngine extends BaseTrackEngine {
    /**
     * Keys read through getParamsValue. For CLIP_SEARCH_THRESHOLD, startComponent compares the
     * supplied value with the key's get() value to tell a caller-given threshold from the unset
     * one.
     */
    public interface PARAMS {
        IParamsKey<String> CLIP_DIR_MODEL = new ParamsKey<>(null);
        IParamsKey<String> CLIP_DIR_CACHE = new ParamsKey<>(null);

        IParamsKey<Boolean> CLIP_ENABLE_GPU = new ParamsKey<>(false);

        IParamsKey<Float> CLIP_SEARCH_THRESHOLD = new ParamsKey<>(-1F);
    }

    static {
        // Registers the component's version string in the global track once, when the class is
        // first initialized.
        SlpTrack.addGlobal("V_Clip", "2.3.1240829183204-240829183204");
    }

    /**
     * Maps the absolute path of an embedding file to the cache object that all engines using that
     * file share. Access is guarded by locking the map itself; entries are added in
     * startComponent, and nothing in this class removes them.
     */
    public static final HashMap<String, SharedCache> sharedCaches = new HashMap<>();

    /**
     * Returns -2 if either array is null or not of length 3, and -1 if the major parts differ,
     * with no ordering given. If the majors match, it returns 1 when ver1 has the higher minor or
     * patch, 2 when ver2 does, and 0 when the arrays are equal. Example: {1,2,5} vs {1,3,0} gives
     * 2; {1,4,0} vs {1,3,9} gives 1.
     */
    public static int compareVersion(long[] ver1, long[] ver2) {
        if (ver1 == null || ver2 == null || (ver1.length != 3 || ver2.length != 3)) {
            Logs.ERROR.log("Version init Error");
            return -2;
        }
        if (ver1[0] != ver2[0]) {
            return -1;
        }
        if (ver1[1] != ver2[1]) {
            // This branch runs only when the values differ, so <= here means strictly lower, which
            // yields 2.
            return ver1[1] <= ver2[1] ? 2 : 1;
        }
        if (ver1[2] != ver2[2]) {
            return ver1[2] <= ver2[2] ? 2 : 1;
        }
        return 0;
    }

    public static long[] parseVersion(String modelVersionStr) {
        if (Utils.isEmpty(modelVersionStr)) {
            return null;
        }
        // split takes a regular expression, so the dot must be escaped; otherwise it would match
        // every character.
        String[] vers = modelVersionStr.split("\\.");
        if (vers.length < 3) {
            return null;
        }
        long[] ver = new long[3];
        try {
            ver[0] = Long.parseLong(vers[0]);
            ver[1] = Long.parseLong(vers[1]);
            ver[2] = Long.parseLong(vers[2]);
        } catch (Throwable e) {
            return null;
        }
        return ver;
    }

    /**
     * Reads mobileclip_config.json inside modelPath and parses its "version" field. Returns null
     * when the text is empty, the JSON is invalid or the version is malformed; a missing key is
     * already absorbed inside getJsonValue.
     */
    public static long[] getModelVersion(String modelPath) {
        String configStr = Utils.readFileText(LogMessageBuilder.newLogBuilder(modelPath).append(File.separator).append("mobileclip_config.json").toString());
        if (!Utils.isEmpty(configStr)) {
            try {
                JSONObject json = new JSONObject(configStr);
                String modelVersionStr = getVersionString(json, 0);
                return parseVersion(modelVersionStr);
            } catch (JSONException e) {
                Logs.ERROR.log("Model load config Error");
            }
        }
        return null;
    }

    /**
     * Type 0 selects the "version" field and type 1 the "so_version" field. Any other type, or a
     * null json, yields null.
     */
    public static String getVersionString(JSONObject json, int type) {
        if (json == null) {
            return null;
        }
        if (type == 0) {
            return getJsonString(json, "version");
        } else if (type == 1) {
            return getJsonString(json, "so_version");
        }
        return null;
    }

    /**
     * Compares two model directories by their config versions. A missing or bad config on either
     * side reaches the array overload as null, so the result is -2.
     */
    public static int compareVersion(String modelPath1, String modelPath2) {
        long[] ver1 = getModelVersion(modelPath1);
        long[] ver2 = getModelVersion(modelPath2);
        return compareVersion(ver1, ver2);
    }

    /**
     * A missing key or a failed lookup makes get/getString throw JSONException, which is logged
     * here so that def is returned. For types other than String the cast is unchecked, so the
     * caller gets whatever json.get returned.
     */
    public static <T> T getJsonValue(JSONObject json, String key, T def, Class<T> clazz) {
        if (json == null) return def;
        Object value = null;
        try {
            if (clazz == String.class) {
                value = json.getString(key);
            } else {
                value = json.get(key);
            }
        } catch (JSONException e) {
            Logs.ERROR.log("JsonError::" + e.getMessage());
        }
        if (value == null) return def;
        return (T) value;
    }

    public static String getJsonString(JSONObject json, String key) {
        return getJsonStringOrDefault(json, key, null);
    }

    public static String getJsonStringOrDefault(JSONObject json, String key, String defaultValue) {
        return getJsonValue(json, key, defaultValue, String.class);
    }

    /**
     * Filled from the config's sensitive_words files, from loads() and from loadReject;
     * searchImage refuses a query in which find reports a match.
     */
    public final WordEngine sensitiveWords = new WordEngine();
    /**
     * A query matching this list skips both the date-text and sensitive-word checks in
     * searchImage, and searches with both reject thresholds at 1.0.
     */
    public final WordEngine whiteWords = new WordEngine();

    public IVGNative ivgNative;
    public ImageClipNative textNative;
    public JSONObject config;
    /**
     * Index 0 holds path_backend, 1 path_cpu and 2 path_system, after loadEnvConfig has replaced
     * the libs placeholder. The array is passed to both native constructors.
     */
    public final String[] soPaths = new String[]{"", "", ""};
    public String modelDir;
    public String cacheDir;
    public File libraryFile;
    public File embeddingFile;

    /**
     * Set to 1 by processImage and deleteImage. Becomes 2 in flushData, or through cacheListener
     * when another engine flushes the same file. searchImage turns 2 back to 0 after freeing its
     * loaded embeddings.
     */
    public int imageState = 0; // 0 = idle, 1 = local changes, 2 = flushed, reload needed
    /**
     * 1 while the text native holds the file's image embeddings. Cleared by stopComponent, because
     * releaseNatives destroys that native, and by searchImage after a flush.
     */
    public int imageLoaded = 0;
    /**
     * processImage flushes first when the value is 2 and deleteImage when it is 1, so the pending
     * changes at any flush are either all adds or all deletes.
     */
    public int cacheDirty = 0; // 0 = clean, 1 = add, 2 = del

    /**
     * Taken from ivfpq_threshold. -1 disables the IVFPQ conversion in flushData; any other value
     * is the length, as reported by nativeGetLength, at which the flat file gets converted.
     */
    public int ivfpqThreshold = -1;

    public int embeddingSize = 200;
    /**
     * Holds an integer precision code from precisionTypes; the default 2 is the fp16 code. It is
     * passed to every native init call.
     */
    public int precision = 2;
    /**
     * Stays -1 until startComponent reads recall_threshold1 or a caller-supplied parameter; it is
     * passed to nativeImageSearchT.
     */
    public float searchThreshold = -1F;
    public boolean rejectEnabled = false;

    public SharedCache indexCache;

    /**
     * Maps the lower-cased model_precise value from the config to the integer precision code.
     */
    public final Map<String, Integer> precisionTypes = new HashMap<>();

    public ClipEngine() {
        super(null);
        precisionTypes.put("fp32", 1);
        precisionTypes.put("fp16", 2);
        precisionTypes.put("int8", 3);
    }

    /**
     * Checks that both directories exist, parses the config, binds the shared cache, loads the
     * word lists, loads the native libraries and environment, and sets the native log level.
     * Failures throw SlpRuntimeException with code -101 (model/config), -102 (cache dir), -104 or
     * -106 (library). It can run again on the same instance: a different model directory, or a
     * different embedding file, releases the existing natives.
     */
    @NotNull
    @Override
    public STATE startComponent() {
        String modelDir = getParamsValue(PARAMS.CLIP_DIR_MODEL);
        File configFile = new File(modelDir, "mobileclip_config.json");
        if (Utils.isEmpty(modelDir) || !configFile.exists()) {
            throw new SlpRuntimeException(ClipError.valueOf(-101), "Model path not found");
        }

        // The native handles and word tries belong to the old model directory, so they are
        // released before switching. Restarting with the same directory keeps them.
        if (!modelDir.equals(this.modelDir)) {
            releaseNatives();
        }
        this.modelDir = modelDir;

        String cacheDir = getParamsValue(PARAMS.CLIP_DIR_CACHE);
        if (Utils.isEmpty(cacheDir) || !(new File(cacheDir)).exists()) {
            throw new SlpRuntimeException(ClipError.valueOf(-102), "Cache path not found");
        }

        File cacheDirFile = new File(cacheDir, "slp_clip");
        // cacheDir is updated only when the slp_clip subdirectory already exists or can be
        // created.
        if (cacheDirFile.exists() || cacheDirFile.mkdirs()) {
            this.cacheDir = cacheDirFile.getAbsolutePath();
        }

        String modelConfigStr = Utils.readFileText(configFile);
        try {
            config = new JSONObject(modelConfigStr);
            // getInt and getString throw on a missing key, so ivfpq_threshold, embedding_size,
            // recall_threshold1 and model_precise are required and any gap ends in -101. Precision
            // is matched case-insensitively, so "FP16" gives 2, while an unknown name keeps the
            // current precision. isNull is true for a missing key, so an absent reject_enable
            // means false.
            ivfpqThreshold = config.getInt("ivfpq_threshold");
            embeddingSize = config.getInt("embedding_size");
            searchThreshold = Float.parseFloat(config.getString("recall_threshold1"));
            Integer precisionIndex = precisionTypes.get(config.getString("model_precise").toLowerCase());
            precision = precisionIndex == null ? precision : precisionIndex;
            rejectEnabled = !config.isNull("reject_enable") && config.getBoolean("reject_enable");
        } catch (Throwable e) {
            throw new SlpRuntimeException(ClipError.valueOf(-101), "Model load config Error", e);
        }

        Float searchThreshold = getParamsValue(PARAMS.CLIP_SEARCH_THRESHOLD);
        // A supplied value replaces recall_threshold1 only when it differs from the key's default
        // of -1.
        if (searchThreshold != null && !searchThreshold.equals(PARAMS.CLIP_SEARCH_THRESHOLD.get())) {
            this.searchThreshold = searchThreshold;
        }

        // The so_version may be missing or malformed, giving null; it is only tracked. The model
        // version below is required.
        long[] sVersion = parseVersion(getVersionString(config, 1));

        String modelVersionStr = getVersionString(config, 0);
        ClipLogs.DEBUG.log("check model version -> " + modelVersionStr);
        long[] mVersion = parseVersion(modelVersionStr);
        if (mVersion == null) {
            throw new SlpRuntimeException(ClipError.valueOf(-101), "Model load config Error");
        }

        track.add("mversion", mVersion);
        track.add("sversion", sVersion);
        track.add("clip_sthreshold", this.searchThreshold);

        // instances using the same embedding file share one cache object
        synchronized (sharedCaches) {
            // The file name uses only the major and minor version, plus the embedding size and
            // precision code. Example: version "1.3.7" with size 512 and fp16 gives
            // data-v1.3_512_2.kdb, so patch releases share a file while the other changes get a
            // new one.
            embeddingFile = new File(this.cacheDir + File.separator + String.format("data-v%s_%s_%s.kdb", (mVersion[0] + "." + mVersion[1]), embeddingSize, precision));
            String cacheName = embeddingFile.getAbsolutePath();
            SharedCache sharedCache;
            synchronized (sharedCaches) {
                sharedCache = sharedCaches.get(cacheName);
                if (sharedCache == null) {
                    sharedCache = new SharedCache();
                    sharedCaches.put(cacheName, sharedCache);
                }
            }
            // A new cache means a new file. Natives configured against the old file are released,
            // and cacheListener moves from the old cache to the new one, so flush notices arrive
            // only from engines that share this file.
            if (sharedCache != indexCache) {
                releaseNatives();
                SharedCache oldCache = indexCache;
                if (oldCache != null) {
                    synchronized (oldCache) {
                        oldCache.listeners.remove(cacheListener);
                    }
                }
                indexCache = sharedCache;
                synchronized (sharedCache) {
                    sharedCache.listeners.add(cacheListener);
                }
            }
        }

        // The lists are loaded only when the trie reports no root entries, so a restart that kept
        // the tries does not insert the words twice.
        if (rejectEnabled && this.sensitiveWords.getRootSize() == 0) {
            String sensitive_words = getJsonString(config, "sensitive_words");
            if (!Utils.isEmpty(sensitive_words)) {
                File reject = new File(BitmapSizeAppender.concat(new StringBuilder(), this.modelDir, File.separator, sensitive_words));
                if (reject.exists()) {
                    ClipLogs.DEBUG.log(LogMessageBuilder.newLogBuilder("load sensitive_words -> ").append(reject.getAbsolutePath()).toString());
                    this.sensitiveWords.insertFile(reject.getAbsolutePath());
                }
            }

            String sensitive_words_e = getJsonString(config, "sensitive_words_e");
            if (!Utils.isEmpty(sensitive_words_e)) {
                File reject = new File(BitmapSizeAppender.concat(new StringBuilder(), this.modelDir, File.separator, sensitive_words_e));
                if (reject.exists()) {
                    ClipLogs.DEBUG.log(LogMessageBuilder.newLogBuilder("load sensitive_words_e -> ").append(reject.getAbsolutePath()).toString());
                    this.sensitiveWords.insertFile(reject.getAbsolutePath(), true);
                }
            }
        }

        if (rejectEnabled && this.whiteWords.getRootSize() == 0) {
            String white = getJsonString(config, "white_words");
            if (!Utils.isEmpty(white)) {
                File reject = new File(BitmapSizeAppender.concat(new StringBuilder(), this.modelDir, File.separator, white));
                if (reject.exists()) {
                    ClipLogs.DEBUG.log(LogMessageBuilder.newLogBuilder("load white_words -> ").append(reject.getAbsolutePath()).toString());
                    this.whiteWords.insertFile(reject.getAbsolutePath());
                }
            }
        }

        // Remembers the -106 error so the catch below can rethrow it unchanged, rather than
        // wrapping it as -104 like other runtime failures.
        SlpRuntimeException loadError = null;
        try {
            // libraryFile is the file loadEnvConfig later uses to find the libs directory; until
            // it is set, loadEnvConfig returns without doing anything.
            libraryFile = SlpSdk.loadLibrary(this.modelDir + File.separator + "libs", "slpImageClip", false);

            SlpSdk.loadLibrary(this.modelDir + File.separator + "libs", "slpImageClipEx", true);

            if (!IVGNative.loadLibrary(libraryFile.getAbsolutePath())) {
                loadError = new SlpRuntimeException(ClipError.valueOf(-106), "Load library error by may need release other Engine!");
                throw loadError;
            }
            this.sensitiveWords.insertText(this.sensitiveWords.loads());
        } catch (RuntimeException e) {
            if (e == loadError) {
                throw loadError;
            }
            throw new SlpRuntimeException(ClipError.valueOf(-104), "Load library error", e);
        }

        // Must follow the library load above, because it reads libraryFile's parent directory.
        loadEnvConfig();

        // Any log level whose ordinal is at or below DEBUG maps to native level 4, INFOS maps to
        // 3, and every other level maps to 1.
        if (ClipLogs.CONFIGTOR.getLogLevel().ordinal() <= SlpLogs.Level.DEBUG.ordinal()) {
            ClipLogs.DEBUG.log("logs 4");
            IVGNative.nativeLogLevel(4);
        } else if (ClipLogs.CONFIGTOR.getLogLevel() == SlpLogs.Level.INFOS) {
            IVGNative.nativeLogLevel(3);
        } else {
            IVGNative.nativeLogLevel(1);
        }
        return super.startComponent();
    }

    @NotNull
    @Override
    public STATE stopComponent() {
        // flushData works only in STATE_START, so pending changes are written before
        // super.stopComponent changes the state. The flags are reset because the natives holding
        // that state are about to be destroyed.
        flushData();

        imageLoaded = 0;
        cacheDirty = 0;
        imageState = 0;

        releaseNatives();
        return super.stopComponent();
    }

    /**
     * Only detaches this engine's listener; the SharedCache itself stays in sharedCaches for other
     * engines.
     */
    @Override
    public void releaseComponent() {
        SharedCache cache = indexCache;
        if (cache != null) {
            synchronized (cache) {
                cache.listeners.remove(cacheListener);
            }
        }
    }

    @Override
    public String getEventName() {
        return "ClipEngine";
    }

    /**
     * Destroys both native handles, clears both tries and unloads the library. The null checks let
     * it run repeatedly; the static unloadLibrary call is made even when no handle existed.
     */
    public final void releaseNatives() {
        if (ivgNative != null) {
            ivgNative.destory();
            ivgNative = null;
        }

        if (textNative != null) {
            textNative.destory();
            textNative = null;
        }
        sensitiveWords.release();
        whiteWords.release();
        IVGNative.unloadLibrary();
    }

    /**
     * Does nothing until startComponent has loaded the library. platform_env is optional (an empty
     * object by default) and the path_* keys default to "". Every "[$libs$]" is replaced by the
     * library's directory: with the library in /m/libs, "[$libs$]/a.so" becomes "/m/libs/a.so". A
     * JSONException becomes error -105. It runs again before each native construction.
     */
    public final void loadEnvConfig() {
        if (libraryFile == null) {
            return;
        }
        File libsDir = libraryFile.getParentFile();
        try {
            JSONObject envAdd = getJsonValue(config, "platform_env", new JSONObject(), JSONObject.class);

            soPaths[0] = getJsonStringOrDefault(config, "path_backend", "");

            soPaths[1] = getJsonStringOrDefault(config, "path_cpu", "");

            soPaths[2] = getJsonStringOrDefault(config, "path_system", "");

            for (int i = 0; i < soPaths.length; i++) {
                soPaths[i] = soPaths[i].replace("[$libs$]", libsDir.getAbsolutePath());
                ClipLogs.DEBUG.log("sofiles::" + soPaths[i]);
            }

            Iterator<String> keys = envAdd.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                String value = envAdd.getString(key);
                // Empty environment values are skipped and never passed to AnimationState.ev.
                if (Utils.isEmpty(value)) {
                    continue;
                }
                value = value.replace("[$libs$]", libsDir.getAbsolutePath());
                ClipLogs.DEBUG.log("Env-> " + key + "=" + value);
                AnimationState.ev(key, value, 1);
            }
        } catch (JSONException e) {
            throw new SlpRuntimeException(ClipError.valueOf(-105), "Load Config Error", e);
        }
    }

    /**
     * Adds words from text to the sensitive-word trie at run time; it works only while started.
     */
    public synchronized boolean loadReject(String words) {
        if (getStatus() != STATE.STATE_START) {
            ClipLogs.ERROR.log("Engine status != STATE_START");
            return false;
        }
        return sensitiveWords.insertText(words);
    }

    /**
     * Returns false without throwing when the engine is not started or the bitmap is null. Native
     * init or flush failures and unknown codes go through throwError; codes -8001 to -8003 are
     * only logged. On success nothing is written to disk until flushData runs.
     */
    public synchronized boolean processImage(long id, Bitmap bitmap, boolean needReject) {
        if (getStatus() != STATE.STATE_START) {
            ClipLogs.ERROR.log("Engine status != STATE_START");
            return false;
        }
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getWidth() <= 0) {
            ClipLogs.ERROR.log("bitmap is null");
            return false;
        }
        if (!initIvgNative()) {
            throwError(new SlpRuntimeException(ClipError.valueOf(-109), "IvgNative init Error"));
            return false;
        }
        if (cacheDirty == 2 && !flushData()) {
            throwError(new SlpRuntimeException(ClipError.valueOf(-100), "FlushData Failed"));
            return false;
        }
        IVGNative natives = ivgNative;
        // The resized bitmap is recycled right after the native call, so it must not be used
        // afterwards.
        bitmap = BitmapResizeUtil.INSTANCE.bitmapResize(bitmap);
        ClipLogs.DEBUG.log("image：" + bitmap.getWidth() + "," + bitmap.getHeight());
        // reject_img_threshold is parsed only when rejection is enabled and requested; otherwise
        // -1 is passed.
        int processCode = natives.nativeProcessBitmapToCache(id, bitmap, (rejectEnabled && needReject) ? Float.parseFloat(getJsonString(config, "reject_img_threshold")) : -1);
        track.addCount("processBitmapR_" + processCode);
        bitmap.recycle();
        ClipLogs.DEBUG.log("imageProcess：" + processCode);
        // Codes -8001 to -8003 count as a rejected or unusable image: they return false without
        // raising an error.
        if (processCode >= -8003 && processCode <= -8001) {
            ClipLogs.ERROR.log("Image Process Fail -> " + ClipError.valueOf(processCode).getCode());
            return false;
        }
        if (processCode != 0) {
            throwError(new SlpRuntimeException(ClipError.valueOf(processCode), "ProcessBitmap [" + id + "] Failed"));
            return false;
        }
        imageState = 1;
        cacheDirty = 1;
        return true;
    }

    /**
     * Removes the id from the image native's cache. Pending adds are flushed first; a negative
     * code is raised through throwError, and any non-negative code counts as success.
     */
    public synchronized boolean deleteImage(long id) {
        if (getStatus() != STATE.STATE_START) {
            ClipLogs.ERROR.log("Engine status != STATE_START");
            return false;
        }
        if (!initIvgNative()) {
            throwError(new SlpRuntimeException(ClipError.valueOf(-109), "IvgNative init Error"));
            return false;
        }
        ClipLogs.DEBUG.log("deleteImage " + id);
        if (cacheDirty == 1 && !flushData()) {
            throwError(new SlpRuntimeException(ClipError.valueOf(-100), "FlushData Failed"));
            return false;
        }
        int VGErrno = ivgNative.nativeDelInCache(id);
        if (VGErrno < 0) {
            throwError(new SlpRuntimeException(ClipError.valueOf(VGErrno), "deleteImageData Failed"));
            return false;
        }
        imageState = 1;
        cacheDirty = 2;
        ClipLogs.DEBUG.log("deleteImage " + id + " done");
        return true;
    }

    /**
     * Builds the image native once: environment and paths, constructor, image encoder, the reject
     * model when rejection is on, then nativeConfig pointing at the embedding file. Any negative
     * code destroys the half-built native and sets it to null, so the next call starts over.
     * Returns true at once when the native already exists.
     */
    public final boolean initIvgNative() {
        if (ivgNative == null) {
            try {
                loadEnvConfig();
                ivgNative = new IVGNative(SlpSdk.getContext(), soPaths, embeddingSize);
            } catch (SlpRuntimeException e) {
                throwError(e);
                return false;
            }
            Boolean enableGpu = getParamsValue(PARAMS.CLIP_ENABLE_GPU);
            // The GPU flag is unboxed; the key's default is false, which gives 0.
            int initI = ivgNative.nativeInferInitT(modelDir + File.separator + getJsonString(config, "image_encoder"), precision, enableGpu ? 1 : 0);
            ClipLogs.INFOS.log("nativeInferInitT：" + initI);
            if (initI < 0) {
                ivgNative.destory();
                ivgNative = null;
                throwError(new SlpRuntimeException(ClipError.valueOf(initI), "InferInit Failed"));
                return false;
            }
            if (rejectEnabled) {
                int initIR = ivgNative.nativeRejectInferInitT(modelDir + File.separator + getJsonString(config, "reject_model"), precision, enableGpu ? 1 : 0);
                ClipLogs.INFOS.log("nativeRejectInferInitT：" + initIR);
                if (initIR < 0) {
                    ivgNative.destory();
                    ivgNative = null;
                    throwError(new SlpRuntimeException(ClipError.valueOf(initIR), "InferInit Failed"));
                    return false;
                }
            }

            int initC = ivgNative.nativeConfig(embeddingFile.getAbsolutePath());
            ClipLogs.INFOS.log("nativeConfig：" + initC);
            if (initC < 0) {
                ivgNative.destory();
                ivgNative = null;
                throwError(new SlpRuntimeException(ClipError.valueOf(initC), "nativeConfig Failed"));
                return false;
            }
        }
        return ivgNative != null;
    }

    /**
     * Writes the native cache to the embedding file while holding the shared cache lock, so
     * engines on the same file do not write it at once. Returns true when nothing is pending, and
     * false when no image native exists or the sync fails.
     */
    public synchronized boolean flushData() {
        if (getStatus() != STATE.STATE_START) {
            ClipLogs.ERROR.log("Engine status != STATE_START");
            return false;
        }
        if (cacheDirty == 0) {
            return true;
        }
        // make sure only one instance call flush
        synchronized (indexCache) {
            if (cacheDirty == 0) {
                return true;
            }
            IVGNative natives = ivgNative;
            if (natives == null) {
                return false;
            }
            int VGErrno = natives.nativeSyncCacheToFile();
            if (VGErrno < 0) {
                throwError(new SlpRuntimeException(ClipError.valueOf(VGErrno), "FlushData Failed"));
                return false;
            }
            // Only this engine's own local changes are moved to state 2 and announced; an engine
            // without local changes only marks itself clean.
            cacheDirty = 0;
            if (imageState == 1) {
                imageState = 2;
                // Every engine on this file is told state 2. Each cacheListener moves its engine
                // only from 0 to 2, so an engine with unflushed changes of its own keeps state 1.
                indexCache.onStateChanged(imageState);
            }
            if (ivfpqThreshold == -1) {
                return true;
            }
            String idpath = embeddingFile.getAbsolutePath();
            // A result of 1 means the file is already in IVFPQ form, so it is not converted again.
            int isIvfpq = IVGNative.nativeFileDetect(idpath);
            ClipLogs.DEBUG.log("nativeFileDetect " + isIvfpq);
            if (isIvfpq == 1) {
                ClipLogs.DEBUG.log("is ivfpq");
                return true;
            }
            long size = IVGNative.nativeGetLength(idpath);
            ClipLogs.DEBUG.log("nativeGetLength " + size);
            // Example: with a threshold of 10000, a reported length of 12000 goes on to
            // conversion, while 8000 keeps the flat file.
            if (size < ivfpqThreshold) {
                ClipLogs.DEBUG.log("size < " + ivfpqThreshold);
                return true;
            }
            ClipLogs.DEBUG.log("IVFPQ Convert ing");
            String outPath = idpath + ".ivfpq";
            // The IVFPQ output goes to a side file and replaces the .kdb only after a successful
            // rename; the native is then reconfigured against it. A failed conversion or rename
            // still returns true, with the flat file kept.
            int ret = IVGNative.nativeGenIvfPQT(embeddingSize, idpath, outPath);
            ClipLogs.DEBUG.log("IVFPQ Convert Result -> " + ret);
            if (ret == 0) {
                File oldFile = new File(idpath);
                File newFile = new File(outPath);
                if (newFile.renameTo(oldFile)) {
                    int initC = ivgNative.nativeConfig(idpath);
                    ClipLogs.INFOS.log("ivfpq nativeConfig：" + initC);
                    if (initC < 0) {
                        throwError(new SlpRuntimeException(ClipError.valueOf(initC), "nativeConfig Failed"));
                        return false;
                    }
                    ClipLogs.DEBUG.log("IVFPQ Convert Done");
                }
            }
        }
        return true;
    }

    /**
     * Deletes the embedding file under the shared lock and returns the result of that delete, or
     * true when there was no file. In-memory native caches and the state flags are left as they
     * are.
     */
    public synchronized boolean reset() {
        if (getStatus() != STATE.STATE_START) {
            ClipLogs.ERROR.log("Engine status != STATE_START");
            return false;
        }
        synchronized (indexCache) {
            if (embeddingFile.exists()) {
                return embeddingFile.delete();
            }
        }
        return true;
    }

    /**
     * The checks run in order, so the native checks run only on an existing, non-empty file. The
     * file is valid when nativeIsValid returns 0 and nativeGetLength is positive.
     */
    public boolean checkDataValid() {
        if (getStatus() != STATE.STATE_START) {
            ClipLogs.ERROR.log("Engine status != STATE_START");
            return false;
        }
        synchronized (indexCache) {
            String idpath = embeddingFile.getAbsolutePath();
            return embeddingFile.exists() && embeddingFile.length() > 0 && IVGNative.nativeIsValid(idpath) == 0 && IVGNative.nativeGetLength(idpath) > 0;
        }
    }

    /**
     * Queries the id against the file path, under the shared lock, rather than the in-memory
     * native cache. A return of 0 means the id was found.
     */
    public synchronized boolean checkIdExist(long id) {
        if (getStatus() != STATE.STATE_START) {
            ClipLogs.ERROR.log("Engine status != STATE_START");
            return false;
        }
        synchronized (indexCache) {
            int ret = IVGNative.nativeIDExist(embeddingFile.getAbsolutePath(), id);
            ClipLogs.DEBUG.log("nativeIDExist ret -> " + ret);
            return ret == 0;
        }
    }

    /**
     * Returns null when the engine is not started, the text is empty or rejected, the file is
     * missing, or native setup or loading fails. Otherwise returns a result whose ret_code is 1
     * for a non-negative native code, or the mapped ClipError code.
     */
    public synchronized SearchResult searchImage(String text) {
        if (getStatus() != STATE.STATE_START) {
            ClipLogs.ERROR.log("Engine status != STATE_START");
            return null;
        }
        ClipLogs.DEBUG.log("Search Text -> " + text);
        if (Utils.isEmpty(text)) {
            ClipLogs.ERROR.log("text is Empty");
            return null;
        }
        if (!embeddingFile.exists()) {
            throwError(new SlpRuntimeException(ClipError.valueOf(-2014), "embedding not exist"));
            return null;
        }
        boolean contain = false;
        if (rejectEnabled) {
            contain = whiteWords.search(text);
            ClipLogs.DEBUG.log("white_word -> " + contain);
            if (!contain) {
                // The anchored pattern removes the text only if the whole of it is digits, the
                // listed time characters, tabs, spaces, ideographic spaces and ASCII punctuation.
                // "10分30秒" becomes empty and is refused; "cat 10分" is left unchanged.
                String nonLine = text.replaceAll("^[\\d年月日十分秒天毫\t \u3000\\p{Punct}]+$", "");
                if (nonLine.length() == 0) {
                    ClipLogs.ERROR.log("This is the date text");
                    return null;
                }

                String word = sensitiveWords.find(text);
                if (word != null) {
                    ClipLogs.ERROR.log("Text Include Sensitive words -> " + word);
                    return null;
                }
            }
        }

        // Builds the text native once: text encoder, tokenizer vocabulary, then word embeddings.
        // Unlike image init, each step must return exactly 0, and a failure destroys the native
        // and sets it to null so it can be retried.
        if (textNative == null) {
            try {
                loadEnvConfig();
                textNative = new ImageClipNative(SlpSdk.getContext(), soPaths, embeddingSize);
            } catch (SlpRuntimeException e) {
                throwError(e);
                return null;
            }
            Boolean enableGpu = getParamsValue(PARAMS.CLIP_ENABLE_GPU);
            int ret = textNative.nativeInferCreateT(modelDir + File.separator + getJsonString(config, "text_encoder"), precision, enableGpu ? 1 : 0);
            ClipLogs.INFOS.log("nativeInferCreateT " + ret);
            if (ret != 0) {
                textNative.destory();
                textNative = null;
                throwError(new SlpRuntimeException(ClipError.valueOf(ret), "InferCreate Failed"));
                return null;
            }
            ret = textNative.nativeLoadVocabDataT(modelDir + File.separator + getJsonString(config, "tokenizer"));
            ClipLogs.INFOS.log("nativeLoadVocabDataT " + ret);
            if (ret != 0) {
                textNative.destory();
                textNative = null;
                throwError(new SlpRuntimeException(ClipError.valueOf(ret), "LoadVocabData Failed"));
                return null;
            }
            ret = textNative.nativeLoadTextEmbeddingDataT(modelDir + File.separator + getJsonString(config, "word_embedding"));
            ClipLogs.INFOS.log("nativeLoadTextEmbeddingDataT " + ret);
            if (ret != 0) {
                textNative.destory();
                textNative = null;
                throwError(new SlpRuntimeException(ClipError.valueOf(ret), "LoadTextEmbeddingData Failed"));
                return null;
            }
        }
        // drop loaded image embeddings once the shared file was flushed
        if (imageState == 2) {
            // State 2 may come from this engine's flush or another's. Resetting it to 0 lets later
            // searches reuse the loaded data until the next flush.
            imageState = 0;
            if (imageLoaded == 1) {
                textNative.nativeFreeImageEmbeddingDataT();
                imageLoaded = 0;
            }
        }
        if (imageLoaded == 0) {
            synchronized (indexCache) {
                // Loads under the shared lock so that a flush by another engine cannot rewrite the
                // file during the read.
                int error = textNative.nativeLoadImageEmbeddingDataT(embeddingFile.getAbsolutePath());
                ClipLogs.INFOS.log("nativeLoadImageEmbeddingDataT " + error);
                if (error < 0) {
                    throwError(new SlpRuntimeException(ClipError.valueOf(error), "LoadImageEmbeddingData Failed"));
                    return null;
                }
                imageLoaded = 1;
            }
        }

        SearchResult result = new SearchResult();
        // Both reject thresholds come from the config only when rejection is on and the text is
        // not whitelisted; otherwise they are 1.0.
        float threshold1 = (rejectEnabled && !contain) ? Float.parseFloat(getJsonString(config, "reject_text_threshold1")) : 1.0f;
        float threshold2 = (rejectEnabled && !contain) ? Float.parseFloat(getJsonString(config, "reject_text_threshold2")) : 1.0f;

        int errno = textNative.nativeImageSearchT(text, result, embeddingSize, searchThreshold, threshold1, threshold2);
        // Positive codes are clamped to 0, so all successes share one counter: errno 5 counts
        // under "searchImageR_0" and -8002 under "searchImageR_-8002".
        track.addCount("searchImageR_" + Math.min(errno, 0));
        if (errno >= -8003 && errno <= -8001) {
            ClipLogs.ERROR.log("Text Include Sensitive words -> " + ClipError.valueOf(errno).getCode());
        }
        if (errno >= 0) {
            result.ret_code = 1;
        } else {
            result.ret_code = ClipError.valueOf(errno).getCode();
        }
        ClipLogs.INFOS.log("Search Ret " + errno);
        return result;
    }

    /**
     * Holds the output of nativeImageSearchT; ret_code stays -1 until searchImage sets it.
     */
    public static final class SearchResult {
        public long[] image_ids;
        public float[] image_score;
        public float[] text_embedding;
        public int ret_code = -1;

        public SearchResult() {
        }

        public SearchResult(long[] image_ids, float[] image_score) {
            this.image_ids = image_ids;
            this.image_score = image_score;
        }

        @Override
        public String toString() {
            return LogMessageBuilder.newLogBuilder("ImageData{ret_code=").append(ret_code).append("image_ids=").append(Arrays.toString(image_ids)).append(", image_score=").append(Arrays.toString(image_score)).append('}').toString();
        }
    }

    public interface StateListener {
        void onStateChanged(int state);
    }

    /**
     * Serves as the lock object for the shared embedding file and passes notices on to every
     * registered engine. onStateChanged is synchronized on the same monitor used when adding and
     * removing listeners, so registration cannot change the set while it is being iterated.
     */
    public static class SharedCache implements StateListener {
        public final HashSet<StateListener> listeners = new HashSet<>();

        @Override
        public synchronized void onStateChanged(int state) {
            for (StateListener listener : listeners) {
                listener.onStateChanged(state);
            }
        }
    }

    /**
     * One listener per engine. Only a state-2 notice that reaches an idle engine (state 0) marks
     * it for reload; engines in state 1 or 2 keep their state.
     */
    public final StateListener cacheListener = new StateListener() {

        @Override
        public void onStateChanged(int state) {
            if (state == 2) {
                if (imageState == 0) {
                    imageState = state;
                }
            }
        }
    };
}
