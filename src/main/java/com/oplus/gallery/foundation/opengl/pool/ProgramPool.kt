/*
 * Caches compiled GL shader programs for each thread, keyed by a string the caller picks. Two
 * separate maps are kept, so one key can name different programs in the normal and the UV cache.
 * Both getters compile on a miss and store the result. clear deletes every cached program and
 * empties both maps, so it belongs on the thread whose GL context compiled them.
 */
package com.oplus.gallery.foundation.opengl.pool

import android.opengl.GLES20
import com.oplus.gallery.foundation.opengl.glcontext.GLContext
import com.oplus.gallery.foundation.opengl.glcontext.compileProgram

class ProgramPool private constructor() {

    companion object {
        /**
         * ThreadLocal gives each thread its own pool, matching GL program names that only mean
         * something in the context current on that thread.
         */
        private val threadInstance = ThreadLocal<ProgramPool>()

        @JvmStatic
        @Synchronized
        fun getProgramPool(): ProgramPool {
            // The pool is created on the first call from a thread and reused on that thread
            // afterwards.
            return threadInstance.get() ?: ProgramPool().also { threadInstance.set(it) }
        }
    }

    private val programs = HashMap<String, Int>()
    private val uvPrograms = HashMap<String, Int>()

    fun clear() {
        for (entry in programs) {
            GLES20.glDeleteProgram(entry.value)
        }
        for (entry in uvPrograms) {
            GLES20.glDeleteProgram(entry.value)
        }
        programs.clear()
        uvPrograms.clear()
    }

    fun getProgram(programKey: String, vertexShader: String, fragmentShader: String): Int {
        var program = programs[programKey]
        // A cached 0 counts as a miss, so a failed compile is retried on the next call instead of
        // being served from the cache.
        if (program == null || program == 0) {
            program = GLContext.compileProgram(vertexShader, fragmentShader)
            programs[programKey] = program
        }
        return program
    }

    fun getProgramUV(programKey: String, vertexShader: String, fragmentShader: String): Int {
        var program = uvPrograms[programKey]
        if (program == null || program == 0) {
            program = GLContext.compileProgram(vertexShader, fragmentShader)
            uvPrograms[programKey] = program
        }
        return program
    }
}
