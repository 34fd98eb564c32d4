/*
 * Builds and stores the per-slice records for a sliced transfer of one CloudIOFile, keyed by its
 * database id in the CloudDataBase chosen by the CloudDataType. getAllCloudSliceFileList either
 * reuses the stored slices to resume or replaces them with a new full set.
 * updateCloudSliceFileList rewrites only the listed slice numbers. Both take chunk sizes from
 * CloudSliceRuleController.getChunkSize, so every slice but the last is sliceSize long and the
 * last holds the remainder.
 */
package com.heytap.cloudkit.libsync.io.slicerule;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.aiunit.vision.LogMessageBuilder;

import java.util.ArrayList;
import java.util.List;

public class CloudSliceHelper {
    private static final String TAG = "CloudSliceHelper";

    private CloudSliceHelper() {
    }

    public static List<CloudSliceFile> getAllCloudSliceFileList(long fileSize, long sliceSize, final int sliceCount,
        CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
        List<CloudSliceFile> cloudSliceFileList = cloudDataBase.getCloudSliceFileDao()
            .querySlices(cloudIOFile.getId());

        // Stored slices are reused only when their count matches sliceCount. A different count
        // means the file was sliced another way, so both the list and the stored rows are dropped
        // and a new set is built below.
        if (!cloudSliceFileList.isEmpty() && cloudSliceFileList.size() != sliceCount) {
            cloudSliceFileList.clear();
            int deleteResult = cloudDataBase.getCloudSliceFileDao().delete(cloudIOFile.getId());
            CloudIOLogger.e(TAG,
                LogMessageBuilder.newLogBuilder("getAllCloudSliceFileList resume not same file resumeCloudSliceFileListSize:")
                    .append(cloudSliceFileList.size()).append(" != sliceCount:").append(sliceCount)
                    .append(", deleteResult:").append(deleteResult).toString());
        }

        if (cloudSliceFileList.isEmpty()) {
            for (int i = 0; i < sliceCount; i++) {
                // i runs from 0 but slices are stored numbered i + 1, so the last slice is number
                // sliceCount. For example, fileSize 10, sliceSize 4 and sliceCount 3 give chunks
                // of 4, 4 and 2.
                boolean isLastSlice = i == sliceCount - 1;
                long chunkSize = CloudSliceRuleController.getChunkSize(isLastSlice, sliceSize, sliceCount, fileSize);
                cloudSliceFileList.add(new CloudSliceFile(cloudIOFile.getId(), sliceSize, i + 1, chunkSize));
            }
            cloudDataBase.getCloudSliceFileDao().insertOrReplace(cloudSliceFileList);
        }
        return cloudSliceFileList;
    }

    public static void updateCloudSliceFileList(List<Integer> randomCheckList, CloudIOFile cloudIOFile, long fileSize,
        long sliceSize, int sliceCount, CloudDataType cloudDataType) {
        ArrayList<CloudSliceFile> cloudSliceFileList = new ArrayList<>();
        for (Integer sliceIndex : randomCheckList) {
            // Entries in randomCheckList are 1-based slice numbers, so the last slice is the one
            // equal to sliceCount, not sliceCount - 1.
            boolean isLastSlice = sliceIndex.intValue() == sliceCount;
            long chunkSize = CloudSliceRuleController.getChunkSize(isLastSlice, sliceSize, sliceCount, fileSize);
            cloudSliceFileList.add(new CloudSliceFile(cloudIOFile.getId(), sliceSize, sliceIndex.intValue(), chunkSize));
        }
        CloudDataBase.getInstance(cloudDataType).getCloudSliceFileDao().insertOrReplace(cloudSliceFileList);
    }
}
