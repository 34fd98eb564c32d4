/*
 * Joins the export, merge and storage-callback contracts with keyed argument lookup and access to
 * value observers grouped by argument key.
 */
package com.oplus.gallery.framework.editingability.track.usage;

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IArgumentAccessor extends IArgumentsExport, IArgumentsMerge, IArgumentCallBack{
    /**
     * 按 key 获取参数
     * @param key
     * @return
     * @param <T>
     */
    @Nullable
    <T> T getArg(@NotNull String key);

    /**
     * Each argument key maps to a set of observers, so a key holds at most one copy of the same
     * observer.
     */
    @NotNull
    Map<String, Set<IAvEffectUsage.ValueObserver>> getObservers();

}
