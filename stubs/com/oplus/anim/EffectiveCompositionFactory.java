// Stand-in for the outside animation library's composition factory: the synchronous loaders hand
// on to lottie's LottieCompositionFactory and wrap what it returns.
package com.oplus.anim;

import android.content.Context;

import com.airbnb.lottie.LottieCompositionFactory;
import com.oplus.anim.parser.moshi.JsonReader;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * Each sync loader returns lottie's result wrapped, with a failure carried as the error. The maps
 * a and taskCache are one object that nothing in this class fills, and d only stores the idle flag
 * that isTaskCacheIdle reads back, true until d changes it.
 */
public class EffectiveCompositionFactory {
    /** Tasks still loading, by cache key. */
    public static final Map<String, EffectiveAnimationTask<EffectiveAnimationComposition>> a = new HashMap<>();
    public static final Map<String, EffectiveAnimationTask<EffectiveAnimationComposition>> taskCache = a;

    private static volatile boolean taskCacheIdle = true;

    private EffectiveCompositionFactory() {
    }

    /** Records whether no load task is running any more. */
    public static void d(boolean idle) {
        taskCacheIdle = idle;
    }

    public static boolean isTaskCacheIdle() {
        return taskCacheIdle;
    }

    public static EffectiveAnimationResult<EffectiveAnimationComposition> fromAssetSync(Context context, String fileName, String cacheKey) {
        return EffectiveAnimationComposition.wrap(LottieCompositionFactory.fromAssetSync(context, fileName, cacheKey));
    }

    public static EffectiveAnimationResult<EffectiveAnimationComposition> fromRawResSync(Context context, int rawRes, String cacheKey) {
        return EffectiveAnimationComposition.wrap(LottieCompositionFactory.fromRawResSync(context, rawRes, cacheKey));
    }

    public static EffectiveAnimationResult<EffectiveAnimationComposition> fromJsonInputStreamSync(InputStream stream, String cacheKey) {
        return EffectiveAnimationComposition.wrap(LottieCompositionFactory.fromJsonInputStreamSync(stream, cacheKey));
    }

    @SuppressWarnings("deprecation")
    public static EffectiveAnimationResult<EffectiveAnimationComposition> fromJsonSync(JSONObject json, String cacheKey) {
        return EffectiveAnimationComposition.wrap(LottieCompositionFactory.fromJsonSync(json, cacheKey));
    }

    public static EffectiveAnimationResult<EffectiveAnimationComposition> fromJsonStringSync(String json, String cacheKey) {
        return EffectiveAnimationComposition.wrap(LottieCompositionFactory.fromJsonStringSync(json, cacheKey));
    }

    public static EffectiveAnimationResult<EffectiveAnimationComposition> fromJsonReaderSync(JsonReader reader, String cacheKey) {
        return EffectiveAnimationComposition.wrap(LottieCompositionFactory.fromJsonReaderSync(reader.getLottieReader(), cacheKey));
    }

    public static EffectiveAnimationResult<EffectiveAnimationComposition> fromZipStreamSync(Context context, ZipInputStream stream, String cacheKey) {
        return EffectiveAnimationComposition.wrap(LottieCompositionFactory.fromZipStreamSync(context, stream, cacheKey));
    }
}
