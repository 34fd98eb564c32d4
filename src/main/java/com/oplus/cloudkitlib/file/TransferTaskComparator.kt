/*
 * Orders transfer tasks so that lower results come first. The small-versus-big test comes from
 * isBigFile, so a download with thumbnail info is always treated as small.
 * NegatedTransferTaskComparator reuses this order in reverse.
 */
package com.oplus.cloudkitlib.file

import com.oplus.gallery.business_lib.cloud.TransferPriority

object TransferTaskComparator : Comparator<FileTransferTaskManager.TransferTask> {

    override fun compare(
        transferTask: FileTransferTaskManager.TransferTask,
        other: FileTransferTaskManager.TransferTask
    ): Int {
        // 1、优先级不同时按优先级值降序排列
        if (transferTask.priority != other.priority) {
            // Compares other against transferTask to get descending order: with values 2 and 1,
            // the call gives 1.compareTo(2) = -1, so the priority-2 task comes first.
            return other.priority.value.compareTo(transferTask.priority.value)
        }

        // 2、最高优先级的任务按createTime倒序排列
        if (transferTask.priority == TransferPriority.MAX) {
            // Within MAX the operands are reversed too, so a task created at time 200 comes before
            // one created at 100.
            return other.createTime.compareTo(transferTask.createTime)
        }

        // 3、优先传递小文件
        val file1IsBig = transferTask.cloudIOFile.isBigFile()
        val file2IsBig = other.cloudIOFile.isBigFile()
        if (file1IsBig != file2IsBig) {
            // Returning 1 moves the big file behind the small one, even when the big file was
            // created earlier.
            return if (file1IsBig) {
                1
            } else {
                -1
            }
        }

        // 4、如果都是大文件或者都是小文件则createTime的大小排序
        return transferTask.createTime.compareTo(other.createTime)
    }
}
