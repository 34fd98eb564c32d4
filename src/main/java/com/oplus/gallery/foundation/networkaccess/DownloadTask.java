/*
 * Downloads one URL into a file, choosing between a ranged multi-part download and a single
 * stream. doTask first asks the server for the file size and range support, and reports a failed
 * probe at once. Otherwise it deletes an old target file, then either loads part records from the
 * download database and runs them through runDownloadTask into a .tmp file renamed on success, or
 * streams the whole body into the file. The result goes to the callback and is returned, and
 * exceptions become code -1.
 */
package com.oplus.gallery.foundation.networkaccess;

import android.content.Context;

import com.oplus.aiunit.vision.ThreeArgDispatchRunnable;
import com.oplus.aiunit.vision.DownloadPartsLoader;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;
import com.oplus.gallery.foundation.networkaccess.callback.ResultCallback;
import com.oplus.gallery.foundation.networkaccess.convert.FileResponseConvert;
import com.oplus.gallery.foundation.networkaccess.convert.FileSizeResponseConvert;
import com.oplus.gallery.foundation.networkaccess.db.DownloadDb;
import com.oplus.gallery.foundation.networkaccess.db.DownloadDbClient;
import com.oplus.gallery.foundation.networkaccess.db.beans.DownloadInfoEntity;
import com.oplus.gallery.foundation.networkaccess.param.FormRequestParam;
import com.oplus.gallery.foundation.security.EncryptUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.file.File;

import java.util.List;
import java.util.Map;

public class DownloadTask extends MultiGetDownloadTask {
    private static final String TAG = "DownloadSend";
    public final ResultCallback callback;
    public final Context context;
    public final File file;
    /**
     * Used for the size probe and the single-stream path; the base class keeps its own copies for
     * the part requests.
     */
    public final Map headers;
    public final ProgressListener listener;
    public final FormRequestParam param;
    public final String url;

    public DownloadTask(Map headers, ProgressListener progressListener, String url, Map headers2, FormRequestParam param, ResultCallback callback, File file, Context context, ProgressListener progressListener2) {
        super(headers, progressListener);
        this.url = url;
        this.headers = headers2;
        this.param = param;
        this.callback = callback;
        this.file = file;
        this.context = context;
        this.listener = progressListener2;
    }

    @Override
    public ResponseBean<File> doTask() throws Exception {
        ResponseBean response;
        try {
            // The probe converts the response into a FileSizeBean with content length and range
            // support; only code 0 counts as success.
            ResponseBean fileSizeResponseBean2 = NetSend.getInstance().get(this.url, this.headers, this.param, new FileSizeResponseConvert());
            GLog.d(TAG, "doTask, fileSizeResponseBean code=" + fileSizeResponseBean2);
            if (fileSizeResponseBean2.getCode() != 0) {
                ResponseBean fileSizeResponseBean = ResponseBean.newResponseBean(fileSizeResponseBean2.getCode(), fileSizeResponseBean2.getMsg());
                GLog.e(TAG, "doTask, get fileSizeResponseBean failed! response=" + fileSizeResponseBean);
                if (this.callback != null) {
                    this.callback.onResult(fileSizeResponseBean);
                }
                // This early return skips the callback block at the end, so the callback fires
                // once, here.
                return fileSizeResponseBean;
            }
            // An existing regular file is removed so the new download or rename can take its
            // place; a directory at that path is left alone.
            if (this.file.exists()) {
                File file = this.file;
                if (file.isFile()) {
                    boolean delete = file.delete();
                    GLog.d(TAG, "doTask, downloadFile exist, delete result=" + delete);
                }
            }
            FileSizeResponseConvert.FileSizeBean fileSizeBean = (FileSizeResponseConvert.FileSizeBean) fileSizeResponseBean2.getResponse();
            boolean isHaveAcceptRanges = fileSizeBean.isHaveAcceptRanges();
            GLog.d(TAG, "doTask, isHaveAcceptRanges=" + isHaveAcceptRanges);
            if (isHaveAcceptRanges) {
                // Parts are downloaded into a temporary file, renamed once all of them finished
                StringBuilder sb = new StringBuilder();
                sb.append(this.file.getAbsolutePath());
                sb.append(".tmp");
                File file2 = new File(sb.toString());
                Context context = this.context;
                String str3 = this.url;
                DownloadDbClient downloadDbClient = DownloadDbClient.getInstance(context);
                DownloadDb downloadDb = downloadDbClient.getDownloadDb();
                DownloadPartsLoader downloadPartsLoader = new DownloadPartsLoader(downloadDb, str3, fileSizeBean, file2);
                DownloadDb downloadDb2 = downloadDb;
                // Part records for this URL and temp file are built in one database transaction; a
                // null list makes runDownloadTask report an error.
                List<DownloadInfoEntity> list = (List) downloadDb2.runInTransaction(downloadPartsLoader);
                // runDownloadTask returns true when a part failed, so the mapping is inverted:
                // true gives code -1 and false gives code 0.
                boolean runDownloadTask = runDownloadTask(fileSizeBean.getContentLength(), list, new DownloadTaskCallback(this));
                ResponseBean newResponseBean = runDownloadTask ? ResponseBean.newResponseBean(-1, "") : ResponseBean.newResponseBean(0, "");
                // After an error no file is attached to the response.
                if (!runDownloadTask) {
                    String str4 = this.url;
                    DownloadDbClient downloadDbClient2 = DownloadDbClient.getInstance(this.context);
                    DownloadDb downloadDb3 = downloadDbClient2.getDownloadDb();
                    // On success another transaction runs with the URL and temp file before the
                    // rename.
                    downloadDb3.runInTransaction(new ThreeArgDispatchRunnable(downloadDb3, str4, file2, 19));
                    // If the rename fails, the response carries the temp file, which still holds
                    // the downloaded data.
                    boolean renameTo = file2.renameTo(this.file);
                    GLog.d(TAG, "doTask, rename result=" + renameTo);
                    if (renameTo) {
                        newResponseBean.setResponse(this.file);
                    } else {
                        newResponseBean.setResponse(file2);
                    }
                }
                GLog.d(TAG, "doTask, haveError=" + runDownloadTask + ", response=" + newResponseBean);
                response = newResponseBean;
            } else {
                // Without range support the whole body is written to the target file in one
                // request, with progress sent to listener.
                response = NetSend.getInstance().get(this.url, this.headers, this.param, new FileResponseConvert(this.file, this.listener));
            }
        } catch (Exception e) {
            GLog.e(TAG, LogTextBuilderUtils.newLogBuilder("doTask, Exception: ").append(EncryptUtils.maskIp(e.toString())).toString());
            // Any exception, including one from the size probe, becomes code -1 with its message;
            // IPs in the log text are masked.
            response = ResponseBean.newResponseBean(-1, e.getMessage());
        }
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            GLog.d(TAG, "doTask, finish onResult, response=" + response);
            resultCallback.onResult(response);
        }
        return response;
    }
}
