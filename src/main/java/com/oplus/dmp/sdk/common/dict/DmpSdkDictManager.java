/*
 * Pushes dictionaries to a remote service and to the in-process DictManager. A remote update
 * copies each dictionary file into a dmp_dict folder under the app's files directory. It then
 * exposes each file through a FileProvider content URI granted to the service's package, calls
 * processUpdate on the MainConnector, revokes the grants and collects the failed names.
 * Dictionaries given as in-memory string sets are first written there as sorted .ramdict files
 * with an MD5 digest. Copies, writes, cleanup and the remote update synchronize on the shared
 * UPDATE_DICT_LOCK; Java monitors are reentrant, so the nested locking inside updateRemoteDict
 * does not deadlock.
 */
package com.oplus.dmp.sdk.common.dict;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.content.FileProvider;

import com.oplus.dmp.sdk.SdkContext;
import com.oplus.dmp.sdk.analyzer.local.dict.manager.DictManager;
import com.oplus.dmp.sdk.common.file.FileUtils2;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.Preconditions2;
import com.oplus.dmp.sdk.connector.MainConnector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;

public class DmpSdkDictManager {
    public static final String DICT_PROVIDER_PATH = "dmp_dict";
    private static final String TAG = DmpSdkDictManager.class.getSimpleName();
    /**
     * Public static monitor shared by every instance; it is held around per-file copies and
     * writes, the folder cleanup and the whole remote update, so these steps from different
     * instances run one at a time.
     */
    public static final Object UPDATE_DICT_LOCK = new Object();
    private final MainConnector mService;
    /**
     * A value of -1 marks the remote service as unusable: updateRemoteDict then reports every name
     * as failed, and cleanRemoteDict throws for -1 or below.
     */
    private int mApiVersion;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public DmpSdkDictManager(MainConnector service, int api) {
        this.mService = service;
        this.mApiVersion = api;
    }

    /**
     * Deletes the whole dmp_dict folder; failures are logged, not thrown, so a leftover folder
     * does not fail the update that called this.
     */
    private void cleanDictProviderFolder() {
        synchronized (UPDATE_DICT_LOCK) {
            String path = SdkContext.getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator
                    + DICT_PROVIDER_PATH;
            File fileFolder = new File(path);
            try {
                FileUtils2.deleteFileOrDir(fileFolder);
            } catch (IOException | IllegalArgumentException e) {
                Logger.w(TAG, "clean provider dict file folder failed due to:\n"
                        + e.getMessage());
            }
        }
    }

    /**
     * get the names of the dicts that failed to update or to copy from the api result.
     * @param resultBundle api result
     * @return not success update dict names, or null if there is no result
     */
    @Nullable
    private List<String> getFailedUpdateRemoteDict(Bundle resultBundle) {
        if (resultBundle == null) {
            return null;
        }

        // Names from failedUpdateDicts come first, then those from failedCopyDicts; a name in both
        // appears twice. Missing keys add nothing, so a bundle with neither key yields an empty
        // list rather than null.
        List<String> notSuccessUpdatedDict = new ArrayList<>();

        ArrayList<String> failedUpdateDicts = resultBundle.getStringArrayList("failedUpdateDicts");
        if (failedUpdateDicts != null) {
            notSuccessUpdatedDict.addAll(failedUpdateDicts);
        }

        ArrayList<String> failedCopyDicts = resultBundle.getStringArrayList("failedCopyDicts");
        if (failedCopyDicts != null) {
            notSuccessUpdatedDict.addAll(failedCopyDicts);
        }
        return notSuccessUpdatedDict;
    }

    /**
     * Ensures the config's file sits in the provider folder and rewrites the config's folder path
     * to point there, so callers see the changed DictConfig afterwards.
     */
    private void moveDictFileToProviderPath(DictConfig dictConfig) throws IOException {
        String curFolderPath = dictConfig.getDictFileFolderPath();

        // 去除path结尾的slash
        if (curFolderPath.endsWith(File.separator)) {
            // Only one trailing separator is removed, e.g. "/sdcard/d/" becomes "/sdcard/d", so
            // the equality test below can match the provider path, which is built without a
            // trailing separator.
            curFolderPath = curFolderPath.substring(0, curFolderPath.length() - File.separator
                    .length());
            dictConfig.setDictFileFolderPath(curFolderPath);
        }

        String providerFolderPath = SdkContext.getAppContext().getFilesDir().getAbsolutePath()
                + File.separator
                + DICT_PROVIDER_PATH;

        // Exact string comparison; a file already in the provider folder is not copied onto
        // itself.
        if (providerFolderPath.equals(curFolderPath)) {
            return;
        }

        // 把字典文件复制到dmp_dict路径下
        synchronized (UPDATE_DICT_LOCK) {
            // 检查provider路径文件夹是否存在，如果不存在则创建
            File providerFileFolder = new File(providerFolderPath);
            if (!providerFileFolder.exists()) {
                // mkDirs可以创建不存在的父目录
                providerFileFolder.mkdirs();
            }

            // The copy keeps the same file name; a missing source or an I/O failure propagates to
            // the caller as an IOException.
            Files.copy(Paths.get(dictConfig.getDictFileFolderPath(), dictConfig.getDictFileName()),
                    Paths.get(providerFolderPath, dictConfig.getDictFileName())
                    // 对于相同文件会进行覆盖
                    , StandardCopyOption.REPLACE_EXISTING);
        }

        // 同步更新dictConfig信息
        dictConfig.setDictFileFolderPath(providerFolderPath);
    }

    /**
     * dictNames and dicts are parallel lists matched by index. The returned map holds a config
     * only for names whose file was both written and hashed, and the caller treats any name
     * missing from it as not found. A repeated name rewrites the same file and replaces its
     * earlier map entry.
     */
    private HashMap<String, DictConfig> putDictsToProviderPath(List<String> dictNames,
            List<HashSet<String>> dicts) {
        // init dir
        String dictFolderPath = SdkContext.getAppContext().getFilesDir().getAbsolutePath()
                + File.separator
                + DICT_PROVIDER_PATH;

        File dictFolder = new File(dictFolderPath);
        // A plain file that occupies the folder path is deleted so that mkdirs can create the
        // directory.
        if (dictFolder.isFile()) {
            dictFolder.delete();
        }
        if (!dictFolder.exists()) {
            // mkDirs可以创建不存在的父目录
            dictFolder.mkdirs();
        }

        int size = dictNames.size();
        HashMap<String, DictConfig> nameToConfigMap = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String curDictName = dictNames.get(i);
            HashSet<String> curDictContent = dicts.get(i);

            // Sorting makes the written order independent of HashSet iteration order, so the same
            // set gives the same file and digest; {"b","a"} is passed on as [a, b].
            List<String> sortedList = curDictContent.stream().sorted().collect(Collectors.toList());

            synchronized (UPDATE_DICT_LOCK) {
                // For example, the name "city" produces the file city.ramdict in the provider
                // folder.
                String fileName = curDictName + ".ramdict";
                File dictFile = new File(dictFolderPath + File.separator + fileName);
                try {
                    // 不存在则会自动创建
                    if (!dictFile.exists()) {
                        dictFile.createNewFile();
                    }
                    FileUtils2.writeDictToFile(dictFile, sortedList);
                } catch (IOException e) {
                    Logger.w(TAG, "write dict to provider dict folder path failed! message = "
                            + e.getMessage());
                    // A failed write skips this name, so it is left out of the map.
                    continue;
                }

                // 计算该文件的md5
                try (FileInputStream dictFileInputStream = new FileInputStream(dictFile)) {
                    // The MD5 hex of the bytes just written, read back from disk, becomes the
                    // config's digest.
                    String dictMd5 = DigestUtils.md5Hex(dictFileInputStream);
                    DictConfig curDictConfig = new DictConfig.Builder().setDictName(curDictName).
                            setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET).
                            setElemType(DictConfig.ElemType.STRING).
                            setMd5(dictMd5).setDictFileName(fileName).
                            setDictFileFolderPath(dictFolderPath).build();

                    nameToConfigMap.put(curDictName, curDictConfig);
                } catch (IOException e) {
                    Logger.w(TAG, "calculate md5 for dict file failed, message = "
                            + e.getMessage());
                }
            }
        }
        return nameToConfigMap;
    }

    /**
     * clean dict
     * @param nerDictNames it's a list of ner dict name.
     */
    public void cleanRemoteDict(List<String> nerDictNames) {
        cleanRemoteDict(nerDictNames, true);
    }

    /**
     * Update dict.
     * @param dictNames names of the dicts.
     * @param dicts list size must be same with dictNames.
     * @return left is the remote update failed dict, right is the local update failed dict
     * @throws IOException if copying a dict file failed.
     */
    public Pair<List<String>, List<String>> updateDict(List<String> dictNames
            , List<HashSet<String>> dicts) throws IOException {
        return updateDict(dictNames, dicts, true);
    }

    /**
     * Local-only update: hands the configs to DictManager and returns the list passed to
     * dealWithNonTimeNerDict, which stays empty when checkInit is false.
     */
    public List<String> updateLocalDict(List<DictConfig> dictInfoList) {
        List<String> nameList = new ArrayList<>();
        DictManager.getInstance().setUpdateNerDict(dictInfoList);
        if (DictManager.getInstance().checkInit()) {
            DictManager.getInstance().dealWithNonTimeNerDict(nameList);
        }

        return nameList;
    }

    public List<String> updateRemoteDict(List<DictConfig> configs) throws IOException {
        return updateRemoteDict(configs, true);
    }

    /**
     * clean the dict contents in remote process.
     * @param nerDictNames it's a list of ner dict name.
     * @param isSync if it's a sync call.
     */
    public void cleanRemoteDict(List<String> nerDictNames, boolean isSync) {
        // Unlike updateRemoteDict, a missing service or an API version of -1 or below throws
        // IllegalStateException here instead of reporting failures.
        if (mService == null || mApiVersion <= -1) {
            throw new IllegalStateException("can not update dmp dict while remote"
                    + " service not available");
        }
        mService.processClear(nerDictNames, isSync);
    }

    /**
     * Update dict.
     * @param dictInfoList configs of the dicts.
     * @return left is the remote update failed dict, right is the local update failed dict
     * @throws IOException if copying a dict file failed.
     */
    public Pair<List<String>, List<String>> updateDict(List<DictConfig> dictInfoList)
            throws IOException {
        return updateDict(dictInfoList, true);
    }

    /**
     * Returns the names that failed: those whose file is missing after the move, plus those the
     * service lists as failed. If no service is usable, or the service returns no bundle, every
     * input name is returned.
     */
    public List<String> updateRemoteDict(List<DictConfig> dictInfoList, boolean isSync)
            throws IOException {
        if (mService == null || mApiVersion == -1) {
            return dictInfoList.stream().map(DictConfig::getDictName).collect(
                    Collectors.toList());
        }
        ArrayList<Uri> uriList = new ArrayList<>();
        List<DictConfig> validDictConfigList = new ArrayList<>();
        List<String> notFoundDictNames = new ArrayList<>();
        // The lock spans the moves, the remote call and the result handling, so other locked work
        // cannot clean or rewrite the provider folder while the service may be reading the granted
        // files.
        synchronized (UPDATE_DICT_LOCK) {
            Bundle resultBundle;
            try {
            for (DictConfig eachDict : dictInfoList) {
                // A copy failure throws out of the loop; the finally block still revokes the
                // grants already made, and no remote call is made.
                moveDictFileToProviderPath(eachDict);
                String path = eachDict.getDictFileFolderPath() + File.separator
                        + eachDict.getDictFileName();
                File file = new File(path);
                if (!file.exists() || !file.isFile()) {
                    Logger.i(TAG, "updateDict wrong: not exist dictionary or provide"
                            + " wrong file,name = [" + eachDict.getDictName() + "]");
                    notFoundDictNames.add(eachDict.getDictName());
                    continue;
                }
                Context context = SdkContext.getAppContext();
                // The authority is built by SdkContext from the ".custom.DictProvider" suffix and
                // must match a FileProvider whose paths cover the dmp_dict folder, or
                // getUriForFile throws IllegalArgumentException.
                Uri contentUri = FileProvider.getUriForFile(context,
                        SdkContext.getAuthority(".custom.DictProvider"), file);
                // Read and write access is granted to the service's package for each URI. Only
                // configs that got a URI are sent, which keeps the two lists aligned by index.
                context.grantUriPermission("com.oplus.dmp",
                        contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uriList.add(contentUri);
                validDictConfigList.add(eachDict);
            }

            resultBundle = mService.processUpdate(validDictConfigList, uriList, isSync);
            } finally {
            // revoke Uri permission.
            for (Uri eachUri : uriList) {
                // Grants are revoked whether processUpdate returned or any step threw, so the
                // service's access ends when this block is left.
                SdkContext.getAppContext().revokeUriPermission("com.oplus.dmp",
                        eachUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            }

            List<String> failedUpdateDict = getFailedUpdateRemoteDict(resultBundle);
            if (failedUpdateDict == null) {
                // A null bundle counts as total failure, so every requested name is returned once.
                return dictInfoList.stream().map(DictConfig::getDictName).collect(
                        Collectors.toList());
            }

            notFoundDictNames.addAll(failedUpdateDict);
        }
        return notFoundDictNames;
    }

    /**
     * Update dict.
     * @param dictInfoList configs of the dicts.
     * @param isSync if it's a sync call.
     * @return left is the remote update failed dict, right is the local update failed dict
     * @throws IOException if copying a dict file failed.
     */
    public Pair<List<String>, List<String>> updateDict(List<DictConfig> dictInfoList
            , boolean isSync) throws IOException {
        // The remote step runs first; if it throws IOException, the local DictManager is not
        // updated. Local failures are collected only when checkInit is true.
        List<String> remoteFailedDict = updateRemoteDict(dictInfoList, isSync);
        List<String> localFailedDict = new ArrayList<>();
        DictManager.getInstance().setUpdateNerDict(dictInfoList);
        if (DictManager.getInstance().checkInit()) {
            DictManager.getInstance().dealWithNonTimeNerDict(localFailedDict);
        }

        return new Pair<>(remoteFailedDict, localFailedDict);
    }

    /**
     * Update dict.
     * @param dictNames names of the dicts.
     * @param dicts list size must be same with dictNames.
     * @param isSync if it's a sync call.
     * @return left is the not found or remote update failed dict, right is the local update failed dict
     * @throws IOException if copying a dict file failed.
     */
    public Pair<List<String>, List<String>> updateDict(List<String> dictNames
            , List<HashSet<String>> dicts, boolean isSync) throws IOException {
        // A size mismatch is rejected by Preconditions2 before any file is written.
        Preconditions2.requireSameSize(dictNames, dicts
                , "dictNames and dictContents length is not equal");
        List<String> notFoundDictNames = new ArrayList<>();
        HashMap<String, DictConfig> nameToConfigMap = putDictsToProviderPath(dictNames, dicts);
        for (String curDictName : dictNames) {
            if (!nameToConfigMap.containsKey(curDictName)) {
                notFoundDictNames.add(curDictName);
            }
        }

        List<DictConfig> configList = new ArrayList<>(nameToConfigMap.values());
        // These configs already point at the provider folder, so moveDictFileToProviderPath skips
        // the copy; their order follows HashMap iteration, not dictNames.
        List<String> notFoundDictInRemoteProcessNames = updateRemoteDict(configList, isSync);
        notFoundDictNames.addAll(notFoundDictInRemoteProcessNames);

        // Runs after processUpdate has returned and the grants have been revoked, removing the
        // .ramdict files written above.
        cleanDictProviderFolder();

        // 更新本地字典
        // transform dict names and dict contents to target pattern
        // key is dict content, value is dict name lists
        HashMap<String, List<String>> targetDicts = new HashMap<>();

        // init map
        for (int i = 0; i < dictNames.size(); i++) {
            String curDictName;
            curDictName = dictNames.get(i);
            HashSet<String> curDictContent = dicts.get(i);
            for (String dictContent : curDictContent) {
                // Inverts the input: with "city" → {"Paris","Rome"} and "place" → {"Paris"}, the
                // map becomes Paris → [city, place] and Rome → [city], with names added in
                // dictNames order.
                if (!targetDicts.containsKey(dictContent)) {
                    targetDicts.put(dictContent, new ArrayList<>());
                }
                targetDicts.get(dictContent).add(curDictName);
            }
        }

        List<String> nameList = new ArrayList<>();
        // The local update uses every input dictionary, including those that failed to be written
        // or sent remotely. The right side of the result is the list given to
        // dealWithNonTimeNerDict, which stays empty when checkInit is false.
        DictManager.getInstance().setNerDynamicDict(targetDicts);
        if (DictManager.getInstance().checkInit()) {
            DictManager.getInstance().dealWithNonTimeNerDict(nameList);
        }
        return new Pair<>(notFoundDictNames, nameList);
    }
}
