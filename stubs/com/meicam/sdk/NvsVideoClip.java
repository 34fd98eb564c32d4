// Stand-in for the video engine SDK's video clip: a clip with its list of effects.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsVideoClip extends NvsClip {
    public static final int VIDEO_CLIP_TYPE_AV = 0;
    public static final int VIDEO_CLIP_TYPE_IMAGE = 1;

    private final List<NvsVideoFx> fxList = new ArrayList<>();
    private final List<NvsVideoFx> rawFxList = new ArrayList<>();
    private final int videoType;
    private NvsVideoFx propertyFx;
    private boolean rawSourceMode;
    private int extraVideoRotation;
    private int rawFilterProcessesMode;
    private float panValue;
    private float scanValue;
    private boolean colorPrimariesConvertDisabled;
    private int imageMotionMode;
    private boolean imageMotionAnimationEnabled = true;

    NvsVideoClip(String filePath, long fileDuration, long trimIn, long trimOut, int videoType) {
        super(filePath, fileDuration, trimIn, trimOut);
        this.videoType = videoType;
    }

    public int getVideoType() { return videoType; }

    public int getFxCount() { return fxList.size(); }

    public NvsVideoFx getFxByIndex(int i) { return i >= 0 && i < fxList.size() ? fxList.get(i) : null; }

    public NvsVideoFx appendBuiltinFx(String name) { return add(fxList, new NvsVideoFx(name, null)); }

    public NvsVideoFx appendPackagedFx(String packageId) { return add(fxList, new NvsVideoFx(null, packageId)); }

    public NvsVideoFx insertBuiltinFx(String name, int i) {
        NvsVideoFx fx = new NvsVideoFx(name, null);
        fxList.add(Math.max(0, Math.min(i, fxList.size())), fx);
        reindex(fxList);
        return fx;
    }

    public NvsVideoFx insertPackagedFx(String packageId, int i) {
        NvsVideoFx fx = new NvsVideoFx(null, packageId);
        fxList.add(Math.max(0, Math.min(i, fxList.size())), fx);
        reindex(fxList);
        return fx;
    }

    public boolean removeFx(int i) { return remove(fxList, i); }

    public void removeAllFx() { fxList.clear(); }

    public void removeAllVideoFx() { fxList.clear(); }

    public int getRawFxCount() { return rawFxList.size(); }

    public NvsVideoFx getRawFxByIndex(int i) { return i >= 0 && i < rawFxList.size() ? rawFxList.get(i) : null; }

    public NvsVideoFx appendRawBuiltinFx(String name) { return add(rawFxList, new NvsVideoFx(name, null)); }

    public boolean removeRawFx(int i) { return remove(rawFxList, i); }

    public void enableRawSourceMode(boolean enable) { rawSourceMode = enable; }

    public boolean isRawSourceModeEnabled() { return rawSourceMode; }

    public void enablePropertyVideoFx(boolean enable) {
        propertyFx = enable ? (propertyFx != null ? propertyFx : new NvsVideoFx("Property", null)) : null;
    }

    public NvsVideoFx getPropertyVideoFx() { return propertyFx; }

    /**
     * This setter and the ones below it for rotation, pan and scan, colour conversion, raw
     * filtering and image motion only store the value in this stub, whereas the SDK applies them
     * when it renders the clip.
     */
    public void setExtraVideoRotation(int rotation) { extraVideoRotation = rotation; }

    public int getExtraVideoRotation() { return extraVideoRotation; }

    public void setPanAndScan(float pan, float scan) {
        panValue = pan;
        scanValue = scan;
    }

    public void disableClipColorPrimariesConvert(boolean disable) { colorPrimariesConvertDisabled = disable; }

    public void setRawFilterProcessesMode(int mode) { rawFilterProcessesMode = mode; }

    public int getImageMotionMode() { return imageMotionMode; }

    public void setImageMotionMode(int mode) { imageMotionMode = mode; }

    public void setImageMotionAnimationEnabled(boolean enabled) { imageMotionAnimationEnabled = enabled; }

    private static NvsVideoFx add(List<NvsVideoFx> list, NvsVideoFx fx) {
        fx.index = list.size();
        list.add(fx);
        return fx;
    }

    private static boolean remove(List<NvsVideoFx> list, int i) {
        if (i < 0 || i >= list.size()) {
            return false;
        }
        list.remove(i);
        reindex(list);
        return true;
    }

    private static void reindex(List<NvsVideoFx> list) {
        for (int k = 0; k < list.size(); k++) {
            list.get(k).index = k;
        }
    }
}
