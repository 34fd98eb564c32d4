package com.oplus.gallery.foundation.util.os

import android.app.Application
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * The main process runs under the package name; other processes add a suffix such as ":memories".
 */
private val mainProcessNameLazy = lazy { ContextGetter.context.packageName }
/**
 * Application.getProcessName needs API 28 or later.
 */
private val currentProcessNameLazy = lazy { Application.getProcessName() }

/**
 * main process name, which is the package name
 */
public val mainProcessName: String
    get() = mainProcessNameLazy.value

/**
 * name of the memories process: the main process name followed by ":memories".
 */
public val PROCESS_NAME_MEMORIES: String = "$mainProcessName$MEMORIES_PROGRESS_NAME"

/**
 * current process name
 */
public val currentProcessName: String
    get() = currentProcessNameLazy.value

/**
 * find whether is main process.
 *
 * @return true if the current process is main process, or false.
 */
public fun isMainProcess(): Boolean = mainProcessName == currentProcessName

/**
 * suffix of the memories process name.
 */
private const val MEMORIES_PROGRESS_NAME = ":memories"
