package com.oplus.gallery.framework.abilities.transform.channel;

import com.oplus.gallery.framework.abilities.transform.TransformCallback;
import com.oplus.gallery.framework.abilities.transform.TransformLimit;
import com.oplus.gallery.framework.abilities.transform.TransformType;
import com.oplus.gallery.framework.abilities.transform.data.BaseTransformInfo;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Transform channel interface.
 */
public interface ITransformChannel {
    /**
     * Get transform channel type.
     * @return transform type.
     */
    @NotNull
    TransformType getType();

    /**
     * Determines whether support the key in configurations.
     *
     * @param key the key of the configuration.
     * @return {@code true} if supported; {@code false} otherwise.
     */
    boolean isSupport(@NotNull String key);

    /**
     * Set filter strategy for transform.
     *
     * @param limit indicates the configuration to limit transform.
     */
    void setLimit(@NotNull TransformLimit limit);

    /**
     * Set configurations for transform.
     *
     * @param configurations the configurations map.
     */
    void setConfigurations(@NotNull Map<String, Object> configurations);
    /**
     * Set data source.
     * @param data source list.
     */
    void setDataSource(@NotNull List<BaseTransformInfo> data);
    /**
     * Start the transform with specific callback.
     *
     * @param transformCallback the {@link TransformCallback}.
     */
    void start(@Nullable TransformCallback transformCallback);

    /**
     * Release transformCallback and source.
     */
    void release();

    /**
     * Cancel the transform.
     */
    void cancel();

    /**
     * Clean temp data.
     */
    boolean cleanCache();
}
