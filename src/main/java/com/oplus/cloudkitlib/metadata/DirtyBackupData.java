/*
 * Splits the records waiting for backup into a list that can be backed up as is and lists, grouped
 * by error kind, that need handling first. Both collections are created once and handed out
 * directly, so callers fill them in place. hasError reports whether any kind holds records, and
 * toString gives counts for logs.
 */
package com.oplus.cloudkitlib.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 过滤后需要备份到云端的数据信息
 * <p>
 * 正常备份的仍然放在 normalList 中
 * errorMap 中记录了特殊处理的数据
 */
public final class DirtyBackupData<T> {
    @NotNull
    public final List<T> normalList = new ArrayList<>();
    /**
     * LinkedHashMap keeps error kinds in the order they were added, and toString lists them in
     * that order.
     */
    @NotNull
    public final Map<BackupDataErrorType, List<T>> errorMap = new LinkedHashMap<>();

    /**
     * 脏备份数据异常类型
     */
    public enum BackupDataErrorType {
        // 更新的数据没有系统版本号
        UPDATE_NO_SYS_VERSION,
        // 删除的数据没有系统版本号
        DELETE_NO_SYS_VERSION,
        // 删除的数据没有系统记录id
        DELETE_NO_SYS_RECORD_ID,
        // 需要获取数据后再处理
        NEED_FETCH
    }

    @NotNull
    public final Map<BackupDataErrorType, List<T>> getErrorMap() {
        return this.errorMap;
    }

    @NotNull
    public final List<T> getNormalList() {
        return this.normalList;
    }

    public final boolean hasError() {
        Collection<List<T>> values = this.errorMap.values();
        // An empty map means no error. A kind whose list is empty does not count either, so only a
        // non-empty list gives true.
        if (((values instanceof Collection) && values.isEmpty()) == true) {
            return false;
        } else {
            for (List<T> item : values) {
                if (!item.isEmpty()) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder append = new StringBuilder("DirtyBackup[normal=").append(this.normalList.size());
        Map<BackupDataErrorType, List<T>> map = this.errorMap;
        String str = append.toString();
        for (Map.Entry<BackupDataErrorType, List<T>> entry : map.entrySet()) {
            BackupDataErrorType key = entry.getKey();
            List<T> value = entry.getValue();
            // Kinds with empty lists are left out. For example, 3 normal records and 2 NEED_FETCH
            // records give DirtyBackup[normal=3,NEED_FETCH=2].
            if (!value.isEmpty()) {
                str = new StringBuilder(str).append(',').append(key.name()).append('=').append(value.size()).toString();
            }
        }
        return str + ']';
    }

}
