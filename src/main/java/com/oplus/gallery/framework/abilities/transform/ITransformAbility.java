package com.oplus.gallery.framework.abilities.transform;

import android.content.Context;

import com.oplus.gallery.framework.abilities.transform.channel.ITransformChannel;
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession;

import org.jetbrains.annotations.NotNull;

/**
 * transform ability
 */
public interface ITransformAbility extends AutoCloseable {
    /**
     * is support transform
     *
     * @param type
     *         transform type
     * @return is support transform
     */
    boolean isSupportTransform(@NotNull TransformType type);

    /**
     * create transform channel
     *
     * @param type
     *         transform type
     * @param context
     *         context
     * @param storage
     *         storage type
     * @param session
     *         worker session
     * @return transform channel
     */
    @NotNull
    ITransformChannel createChannel(@NotNull TransformType type,
                                    @NotNull Context context,
                                    @NotNull TransformStorage storage,
                                    @NotNull WorkerSession session);
}
