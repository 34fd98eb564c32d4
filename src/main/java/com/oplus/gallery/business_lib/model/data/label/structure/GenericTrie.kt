/*
 * Stores string keys in a character trie whose first characters sit in a fixed hash table, and
 * keeps a separate id-to-value map beside it. put(String) walks the key, creating one node per
 * missing character, and marks the last node terminal with the value; lookup and removal walk the
 * same path. Child arrays are kept sorted by character so that they can be binary searched.
 */
package com.oplus.gallery.business_lib.model.data.label.structure

import android.text.TextUtils
import com.oplus.aiunit.vision.LogMessageBuilder
import java.util.Arrays

class GenericTrie<V> {
    // Root nodes hashed by their character; colliding roots are chained through sibling.
    private val buckets = arrayOfNulls<TrieNode<V>?>(TABLE_SIZE)
    /**
     * Read and written only by the methods that take an Int id; the trie methods never touch it.
     */
    private val valuesById: HashMap<Int, V> = HashMap<Int, V>()

    private fun findNode(target: Char): TrieNode<V>? {
        // The bucket is the char code modulo 5000, so 'a' (97) goes to bucket 97. Roots that share
        // a bucket are compared one by one along sibling.
        var node = buckets[target.code % TABLE_SIZE]
        while (node != null) {
            if (target == node.key) {
                return node
            }
            node = node!!.sibling
        }
        return null
    }

    fun clear() {
        for (i in 0 until TABLE_SIZE) {
            buckets[i] = null
        }
    }

    operator fun get(id: Int): V? {
        return valuesById[id]
    }

    fun getAll(): Collection<V> {
        return valuesById.values
    }

    fun put(id: Int, value: V) {
        valuesById[id] = value
    }

    fun remove(key: String?) {
        if (key == null) {
            return
        }
        val length = key.length
        if (length == 0) {
            return
        }
        // Unlike put, this uses the key as given, without trimming or lowercasing it.
        val lastNode = findNode(key[0])
        if (lastNode != null) {
            var lastNode: TrieNode<V>? = lastNode
            for (c in 1 until length) {
                lastNode = lastNode!!.findChild(key[c])
                if (lastNode == null) {
                    return
                }
            }
            // Only the mark and the value are cleared. The nodes themselves stay, so other keys
            // sharing this path are unaffected.
            if (lastNode!!.isTerminal) {
                lastNode.isTerminal = false
                lastNode.value = null
            }
        }
    }

    operator fun get(input: String, sorted: Boolean): List<String>? {
        if (TextUtils.isEmpty(input)) {
            return null
        }
        var node: TrieNode<V>? = findNode(input.get(0))
        if (node == null) {
            return null
        }
        val output: MutableList<String> = ArrayList<String>()
        var c = 1
        val length = input.length
        while (c < length) {
            node = node!!.findChild(input[c])
            if (node == null) {
                return null
            }
            c++
        }
        // One string is produced per direct child, built from the input and that child's
        // character, in the children's sorted order.
        for (child in node!!.children) {
            val builder = LogMessageBuilder.newBuilder(input)
            if (child != null) {
                output.add(builder.append(child.key).toString())
            }
        }
        return output
    }

    fun put(item: String, value: V): Boolean {
        // Trims characters up to and including space, so " Cat " is stored under "cat".
        val key = item.trim { it <= ' ' }.lowercase()
        val length = key.length
        if (length < 1) {
            return false
        }
        var node: TrieNode<V>? = this.findNode(key.get(0))
        if (node == null) {
            node = TrieNode<V>(key.get(0))
            val index = key[0].code % TABLE_SIZE
            // A new root is pushed to the front of its bucket's chain.
            if (buckets[index] != null) {
                node.sibling = buckets[index]
            }
            buckets[index] = node
        }
        for (i in 1 until length) {
            val nodeKey = key[i]
            var child = node!!.findChild(nodeKey)
            if (child == null) {
                child = TrieNode<V>(nodeKey)
                // insert returns a new, longer array, so the field must be reassigned.
                node.children = insert(node.children, child)
            }
            node = child
        }
        node!!.isTerminal = true
        node.value = value
        return true
    }

    @JvmOverloads
    fun get(item: String, begin: Int = 0, length: Int = item.length): V? {
        if ((begin < 0) || (length < 1)) {
            return null
        }
        val key = item.trim { it <= ' ' }.lowercase()
        // The range must fit the trimmed key. For "Cat" (looked up as "cat"), begin 0 with length
        // 3 passes, while begin 1 with length 3 fails because 3 − 1 < 3.
        if (key.length - begin >= length) {

            var node: TrieNode<V>? = findNode(key[begin])
            if (node == null) {
                return null
            }

            for (i in 1 until length) {
                node = node!!.findChild(key[begin + i])
                if (node == null) {
                    return null
                }
            }
            // A path that ends on a non-terminal node, such as a prefix of a stored key, gives
            // null.
            if (node!!.isTerminal) {
                return node.value
            }
        }
        return null
    }

    internal class TrieNode<V>(val key: Char) : Comparable<Any?>  {
        var isTerminal: Boolean = false

        var value: V? = null

        var sibling: TrieNode<V>? = null

        var children: Array<TrieNode<V>?> = arrayOfNulls(0)

        fun findChild(target: Char): TrieNode<V>? {
            val result = Arrays.binarySearch(children, target)
            return if (result >= 0) {
                children[result]
            } else {
                null
            }
        }

        override fun compareTo(other: Any?): Int {
            // The argument must be a Char, as passed by findChild's binary search.
            return this.key - (other as Char)
        }

        override fun equals(obj: Any?): Boolean {
            return if (super.equals(obj)) {
                (obj is TrieNode<*>) && (this.compareTo(obj.key) == 0)
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            return -1
        }
    }

    companion object {
        private const val TABLE_SIZE = 5000

        /**
         * Returns a copy one slot longer, with value placed before the first node whose key is not
         * smaller. For example, inserting 'c' into [a, d] gives [a, c, d]; if no such node exists,
         * value goes last.
         */
        private fun <T> insert(nodes: Array<TrieNode<T>?>, value: TrieNode<T>): Array<TrieNode<T>?> {
            val length = nodes.size
            if (length == 0) {
                return arrayOf<TrieNode<T>?>(value)
            }

            val result = arrayOfNulls<TrieNode<T>?>(length + 1)
            var inserted = false
            for (i in 0 until length) {
                val existing = nodes[i]
                if (existing != null) {
                    if (value.key <= existing.key) {
                        result[i] = value
                        System.arraycopy(nodes, i, result, i + 1, length - i)
                        inserted = true
                        break
                    }

                    result[i] = nodes[i]
                }
            }
            if (!inserted) {
                result[length] = value
            }
            return result
        }
    }
}
