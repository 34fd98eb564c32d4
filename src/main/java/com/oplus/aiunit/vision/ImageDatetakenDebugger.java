/*
 * Runs as a coroutine body that parses one image's date taken again from its file and logs it
 * beside the datetaken column queried for the same _id. It seeds a ParseDetail with the stored
 * modification time, lets ValueCheckUtils parse the file's EXIF data into it, then queries the
 * column through a QueryReq. Both values are logged raw and formatted, together with the elapsed
 * milliseconds. Any exception is logged as an error and not rethrown, and the result is always
 * null.
 */
package com.oplus.aiunit.vision;

import android.media.ExifInterface;

import com.oplus.gallery.foundation.database.util.ParseDetail;
import com.oplus.gallery.foundation.dbaccess.convert.LongConverter;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.ValueCheckUtils;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * 重新解析图片的datetaken，并与媒体库中的datetaken一起打印日志，便于对比。
 */
public  final class ImageDatetakenDebugger implements Function2 {

    public final long imageId;
    public final long dateModified;
    public final String filePath;
    public final long dateTaken;

    public ImageDatetakenDebugger(long imageId, long dateModified, String filePath, long dateTaken) {
        this.imageId = imageId;
        this.dateModified = dateModified;
        this.filePath = filePath;
        this.dateTaken = dateTaken;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        long imageId = this.imageId;
        long dateModified = this.dateModified;
        String filePath = this.filePath;
        long dateTaken = this.dateTaken;

        CoroutineScope coroutineScope = (CoroutineScope) o;
        Continuation continuation = (Continuation) o2;

        long startTime = 0;
        try {
            // The clock starts inside the try, so the logged cost covers parsing and the query.
            startTime = System.currentTimeMillis();
            ParseDetail parseDetailForDebug = new ParseDetail(2, imageId);
            parseDetailForDebug.mOldDateModified = dateModified;
            parseDetailForDebug.mDateModified = dateModified;
            // The parsed value is read back from parseDetailForDebug in the log line, not from a
            // return value.
            ValueCheckUtils.parseImageDateTaken(filePath, dateTaken, dateModified, new ExifInterface(filePath), parseDetailForDebug);
            // If the query yields null, longValue in the log line throws, and the catch logs that
            // failure.
            Long mediaDateTaken = (Long) new QueryReq.Builder<Long>().setDaoType(3).setTableType(0).setProjection(new String[]{"datetaken"}).setWhere("_id = " + imageId).setConvert(new LongConverter("datetaken")).build().exec();
            GLog.d("ValueCheckUtils", "debugImageDatetaken, parseDetail:" + parseDetailForDebug + ' ' + TimeUtils.getFormatDateTime(parseDetailForDebug.mDateTaken) + ", datetakenInMediaProvider:" + mediaDateTaken + ' ' + TimeUtils.getFormatDateTime(mediaDateTaken.longValue()) + ", cost = " + GLog.getTime(startTime) + " ms");
        } catch (Exception e) {
            GLog.e("ValueCheckUtils", "debugImageDatetaken fail:", e);
        }

        return null;
    }
}
