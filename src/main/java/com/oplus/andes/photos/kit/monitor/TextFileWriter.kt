/*
 * Writes text to a file, either appending or replacing it. It also writes a list as
 * newline-terminated lines that replace the file. Both methods return true whenever the underlying
 * write does not throw.
 */
package com.oplus.andes.photos.kit.monitor

import java.io.File

object TextFileWriter {

    /**
     * 以String为参数时，表明将这个字符串写入本地，包括字符的追加和覆盖；
     * 以List<String>为参数的时候，默认表示List中每个元素为一行字符串，因此将这些行写入本地。
     */

    @JvmStatic
    fun writeText(textContent: String, file: File, append: Boolean): Boolean {
        if(append) {
            file.appendText(textContent)
        }
        else {
            file.writeText(textContent)
        }
        // Any I/O exception from appendText or writeText propagates, so false is never returned.
        return true
    }

    @JvmStatic
    fun writeLines(contentList: List<String>, file: File): Boolean {
        // Every line, including the last, ends with "\n". For example, ["a","b"] is written as
        // "a\nb\n". An empty list leaves the file empty.
        var textContent = ""

        StringBuilder().run {
            for(line in contentList) {
                append(line)
                append("\n")
            }
            textContent += toString()
        }

        writeText(textContent, file, false)
        return true
    }

}
