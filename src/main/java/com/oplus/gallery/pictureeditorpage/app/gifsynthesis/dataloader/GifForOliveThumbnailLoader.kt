/*
 * Loads one frame of an olive item as a Bitmap, using the parser and time carried in
 * OliveParserParam and the given frame index. The job calls the suspending parser synchronously on
 * the session's worker through runBlocking. Every failure path returns null, and the base class
 * passes that result to the listener. Because onCreateLoadJob never returns null here, startLoad
 * always submits a job and never reaches STATE_FAILED.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader

import android.graphics.Bitmap
import com.oplus.gallery.foundation.taskscheduling.Cancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Future

internal class GifForOliveThumbnailLoader(
    private val frameIndex: Int,
    private val oliveParserParam: AsyncGifContentFactory.OliveParserParam,
    workSession: PrioritySession,
    workScope: CoroutineScope,
    futureListener: (Bitmap?) -> Unit = {}
) :
    GifContentLoader<Bitmap>(
        oliveParserParam.mediaItem,
        workSession,
        workScope,
        futureListener
    ) {
    companion object {
        private const val TAG = "GifForOliveThumbnailLoader"
    }

    private val cancelable = Cancelable()

    override fun onCreateLoadJob(): Job<Bitmap> {
        return object : Job<Bitmap> {
            override fun call(jc: JobContext): Bitmap? {
                // Exceptions from the parser are caught and logged in onFailure, and getOrNull
                // turns them into a null result instead of a failed job.
                return runCatching {
                    runBlocking {
                        // A null parser skips this block and falls through to the error log, so it
                        // returns null just as a null bitmap does.
                        oliveParserParam.oliveThumbnailParser?.run {
                            val bitmap = getThumbnailBitmap(
                                mediaItem, oliveParserParam.timeMs,
                                frameIndex
                            )
                            if (bitmap != null) {
                                return@runBlocking bitmap
                            }
                        }
                        GLog.e(TAG) {
                            "[onCreateLoadJob] failed to get bitmap, timeMs=${oliveParserParam.timeMs}"
                        }
                        return@runBlocking null
                    }
                }.onFailure {
                    GLog.e(TAG, it) {
                        "[onCreateLoadJob] error to request bitmap, timeMs=${oliveParserParam.timeMs}"
                    }
                }.getOrNull()
            }
        }
    }

    override fun onLoadJobCanceled(future: Future<Bitmap>?) {
        super.onLoadJobCanceled(future)
        // This runs after the base hook, once cancelLoad has canceled the future and set
        // STATE_CANCELED.
        cancelable.cancel()
    }
}
