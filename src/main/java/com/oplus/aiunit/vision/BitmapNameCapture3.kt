/*
 * Stores a file's name into a shared ObjectRef, so the code holding that reference can read the
 * name after the callback runs.
 */
package com.oplus.aiunit.vision

import java.io.File
import kotlin.jvm.internal.Ref

/**
* 记录目标文件的文件名
*/
class BitmapNameCapture3(
    private val bitmapName: Ref.ObjectRef<String>,
) : Function1<File, Unit> {
    /**
     * @param file 目标文件
     */
    override fun invoke(file: File) {
        bitmapName.element = file.getName()
    }
}
