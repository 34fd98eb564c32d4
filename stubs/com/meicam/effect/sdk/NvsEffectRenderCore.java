// Stand-in for the effect SDK's render core. The renderer is not rebuilt: initialising fails and
// every render answers an error (or no buffer).
package com.meicam.effect.sdk;

import com.meicam.sdk.NvsVideoFrameInfo;
import com.meicam.sdk.NvsVideoResolution;

import java.nio.ByteBuffer;

public class NvsEffectRenderCore {
    public static final int NV_EFFECT_CORE_NO_ERROR = 0;
    public static final int NV_EFFECT_CORE_ERROR_NOT_INITIALIZED = 3;

    public static class GPUTexture {
        public int texId;
        public int width;
        public int height;
    }

    NvsEffectRenderCore() {
    }

    /** There is no renderer to set up. */
    public boolean initialize(int flags) { return false; }

    public void cleanUp() {
    }

    public void clearCacheResources() {
    }

    public void clearEffectResources(NvsEffect effect) {
    }

    public int renderEffect(NvsEffect effect, int inputTexture, NvsVideoResolution resolution, int outputTexture, long timestamp, int flags) {
        return NV_EFFECT_CORE_ERROR_NOT_INITIALIZED;
    }

    public int renderEffect(NvsEffect effect, int inputTexture, byte[] rgbaInput, NvsVideoFrameInfo info, int rotateTimes, NvsVideoResolution output, int outputTexture, long timestamp, int flags) {
        return NV_EFFECT_CORE_ERROR_NOT_INITIALIZED;
    }

    public int renderEffect(NvsEffect effect, int inputTexture, ByteBuffer rgbaInput, NvsVideoFrameInfo info, int rotateTimes, NvsVideoResolution output, int outputTexture, long timestamp, int flags) {
        return NV_EFFECT_CORE_ERROR_NOT_INITIALIZED;
    }

    public ByteBuffer renderEffect(NvsEffect effect, byte[] rgbaInput, NvsVideoFrameInfo info, int rotateTimes, int outputWidth, int outputHeight, boolean flipHorizontal, long timestamp, int flags) {
        return null;
    }

    public int renderEffects(NvsEffect[] effects, int inputTexture, ByteBuffer rgbaInput, NvsVideoFrameInfo info, int rotateTimes, NvsVideoResolution output, int outputTexture, long timestamp, int flags) {
        return NV_EFFECT_CORE_ERROR_NOT_INITIALIZED;
    }

    public ByteBuffer renderEffects(NvsEffect[] effects, byte[] rgbaInput, NvsVideoFrameInfo info, int rotateTimes, int outputWidth, int outputHeight, boolean flipHorizontal, long timestamp, int flags) {
        return null;
    }

    public int renderEffects(NvsEffect[] effects, GPUTexture input, ByteBuffer rgbaInput, NvsVideoFrameInfo info, int rotateTimes, GPUTexture output, long timestamp, int flags) {
        return NV_EFFECT_CORE_ERROR_NOT_INITIALIZED;
    }
}
