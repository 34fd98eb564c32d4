package com.oplus.aiunit.vision

import android.content.ContentValues
import android.view.View
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Top-level helpers that the classes cut out of their owners call without a receiver.
 */

fun newLogBuilder(prefix: String?): StringBuilder = StringBuilder().append(prefix)

/** The builder with the time passed since [start] (ms) appended, as text. */
fun appendTime(start: Long, builder: StringBuilder): String = builder.append(GLog.getTime(start)).toString()

/** Appends the time passed since [start] (ms) and [suffix] to the caller's builder. */
fun appendTimedText(start: Long, builder: StringBuilder, suffix: String?): StringBuilder =
    builder.append(GLog.getTime(start)).append(suffix)

/** The builder with [now] - [start] appended, as text. */
fun appendElapsedDiff(now: Long, start: Long, builder: StringBuilder): String = builder.append(now - start).toString()

fun appendThrowableMessage(e: Throwable?, builder: StringBuilder): String = builder.append(e?.message).toString()

fun newDeleteReqBuilder(daoType: Int, tableType: Int): DeleteReq.Builder =
    DeleteReq.Builder().setDaoType(daoType).setTableType(tableType)

/** A query builder for the given dao type and table type, giving rows as [T]. */
fun <T> createQueryBuilder(daoType: Int, tableType: Int): QueryReq.Builder<T> =
    QueryReq.Builder<T>().setDaoType(daoType).setTableType(tableType)

/** Gives the view the theme's borderless ripple as its background. */
fun setRippleBackground(view: View) = ErrorMessageFormatter.setRippleBackground(view)

fun contentValuesOf(key: String, value: String?): ContentValues = ContentValues().apply { put(key, value) }

fun buildUpdateReq(daoType: Int, tableType: Int, where: String?): UpdateReq.Builder =
    UpdateReq.Builder().setDaoType(daoType).setTableType(tableType).setWhere(where)

/** Appends [value] to [builder] and logs the text under [tag]. */
fun appendValueAndLog(builder: StringBuilder, value: Any?, tag: String) = GLog.d(tag, builder.append(value).toString())
