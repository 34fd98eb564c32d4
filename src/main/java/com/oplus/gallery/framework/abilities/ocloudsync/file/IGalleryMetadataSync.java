package com.oplus.gallery.framework.abilities.ocloudsync.file;

import android.content.Context;

import com.oplus.cloudkitlib.metadata.DirtyBackupData;
import com.oplus.cloudkitlib.metadata.ProcessResult;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.MediaFileMetaData;

import java.util.List;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/// 云同步组件的元数据操作接口
public interface IGalleryMetadataSync {

    /**
     * 获取云端备份元数据中的数据条目总数
     *
     * @return 返回总数量
     */
    int getBackedUpMetadataTotalCount();

    /**
     * 恢复云端备份的元数据
     * @param metaData 云端备份的元数据
     */
    void onMetadataRecoveryProcess(@NotNull List<MediaFileMetaData> metaData);

    /**
     * 开始恢复任务时的通知
     */
    void onMetadataRecoveryStart();

    /**
     * 恢复任务执行结束后的通知
     */
    boolean onMetadataRecoveryEnd();

    /**
     * 备份任务执行前的数据准备工作
     *
     * @param context       上下文
     * @param fullControl   fullControl
     * @param checkCallback 用于检查备份任务是否被取消
     */
    boolean prepareBackupData(Context context, boolean fullControl, Function0<Boolean> checkCallback);

    /**
     * 获取需要备份的元数据
     */
    DirtyBackupData<MediaFileMetaData> getAllDirtyMetadata();

    /**
     * 上传数据前的通知
     */
    void onMetadataBackupStart();

    /**
     * 上传过程中的通知
     *
     * @param metaData 需要更新的脏数据列表
     * @param serviceUpdate serviceUpdate
     */
    ProcessResult onMetadataBackupProcess(@NotNull List<MediaFileMetaData> metaData, boolean serviceUpdate);

    /**
     * 上传结束后的通知
     */
    void onMetadataBackupEnd();

    /**
     * 是否存在脏数据
     */
    boolean hasDirtyData();
}
