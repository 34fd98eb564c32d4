/*
 * Deletes a batch of recycled files through the optional file operator and, in its result
 * callback, appends the new and old paths of each successful entry to two caller-supplied lists.
 * Those lists are mutated in place. The function's return value is always an empty list, and when
 * the operator is null the lists stay unchanged.
 */
package com.oplus.aiunit.vision

import android.content.Context

import com.oplus.gallery.recyclebinpage.RecycleOperationEntry
import com.oplus.gallery.recyclebinpage.fileoperation.IFileOperation

/**
 * 执行批量删除操作的函数类
 *
 * 根据操作列表进行批量删除，并始终返回空列表
 *
 * @param fileOperator 文件操作器接口，用于执行文件删除操作
 * @param context 应用上下文，用于文件操作需要的Context
 * @param originalDataList 删除成功后记录新文件路径
 * @param dataList 删除成功后记录旧文件路径
 */
internal class RecycleBatchDeleteFunction(
    private val fileOperator: IFileOperation?, // 文件操作接口实例
    private val context: Context, // 应用上下文
    private val originalDataList: ArrayList<String>, // 新文件路径列表
    private val dataList: ArrayList<String>, // 旧文件路径列表
) : Function1<List<RecycleOperationEntry>, List<RecycleOperationEntry>> {
    override fun invoke(batchList: List<RecycleOperationEntry>): List<RecycleOperationEntry> {
        //获得删除后的再回收站中的路径
        fileOperator?.deleteRecycledFileBatch(
            context,
            batchList,
            {
                // Failed entries are skipped, and a successful entry adds only its non-null paths,
                // so the two lists can end up with different lengths.
                it.forEach { operationEntry ->
                    if (operationEntry.operationSuccessful) {
                        operationEntry.newFilePath?.let { path -> originalDataList.add(path) }
                        operationEntry.oldFilePath?.let { path -> dataList.add(path) }
                    }
                }
            })
        return emptyList()
    }
}
