/*
 * Routes each accept(key, value) call to one of three unrelated targets chosen by kind. Both the
 * target and the arguments are cast to the types that branch needs, so a mismatched pair fails
 * with ClassCastException.
 */
package com.oplus.aiunit.vision;

import com.google.common.collect.ImmutableSetMultimap;
import com.oplus.compat.os.storage.StorageEventListenerNative;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.editingability.pipeline.AvPipelineScheduler;
import com.oplus.gallery.framework.editingability.pipeline.GpuFrame;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import javax.lang.model.element.TypeElement;


/**
 * 按kind分发到不同目标对象的回调
 */
public final class CallbackBiConsumer implements BiConsumer {
    /**
     * Selects the branch in accept. 0 and 1 each expect a specific target type, and every other
     * value falls to the default branch.
     */
    public final int kind;

    public final Object target;

    public CallbackBiConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object key, Object value) {
        switch (this.kind) {
            case 0:
                ((ImmutableSetMultimap.Builder) this.target).putAll((TypeElement) key, (Collection) value);
                return;
            case 1:
                ((StorageEventListenerNative) this.target).onVolumeStateChangedCompat(key, (List) value);
                return;
            default:
                // Any kind other than 0 or 1 treats the key as a cache key and the value as a
                // frame. The frame is only logged, and the media cache entry for the key is
                // cleared.
                AvPipelineScheduler avPipelineScheduler = (AvPipelineScheduler) this.target;
                String cacheKey = (String) key;
                GpuFrame frame = (GpuFrame) value;
                Objects.requireNonNull(avPipelineScheduler);
                GLog.d("Editor#AvPipelineScheduler", 3, "[onSaveCpuFrame] clearReuseList cacheKey:" + cacheKey + " frame no reuse=" + frame);
                avPipelineScheduler.mediaCache.clearCache(cacheKey);
                return;
        }
    }
}
