/*
 * Copies parsed config values into SharedPreferences-backed storage. inflate walks the parse
 * result, finds each key's node in the ConfigTree, and writes only the nodes whose storage config
 * includes the disk type. Each value goes into a store named after the node's top function
 * category. Values already stored under userProfile keys are kept, so reloading does not overwrite
 * them. The first failed write stops the walk and returns false.
 */
package com.oplus.gallery.framework.abilities.config.initial

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.config.nodes.ConfigTree
import com.oplus.gallery.framework.abilities.config.parser.ParseResult
import com.oplus.gallery.framework.abilities.config.storage.SpStorage
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode

/**
 * initial ConfigTree and flush them into disk
 */
class ConfigInflater(private val context: Context) {

    /**
     * 获取当前 ConfigNode 的存储类型
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getDiskStorageType(configNode: ConfigNode): Int {
        // A node without nodeData throws here, and because inflate calls this for every matched
        // node, the exception escapes inflate.
        val nodeData = configNode.nodeData ?: throw IllegalArgumentException(
            "Not yet supported config group request"
        )
        // Disk is checked first, so a node that lists both disk and root storage counts as disk.
        return when {
            nodeData.storageConfig.contains(DISK_STORAGE) -> {
                DISK_STORAGE
            }

            nodeData.storageConfig.contains(ROOT_STORAGE) -> {
                ROOT_STORAGE
            }

            else -> {
                NO_STORAGE
            }
        }
    }

    /**
     * 将 config 数据写入磁盘
     */
    fun inflate(configTree: ConfigTree, parseResult: ParseResult): Boolean {
        val contentMap = parseResult.result ?: run {
            GLog.w(TAG, "inflate parseResult.result is null: no content or parse failed")
            return false
        }
        contentMap.entries.forEach {
            val key = it.key
            val value: Any? = it.value
            // Keys with no matching node are skipped and do not affect the result.
            val configNode = configTree.findNodeWithQualifiedKey(key) ?: return@forEach
            val writeSuccess = if (getDiskStorageType(configNode) == DISK_STORAGE) {
                val spName = configNode.topFunctionCategory
                if (spName == null) {
                    true
                } else {
                    val storage = SpStorage.get(context, spName)
                    val qualifiedKey = configNode.qualifiedKey
                    // 已存在的 userProfile 配置不覆盖
                    if (qualifiedKey != null && !SPUtils.contains(context, configNode.topFunctionCategory, qualifiedKey)) {
                        // Written when the key is not yet in this store; a stored key is
                        // overwritten below unless its qualifiedKey contains userProfile.
                        storage.writeSync(configNode, value)
                    } else if (!checkIsUserProfileConfig(configNode)) {
                        storage.writeSync(configNode, value)
                    } else {
                        true
                    }
                }
            } else {
                // Root and no-storage nodes are not written here but still count as success.
                true
            }
            if (!writeSuccess) {
                val topFunctionCategory = configNode.topFunctionCategory
                val qualifiedKey = configNode.qualifiedKey
                GLog.e(TAG, "inflate writeConfig spName:$topFunctionCategory, key:$qualifiedKey failed")
                // Returns at once: entries already written stay written, and later entries are
                // never reached.
                return false
            }
        }
        return true
    }

    /**
     * 检查该配置是否是 userProfile 分支中的配置, 判断依据是 qualifiedKey 中是否存在该字符串
     *
     * @param configNode 要检查的配置
     * @return true-是 userProfile 分支中的配置, false-不是
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun checkIsUserProfileConfig(configNode: ConfigNode): Boolean {
        val qualifiedKey = configNode.qualifiedKey
        return if (qualifiedKey == null) {
            false
        } else {
            // This is a plain substring test, so a match anywhere in the key counts.
            qualifiedKey.contains("userProfile")
        }
    }

    companion object {
        private const val TAG = "ConfigInflater"
        private const val DISK_STORAGE = 2
        private const val ROOT_STORAGE = 3
        private const val NO_STORAGE = -1
    }
}
