package com.oplus.gallery.framework.editingability.pipeline;

import com.oplus.gallery.framework.editingability.track.LayerRenderingRequest;
import com.oplus.gallery.framework.editingability.track.usage.AvEffectUsage;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * This class describes the required basic information to create frame pipeline.
 *
 * The basic information include two parts:
 *
 * <p>
 * <h2>1.LayerSource instance</h2>
 * Indicate the input resource of AvPipeline.
 *</p>
 *
 * <p>
 * <h2>2.Effect usage list</h2>
 * Special effects applied to the layer.
 *</p>
 *
 */
public class FrameLayerSource {

    // layer source
    public final LayerRenderingRequest.LayerSource layerSource;
    // effect usages
    public final List<AvEffectUsage> effectUsageList;

    /**
     * Both arguments are kept by reference. Later changes to the effect usage list show through
     * getEffectUsageList, which returns the same list.
     */
    public FrameLayerSource(@NotNull LayerRenderingRequest.LayerSource layerSource, @NotNull List<AvEffectUsage> effectUsageList) {
        this.layerSource = layerSource;
        this.effectUsageList = effectUsageList;
    }

    @NotNull
    public List<AvEffectUsage> getEffectUsageList() {
        return effectUsageList;
    }

    @NotNull
    public LayerRenderingRequest.LayerSource getLayerSource() {
        return layerSource;
    }

}
