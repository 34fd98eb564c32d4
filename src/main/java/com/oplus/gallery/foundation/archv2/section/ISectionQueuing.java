package com.oplus.gallery.foundation.archv2.section;

import org.jetbrains.annotations.NotNull;

/**
 * Moves a section into one of four queues (foreground, background, recyclable or dispose), always
 * identified by the section's Class key.
 */
public interface ISectionQueuing<U extends Class<? extends Section>, V extends Section> {

    /**
     * 将 [V] 添加到显示队列中。
     */
    void bringToForeground(@NotNull U key, @NotNull V section);

    /**
     * 将 [V] 添加到不显示队列中。
     */
    void bringToBackground(@NotNull U key, @NotNull V section);

    /**
     * 将 [V] 放到可回收队列中。
     */
    void recycle(@NotNull U key, @NotNull V section);

    /**
     * 将 [V] 放到销毁队列中。
     */
    void dispose(@NotNull U key, @NotNull V section);
}
