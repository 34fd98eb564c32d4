/*
 * Turns the failed records of a backup into a ProcessResult and says whether the backup should run
 * again afterwards.
 */
package com.oplus.cloudkitlib.metadata;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 备份错误处理器
 */
public interface IBackupErrorProcessor<T extends AbsMetaData<?>> {

    /**
     * 是否备份失败后处理后再次备份
     *
     * @return true：再次备份；false：不需要备份
     */
    default boolean shouldPostRetry() {
        // This delegates to DefaultImpls, which returns false, so implementers that don't override
        // it get no retry.
        return DefaultImpls.shouldPostRetry(this);
    }

    /**
     * 处理数据备份时的异常数据
     * <p>
     * 对异常数据按需处理后，返回真实需要备份的数据列表
     *
     * @param list 脏备份数据列表
     */
    @NotNull
    ProcessResult processError(@NotNull List<? extends T> list);

    /**
     * 默认实现
     */
    final class DefaultImpls {
        public static <T extends AbsMetaData<?>> boolean shouldPostRetry(@NotNull IBackupErrorProcessor<T> iBackupErrorProcessor) {
            return false;
        }
    }
}
