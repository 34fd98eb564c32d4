/*
 * Static helpers for assembling log text, formatting strings and doing small arithmetic, plus a
 * creator that rebuilds VideoSize from a Bundle. Most builder helpers return a new StringBuilder
 * already holding their arguments, so callers keep appending. The log methods write to
 * android.util.Log under the tag they are given. The object has no fields, so no call depends on
 * any earlier one.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import android.util.Log

import com.google.android.gms.internal.photos_backup.zzvd
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.standard_lib.file.File
import com.oplus.tbl.exoplayer2.Bundleable
import com.oplus.tbl.exoplayer2.util.VideoSize

import java.io.IOException

object LogMessageBuilder : Bundleable.Creator<VideoSize> {
    @JvmStatic fun scaleAndOffset(a: Float, b: Float, c: Float, d: Float) = a * b * c + d
    /**
     * Int arithmetic wraps on overflow; e.g. (2, 3, 4, 5) gives 6 + 4 + 5 = 15.
     */
    @JvmStatic fun multiplyAddOffsets(a: Int, b: Int, c: Int, d: Int) = a * b + c + d
    /**
     * Mutates the passed builder by setting a CursorConvert before building; buildRawQueryReq does
     * the same with an explicit return type.
     */
    @JvmStatic fun buildRawQuery(b: RawQueryReq.Builder<android.database.Cursor>) = b.setConvert(CursorConvert()).build()
    /**
     * Returns the name read from r.zzb().zza().
     */
    @JvmStatic fun statusName(r: zzvd) = r.zzb().zza().name
    /**
     * e.g. ("i=", 1, ",n=", 2, ";") gives "i=1,n=2;".
     */
    @JvmStatic fun concatMixed(a: String, b: Int, c: String, d: Int, e: String) = a + b + c + d + e
    @JvmStatic fun concatStrings(a: String, b: String, c: String, d: String) = a + b + c + d
    /**
     * Appends in place, so h also keeps the appended text after the string is returned.
     */
    @JvmStatic fun appendAndBuild(h: StringBuilder, a: String, b: String) = h.append(a).append(b).toString()
    /**
     * Only the first n args are used; copyOf pads with nulls when n exceeds the array, and
     * formatting uses the default locale.
     */
    @JvmStatic fun formatArgs(a: Array<Any>, n: Int, f: String, s: String) = java.lang.String.format(f, *a.copyOf(n))
    @JvmStatic fun newLogBuilder(a: String) = StringBuilder().append(a)
    @JvmStatic fun newBuilderWithChar(a: String, c: Char) = StringBuilder().append(a).append(c)
    @JvmStatic fun newBuilderWithInt(a: String, n: Int, b: String) = StringBuilder().append(a).append(n).append(b)
    @JvmStatic fun newBuilderWithPair(k: String, v: String) = StringBuilder().append(k).append(v)
    @JvmStatic fun newBuilderWithTriple(a: String, b: String, c: String): StringBuilder = StringBuilder().append(a).append(b).append(c)

    /**
     * Returns a mutable HashMap with one entry.
     */
    @JvmStatic fun singletonMap(k: String, v: String) = hashMapOf(k to v)

    @JvmStatic
    fun logIoError(e: IOException, sb: StringBuilder, tag: String) {
        // A null message is appended as the text null.
        sb.append(e.message)
        Log.e(tag, sb.toString())
    }

    @JvmStatic
    fun logException(a: String, e: Exception, tag: String) {
        Log.e(tag, a + e)
    }

    @JvmStatic
    fun appendIntAndLogDebug(sb: StringBuilder, n: Int, tag: String) {
        sb.append(n)
        Log.d(tag, sb.toString())
    }

    @JvmStatic
    fun appendAll(sb: StringBuilder, a: String, b: String, c: String, d: String) {
        sb.append(a).append(b).append(c).append(d)
    }

    @JvmStatic fun fileExists(path: String): Boolean = File(path).exists()
    /**
     * The array starts with this helper's own frame.
     */
    @JvmStatic fun currentStackTrace(): Array<StackTraceElement> = Throwable().stackTrace
    /**
     * e.g. (5, 2, 0.5, 1) gives 3 * 0.5 + 1 = 2.5.
     */
    @JvmStatic fun scaledDelta(a: Float, b: Float, c: Float, d: Float) = (a - b) * c + d
    /**
     * Integer division truncates after the product; e.g. (7, 3, 2, 1) gives 21 / 2 = 10, plus 1 is
     * 11.
     */
    @JvmStatic fun mulDivAdd(a: Int, b: Int, c: Int, d: Int) = a * b / c + d

    @JvmStatic fun buildRawQueryReq(b: RawQueryReq.Builder<android.database.Cursor>): RawQueryReq<android.database.Cursor> =
        b.setConvert(CursorConvert()).build()
    /**
     * Same result as newLogBuilder: a new builder holding a.
     */
    @JvmStatic fun builder(a: String) = StringBuilder().append(a)
    @JvmStatic fun builderOf(a: String) = StringBuilder().append(a)
    @JvmStatic fun newBuilder(a: String) = StringBuilder().append(a)
    @JvmStatic fun newLogBuilderlog(a: String) = StringBuilder().append(a)
    @JvmStatic fun newStringBuilder(a: String) = StringBuilder().append(a)
    @JvmStatic fun builderWithIndex(a: String, i: Int, b: String) = StringBuilder().append(a).append(i).append(b)
    @JvmStatic fun newLogBuilderWithInt(a: String, v: Any?, b: String) = StringBuilder().append(a).append(v).append(b)
    @JvmStatic fun newLogBuilderWithValue(a: String, v: Any?, b: String) = StringBuilder().append(a).append(v).append(b)
    @JvmStatic fun joinToBuilder(a: String, v: Any?, b: String) = StringBuilder().append(a).append(v).append(b)
    @JvmStatic fun newLogBuilderWithTriple(a: String, b: String, c: String) = StringBuilder().append(a).append(b).append(c)
    @JvmStatic fun concatLogBuilder(a: Any?, b: String) = StringBuilder().append(a).append(b)
    /**
     * Null values render as null; e.g. ("w=", 3, ",h=", null) gives "w=3,h=null".
     */
    @JvmStatic fun concat(a: String, b: Any?, c: String, d: Any?) = a + b + c + d
    @JvmStatic fun concat(a: String, b: Any?, c: String, d: Any?, e: String) = a + b + c + d + e
    /**
     * a * b * c + d; e.g. 2 points of 3 values of 8 bytes added to 10 give 58.
     */
    @JvmStatic fun sumProduct(a: Int, b: Int, c: Int, d: Int) = a * b * c + d

    /**
     * Lets bundle consumers rebuild a VideoSize by delegating to VideoSize.fromBundle.
     */
    override fun fromBundle(bundle: Bundle): VideoSize = VideoSize.fromBundle(bundle)
}
