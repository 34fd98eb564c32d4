/*
 * Resolves the name of the current Android process once and derives a per-process preferences file
 * name from it. The name is looked up lazily through a chain of fallbacks, and the first non-empty
 * answer wins: the platform Application API, then a reflective ActivityThread call, then the
 * ActivityManager's running-process list, then /proc/<pid>/cmdline. processFlag turns the part
 * after the first colon into a suffix. prefName joins the fixed prefix, the app id suffix and that
 * flag, and is computed once on first access.
 */
package com.heytap.common.manager

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import com.heytap.common.Logger
import com.heytap.common.util.default_
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.lang.reflect.Method

internal class ProcessProperties(context: Context, logger: Logger? = null, appIdSuffix: String = "") {
    val context: Context = context
    val logger: Logger? = logger
    private val logTag: String = "properties"
    private val prefNamePrefix: String = "pref_net_okhttp_v2"
    /**
     * The name is computed on first read and then stays fixed. For example, an empty suffix with
     * process "com.app:push" gives "pref_net_okhttp_v2_push", while a main process with no colon
     * gives "pref_net_okhttp_v2".
     */
    private val prefNameLazy: Lazy<String> = lazy {
        if (processFlag != null) {
            "$prefNamePrefix${appIdSuffix}_$processFlag"
        } else {
            "$prefNamePrefix$appIdSuffix"
        }
    }

    private val processNameLazy: Lazy<String?> = lazy {
        var processNameLocal = processNameByApplication
        if (TextUtils.isEmpty(processNameLocal)) {
            processNameLocal = processNameByActivityThread
            if (TextUtils.isEmpty(processNameLocal)) {
                try {
                    val activityManager =
                        this@ProcessProperties.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val myPid = Process.myPid()
                    // Picks the entry whose pid equals ours. A null list or no match leaves the
                    // name null, and any exception is swallowed, so the /proc fallback still runs.
                    processNameLocal = activityManager.runningAppProcesses?.firstOrNull { myPid == it.pid }?.processName
                } catch (e: Throwable) {
                }
                if (TextUtils.isEmpty(processNameLocal)) {
                    val pid = Process.myPid()
                    var br: BufferedReader? = null
                    try {
                        br = BufferedReader(FileReader("/proc/$pid/cmdline"))
                        val raw = br.readLine()
                        processNameLocal = if (TextUtils.isEmpty(raw)) {
                            raw
                        } else {
                            // Trims every char up to the space character from both ends, which
                            // strips the NUL terminators of cmdline and any surrounding
                            // whitespace.
                            raw.trim { it <= ' ' }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    } finally {
                        try {
                            br?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        logger?.i(logTag, "buildProperties process($processNameLocal)")
        processNameLocal
    }

    val prefName: String
        get() {
            return prefNameLazy.value
        }

    val processFlag: String?
        get() {
            val processName = processName
            // Recomputed on every read. It needs a colon after the first character: for example,
            // "com.app:push:remote" yields "push:remote", which becomes "push_remote".
            return if ((processName?.indexOf(":")).default_() > 0) {
                processName!!.substring(processName.indexOf(":") + 1).replace(":".toRegex(), "_").apply {
                    logger?.i(logTag, "buildProperties processFlag ($this)")
                }
            } else {
                null
            }
        }

    val processName: String?
        get() {
            return processNameLazy.value
        }

    val processNameByActivityThread: String?
        get() {
            var processName: String? = null
            try {
                val declaredMethod: Method = Class.forName(
                    "android.app.ActivityThread", false,
                    Application::class.java.classLoader,
                ).getDeclaredMethod("currentProcessName", *arrayOfNulls<Class<*>?>(0))
                // Called as a static method with no arguments. A result that is not a String, or
                // any reflection failure, leaves the name null.
                declaredMethod.isAccessible = true
                val invoke: Any? = declaredMethod.invoke(null, *arrayOfNulls<Any>(0))
                if (invoke is String) {
                    processName = invoke
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return processName
        }

    val processNameByApplication: String?
        get() {
            // Application.getProcessName exists only from API 28, so older devices get null and
            // fall through to the next lookup.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else null
        }
}
