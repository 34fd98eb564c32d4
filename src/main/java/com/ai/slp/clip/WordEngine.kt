/*
 * Keeps a character trie of words and looks through text for a word it contains. Words come in
 * line by line through insertText. insertFile feeds it a plain or Base64-encoded file, and loads
 * fetches a string from a native loader. release empties the trie so it can be filled again.
 * searchList walks the query with the trie and restarts one character after the start of a failed
 * match. It returns as soon as a stored word ends, so the list holds at most one entry, which find
 * returns.
 */
package com.ai.slp.clip

import android.content.Context
import android.util.Base64
import com.sybetro.library.SlpSdk
import com.sybetro.library.common.Utils
import com.sybetro.library.common.log.Logs
import java.io.File

internal class WordEngine {

    private val trie = Trie()

    private external fun load(ctx: Context): String;

    fun search(text: String): Boolean {
        return trie.search(text)
    }

    fun find(text: String): String? {
        return searchList(text).firstOrNull()
    }

    fun searchList(text: String): List<String> {
        return trie.searchList(text)
    }

    fun getRootSize(): Int {
        return trie.root.children.size
    }

    fun insert(word: String) {
        trie.insert(word)
    }

    /**
     * Any Throwable from the native call, such as a missing native binding, is logged and turned
     * into an empty string.
     */
    fun loads(): String {
        try {
            val ctx = SlpSdk.getContext()
            return load(ctx)
        } catch (e: Throwable) {
            e.printStackTrace()
            Logs.ERROR.log("load word empty")
            return ""
        }
    }

    fun release() {
        // Clearing the root's children and its end-of-word flag empties the trie, and it can be filled again afterwards.
        trie.root.children.clear()
        trie.root.isEndOfWord = false
    }

    /**
     * JvmOverloads gives Java callers an extra insertFile(path) overload that reads the file as
     * plain text.
     */
    @JvmOverloads
    fun insertFile(path: String, enc: Boolean = false): Boolean {
        val txtFile = File(path)
        if (!txtFile.exists()) {
            return false
        }
        val txt = if (enc) {
            // The file bytes are Base64-decoded with DEFAULT flags, and the result is read as
            // UTF-8.
            Base64.decode(txtFile.readBytes(), Base64.DEFAULT).decodeToString()
        } else {
            txtFile.readText()
        }
        return insertText(txt)
    }


    fun insertText(data: String): Boolean {
        if (Utils.isEmpty(data)) {
            return false
        }
        try {
            // An empty line, such as one after a trailing newline, inserts the empty string. That
            // sets root.isEndOfWord, a flag that searchList never checks.
            data.split("\n").forEach {
                // Stripping '\r' makes CRLF files yield the same words as LF files.
                trie.insert(it.replace("\r", ""))
            }
            return true
        } catch (e: Throwable) {
            Logs.DEBUG.log(e.message)
            return false
        }
    }

    /**
     * Each edge is keyed by one character. isEndOfWord marks that a whole inserted word ends at
     * this node.
     */
    class TrieNode {
        var children: MutableMap<Char, TrieNode> = HashMap()
        var isEndOfWord: Boolean = false
    }

    class Trie {
        val root = TrieNode()

        /**
         * Inserting a duplicate only sets the same end flag again.
         */
        fun insert(word: String) {
            var node = root
            for (char in word) {
                node = node.children.getOrPut(char) { TrieNode() }
            }
            node.isEndOfWord = true
        }

        /**
         * Only exact words match. A proper prefix of a stored word returns false.
         */
        fun search(word: String): Boolean {
            var node = root
            for (char in word) {
                node = node.children[char] ?: return false
            }
            return node.isEndOfWord
        }

        fun searchList(query: String): List<String> {
            var node = root
            val result = mutableListOf<String>();
            if (node.children.isEmpty()) {
                return result;
            }
            var mut = StringBuilder()
            var mark = 0
            var index = 0
            while (index < query.length) {
                val char = query[index]
                //获取开始 索引
                if (node === root) {
                    mark = index
                }
                // Example: with words "cart" and "ar", the query "carb" walks c, a, r and fails at
                // b. It restarts at index 1, walks a, r, reaches the end of "ar", and returns
                // ["ar"].
                if (node.children.containsKey(char)) {
                    mut.append(char);
                    node = node.children[char]!!
                    if (node.isEndOfWord) {
                        result.add(mut.toString())
                        return result;
                    }
                } else {
                    if (node !== root) {
                        //回到开始索引，从其下一位重新匹配
                        index = mark
                    }
                    node = root
                    mut = StringBuilder()
                }
                index++
            }
            return result
        }
    }
}
