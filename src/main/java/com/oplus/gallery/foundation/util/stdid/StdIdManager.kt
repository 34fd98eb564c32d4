/*
 * Holds process-wide device identifiers. checkInit reads the AU, DU, GU and OU IDs through StdId
 * and caches them in volatile fields. It then runs the listeners queued by registerInitListener,
 * and the singleton's lock guards that list. Separately, uuId lazily loads or creates a random
 * UUID kept in the app-private file UUID.INFO.
 */
package com.oplus.gallery.foundation.util.stdid

import android.content.Context
import android.text.TextUtils

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Properties
import java.util.UUID

class StdIdManager private constructor() {

    private val stdId: StdId = StdId()

    @Volatile
    private var initialized: Boolean = false

    private val initListeners: MutableList<() -> Unit> = ArrayList()

    @Volatile
    var auId = ""
        private set

    @Volatile
    var duId = ""
        private set

    @Volatile
    var guId = ""
        private set

    @Volatile
    var ouid = ""
        private set

    /**
     * If the SDK reports no support, the IDs stay empty strings, but initialized is still set and
     * listeners still run. initialized is written before the lock is taken, so a listener
     * registered after that point runs at once instead of waiting.
     */
    fun checkInit() {
        val context = ContextGetter.context
        stdId.run {
            init(context)
            if (isSupported()) {
                auId = getAUID(context) ?: ""
                duId = getDUID(context) ?: ""
                guId = getGUID(context) ?: ""
                ouid = getOUID(context) ?: ""
            }
            clear(context)
        }
        initialized = true
        synchronized(this@StdIdManager) {
            // Invoke every pending listener once and drop it
            initListeners.removeAll { it(); true }
        }
    }

    /**
     * Listeners run on the registering thread while the lock is held. removeAll with an
     * always-true predicate calls each one and empties the list, so none runs twice.
     */
    fun registerInitListener(listener: () -> Unit) {
        synchronized(this@StdIdManager) {
            initListeners.add(listener)
            if (initialized) {
                synchronized(this@StdIdManager) {
                    initListeners.removeAll { it(); true }
                }
            }
        }
    }

    val uuId: String by lazy {
        getUUID(ContextGetter.context)
    }

    /**
     * A missing or unreadable file leaves uuid empty, which leads to a new one being generated and
     * stored. A failed write is only logged, and the new value is still returned.
     */
    private fun getUUID(context: Context): String {
        var uuid = ""
        val properties = Properties()
        var inputStream: FileInputStream? = null
        try {
            inputStream = context.openFileInput("UUID.INFO")
            properties.load(inputStream)
            uuid = properties.getProperty("UUID", "")
        } catch (e: IOException) {
            GLog.e("StdIdManager", "getUUID", e)
        } finally {
            IOUtils.closeQuietly(inputStream)
        }

        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString()

            var outputStream: FileOutputStream? = null
            try {
                properties.setProperty(
                    "UUID", uuid
                )
                outputStream = context.openFileOutput("UUID.INFO", Context.MODE_PRIVATE)
                properties.store(outputStream, null)
            } catch (e: IOException) {
                GLog.e("StdIdManager", "getUUID", e)
            } finally {
                IOUtils.closeQuietly(outputStream)
            }
        }
        return uuid
    }

    companion object {
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            StdIdManager()
        }
    }
}
