// Stand-in for the cloud SDK's file slice table DAO (Room; the generated code is in the first
// commit and stubs/).
package com.heytap.cloudkit.libcommon.db.io;

import java.util.List;

public interface CloudSliceFileDao {
    void insertOrReplace(List<CloudSliceFile> slices);
    int deleteAll();
    int updateStatus(int status, int errorCode, String errorMessage, long fileTaskID, int sliceNumber);
    int updateFailToInit(int status, int errorCode, String errorMessage, long fileTaskID, int currentStatus);
    int updateRunningFailToInit(int status, int errorCode, String errorMessage, long fileTaskID, int currentStatusA, int currentStatusB);
    int updateStatus(int status, int errorCode, String errorMessage, long fileTaskID);
    int updateStatus(int status, long fileTaskID, int sliceNumber);
    int delete(long fileTaskID);
    int delete(long fileTaskID, int numberSort);
    int queryCount();
    List<CloudSliceFile> querySlices(long fileTaskID);
    int queryStatus(long fileTaskID, int sliceNumber);
}
