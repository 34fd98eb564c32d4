/*
 * Static helpers that mostly append values to a caller's StringBuilder and then return or log its
 * full text. The rest are small wrappers for hashing, rect rounding, unsigned array reads,
 * database request builders, Epona calls and RecyclerView decorations. The helpers keep no state
 * of their own. Builders passed in keep whatever text they already held, so callers must start
 * with an empty or fresh builder when they want only the new text.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.ListenerSet
import androidx.recyclerview.widget.RecyclerView
import com.allawn.cryptography.util.LogUtil
import com.oplus.epona.Epona
import com.oplus.epona.Request
import com.oplus.epona.Response
import com.oplus.gallery.business_lib.template.editor.ui.PressRippleDrawable
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.photoeditor.editingvvm.watermarkCamera.WatermarkCameraSection
import com.oplus.gallery.photoeditor.widget.CameraNestedRecyclerView
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset
import kotlin.jvm.internal.Ref

object MiscUtils2 {

    @JvmStatic
    fun appendParts(sb: StringBuilder, a: String, b: String, c: Int, d: String) {
        sb.append(a); sb.append(b); sb.append(c); sb.append(d)
    }

    @JvmStatic
    fun addBucketId(sb: StringBuilder, path: String, list: ArrayList<Int>) {
        sb.append(OplusEnvironment.getInternalPath()); sb.append(path); list.add(FilePathUtils.getBucketIdWithParentPath(sb.toString()))
    }

    @JvmStatic
    fun hashFloat(value: Float, prime1: Int, prime2: Int): Int = (prime1 + value.hashCode()) * prime2

    @JvmStatic
    fun hashInt(value: Int, prime1: Int, prime2: Int): Int = (prime1 + value.hashCode()) * prime2

    @JvmStatic
    fun requireLength(s: CharSequence, msg: String, predicate: (Any?) -> Any?, label: String): Int {
        return s.length
    }

    @JvmStatic
    fun toRoundOutRect(rectF: RectF): Rect {
        val rect = Rect()
        rectF.roundOut(rect)
        return rect
    }

    @JvmStatic
    fun executeWithInt(builder: Request.Builder, key: String, value: Int): Response {
        return Epona.newCall(builder.withInt(key, value).build()).execute()
    }

    @JvmStatic
    fun newDeleteReqBuilder(daoType: Int, tableType: Int): DeleteReq.Builder {
        return DeleteReq.Builder().setDaoType(daoType).setTableType(tableType)
    }

    @JvmStatic
    fun newRawQueryReqBuilder(daoType: Int, tableType: Int): RawQueryReq.Builder<Any> {
        return RawQueryReq.Builder<Any>().setDaoType(daoType).setTableType(tableType)
    }

    @JvmStatic
    @ExperimentalUnsignedTypes
    fun invokeUByteAt(arr: ByteArray, index: Int, fn: (UByte) -> Any?): Any? = fn(arr.asUByteArray()[index])

    @JvmStatic
    @ExperimentalUnsignedTypes
    fun invokeULongAt(arr: LongArray, index: Int, fn: (ULong) -> Any?): Any? = fn(arr.asULongArray()[index])

    @JvmStatic
    fun appendExceptionLabel(spec: RecyclerView, sb: StringBuilder): String {
        // Returns the whole builder, including any text already in sb.
        // RecyclerView.exceptionLabel() is package-private in the served library; this is its text.
        sb.append(" " + spec + ", adapter:" + spec.adapter + ", layout:" + spec.layoutManager + ", context:" + spec.context)
        return sb.toString()
    }

    @JvmStatic
    fun appendClassSimpleNames(clazz: Class<*>, sb: StringBuilder, text: String, mc: String): String {
        sb.append(clazz.simpleName); sb.append(text); sb.append(clazz.simpleName); sb.append(mc)
        return sb.toString()
    }

    @JvmStatic
    fun concatUri(prefix: String, uri: Uri): String = prefix + uri

    @JvmStatic
    fun concatClass(prefix: String, klass: Class<*>): String = prefix + klass

    @JvmStatic
    fun concatThrowable(prefix: String, throwable: Throwable?): String = prefix + throwable

    @JvmStatic
    fun appendLongChar(sb: StringBuilder, value: Long, c: Char): String {
        sb.append(value); sb.append(c)
        return sb.toString()
    }

    @JvmStatic
    fun appendListChar(sb: StringBuilder, list: List<*>, c: Char): String {
        sb.append(list); sb.append(c)
        return sb.toString()
    }

    @JvmStatic
    fun concatFour(
        a: String,
        b: String,
        c: String,
        d: String
    ): StringBuilder = StringBuilder().append(a).append(b).append(c).append(d)

    @JvmStatic
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun newObjectRef(t: Any?): Ref.ObjectRef<Any?> {
        // Rethrows the exception carried by a failed coroutine result
        if (t is Result.Failure) throw t.exception
        return Ref.ObjectRef<Any?>()
    }

    @JvmStatic
    fun logElapsedSince(
        startTime: Long,
        sb: StringBuilder,
        suffix: String,
        tag: String
    ) {
        // Wall-clock milliseconds: a start of 1000 read at 1250 appends 250, then suffix, before
        // logging.
        val elapsed = System.currentTimeMillis() - startTime
        sb.append(elapsed); sb.append(suffix)
        GLog.d(tag, sb.toString())
    }

    @JvmStatic
    fun setRippleBackground(img: ImageView) {
        // A new drawable is created on every call, so each view gets its own instance.
        img.background = PressRippleDrawable()
    }

    @JvmStatic
    internal fun refreshItemDecoration(section: WatermarkCameraSection, recyclerView: CameraNestedRecyclerView) {
        // Removing first keeps a single copy attached; RecyclerView does not deduplicate
        // decorations, so a second add would apply the margin twice.
        recyclerView.removeItemDecoration(section.horizontalMarginItemDecoration)
        recyclerView.addItemDecoration(section.horizontalMarginItemDecoration)
    }

    @JvmStatic
    fun logException(e: Exception, sb: StringBuilder, tag: String) {
        // A null message appends the text "null".
        sb.append(e.message)
        Log.e(tag, sb.toString())
    }

    @JvmStatic
    fun logExceptionWithPrefix(prefix: String, e: Exception, tag: String) {
        // The exception's toString carries the class name as well as the message, unlike the
        // message-only helpers here.
        LogUtil.e(tag, prefix + e)
    }

    @JvmStatic
    fun logConcat(a: String, b: String, tag: String) {
        GLog.d(tag, a + b)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeBytesTo(data: String, charset: Charset, ignored: String, output: OutputStream) {
        // The whole string is encoded in memory before a single write; an IOException from output
        // propagates to the caller.
        val bytes = data.toByteArray(charset)
        output.write(bytes)
    }

    @JvmStatic
    fun logError(e: Throwable, sb: StringBuilder, tag: String) {
        // Same as logException, but it accepts any Throwable, including Errors.
        sb.append(e.message)
        Log.e(tag, sb.toString())
    }
}
