package com.oplus.cloudkitlib.metadata;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.oplus.cloudkitlib.base.SyncResult;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 元数据备份回调及日志处理
 */
public interface IMetaDataListener<T extends AbsMetaData<?>> {

    /**
     * 将metaDataRecord转成自己的信息
     *
     * @param metaDataRecord meta data record
     */
    @Nullable
    T onMetaDataConvert(@NotNull CloudMetaDataRecord metaDataRecord);

    /**
     * 处理备份异常数据
     *
     * @param errorMap 异常数据信息
     */
    @NotNull
    List<T> onMetadataErrorProcess(@NotNull Map<DirtyBackupData.BackupDataErrorType, ? extends List<T>> errorMap);

    /**
     * 开始备份元数据前的准备工作
     * 获取备份需要的信息
     */
    @NotNull
    DirtyBackupData<T> onGetBackupData();

    /**
     * 开始备份元数据
     */
    void onMetaDataBackupStart();

    /**
     * 元数据备份结束
     *
     * @param syncResult result
     */
    void onMetaDataBackupEnd(@NotNull SyncResult syncResult);

    /**
     * 开始恢复元数据
     */
    void onMetaDataRecoveryStart();

    /**
     * 元数据恢复结束
     *
     * @param syncResult result
     */
    void onMetaDataRecoveryEnd(@NotNull SyncResult syncResult);

    /**
     * 批量恢复成功
     *
     * @param cloudToDeviceData cloudToDeviceData
     * @param isFinished        是否全部结束: 否后续还有数据，是后续没有数据了
     * @param needDeleteCount   需要删除的文件数
     * @param cloudToDownload   需要下载到本地的文件数
     */
    void onMetaDataBatchRecoverySuccess(@NotNull List<? extends T> cloudToDeviceData,
                                        boolean isFinished, long needDeleteCount, long cloudToDownload);

    /**
     * 批量恢复数据失败
     *
     * @param err err
     */
    void onMetaDataBatchRecoveryError(@NotNull CloudKitError err);

    /**
     * 获取到云端批量备份结果，给出需要处理的备份数据
     *
     * @param needUpdateSysVersionList 需要进行处理的备份数据
     */
    void onMetaDataBatchBackupServerResult(@NotNull List<? extends T> needUpdateSysVersionList);

    /**
     * 批量备份元数据失败
     *
     * @param err 错误信息
     */
    void onMetaDataBatchBackupError(@NotNull CloudKitError err);
}
