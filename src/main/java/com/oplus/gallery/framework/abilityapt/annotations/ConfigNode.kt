/*
 * Models one node of a configuration tree and derives its keys when it is linked to a parent.
 * Setting parentNode walks the parentNode chain to the node whose parentId is null, then fixes
 * qualifiedKey and topFunctionCategory at that moment. Because of this, ancestors must be linked
 * before descendants.
 */
package com.oplus.gallery.framework.abilityapt.annotations

class ConfigNode(var id: String, var parentId: String? = null, var nodeData: NodeData? = null) {

    var qualifiedKey: String? = null

    var topFunctionCategory: String? = null

    var children: MutableList<ConfigNode>? = null

    var parentNode: ConfigNode? = null
        set(value) {
            field = value
            // For grandchild c under b under root a, the chain is "c#b#a", which is reversed and
            // rejoined as "a_b_c"; ids that contain "#" or "_" shift these splits.
            qualifiedKey = if (this.root()) {
                id
            } else {
                val out = StringBuilder()
                appendIdChain(this, out)
                out.toString().split(TMP_CONNECTOR).reversed().joinToString(SEPARATOR)
            }

            // 生成spName
            topFunctionCategory = buildString {
                qualifiedKey?.let {
                    // 计算前几个下划线的位置
                    var index = it.indexOf(SEPARATOR)
                    // Keeps the text before the second underscore, so "a_b_c" gives "a_b_config"
                    // and "a" gives "a_config".
                    if (index != -1) {
                        for (i in 1..FUNCTION_LEVEL_AS_SP_NAME_PREFIX) {
                            index = it.indexOf(SEPARATOR, index + 1)
                        }
                    }
                    append(if (index == -1) it else it.substring(0, index))
                    append(CONFIG_FILE_SUFFIX)
                }
            }
        }

    private fun appendIdChain(node: ConfigNode?, builder: StringBuilder) {
        node ?: return
        if (node.root()) {
            builder.append(node.id)
        } else {
            builder.append(node.id).append(TMP_CONNECTOR)
        }
        appendIdChain(node.parentNode, builder)
    }

    /**
     * Does nothing until children is given a list; isLeave tests for a null list, not an empty
     * one.
     */
    fun addChild(configNode: ConfigNode) {
        children?.add(configNode)
    }

    fun isLeave() = children == null

    fun root() = parentId == null

    override fun toString(): String {
        return "{" +
            "id='" + id + '\'' +
            ", parentId ='" + parentId + '\'' +
            ", qualifiedKey='" + qualifiedKey + '\'' +
            ", spName ='" + topFunctionCategory + '\'' +
            ", children=" + children + "}"
    }

    companion object {
        const val SEPARATOR = "_"

        const val TMP_CONNECTOR = "#"

        const val CONFIG_FILE_SUFFIX = "_config"

        // 功能层级，也是sp的文件名前缀
        const val FUNCTION_LEVEL_AS_SP_NAME_PREFIX = 1
    }
}
