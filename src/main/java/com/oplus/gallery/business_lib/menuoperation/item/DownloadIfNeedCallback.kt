/*
 * Once a preparation step reports success, starts the photo-to-PDF conversion of the operation. It
 * picks the save directory by region, makes sure it exists, names the file after the current time,
 * builds the progress dialog if the operation has none yet, and hands the full path to
 * doPdfCreator. A failed step returns at once, with no directory, dialog or file made.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.ActionDialogClickListener
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.standard_lib.app.AppConstants
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import java.util.Date

class DownloadIfNeedCallback(private val mOperation: PhotoToPdfOperation) : FinishListener {
    override fun onFinished(isSuccess: Boolean, updateNumber: Int, message: String?) {
        if (!isSuccess) {
            return
        }
        val realPath: String = if (ConfigAbilityWrapper.getBoolean("is_region_cn")) {
            AppConstants.Path.PATH_CN_PDF_SAVE_DIR
        } else {
            AppConstants.Path.PATH_INTERNATIONAL_PDF_SAVE_DIR
        }
        FileOperationUtils.ensureMakeDirectory(realPath)
        // The time part uses hyphens, so the file name holds no colons.
        val format = TimeUtils.getDateFormat("yyyy-MM-dd HH-mm-ss", null)
        val fileName = format.format(Date(System.currentTimeMillis()))
        // The dialog is made once and reused; without a context it stays null.
        if (mOperation.progressDialog == null) {
            mOperation.progressDialog = mOperation.context?.let {
                ProgressDialog.Builder(it, true)
                    .setPositiveButton(com.oplus.gallery.basebiz.R.string.common_cancel,
                        ActionDialogClickListener(mOperation, 5))
                    .setMaxProgress(10000)
                    .setTitle(it.getString(com.oplus.gallery.basebiz.R.string.base_converting_to_pdf))
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .build()
            }
        }
        mOperation.doPdfCreator("$realPath/$fileName.pdf")
    }
}
