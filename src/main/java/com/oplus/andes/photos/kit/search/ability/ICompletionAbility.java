/*
 * Contract for query autocompletion: queryComplete maps a non-null prefix to a non-null list of
 * completion entries, and getCompletionType returns the implementation's integer type code.
 */
package com.oplus.andes.photos.kit.search.ability;

import com.oplus.andes.photos.kit.search.data.QueryCompletionEntry;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ICompletionAbility {

    /**
     * 根据prefix key 获取补全的建议。
     *
     * @param prefix 需要补全的前缀字符串
     * @return AutoComplete列表
     */
    @NotNull
    List<QueryCompletionEntry> queryComplete(@NotNull String prefix);

    int getCompletionType();

}
