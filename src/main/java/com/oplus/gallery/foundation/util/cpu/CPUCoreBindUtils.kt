/*
 * Restricts the cores a thread may run on. An int bit mask, where bit i stands for core i, is
 * turned into a BitSet, and its bytes are passed to android.os.Process.setThreadAffinity, looked
 * up by reflection. The public methods wrap that call in a GTrace section. bindBgCore also keeps
 * the last value it applied in bgCore and ignores repeats of it.
 */
package com.oplus.gallery.foundation.util.cpu

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import java.lang.reflect.Method
import java.util.BitSet

object CPUCoreBindUtils {

    private const val TAG = "CPUCoreBindUtils"

    private val CORE_COUNT = Runtime.getRuntime().availableProcessors()

    /**
     * Starts at -1 so that the first bindBgCore call with any other value always applies.
     */
    private var bgCore = -1

    @JvmStatic
    private fun applyCoreMask(tid: Int, mask: Int) {
        // Only bits below CORE_COUNT are copied, so a mask of 255 on a 4-core device sets cores 0
        // to 3 only.
        val cpuSet = BitSet(CORE_COUNT)
        for (i in 0 until CORE_COUNT) {
            if ((mask and (1 shl i)) > 0) {
                cpuSet.set(i)
            }
        }
        // Any failure in the lookup or the invocation, such as the method being absent, is logged
        // and not rethrown.
        runCatching {
            val clazz = Class.forName("android.os.Process")
            val setThreadAffinityMethod: Method = clazz.getMethod("setThreadAffinity", Int::class.javaPrimitiveType, ByteArray::class.java)
            setThreadAffinityMethod.invoke(null, tid, cpuSet.toByteArray())
        }.onFailure { ex ->
            GLog.e(TAG, "SZNP_setThreadAffinity error: $ex")
        }
    }

    @JvmStatic
    fun bindBgCore(core: Int) {
        if (bgCore != core) {
            GTrace.traceBegin("bindBgCore")
            bgCore = core
            // The stored value itself is passed as the thread id; mask 31 sets bits 0 to 4.
            applyCoreMask(bgCore, 31)
            GTrace.traceEnd()
        }
    }

    @JvmStatic
    fun bindCore(tid: Int, mask: Int) {
        GTrace.traceBegin("bindCore")
        applyCoreMask(tid, mask)
        GTrace.traceEnd()
    }

    @JvmStatic
    fun clearCoreLimit(tid: Int) {
        GLog.d(TAG, "[clearCoreLimit] tid:$tid")
        GTrace.traceBegin("clearCoreLimit")
        // 255 sets bits 0 to 7, so any of the first eight cores is allowed again.
        applyCoreMask(tid, 255)
        GTrace.traceEnd()
    }
}
