/*
 * Renders a list of image file paths into a PDF on the IO dispatcher and writes it to pdfFile,
 * with one fixed 1500x2000 page per image. savePdfToExternal drives the whole job and reports
 * progress through its callback on a 0 to 10000 scale. cancel() may run on another thread; it sets
 * a volatile flag that the loop checks before the job, before each page and after the write. The
 * single PdfDocument is closed on every exit path, so one instance serves one call.
 */
package com.oplus.gallery.business_lib.util

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import com.oplus.aiunit.vision.ImageCountTrackLambda
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PdfCreator(private val pdfFile: File, private val fileList: List<String>) {
    companion object {
        private const val TAG = "PdfCreator"
        /**
         * Progress is counted out of 10000: the page loop shares 7000 among the images, and the
         * final DEFAULT callback reports the full 10000.
         */
        private const val PLACE_HOLDER_70_PERCENT = 7000
        private const val PLACE_HOLDER_100_PERCENT = 10000
        private const val DEFAULT_PDF_PAGE_WIDTH = 1500
        private const val DEFAULT_PDF_PAGE_HEIGHT = 2000
        /**
         * Passed as the progress value alongside SavePdfResult.ERROR.
         */
        private const val ERROR_CODE = 0
    }

    private val document = PdfDocument()

    @Volatile
    private var canceled: Boolean = false

    fun cancel() {
        canceled = true
    }

    /**
     * Deletes the unfinished pdf file, closes the document and resets the cancel flag.
     */
    private fun shutdownPdfCreation(file: File, document: PdfDocument?) {
        if (file.exists()) {
            file.delete()
        }
        document?.close()
        canceled = false
    }

    private fun trackPhotoToPdfClick(decodeInfoList: List<String>, imageCount: Int) {
        Tracker.trackStore.createSingleTrack(
            "2006017003",
            "2006017",
            block = ImageCountTrackLambda(decodeInfoList.toMutableList<String?>(), imageCount)
        )
    }

    suspend fun savePdfToExternal(callback: (SavePdfResult, Int) -> Unit) : File? {
        return withContext(Dispatchers.IO) {
            // A cancel that arrives before any page is built only closes the document and leaves
            // pdfFile untouched.
            if (canceled) {
                GLog.e(TAG, "savePdfToExternal: PdfCreatorUtils is canceled.")
                document.close()
                return@withContext null
            }
            if (fileList.isNullOrEmpty()) {
                GLog.e(TAG, "savePdfToExternal: bitmap list is empty.")
                document.close()
                return@withContext null
            }
            try {
                var pageNumber = 1
                val decodeInfoList = arrayListOf<String>()
                var progress = 0
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                GLog.d(TAG) {
                    buildString {
                        append("savePdfToExternal: start write. total ")
                        append(fileList.size)
                        append('.')
                    }
                }

                fileList.forEach {
                    if (canceled) {
                        shutdownPdfCreation(pdfFile, document)
                        GLog.e(TAG, TAG, 3, "savePdfToExternal: do PDF create is cancel by user ")
                        return@withContext null
                    }
                    // pageNumber++ hands out 1, 2, 3 and so on, since the post-increment returns
                    // the old value.
                    val pageInfo =
                        PdfDocument.PageInfo.Builder(
                            DEFAULT_PDF_PAGE_WIDTH,
                            DEFAULT_PDF_PAGE_HEIGHT,
                            pageNumber++
                        ).create()
                    val currentPage = document.startPage(pageInfo)
                    val canvas = currentPage?.canvas ?: throw IllegalArgumentException("document page or canvas is null")
                    val currentBitmap = DecodeUtils.decode(File(it), DEFAULT_PDF_PAGE_WIDTH, DEFAULT_PDF_PAGE_HEIGHT, decodeInfoList)
                    // Centers the bitmap on the page: a 1200x1600 bitmap gets left = (1500 - 1200)
                    // / 2 = 150 and top = (2000 - 1600) / 2 = 200.
                    val left = (canvas.width - currentBitmap.width) / 2
                    val top = (canvas.height - currentBitmap.height) / 2
                    canvas.drawBitmap(currentBitmap, null,
                        Rect(left, top, left + currentBitmap.width, top + currentBitmap.height), paint)
                    // Integer division: with three images each step adds 2333, so the loop ends at
                    // 6999 rather than 7000.
                    progress += (PLACE_HOLDER_70_PERCENT / fileList.size)
                    document.finishPage(currentPage)
                    callback(SavePdfResult.LOADING, progress)
                }

                // WRITE is reported with the last loop progress before the whole document is
                // serialized to disk.
                callback(SavePdfResult.WRITE, progress)
                FileOutputStream(pdfFile).use { outputStream ->
                    document.writeTo(outputStream)
                }
                // A cancel during the write deletes the file that was just written, so the caller
                // gets null and no PDF is left behind.
                if (canceled) {
                    shutdownPdfCreation(pdfFile, document)
                    GLog.e(TAG, TAG, 3, "savePdfToExternal: do PDF create is cancel by user ")
                    return@withContext null
                }
                trackPhotoToPdfClick(decodeInfoList, fileList.size)
                callback(SavePdfResult.DEFAULT, PLACE_HOLDER_100_PERCENT)
                GLog.w(TAG, "savePdfToExternal: end write. total.")
            } catch (e: Throwable) {
                GLog.e(TAG, TAG, 3, "savePdfToExternal: save error ", e)
                callback(SavePdfResult.ERROR, ERROR_CODE)
            }
            document.close()
            pdfFile
        }
    }

}
