/*
 * Builds the label search dictionary as a GenericTrie<LabelWord>, taking the relationship
 * dictionary and then the synonym dictionary each from database rows or from a parsed file. load
 * picks system-language or English mode and reads that mode's stored version from the
 * "pref_component" preferences, then calls loadLabelDictionaries. A dictionary comes from the
 * database only when the stored version equals the asset default, that mode's "in DB" flag is set,
 * and in system mode the language has not changed. Otherwise it is parsed from assets, the
 * downloaded "current" folder or the old downloaded list, with diffs applied. loadUpdatedLabelList
 * checks the downloaded list by MD5, restores a backup copy or lowers the version, and after 15
 * days of failure clears the label data.
 */
package com.oplus.gallery.business_lib.model.data.label;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.IntValueLogMessageSupplier;
import com.oplus.aiunit.vision.IntPairLogMessageSupplier;
import com.oplus.aiunit.vision.LabelParseFunction;
import com.oplus.aiunit.vision.FlagPairLogMessageSupplier;
import com.oplus.aiunit.vision.DebugLogSupplier;
import com.oplus.aiunit.vision.DbWriteLogMessage;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.DictionaryLoadLog;
import com.oplus.aiunit.vision.FilesDirHelper;
import com.oplus.aiunit.vision.FixedLogMessageSupplier;
import com.oplus.aiunit.vision.SettingsSyncFunction;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.BulkInsertValuesConverter;
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.business_lib.model.data.label.bean.LabelWord;
import com.oplus.gallery.business_lib.model.data.label.structure.GenericTrie;
import com.oplus.gallery.business_lib.model.search.segment.Dictionary;
import com.oplus.gallery.business_lib.util.AssetHelper;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.security.Md5Utils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.Nullable;

/**
 * 解析本地标签字典及更新的标签字典。
 */
public class LabelLocalParser extends AbsLabelParser {
    /**
     * Assets folder that holds the relationship map and the diff file; getDefaultLabelListDicPath
     * starts from the same folder name written as a literal.
     */
    public static final String DEFAULT_LABEL_FOLDER = "label";
    /**
     * Joined with a label id to form a string resource name; for example, id 12 looks up
     * "common_image_label_12".
     */
    public static final String LABEL_NAME_RES_ID_PREFIX = "common_image_label_";
    public final Object mLock = new Object();

    /** 拼接从数据库加载字典的日志。 */
    public static String getLoadDicFromDBLog(int dicType, long startTime, boolean isOk, int size) {
        // Joins the dictionary type, the elapsed time since startTime as given by GLog.getTime,
        // the success flag and the row count into one log line.
        return LogAndStringHelper.newIntLogBuilder("loadDicFromDB,dicType=", dicType, ",cost :")
                .append(GLog.getTime(startTime)).append(",isOk=").append(isOk)
                .append(",size=").append(size).toString();
    }

    /** 从数据库删除指定类型的字典。 */
    public final boolean deleteDicFromDB(int dicType) {
        try {
            // Uses the same DAO type 2 and table type 8 that loadDicFromDB reads and saveDicToDB
            // writes. The int dicType is concatenated straight into the where clause as a number.
            int count = new DeleteReq.Builder().setDaoType(2).setTableType(8).setWhere("dic_type = " + dicType)
                    .build().exec();
            GLog.d(getTag(), null, new IntPairLogMessageSupplier(dicType, count, 0));
            // True only if at least one row was removed, so deleting a type that has no rows
            // reports false even though the request ran.
            return count > 0;
        } catch (Exception e) {
            // Any exception is logged and turned into false rather than propagated.
            GLog.e(getTag(), e, new IntValueLogMessageSupplier(dicType, 2));
            return false;
        }
    }

    /**
     * 加载标签字典。
     *
     * @param context 上下文
     * @return 标签字典数据结构
     */
    @Override
    public GenericTrie<LabelWord> load(@NonNull Context context) {
        // defaultCmpListVer is the version bundled in assets. dicVersion is the version this mode
        // last loaded successfully; it is -1 on first run, so the two differ and the key is
        // written after the first success.
        int defaultCmpListVer = AssetHelper.getInstance().getComponentDefaultVersion(context, "label_list_default_version");
        final SharedPreferences sp = SPUtils.getSp(context, "pref_component");
        final boolean isFollowSys = isFollowSysLanguage();
        // System-language and English modes keep separate version keys, so switching mode never
        // reuses the other mode's record.
        final String prefKey = isFollowSys ? "sysDicVersion" : "engDicVersion";
        int dicVersion = sp.getInt(prefKey, -1);
        //数据容器
        GenericTrie<LabelWord> data = new GenericTrie<>();
        GTrace.traceBegin(getTag() + ":load");
        boolean isSuccess;
        if (isFollowSys) {
            //系统语言加载流程
            Dictionary.getInstance().reset();
            LabelDictionary.resetLocalDictionary();
            final String lang = getLangRegion(LocaleUtils.getLocale(context));
            // A missing "sysLang" (null) counts as a change. A change makes loadLabelDictionaries
            // skip the database cache for dictionary types 1 and 3 and parse the files again.
            boolean isLangChanged = !lang.equals(sp.getString("sysLang", null));
            isSuccess = loadLabelDictionaries(context, defaultCmpListVer, dicVersion, data, isLangChanged);
            if (isSuccess && isLangChanged) {
                // The language is stored only after a successful load, so a failed load under a
                // new language parses the files again on the next call.
                sp.edit().putString("sysLang", lang).apply();
            }
        } else {
            //非系统语言加载流程
            isSuccess = loadLabelDictionaries(context, defaultCmpListVer, dicVersion, data, false);
        }
        //加载成功更新版本号
        if (isSuccess && (defaultCmpListVer != dicVersion)) {
            // The version is recorded only when the load succeeded and the value actually differs,
            // which avoids a needless preference write.
            sp.edit().putInt(prefKey, defaultCmpListVer).apply();
        }
        // Closes the trace opened above; neither branch returns early, so the begin and end calls
        // stay paired.
        GTrace.traceEnd();
        return data;
    }

    /**
     * 从本地文件加载更新的标签字典，如果md5校验失败，会恢复备份的文件，如果还是失败则会进行字典回退
     *
     * @param context    上下文
     * @param sp         标签字典配置
     * @param dicVersion 版本号
     * @param hasDegrade 是否已发生版本回退
     * @return 标签字典输入流，失败时返回null
     */
    public final InputStream loadUpdatedLabelList(Context context, SharedPreferences sp, int dicVersion, boolean hasDegrade) {
        GLog.d(getTag(), null, FixedLogMessageSupplier.LOAD_UPDATED_LABEL_LIST);
        final SharedPreferences.Editor editor = sp.edit();
        // Expected MD5 of the downloaded list; it is null when none was ever stored, and that
        // value is passed to the check as is.
        final String labelListMD5 = sp.getString("label_list_md5", null);
        final String currentOnlineDicFile = FilesDirHelper.appendFilesDir(context, new StringBuilder(),
                "/components/label/current");
        final String currentLabelDicDirPath = FilesDirHelper.appendFilesDir(context, new StringBuilder(),
                "/components/label/current/dict");
        File labelListFile = new File(currentOnlineDicFile, "label_list.dics");
        // The MD5 result decides between opening the current download and the recovery path below.
        boolean isMD5Pass = Md5Utils.verifyMD5IfNeedRetry(labelListFile, labelListMD5);
        if (isMD5Pass) {
            if (hasDegrade) {
                // A successful check clears any earlier degrade mark and resets the failure
                // timestamp to 0, which restarts the 15-day clean-up clock.
                editor.putBoolean("has_label_list_version_degrade", false);
            }
            editor.putLong("label_list_init_failed_time", 0);
            editor.apply();
            try {
                //根据当前目录获取 字典文件
                File labelListDicFile = getUpdateLabelListFile(context, currentLabelDicDirPath, labelListFile);
                if (labelListDicFile == null) {
                    GLog.w(getTag(), null, FixedLogMessageSupplier.LABEL_DIC_FILE_NULL);
                    return null;
                }
                // The caller owns this stream; loadLabelDictionaries closes it in its finally
                // block.
                return new FileInputStream(labelListDicFile.getFile());
            } catch (FileNotFoundException e) {
                GLog.e(getTag(), "loadUpdatedComponents exception:" + e);
            }
        } else {
            GLog.d(getTag(), null, FixedLogMessageSupplier.LABEL_LIST_MD5_FAILED);
            // After a degrade, or in English mode, there is no recovery: the method returns null
            // at once, and the failure timestamp is left unchanged.
            if (hasDegrade || !isFollowSysLanguage()) {
                GLog.d(getTag(), null, new FlagPairLogMessageSupplier(hasDegrade, 0));
                return null;
            }
            // The corrupt current list is deleted before the backup is tried.
            if (!labelListFile.delete()) {
                GLog.e(getTag(), "loadUpdatedLabelList, failed to delete labelListFile!");
            }

            final String backupDicFile = FilesDirHelper.appendFilesDir(context, new StringBuilder(),
                    "/components/label/backup");
            File backupLabelListFile = new File(backupDicFile, "label_list.dics");
            boolean isBackupMD5pass = Md5Utils.verifyMD5IfNeedRetry(backupLabelListFile, labelListMD5);
            if (isBackupMD5pass) {
                File currentLabelListFile = new File(currentOnlineDicFile, "label_list.dics");
                try {
                    // The restored copy is not opened in this call, which still returns null; it
                    // is picked up on the next load.
                    FileOperationUtils.copyFile(backupLabelListFile, currentLabelListFile, false);
                } catch (IOException e) {
                    GLog.e(getTag(), "loadUpdatedComponents exception:" + e);
                }
            } else {
                if (!backupLabelListFile.delete()) {
                    GLog.e(getTag(), null, FixedLogMessageSupplier.DELETE_BACKUP_LABEL_LIST_FAILED);
                }
                // Neither copy passed, so the stored list version drops by one (for example 5
                // becomes 4). Setting the degrade flag makes later calls take the early-return
                // branch above.
                int rollBackVersion = dicVersion - 1;
                GLog.d(getTag(), null, new IntValueLogMessageSupplier(rollBackVersion, 0));
                editor.putInt("label_list_version", rollBackVersion);
                editor.putInt("rejected_label_list_version", 0);
                editor.putBoolean("has_label_list_version_degrade", true);
                editor.apply();
            }
            //加载失败超过15天则清除数据
            long labelListInitFailedTime = sp.getLong("label_list_init_failed_time", 0);
            long currentTime = System.currentTimeMillis();
            if (labelListInitFailedTime == 0) {
                editor.putLong("label_list_init_failed_time", currentTime);
                editor.apply();
            } else {
                // 15 × 24 × 60 × 60 × 1000 = 1,296,000,000 ms. The check is a strict greater-than,
                // so exactly 15 days does not yet trigger the clean-up.
                if ((currentTime - labelListInitFailedTime) > 15L * 24 * 60 * 60 * 1000) {
                    GLog.d(getTag(), "clearData");
                    // The request has no where clause, so it targets every row of DAO type 1,
                    // table type 0. The label preferences are then cleared as well.
                    DeleteReq deleteRequest =
                            new DeleteReq.Builder()
                                    .setDaoType(1)
                                    .setTableType(0)
                                    .build();
                    DataAccess.getAccess().delete(deleteRequest);
                    ComponentPrefUtils.clearLabelPref(context);
                }
            }
        }
        // Every failure path ends here with null, and the caller parses whatever stream it ends up
        // holding.
        return null;
    }

    /**
     * 从本地数据库或文件加载关联词字典和同义词字典，并更新字典数据容器。
     *
     * @param defaultCmpListVer 预置资源库版本号
     * @param currentDicVer     当前资源库版本号
     * @param data              数据容器
     * @return true：关联词和同义词字典均加载成功
     */
    public final boolean loadLabelDictionaries(
            @NonNull Context context, int defaultCmpListVer, int currentDicVer, GenericTrie<LabelWord> data,
            boolean isLangChanged) {
        final long s = System.currentTimeMillis();
        List<LabelWord> synonymRelationshipResult = null;
        List<LabelWord> labelRelationshipResult = null;
        Map<String, Diff> diffs = null;
        // The database cache is trusted only when the stored version equals the bundled one. For
        // example, current 5 with default 5 allows it, while current 4 with default 5 forces a
        // file parse.
        boolean isAssetLabelList = currentDicVer == defaultCmpListVer;
        final SharedPreferences sp = SPUtils.getSp(context, "pref_component");
        final SharedPreferences.Editor editor = sp.edit();
        boolean isDataFromDB = isAssetLabelList && sp.getBoolean(getRelationalDicKey(), false);
        boolean isLoadDicFromDBSuccessForRelationshipDic = false;
        if (isDataFromDB) {
            if (!isFollowSysLanguage()) {
                // Dictionary types used here: 1 and 2 are the system and English relationship
                // dictionaries, 3 and 4 the system and English synonym dictionaries.
                isLoadDicFromDBSuccessForRelationshipDic = loadDicFromDB(2, data);
            } else {
                if (!isLangChanged) {
                    isLoadDicFromDBSuccessForRelationshipDic = loadDicFromDB(1, data);
                }
            }
        }

        if (!isLoadDicFromDBSuccessForRelationshipDic) {
            // Diffs are fetched only when a file parse is needed. The synonym branch reuses them
            // instead of fetching them a second time.
            diffs = getDiffs(context, getLangRegion(context));
            // 加载关联词典
            try (InputStream ins = loadDefaultRelationshipList(context)) {
                // If opening or parsing throws, labelRelationshipResult stays null,
                // relationshipSize stays -1 and the load reports failure. A null stream is allowed
                // by try-with-resources, which skips close for null.
                labelRelationshipResult =
                        parseLabelWordIntoDictionaryAndGenericTrie(context, ins, data, diffs);
            } catch (Exception e) {
                GLog.e(getTag(), "load relationshipDicIns err=", e);
            }
            // After a file parse the relationship "in DB" flag is cleared, so the database copy is
            // ignored until the flag is set again.
            editor.putBoolean(getRelationalDicKey(), false);
            editor.apply();
        }
        isDataFromDB = isAssetLabelList && sp.getBoolean(getSynonymsDicKey(), false);
        boolean isLoadDicFromDBSuccessForSynonymDic = false;
        if (isDataFromDB) {
            if (!isFollowSysLanguage()) {
                isLoadDicFromDBSuccessForSynonymDic = loadDicFromDB(4, data);
            } else {
                if (!isLangChanged) {
                    isLoadDicFromDBSuccessForSynonymDic = loadDicFromDB(3, data);
                }
            }
        }

        if (!isLoadDicFromDBSuccessForSynonymDic) {
            if (diffs == null) {
                diffs = getDiffs(context, getLangRegion(context));
            }
            // 加载同义词字典文件
            SharedPreferences sharedPreferences = SPUtils.getSp(context, "pref_component");
            SharedPreferences.Editor sharedEdit = sharedPreferences.edit();
            // Defaults to true, so a device that never recorded an upgrade result is treated as
            // successful.
            boolean isUpgradeSuccess = sharedPreferences.getBoolean("has_label_data_update_success", true);

            int version = currentDicVer;
            // A rollback means the stored version is below the bundled one, for example current 4
            // with default 5.
            boolean isRollBackLabelListVersion = currentDicVer < defaultCmpListVer;
            if (isRollBackLabelListVersion) {
                int cmpDefaultVersion =
                        AssetHelper.getInstance().getComponentDefaultVersion(context, "label_component_default_version");
                int componentSuccessVersion =
                        sharedPreferences.getInt("label_component_version", cmpDefaultVersion);
                // A missing component version defaults to the bundled one and so passes. On a pass
                // the bundled list is adopted: version becomes the default, the upgrade is marked
                // successful, and in system mode label_list_version is reset.
                if (componentSuccessVersion >= cmpDefaultVersion) {
                    boolean isNeedUpdate = false;
                    if (isFollowSysLanguage()) {
                        sharedEdit.putInt("label_list_version", defaultCmpListVer);
                        isNeedUpdate = true;
                    }
                    if (!isUpgradeSuccess) {
                        sharedEdit.putBoolean("has_label_data_update_success", true);
                        isNeedUpdate = true;
                        isUpgradeSuccess = true;
                    }
                    if (isNeedUpdate) {
                        sharedEdit.apply();
                    }
                    version = defaultCmpListVer;
                } else {
                    // The component is older than the bundled one, so the upgrade is marked
                    // unsuccessful. The branch below then picks the downloaded or old list instead
                    // of assets.
                    if (isUpgradeSuccess) {
                        sharedEdit.putBoolean("has_label_data_update_success", false);
                        sharedEdit.apply();
                        isUpgradeSuccess = false;
                    }
                }
            }

            InputStream labelDictionaryInsForSynonyms = null;
            try {
                final boolean isRollBack;
                final SharedPreferences labelSp = SPUtils.getSp(context, "pref_component");
                final SharedPreferences.Editor labelEdit = labelSp.edit();
                final boolean isDegrade = labelSp.getBoolean("has_label_list_version_degrade", false);
                final boolean hadLabelListChange = labelSp.getBoolean("has_label_list_change", false);
                final int oldVer = labelSp.getInt("old_label_list_version", defaultCmpListVer);
                LogStringHelper.appendBooleanAndLogDebug(AiUnitUtils.newBuilderConcat("loadAndParseSynonymDicFile defV:",
                        defaultCmpListVer, ",currV:", version, ",oldV:").append(oldVer).append(",degrade:")
                        .append(isDegrade).append(",isUpdateOk:"), isUpgradeSuccess, getTag());
                // With a successful upgrade, the bundled list is used only when the version
                // matches it and no degrade is recorded; anything else reads the downloaded list.
                if (isUpgradeSuccess) {
                    if (version == defaultCmpListVer && !isDegrade) {
                        isRollBack = true;
                        // 加载资源字典
                        labelDictionaryInsForSynonyms = loadDefaultLabelList(context);
                    } else {
                        // 更新标签字典(新在线、旧在线)
                        labelDictionaryInsForSynonyms = loadUpdatedLabelList(context, labelSp, version, isDegrade);
                        isRollBack = false;
                    }
                } else {
                    // With an unsuccessful upgrade, a version below the default reads the
                    // downloaded list. Otherwise the old downloaded list is used, unless its
                    // version equals the default, in which case assets are used.
                    if (version < defaultCmpListVer) {
                        // 更新标签字典(新在线、旧在线)
                        labelDictionaryInsForSynonyms = loadUpdatedLabelList(context, labelSp, version, isDegrade);
                        isRollBack = false;
                    } else {
                        // 加载旧在线字典
                        if (oldVer != defaultCmpListVer) {
                            GLog.d(getTag(), "loadOldLabelList");
                            String oldLabelListMD5 = labelSp.getString("old_label_list_md5", null);
                            String currentOldDicFile =
                                    FilesDirHelper.appendFilesDir(context, new StringBuilder(),
                                    "/components/label/current");
                            String currentOldLabelDicDirPath =
                                    FilesDirHelper.appendFilesDir(context, new StringBuilder(),
                                    "/components/label/current/dict");
                            File oldLabelListFile = new File(currentOldDicFile, "old_label_list.dics");
                            isRollBack = false;

                            // Same current/backup MD5 recovery as loadUpdatedLabelList, but
                            // without the version rollback or failure timer. Any failure leaves
                            // the stream null.
                            boolean isMD5Pass = Md5Utils.verifyMD5IfNeedRetry(oldLabelListFile, oldLabelListMD5);
                            if (isMD5Pass) {
                                try {
                                    File oldLabelDicFile =
                                            getUpdateLabelListFile(context, currentOldLabelDicDirPath, oldLabelListFile);
                                    if (oldLabelDicFile != null) {
                                        labelDictionaryInsForSynonyms = new FileInputStream(oldLabelDicFile.getFile());
                                    } else {
                                        GLog.w(getTag(), "loadOldLabelList, oldLabelDicFile is null!");
                                    }
                                } catch (FileNotFoundException e) {
                                    GLog.e(getTag(), "loadOldLabelList exception:" + e);
                                }
                            } else {
                                GLog.d(getTag(), "verify current old label list MD5 failed!");
                                if (!oldLabelListFile.delete()) {
                                    GLog.e(getTag(), "loadOldLabelList, failed to delete oldLabelListFile!");
                                }

                                String backupOldDicFile =
                                        FilesDirHelper.appendFilesDir(context, new StringBuilder(),
                                        "/components/label/backup");
                                File backupOldLabelListFile = new File(backupOldDicFile, "old_label_list.dics");
                                boolean isBackupMD5pass =
                                        Md5Utils.verifyMD5IfNeedRetry(backupOldLabelListFile, oldLabelListMD5);
                                if (isBackupMD5pass) {
                                    File currentOldLabelListFile =
                                            new File(currentOldDicFile, "old_label_list.dics");
                                    try {
                                        // As in loadUpdatedLabelList, the restored old list is
                                        // read only on a later load.
                                        FileOperationUtils.copyFile(backupOldLabelListFile,
                                                currentOldLabelListFile, false);
                                    } catch (IOException e) {
                                        GLog.e(getTag(), "loadOldLabelList exception:" + e);
                                    }
                                } else {
                                    GLog.d(getTag(), "verify backup old label list MD5 failed!");
                                    if (!backupOldLabelListFile.delete()) {
                                        GLog.e(getTag(), "loadOldLabelList, failed to delete backupOldLabelListFile!");
                                    }
                                }
                            }
                        } else {
                            // 加载资源字典
                            labelDictionaryInsForSynonyms = loadDefaultLabelList(context);
                            isRollBack = true;
                        }
                    }
                }
                try {
                    //加载新数据前重置标记
                    if (labelDictionaryInsForSynonyms != null && hadLabelListChange) {
                        labelEdit.putBoolean("has_label_list_change", false);
                        labelEdit.apply();
                    }
                    // Parsing fills data whatever the source, so downloaded words become
                    // searchable even when the returned list is discarded below.
                    synonymRelationshipResult =
                            parseLabelWordIntoDictionaryAndGenericTrie(context, labelDictionaryInsForSynonyms, data, diffs);
                    if (!isRollBack) {
                        // Only a list parsed from assets is kept. For downloaded or old lists
                        // synonymsSize stays -1, so the result is false unless the synonyms came
                        // from the database, and load then leaves its version key unchanged.
                        synonymRelationshipResult = null;
                    }
                } catch (Exception e) {
                    GLog.e(getTag(), "loadAndParseSynonymDicFile is err=", e);
                }
            } finally {
                // Closed whether parsing succeeded, threw or never got a stream.
                IOUtils.closeQuietly(labelDictionaryInsForSynonyms);
            }
            // As with the relationship flag, a file parse clears the synonym "in DB" flag.
            editor.putBoolean(getSynonymsDicKey(), false);
            editor.apply();
        }
        int relationshipSize = -1;
        int synonymsSize = -1;
        //保存至数据库
        if ((synonymRelationshipResult != null && !synonymRelationshipResult.isEmpty())
                || (labelRelationshipResult != null && !labelRelationshipResult.isEmpty())) {
            // Launched only when at least one parsed list has entries. It runs in AppScope on the
            // IO dispatcher, so this method returns without waiting for it.
            BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    new SettingsSyncFunction(this, sp, synonymRelationshipResult, labelRelationshipResult, 0));
        }
        if (labelRelationshipResult != null) {
            relationshipSize = labelRelationshipResult.size();
        }

        if (synonymRelationshipResult != null) {
            synonymsSize = synonymRelationshipResult.size();
        }

        //成功：各字典从数据库加载成功或解析结果非空
        final boolean isLoadSucceeded = !(!isLoadDicFromDBSuccessForRelationshipDic && relationshipSize <= 0)
                && !(!isLoadDicFromDBSuccessForSynonymDic && synonymsSize <= 0);
        GLog.d(getTag(), null, new DictionaryLoadLog(s,
                isLoadDicFromDBSuccessForRelationshipDic, relationshipSize,
                isLoadDicFromDBSuccessForSynonymDic, synonymsSize,
                currentDicVer, defaultCmpListVer,
                isLoadSucceeded, isLangChanged));
        return isLoadSucceeded;
    }

    public final String getSynonymsDicKey() {
        // Flag key that says whether this mode's synonym dictionary may be read from the database.
        return isFollowSysLanguage() ? "sysSynonymsDicInDB" : "engSynonymsDicInDB";
    }

    public final String getRelationalDicKey() {
        // Flag key that says whether this mode's relationship dictionary may be read from the
        // database.
        return isFollowSysLanguage() ? "sysRelationalDicInDB" : "engRelationalDicInDB";
    }

    /** 从数据库加载指定类型的字典。 */
    public final boolean loadDicFromDB(int dicType,
                                  GenericTrie<LabelWord> dataDictionary) {
        final long s = System.currentTimeMillis();
        boolean writeOk = false;
        int size = -1;
        try {
            // Reads every row of the given type from the shared table and converts each row with
            // LabelWord.LabelWordConvert.
            List<LabelWord> together = new QueryReq.Builder<List<LabelWord>>()
                    .setDaoType(2)
                    .setTableType(8)
                    .setProjection(LabelWord.getProjection())
                    .setWhere("dic_type = " + dicType)
                    .setConvert(new LabelWord.LabelWordConvert())
                    .build().exec();
            if ((together != null) && !together.isEmpty()) {
                for (LabelWord record : together) {
                    // Each row is added to the trie with the third argument true, unlike the file
                    // parses above.
                    addLabelWordToDictionary(record, dataDictionary, true);
                }
                size = together.size();
                // A null or empty result leaves writeOk false and size -1, so the caller falls
                // back to parsing the files.
                writeOk = true;
            }
        } catch (Exception e) {
            GLog.e(getTag(), e,
                    new DebugLogSupplier(dicType, e, 1));
        } finally {
            // Logged in finally, so the timing and outcome are recorded on success, on an empty
            // result and on an exception.
            GLog.d(getTag(), null, new LabelParseFunction(dicType, s, writeOk, size, 0));
        }
        return writeOk;
    }

    /** 获取assets中默认标签字典的路径。 */
    public final String getDefaultLabelListDicPath(Context context) {
        // The builder is seeded with the assets folder name. When listing finds nothing, throws,
        // or no file name is chosen, only that folder path is returned.
        StringBuilder dataFocus = LogAndStringHelper.newLogBuilder("label");
        try {
            // 获取assets label目录下文件
            String[] dicFileNames = context.getAssets().list("label");
            if (dicFileNames == null || dicFileNames.length == 0) {
                GLog.d(getTag(), "getDefaultLabelListDic, dictNames is null!");
                return dataFocus.toString();
            }
            // Chooses one of the listed names for the current language; null means none of them
            // fits.
            String file = getDefaultLabelListDicFileName(context, dicFileNames);
            if (file != null) {
                dataFocus = dataFocus.append(File.separator).append(file);
                return dataFocus.toString();
            }
        } catch (Exception e) {
            CommonUtils.logWarning("getDefaultLabelListDic, Exception = ", e, getTag());
        }
        GLog.d(getTag(), "getDefaultLabelListDic  did not find any dic file");
        return dataFocus.toString();
    }

    public String getLangRegion(Context context) {
        // Uses the locale taken from the context for the language-region key that selects diffs.
        return getLangRegion(LocaleUtils.getLocale(context));
    }

    /** 从资源文件获取关系默认词汇表。 */
    public final InputStream loadDefaultRelationshipList(Context context) {
        GLog.d(getTag(), "loadDefaultRelationshipList");
        InputStream is = null;
        try {
            is = context.getAssets().open(DEFAULT_LABEL_FOLDER + File.separator + "label_relationship_map.dic");
        } catch (IOException e) {
            GLog.e(getTag(), "loadDefaultLabelList exception:" + e);
        }
        return is;
    }

    /** 从下载后的的字典容器中获取在线词汇表。 */
    public final File getUpdateLabelListFile(Context context, String currentDicInfoFolder, File labelListFile) {
        // Extraction happens only when the folder is missing. An existing folder is reused as is,
        // even if the archive beside it has changed.
        File dicFolder = new File(currentDicInfoFolder);
        if (!dicFolder.exists()) {
            // unzip
            if (!dicFolder.mkdir()) {
                GLog.w(getTag(), "getUpdateLabelListFile, failed to mkdir!");
                return null;
            }
            boolean isUnzipSucc = false;
            try {
                FileOperationUtils.unzipFolder(labelListFile.getPath(), currentDicInfoFolder);
                isUnzipSucc = true;
            } catch (Exception e) {
                GLog.w(getTag(), "getUpdateLabelListFile, failed to unZipFolder!");
            }
            if (!isUnzipSucc) {
                // A failed extraction removes the new folder so that the next call tries the
                // extraction again.
                if (!dicFolder.delete()) {
                    GLog.w(getTag(), "getUpdateLabelListFile, failed to delete labelDirFile!");
                }
                return null;
            }
        }

        if (!dicFolder.isDirectory()) {
            GLog.w(getTag(), "getUpdateLabelListFile, dict directory don't exist, labelDirPath is "
                    + currentDicInfoFolder);
            return null;
        }
        // The folder may exist but be empty or unreadable; list returns null in the latter case,
        // and both cases give null here.
        String[] dicFileNames = dicFolder.list();
        if (dicFileNames == null || dicFileNames.length == 0) {
            GLog.d(getTag(), "getUpdateLabelListFile, dictNames is null!");
            return null;
        }
        // Uses the same name selection as the assets lookup, so online and bundled dictionaries
        // follow the same language rule.
        String file = getDefaultLabelListDicFileName(context, dicFileNames);
        if (file != null) {
            return new File(currentDicInfoFolder, file);
        } else {
            GLog.d(getTag(), "getUpdateLabelListFile, not find cloud dict!");
            return null;
        }
    }

    /** 从资源文件获取资源默认词汇表。 */
    public final InputStream loadDefaultLabelList(Context context) {
        GLog.d(getTag(), "loadDefaultLabelList");
        InputStream is = null;
        try {
            is = context.getAssets().open(getDefaultLabelListDicPath(context));
        } catch (IOException e) {
            GLog.e(getTag(), "loadDefaultLabelList exception:" + e);
        }
        return is;
    }

    /** 把列表保存到数据库中。 */
    public final boolean saveDicToDB(int dicType, List<LabelWord> flatList) {
        boolean isInsertOk = false;
        int size = flatList.size();
        // One ContentValues per word, each tagged with dicType, so the rows can later be read back
        // or deleted by type.
        ContentValues[] primitiveType = new ContentValues[size];
        try {
            for (int i = 0; i < size; i++) {
                LabelWord aSyrup = flatList.get(i);
                primitiveType[i] = LabelWord.createValues(dicType, aSyrup);
            }
            final long s = System.currentTimeMillis();
            BulkInsertReq request =
                    new BulkInsertReq.Builder().setDaoType(2)
                                    .setTableType(8)
                                    .setConvert(new BulkInsertValuesConverter(primitiveType, 1))
                                    .build();
            int c = request.exec();
            GLog.d(getTag(), null, new DbWriteLogMessage(c, primitiveType, s, dicType));
            // Success requires every row to be inserted. A partial insert reports false, and the
            // rows already written are not removed here.
            if (c == size) {
                isInsertOk = true;
            }
        } catch (Exception e) {
            // A failure while converting or inserting is logged with the type and reported as
            // false.
            GLog.e(getTag(), e, new IntValueLogMessageSupplier(dicType, 1));
        }
        return isInsertOk;
    }

    /**
     * 从字符串资源中获取Label的多国语言名称，找不到时返回默认名称。
     *
     * @param context Android的上下文对象
     * @param other   默认名称
     * @param id      Label的id
     * @return 多国语言名称
     */
    @NonNull
    @Override
    public String getMultilingualName(Context context, @NonNull String other, int id) {
        try {
            String identifyName = LABEL_NAME_RES_ID_PREFIX + id;
            Resources resources = context.getResources();
            // getIdentifier returns 0 when no such string exists, which leads to the default name;
            // NotFoundException also falls back to it.
            int currentId = resources.getIdentifier(identifyName, "string", context.getPackageName());
            if (currentId > 0) {
                return resources.getString(currentId);
            } else {
                return other;
            }
        } catch (Resources.NotFoundException e) {
            return other;
        }
    }

    /**
     * 接入方在反序列化LabelInfo后调用，用来传递默认的Label值。
     *
     * @param id 默认的Label值
     */
    @Override
    public void onNameOtherParsed(int id) {
        super.onNameOtherParsed(id);
        // After the parent handles the id, it is also stored as LabelDictionary's local "other"
        // id.
        LabelDictionary.setLocalOtherId(id);
    }

    /**
     * 从assets获取标签差异文件的输入流。
     *
     * @param context 上下文信息。
     * @return 标签差异文件的输入流，失败时返回null。
     */
    @Override
    @Nullable
    public InputStream getLabelListDiffInputStream(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open(DEFAULT_LABEL_FOLDER + File.separator
                    + "label_diff.dic");
        } catch (IOException e) {
            GLog.e(getTag(), "getLabelListDiffInputStream exception:" + e);
        }
        GLog.d(getTag(), "getLabelListDiffInputStream is=" + is);
        return is;
    }

    /**
     * 获取该类的debug名，用来做log输出，便于在logcat区分不同的调用。
     *
     * @return Tag名。
     */
    @NonNull
    @Override
    public String getTag() {
        // The log tag is "LDic_" followed by the simple class name, giving
        // "LDic_LabelLocalParser".
        return "LDic_" + LabelLocalParser.class.getSimpleName();
    }
}
