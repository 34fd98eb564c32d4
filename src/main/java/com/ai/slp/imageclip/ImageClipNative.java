/*
 * Owns one native handle, created from three file paths and a version code, and sends every
 * operation through static wrappers around private native methods, while the instance methods
 * ending in T time and log each call through callTimed. A caller loads vocabulary, text embedding
 * and image embedding data and creates inference on the handle. It then runs text queries that
 * fill a ClipEngine.SearchResult with matching image ids, scores and a text embedding. destory
 * releases the data, the inference state and finally the handle.
 */
package com.ai.slp.imageclip;

import android.content.Context;

import com.ai.slp.clip.ClipEngine;
import com.ai.slp.library.base.exception.BASE_ERRORS;
import com.ai.slp.library.base.exception.SlpRuntimeException;
import com.oplus.aiunit.vision.TextFormatter;
import com.sybetro.library.common.Utils;
import com.sybetro.library.common.log.Logs;

public final class ImageClipNative {

    /**
     * Opaque handle returned by nativeCreate; it is never zero once the constructor returns,
     * because a zero handle throws.
     */
    public final long nativeHandle;

    /**
     * Forwards in nativeCreate's order: version code, vocab path, embedding data path, class
     * config path.
     */
    public static long create(Context context, int i, String text, String image, String cls) {
        return nativeCreate(context, i, text, image, cls);
    }

    public static void freeImageEmbeddingData(long handle) {
        nativeFreeImageEmbeddingData(handle);
    }

    public static int imageQuery(long handle, String text, float significantCharNum, float startpos, float threshold) {
        return nativeImageQuery(handle, text, significantCharNum, startpos, threshold);
    }

    public static int getTextEmbedding(long handle, float[] textEmbedding) {
        return nativeGetTextEmbedding(handle, textEmbedding);
    }

    public static int getResultIds(long handle, long[] imageIds, float[] floats) {
        return nativeGetResultIds(handle, imageIds, floats);
    }

    public static void destroyHandle(long nativeHandle) {
        nativeDestory(nativeHandle);
    }

    private static native long nativeCreate(Context context, int versionCode, String vocabPath, String embeddingDataPath, String classConfigPath);

    private static native void nativeDestory(long nativeHandle);

    private static native void nativeFreeImageEmbeddingData(long nativeHandle);

    private static native int nativeGetResultIds(long nativeHandle, long[] imageIds, float[] floats);

    private static native int nativeGetTextEmbedding(long nativeHandle, float[] textEmbedding);

    private static native int nativeImageQuery(long nativeHandle, String text, float significantCharNum, float startpos, float threshold);

    private static native int nativeImageSearch(long nativeHandle, long[] imageIds, int imageNum, String text);

    private static native int nativeTextEmbeddingDimSize(long nativeHandle);

    private static native void nativeFreeTextEmbeddingData(long nativeHandle);

    private static native void nativeFreeVocabData(long nativeHandle);

    private static native int nativeInferCreate(long nativeHandle, String str, int intraThreadNum, int interThreadNum);

    private static native void nativeInferDestory(long nativeHandle);

    private static native int nativeLoadImageEmbeddingData(long nativeHandle, String emdPath);

    private static native int nativeLoadTextEmbeddingData(long nativeHandle, String embeddingDataPath);

    private static native int nativeLoadVocabData(long nativeHandle, String vocabPath);

    private static native long nativeSDKVersion(int i);

    public ImageClipNative(Context context, String[] paths, int callVersionCode) {
        // paths must hold at least three entries, because NativeCreateCall reads indexes 0 to 2;
        // longValue unboxes the Long returned by callTimed.
        this.nativeHandle = callTimed("nativeCreate", new NativeCreateCall(this, context, callVersionCode, paths)).longValue();
        // A zero handle means native creation failed; it is reported as an auth error, so no
        // instance with a zero handle is returned.
        if (this.nativeHandle == 0) {
            throw new SlpRuntimeException(BASE_ERRORS.ERROR_AUTH, "ImageClipNative Create Error");
        }
    }

    public interface NativeCall<T> {
        T run();
    }

    // Runs the call, logging its start, its result and the elapsed time.
    public static <T> T callTimed(String name, NativeCall<T> call) {
        // The begin line is logged before the clock starts, so its logging cost is not counted in
        // the elapsed time.
        Logs.DEBUG.logBack(1, "Call [" + name + "] Begin");
        long time = System.currentTimeMillis();
        // If run throws, the exception propagates and no end line is logged.
        T val = call.run();
        Logs.DEBUG.logBack(1, TextFormatter.INSTANCE.appendElapsedMillis(time,
                new StringBuilder().append("Call [").append(name).append("] = [").append(val).append("] => "), "/ms"));
        return val;
    }

    /**
     * The embeddings, the vocabulary and the inference state are released before the handle
     * itself, since each of those release calls is passed nativeHandle.
     */
    public void destory() {
        nativeFreeTextEmbeddingDataT();
        nativeFreeImageEmbeddingDataT();
        nativeFreeVocabDataT();
        nativeInferDestoryT();

        callTimed("nativeDestory", () -> {
            destroyHandle(nativeHandle);
            return null;
        });
    }

    public void nativeFreeImageEmbeddingDataT() {
        callTimed("nativeFreeImageEmbeddingData", () -> {
            freeImageEmbeddingData(nativeHandle);
            return null;
        });
    }

    public void nativeFreeTextEmbeddingDataT() {
        callTimed("nativeFreeTextEmbeddingData", () -> {
            freeTextEmbeddingData(nativeHandle);
            return null;
        });
    }

    public void nativeFreeVocabDataT() {
        callTimed("nativeFreeVocabData", () -> {
            freeVocabData(nativeHandle);
            return null;
        });
    }

    public int nativeImageSearchT(String text, ClipEngine.SearchResult searchResult, int imageNum, float significantCharNum, float startpos, float threshold) {
        // The log name includes imageNum and the three query floats, so separate searches can be
        // told apart in the logs.
        return callTimed("nativeImageSearch " + imageNum + "," + significantCharNum + "," + startpos + "," + threshold, new NativeCall<Integer>() {
            @Override
            public Integer run() {

                // -1 is returned without touching searchResult when searchResult is null or text
                // is empty.
                int num = -1;

                if (searchResult != null && !Utils.isEmpty(text)) {

                    // num is the match count that sizes the result arrays; for example, 3 matches
                    // give 3-slot image_ids and image_score arrays.
                    num = imageQuery(nativeHandle, text, significantCharNum, startpos, threshold);
                    if (num >= 0) {
                        searchResult.image_ids = new long[num];
                        searchResult.image_score = new float[num];
                        // The text embedding buffer gets imageNum slots, as supplied by the
                        // caller, and getTextEmbedding fills it.
                        searchResult.text_embedding = new float[imageNum];

                        int ret = getTextEmbedding(nativeHandle, searchResult.text_embedding);
                        Logs.DEBUG.log("nativeGetTextEmbedding -> " + ret);
                        // On an embedding failure the negative code goes to ret_code and is
                        // returned at once, leaving image_ids and image_score allocated but
                        // unfilled.
                        if (ret < 0) {//Failed...
                            searchResult.ret_code = ret;
                            return ret;
                        }
                        // num now holds whatever getResultIds returns, and that value becomes both
                        // ret_code and the method result.
                        num = getResultIds(nativeHandle, searchResult.image_ids, searchResult.image_score);
                        Logs.DEBUG.log("nativeGetResultIds -> " + num);
                    }
                    // This line is also reached when imageQuery returned a negative code, which is
                    // stored unchanged.
                    searchResult.ret_code = num;
                }
                return num;
            }
        });
    }

    public int nativeInferCreateT(String str, int intraThreadNum, int interThreadNum) {
        return callTimed("nativeInferCreate", () -> inferCreate(nativeHandle, str, intraThreadNum, interThreadNum));
    }

    public void nativeInferDestoryT() {
        callTimed("nativeInferDestory", () -> {
            inferDestroy(nativeHandle);
            return null;
        });
    }

    public int nativeLoadImageEmbeddingDataT(String emdPath) {
        return callTimed("nativeLoadImageEmbeddingData", () -> loadImageEmbeddingData(nativeHandle, emdPath));
    }

    public int nativeLoadTextEmbeddingDataT(String embeddingDataPath) {
        return callTimed("nativeLoadTextEmbeddingData", () -> loadTextEmbeddingData(nativeHandle, embeddingDataPath));
    }

    public int nativeLoadVocabDataT(String text) {
        return callTimed("nativeLoadVocabData", () -> loadVocabData(nativeHandle, text));
    }

    /**
     * These static wrappers forward straight to the native methods without logging; the instance
     * methods ending in T add the timing.
     */
    public static int inferCreate(long nativeHandle, String str, int intraThreadNum, int interThreadNum) {
        return nativeInferCreate(nativeHandle, str, intraThreadNum, interThreadNum);
    }

    public static void inferDestroy(long nativeHandle) {
        nativeInferDestory(nativeHandle);
    }

    public static int loadTextEmbeddingData(long nativeHandle, String embeddingDataPath) {
        return nativeLoadTextEmbeddingData(nativeHandle, embeddingDataPath);
    }

    public static void freeTextEmbeddingData(long nativeHandle) {
        nativeFreeTextEmbeddingData(nativeHandle);
    }

    public static int loadVocabData(long nativeHandle, String vocabData) {
        return nativeLoadVocabData(nativeHandle, vocabData);
    }

    public static void freeVocabData(long nativeHandle) {
        nativeFreeVocabData(nativeHandle);
    }

    public static int loadImageEmbeddingData(long nativeHandle, String imageEmbeddingDataPath) {
        return nativeLoadImageEmbeddingData(nativeHandle, imageEmbeddingDataPath);
    }

}
