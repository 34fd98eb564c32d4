/*
 * Forwards each chunk from batchCall to one of three public batch reporters in CloudMetaDataTrack.
 * The reporter is chosen by a kind code fixed at construction, and the call passes the stored
 * method name, file URI and data type with the chunk's index.
 */
package com.heytap.cloudkit.libsync.metadata.track;

import java.util.List;

final class MetaDataBatchCallback implements CloudMetaDataTrack.Callback {

  /**
   * 0 selects backup success data, 1 backup error data, and any other value recovery response
   * data; the list's element type must match.
   */
  private final int kind;

  private final String methodName;

  private final String fileUri;

  private final String cloudDataType;

  MetaDataBatchCallback(String methodName, String fileUri, String cloudDataType, int kind) {
    this.kind = kind;
    this.methodName = methodName;
    this.fileUri = fileUri;
    this.cloudDataType = cloudDataType;
  }

  @Override
  public final void call(List list, int index) {
    switch (kind) {
      case 0:
        CloudMetaDataTrack.backupSuccessDataBatch(methodName, fileUri, cloudDataType, list, index);
        break;
      case 1:
        CloudMetaDataTrack.backupErrorDataBatch(methodName, fileUri, cloudDataType, list, index);
        break;
      default:
        CloudMetaDataTrack.recoveryResponseDataBatch(methodName, fileUri, cloudDataType, list, index);
        break;
    }
  }
}
