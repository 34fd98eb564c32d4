// Stand-in for the native crash-guard SDK's entry object. The real one installs a native crash handler and
// keeps a history of native crashes per scene; no native handler runs here, so no crash is ever recorded:
// it keeps the settings it is given, checks each guarded scene against the (empty) history with the
// caller's rule, and runs the block.
package com.oplus.breakpad

object BreakpadMaster {
    /** Result codes of [guardScene], as NativeResult reads them. */
    const val RESULT_SUCCESS = 0
    const val RESULT_GUARDED = 2

    @Volatile
    var filePath: String? = null
        private set

    @Volatile
    var cachedFile: String? = null
        private set

    @Volatile
    var isRename: Boolean = true
        private set

    @Volatile
    var isInitialized: Boolean = false
        private set

    /** Prepares the guard; called off the UI thread by the scan manager. */
    fun initializeOnNonUiThread() {
        isInitialized = true
    }

    /** The file being handled now, written into a crash record should one occur. */
    fun setFilePath(path: String?) {
        filePath = path
    }

    /** The folder of the native libraries' cache. */
    fun setCachedFile(path: String?) {
        cachedFile = path
    }

    /** Whether crash dumps are renamed once read. */
    fun setRename(rename: Boolean) {
        isRename = rename
    }

    /**
     * Runs [block] in [scene] unless [rule] finds the scene's crash history abnormal; then the block is
     * skipped with [RESULT_GUARDED]. The history is empty here (no native crash is ever recorded).
     */
    fun <T> guardScene(scene: String, carriedMsg: String?, rule: IGuardRule, block: () -> T): GuardResult<T> {
        if (!rule.checkIfNormal(emptyList())) {
            return GuardResult(RESULT_GUARDED, null)
        }
        return GuardResult(RESULT_SUCCESS, block())
    }
}
