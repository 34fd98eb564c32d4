package com.oplus.gallery.business_lib.supertext.datamigrate;

import org.jetbrains.annotations.NotNull;

/**
 * 提供ocr，标签和备注数据迁移的接口
 */
public interface IInfoMigrate {
    /**
     * 将ocr，标签，备注迁移到目标文件
     *
     * @param imageInfo 迁移对象
     * @return 迁移是否成功
     */
    boolean migrateInfoToDestFile(@NotNull MigrateImageInfo imageInfo);

    /**
     * 释放迁移工具
     */
    void releaseMigrator();
}
