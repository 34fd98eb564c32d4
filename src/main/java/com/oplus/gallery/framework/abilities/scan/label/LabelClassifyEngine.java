/*
 * Loads an image classifier from label model files and runs it on bitmaps to produce
 * classification labels. initEngine chooses where the files come from. When the stored component
 * version is newer than the default, or equal to it after a recorded downgrade, it checks the
 * files in components/label/current against MD5 values saved in the pref_component preferences,
 * and on failure repairs them from components/label/backup or steps the version down. Otherwise
 * initCurrentEngine uses model files that AssetHelper copies into the files directory. Both paths
 * unzip the label name text on demand, and the single classifier field must be set by a successful
 * init before classification works.
 */
package com.oplus.gallery.framework.abilities.scan.label;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.cv.imageapi.CvImageClassify;
import com.cv.imageapi.CvImageLibrary;
import com.cv.imageapi.model.CvClassifyLabel;
import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.CostTimeLogHelper;
import com.oplus.aiunit.vision.ExceptionLogHelper;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.StringJoinHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.business_lib.model.search.cloud.LabelCloudHelper;
import com.oplus.gallery.business_lib.util.AssetHelper;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.security.Md5Utils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.standard_lib.file.File;

public class LabelClassifyEngine {
    /**
     * Parsed with Boolean.valueOf and passed to CvImageLibrary.setDebug before each classifier
     * construction, so this string alone sets the library's debug mode.
     */
    private static final String is_debug = "false";
    private final String COMPONENT_LABEL_TXT_FILE;
    private final String MODEL_LABEL_FILE;
    private final String MODEL_LABEL_ZIP_FILE;
    private final String MODEL_MAIN_DATABASE_FILE;
    /**
     * Preference keys that hold the expected MD5 of the model, the name archive and the main
     * database. initEngine checks the files in both the current and backup directories against
     * them.
     */
    private final String SP_LABEL_MODEL_MD5;
    private final String SP_LABEL_MODEL_NAME_ZIP_MD5;
    private final String SP_LABEL_MODEL_TLV_MD5;
    private final String TAG;
    public Context context;
    /**
     * Null until an init builds a classifier, and null again after release. initCurrentEngine
     * keeps an existing instance, while initEngine's update path replaces it.
     */
    public CvImageClassify imageClassifier;
    /**
     * Stamped at the start of initEngine and used only to log how long initialization took.
     */
    public long initStartTime;

    public LabelClassifyEngine(Context context) {
        this.TAG = "LabelClassifyEngine";
        this.MODEL_LABEL_FILE = "label.model";
        this.MODEL_LABEL_ZIP_FILE = "label_name.zip";
        this.MODEL_MAIN_DATABASE_FILE = "label_main.db";
        this.COMPONENT_LABEL_TXT_FILE = "label_name.txt";
        this.SP_LABEL_MODEL_MD5 = "label_model_md5";
        this.SP_LABEL_MODEL_NAME_ZIP_MD5 = "label_name_zip_md5";
        this.SP_LABEL_MODEL_TLV_MD5 = "label_main_db_md5";
        this.context = context;
    }

    /**
     * Unzips the label name archive into the files dir when the label name file is missing.
     */
    public final boolean loadLabelNameFile(String labelTxtPath, String zipPath) {
        // Unzipping runs only when the text file is absent, so an existing file is reused as is
        // and true is returned. An exception during unzip is logged and reported as false.
        if (!LogTextBuilderUtils.fileExists(labelTxtPath)) {
            try {
                FileOperationUtils.unzipFolder(zipPath, this.context.getFilesDir().getAbsolutePath());
            } catch (Exception e) {
                GLog.e(this.TAG, "loadLabelNameFile error", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an empty array for a null bitmap or a null library result, null when classification
     * throws, and the labels otherwise. Callers must therefore treat null differently from an
     * empty result.
     */
    public CvClassifyLabel[] getImageClassifyInfo(Bitmap bitmap) {
        if (bitmap == null) {
            GLog.d(this.TAG, "getImageClassifyInfo, bitmap is null!");
            return new CvClassifyLabel[0];
        }
        long currentTimeMillis = System.currentTimeMillis();
        CvClassifyLabel[] labels;
        // If no classifier has been initialized, the NullPointerException from this call is caught
        // below too, so the method returns null instead of propagating it.
        try {
            labels = this.imageClassifier.cvClassify(bitmap);
        } catch (Exception e) {
            GLog.e(this.TAG, 3, "getImageClassifyInfo, fail", e);
            return null;
        }
        // The timing starts before the classify call and is logged only when GProperty.DEBUG is
        // set.
        if (GProperty.DEBUG) {
            CostTimeLogHelper.appendCostTimeAndLogDebug(currentTimeMillis, LogTextBuilderUtils.newLogBuilder("getImageClassifyInfo labelScan costTime:"), this.TAG);
        }
        if (labels == null) {
            labels = new CvClassifyLabel[0];
        }
        return labels;
    }

    /**
     * Holds the class lock, so concurrent callers, even on different instances, never copy files
     * or build a classifier at the same time. Returns true only when all three copies succeed and
     * a classifier exists, whether it was just built or already present.
     */
    public boolean initCurrentEngine() {
        GLog.d(this.TAG, "loadDefaultComponents");
        synchronized (LabelClassifyEngine.class) {
            String absolutePath = this.context.getFilesDir().getAbsolutePath();
            // The single & does not short-circuit, so all three copies are attempted even after
            // one fails. For example, a failed model copy still lets the database and archive
            // copies run, but the combined flag ends up false.
            boolean modelCopied = AssetHelper.getInstance().copyModelIfNeed(this.context, this.MODEL_LABEL_FILE, absolutePath) & true;
            boolean mainDbCopied = AssetHelper.getInstance().copyModelIfNeed(this.context, this.MODEL_MAIN_DATABASE_FILE, absolutePath) & modelCopied;
            boolean allCopied = AssetHelper.getInstance().copyModelIfNeed(this.context, this.MODEL_LABEL_ZIP_FILE, absolutePath) & mainDbCopied;
            // An existing classifier is kept rather than rebuilt. A failed copy returns false even
            // when a classifier is already loaded.
            if (!allCopied || this.imageClassifier != null) {
                return allCopied;
            }
            String modelPath = this.context.getFilesDir() + File.separator + this.MODEL_LABEL_FILE;
            String mainDbPath = this.context.getFilesDir() + File.separator + this.MODEL_MAIN_DATABASE_FILE;
            String zipPath = this.context.getFilesDir() + File.separator + this.MODEL_LABEL_ZIP_FILE;
            CvImageLibrary.setDebug(Boolean.valueOf(is_debug).booleanValue());
            String labelTxtPath = this.context.getFilesDir() + File.separator + this.COMPONENT_LABEL_TXT_FILE;
            // The label name text must exist first because its path is passed to CvImageClassify.
            // An unzip failure and a constructor exception both fall through to return false.
            if (!loadLabelNameFile(labelTxtPath, zipPath)) {
                GLog.e(this.TAG, "loadDefaultComponents, loadLabelNameFile fail");
            } else {
                try {
                    this.imageClassifier = new CvImageClassify(modelPath, mainDbPath, labelTxtPath);
                    return true;
                } catch (Exception e) {
                    GLog.e(this.TAG, "loadDefaultComponents, new CvImageClassify Exception:" + e);
                }
            }
            return false;
        }
    }

    /**
     * The update path runs when currentVersion exceeds defaultVersion, or equals it while the
     * downgrade flag is set; every other case uses initCurrentEngine. For example, with
     * defaultVersion 3, a currentVersion of 5, or of 3 with the flag set, takes the update path,
     * while 3 without the flag, or 2, falls back.
     */
    public boolean initEngine(int defaultVersion, int currentVersion) {
        boolean result;
        GLog.d(this.TAG, "initEngine");
        this.initStartTime = System.currentTimeMillis();
        SharedPreferences sp = SPUtils.getSp(this.context, "pref_component");
        SharedPreferences.Editor editor = sp.edit();
        boolean hasVersionDegrade = sp.getBoolean("has_label_component_version_degrade", false);
        LogStringHelper.appendBooleanAndLogDebug(AiUnitUtils.newBuilderConcat("initEngine, defaultVersion:", defaultVersion, ",currentVersion:", currentVersion, ",hasVersionDegrade:"), hasVersionDegrade, this.TAG);
        if (currentVersion >= defaultVersion && (currentVersion != defaultVersion || hasVersionDegrade)) {
            GLog.d(this.TAG, "loadUpdatedComponents");
            SharedPreferences componentSp = SPUtils.getSp(this.context, "pref_component");
            SharedPreferences.Editor componentEditor = componentSp.edit();
            String labelModelMd5 = componentSp.getString(this.SP_LABEL_MODEL_MD5, null);
            String labelMainDbMd5 = componentSp.getString(this.SP_LABEL_MODEL_TLV_MD5, null);
            String labelNameZipMd5 = componentSp.getString(this.SP_LABEL_MODEL_NAME_ZIP_MD5, null);
            StringBuilder currentDirBuilder = new StringBuilder();
            String currentDir = LogAndStringHelper.appendFilesDir(this.context, currentDirBuilder, "/components/label/current");
            File modelFile = new File(currentDir, this.MODEL_LABEL_FILE);
            File mainDbFile = new File(currentDir, this.MODEL_MAIN_DATABASE_FILE);
            File nameZipFile = new File(currentDir, this.MODEL_LABEL_ZIP_FILE);
            if ((Md5Utils.verifyMD5IfNeedRetry(modelFile, labelModelMd5) && Md5Utils.verifyMD5IfNeedRetry(mainDbFile, labelMainDbMd5)) && Md5Utils.verifyMD5IfNeedRetry(nameZipFile, labelNameZipMd5)) {
                result = true;
            } else {
                result = false;
            }
            if (result) {
                // A successful check clears a pending downgrade flag, so a later call with equal
                // versions goes back to initCurrentEngine.
                if (hasVersionDegrade) {
                    componentEditor.putBoolean("has_label_component_version_degrade", false);
                    componentEditor.apply();
                }
                CvImageLibrary.setDebug(Boolean.valueOf(is_debug).booleanValue());
                // Because loadLabelNameFile skips unzipping when this file already exists, an
                // existing label name text in the files directory root is used as is.
                String labelTxtPath = StringJoinHelper.appendAndBuild(new StringBuilder().append(this.context.getFilesDir()), File.separator, this.COMPONENT_LABEL_TXT_FILE);
                if (!loadLabelNameFile(labelTxtPath, nameZipFile.getAbsolutePath())) {
                    GLog.e(this.TAG, "loadUpdatedComponents, loadLabelNameFile false");
                    result = false;
                } else {
                    try {
                        // The new classifier is built before the old one is released, so a
                        // constructor exception leaves the previous instance in place.
                        CvImageClassify classifier = new CvImageClassify(modelFile.getAbsolutePath(), mainDbFile.getAbsolutePath(), labelTxtPath);
                        release();
                        this.imageClassifier = classifier;
                        result = true;
                    } catch (Exception e) {
                        ExceptionLogHelper.logException("loadUpdatedComponents, new CvImageClassify Exception:", e, this.TAG);
                        result = false;
                    }
                }
            } else {
                GLog.d(this.TAG, "loadUpdatedComponents, verify current label components MD5 failed!");
                // The repair runs only when no downgrade is pending. With the flag already set, a
                // failed check just reports false and leaves both directories untouched.
                if (!hasVersionDegrade) {
                    // The current directory is emptied first and refilled only if every backup
                    // file matches the same stored MD5 values.
                    AssetHelper.clearFiles(currentDir);
                    StringBuilder backupDirBuilder = new StringBuilder();
                    String backupDir = LogAndStringHelper.appendFilesDir(this.context, backupDirBuilder, "/components/label/backup");
                    File backupModelFile = new File(backupDir, this.MODEL_LABEL_FILE);
                    File backupMainDbFile = new File(backupDir, this.MODEL_MAIN_DATABASE_FILE);
                    File backupNameZipFile = new File(backupDir, this.MODEL_LABEL_ZIP_FILE);
                    if ((Md5Utils.verifyMD5IfNeedRetry(backupModelFile, labelModelMd5) && Md5Utils.verifyMD5IfNeedRetry(backupMainDbFile, labelMainDbMd5)) && Md5Utils.verifyMD5IfNeedRetry(backupNameZipFile, labelNameZipMd5)) {
                        File targetModelFile = new File(currentDir, this.MODEL_LABEL_FILE);
                        File targetMainDbFile = new File(currentDir, this.MODEL_MAIN_DATABASE_FILE);
                        File targetNameZipFile = new File(currentDir, this.MODEL_LABEL_ZIP_FILE);
                        // The copy restores the current directory for a later call, but result
                        // stays false for this one, so the failure bookkeeping below still runs.
                        // Copy errors are only logged.
                        try {
                            FileOperationUtils.copyFile(backupModelFile, targetModelFile, false);
                            FileOperationUtils.copyFile(backupMainDbFile, targetMainDbFile, false);
                            FileOperationUtils.copyFile(backupNameZipFile, targetNameZipFile, false);
                        } catch (Exception e) {
                            ExceptionLogHelper.logException("loadUpdatedComponents, copyFile exception:", e, this.TAG);
                        }
                    } else {
                        // With no valid backup either, the backup is cleared and the stored
                        // version drops by one, for example from 5 to 4. The rejected version is
                        // reset to 0 and the flag is set, so a later call with equal versions
                        // still takes the update path.
                        AssetHelper.clearFiles(backupDir);
                        GLog.d(this.TAG, "loadUpdatedComponents, verify backup label components MD5 failed, we need degrade component version to " + (currentVersion - 1));
                        componentEditor.putInt("label_component_version", currentVersion - 1);
                        componentEditor.putInt("rejected_label_component_version", 0);
                        componentEditor.putBoolean("has_label_component_version_degrade", true);
                        componentEditor.apply();
                    }
                } else {
                    result = false;
                }
            }
            // Failure bookkeeping belongs to the update path only. A success resets the
            // first-failure time to 0.
            if (result) {
                editor.putLong("label_init_failed_time", 0L);
                editor.apply();
            } else {
                // The stored time marks the first failure and later failures do not move it. For
                // example, a failure 16 days later is 1,382,400,000 ms after it, which exceeds
                // 1,296,000,000, so cleanup runs.
                long failedTime = sp.getLong("label_init_failed_time", 0L);
                long jCurrentTimeMillis = System.currentTimeMillis();
                if (failedTime == 0) {
                    editor.putLong("label_init_failed_time", jCurrentTimeMillis);
                    editor.apply();
                } else if (jCurrentTimeMillis - failedTime > 1296000000L) {
                    // Failing for more than 15 days: clear label data
                    GLog.d(this.TAG, "clearData");
                    DeleteReq deleteReqBuild = new DeleteReq.Builder().setDaoType(1).setTableType(0).build();
                    DataAccess.getAccess().delete(deleteReqBuild);
                    ComponentPrefUtils.clearLabelPref(this.context);
                }
            }
        } else {
            result = initCurrentEngine();
        }
        // The classifier's version is reported to LabelCloudHelper only after a successful init
        // that left a classifier in place.
        if (result && this.imageClassifier != null) {
            LabelCloudHelper.setLocalSceneSdkVersion(this.context, this.imageClassifier.getVersion());
        }
        GLog.d(this.TAG, LogTextBuilderUtils.newLogBuilder("initEngine, init time:").append(System.currentTimeMillis() - this.initStartTime).append("ms,result:").append(result).toString());
        return result;
    }

    /**
     * Frees the classifier and nulls the field, so later classification returns null and
     * initCurrentEngine builds a fresh instance. With no classifier loaded it only logs.
     */
    public void release() {
        GLog.d(this.TAG, "release");
        CvImageClassify cvImageClassify = this.imageClassifier;
        if (cvImageClassify != null) {
            cvImageClassify.release();
            this.imageClassifier = null;
        }
    }
}
