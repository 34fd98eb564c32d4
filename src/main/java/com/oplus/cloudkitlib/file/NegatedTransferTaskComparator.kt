/*
 * Gives TransferTaskComparator's order reversed, as a function value: the task that would sort
 * first there sorts last here.
 */
package com.oplus.cloudkitlib.file

object NegatedTransferTaskComparator :
    (FileTransferTaskManager.TransferTask, FileTransferTaskManager.TransferTask) -> Int {

    override fun invoke(
        transferTask: FileTransferTaskManager.TransferTask,
        other: FileTransferTaskManager.TransferTask
    ): Int = -TransferTaskComparator.compare(transferTask, other)
}
