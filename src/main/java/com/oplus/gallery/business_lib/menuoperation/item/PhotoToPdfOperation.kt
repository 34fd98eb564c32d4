/*
 * Turns a list of image files into one PDF, shows its progress in a dialog, then opens and
 * media-scans the result. onCheckAndPrepare reads the context, the file paths and the Path list
 * from paramMap. onRun posts a BusinessActionRunnable to the main handler only when file paths
 * exist. doPdfCreator builds the PDF on the UI dispatcher and drives progressDialog through the
 * LOADING, WRITE, DEFAULT and ERROR callback states. context and filePaths are filled in
 * onCheckAndPrepare and read later, so it must run before doPdfCreator.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.oplus.aiunit.vision.BusinessActionRunnable
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.supertext.WpsStarter
import com.oplus.gallery.business_lib.util.PdfCreator
import com.oplus.gallery.business_lib.util.SavePdfResult
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhotoToPdfOperation(isSync: Boolean, paramMap: Map<String, Any?>, function: ((String, Map<String, Any?>) -> Unit)?) :
    MenuOperation(isSync, paramMap, function) {
    companion object {}

    internal var context: Context? = null
    private var handler: Handler? = null
    private var progressRunnable: Runnable? = null
    internal var progressDialog: ProgressDialog? = null
    internal var pdfCreator: PdfCreator? = null
    private var filePaths: List<String> = mutableListOf()
    var pathList = ArrayList<Path>()

    /**
     * A missing context or current_path_list returns false without setting a result; only a null
     * or empty path_list reports result_error_no_data.
     */
    override fun onCheckAndPrepare(): Boolean {
        (paramMap["context"] as? Context)?.let { context = it } ?: run {
            GLog.w("MenuOperation", "onCheckAndPrepare context is null")
            return false
        }
        // A value that is not a List fails the safe cast and is treated like a missing one.
        filePaths = paramMap["current_path_list"] as? List<String> ?: run {
            GLog.w("MenuOperation", "onCheckAndPrepare currentPath is null")
            return false
        }
        @Suppress("UNCHECKED_CAST")
        val paths = paramMap["path_list"] as? List<Path>
        if (paths.isNullOrEmpty()) {
            GLog.w("MenuOperation", "onCheckAndPrepare, path list = null")
            setResult("result_error_no_data",
                trackResult = MenuOperation.TrackResult(
                    "failed_param_no_data",
                    "onCheckAndPrepare, path list = null"
                )
            )
            return false
        }
        // Appends rather than replaces, so a second call would add the same paths twice.
        pathList.addAll(paths)
        return true
    }

    override fun onRun() {
        // An empty list ends with result_error_no_data instead of posting any work.
        if (!filePaths.isNullOrEmpty()) {
            mainHandler.post(BusinessActionRunnable(this, 11))
        } else {
            GLog.w("MenuOperation", "onRun, filePaths isNullOrEmpty")
            setResult(
                "result_error_no_data",
                trackResult = MenuOperation.TrackResult(
                    "failed_process_data_invalid",
                    "onRun, filePaths isNullOrEmpty"
                )
            )
        }
    }

    override fun getMenuTypeForTrack(): String {
        return "rename_file"
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        // Every file is counted as an image, and the video count is always "0".
        return Pair(filePaths.size.toString(), "0")
    }

    override fun getCustomParamForTrack(): Map<String, String>? {
        return null
    }

    /**
     * Later progress updates do nothing once the reference is cleared, because every use goes
     * through a safe call.
     */
    override fun cancel() {
        progressDialog?.cancel()
        progressDialog = null
    }

    internal fun doPdfCreator(pdfPath: String) {
        AppScope.launch(Dispatchers.UI) {
            progressDialog?.setProgress(0)
            // Only an Activity that is neither finishing nor destroyed gets the dialog shown; any
            // other Context leaves it hidden while the PDF is still built.
            val isStateOk = (context as? Activity)?.let { !it.isFinishing && !it.isDestroyed } ?: false
            if (isStateOk) {
                progressDialog?.show()
            }
            pdfCreator = PdfCreator(File(pdfPath).file, filePaths)
            pdfCreator?.savePdfToExternal { result, progress ->
                AppScope.launch(Dispatchers.UI) {
                    when (result) {
                        // Loading values above 7000 are ignored, which leaves the 7000–9900 span
                        // for the write phase and 10000 for completion.
                        SavePdfResult.LOADING -> if (progress <= 7000) {
                            progressDialog?.setProgress(progress)
                        }

                        SavePdfResult.WRITE -> {
                            // Advance the dialog in even steps while the file is written
                            var tempProgress = progress
                            handler = Handler(Looper.getMainLooper())
                            progressRunnable = object : Runnable {
                                // Integer step per tick. For example, WRITE at 7000 with 4 files
                                // gives (9900 - 7000) / 4 = 725. The ticks then read 7725, 8450
                                // and 9175, and the next value, 9900, is not below 9900, so the
                                // dialog jumps to 10000 and stops.
                                val increaseProgress = (9900 - progress) / filePaths.size
                                override fun run() {
                                    tempProgress += increaseProgress
                                    if (tempProgress < 9900) {
                                        progressDialog?.setProgress(tempProgress)
                                        handler?.postDelayed(this, 300)
                                    } else {
                                        progressDialog?.setProgress(10000)
                                        handler?.removeCallbacks(this)
                                    }
                                }
                            }
                            handler?.postDelayed(progressRunnable!!, 300)
                        }

                        SavePdfResult.DEFAULT -> {
                            // The ticking runnable is removed first so a pending tick cannot
                            // overwrite the final progress.
                            progressRunnable?.let { handler?.removeCallbacks(it) }
                            progressDialog?.setProgress(progress)
                            // With a null context, both opening the PDF and the IO-dispatcher
                            // media scan are skipped, but result_success is still set.
                            context?.let {
                                WpsStarter().start(it, pdfPath, "application/pdf")
                                AppScope.launch(Dispatchers.IO) {
                                    MediaStoreScannerHelper.scanFileByMediaStoreSingle(it, pdfPath)
                                }
                            }
                            setResult("result_success")
                        }

                        SavePdfResult.ERROR -> {
                            Toast.makeText(
                                context,
                                context?.getString(com.oplus.gallery.basebiz.R.string.base_convert_photo_to_pdf_fail),
                                Toast.LENGTH_SHORT
                            ).show()
                            setResult("result_failed_unknown")
                            // Dismisses the dialog after the failure toast and result.
                            cancel()
                        }
                    }
                }
            } ?: run {
                GLog.e("MenuOperation", "doPdfCreator: file is null")
                setResult("result_error_no_data")
            }
            // Reached as soon as savePdfToExternal returns, whichever result its callbacks later
            // report.
            progressDialog?.dismiss()
        }
    }
}
