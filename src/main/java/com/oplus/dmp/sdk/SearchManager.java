/*
 * Single entry point for the search SDK. init attaches SdkContext, sets up logging and stores the
 * supported versions, then runs checkServiceStateAsync on a worker thread. That check initializes
 * the local analyzer, asks MainConnector for a matching API version, and moves mCheckFlag from
 * idle through doing to done. Most getters call checkWaitService first, which blocks on the
 * mCheckFlag monitor, so they only work after init. The deprecated dictionary updates write or
 * copy files into files/dmp_dict and grant the remote package URI access to them; they also feed
 * the local NER dictionary.
 */
package com.oplus.dmp.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

import com.oplus.dmp.sdk.analyzer.IAnalyzer;
import com.oplus.dmp.sdk.analyzer.local.LocalAnalyzer;
import com.oplus.dmp.sdk.analyzer.local.dict.manager.DictManager;
import com.oplus.dmp.sdk.client.AnalyzerFactory;
import com.oplus.dmp.sdk.client.SearchClient;
import com.oplus.dmp.sdk.client.SearchClientFactory;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.oplus.dmp.sdk.common.dict.DmpSdkDictManager;
import com.oplus.dmp.sdk.common.exception.ParseException;
import com.oplus.dmp.sdk.common.file.FileUtils2;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.thread.ThreadUtils;
import com.oplus.dmp.sdk.common.utils.Preconditions2;
import com.oplus.dmp.sdk.connector.MainConnector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 业务包入口
 */
@Keep
public class SearchManager{

    private final static String TAG = SearchManager.class.getSimpleName();

    private static final int INITIALIZE_WAITING_TIME_OUT = 3000;
    /**
     * Milliseconds that checkWaitService waits on the mCheckFlag monitor for the check to signal
     * completion.
     */
    private static final int WAITING_TIME_OUT = 3000;
    /**
     * The status order matters: checkWaitService compares statuses with < and >, treating anything
     * above STATUS_DOING as finished and only STATUS_DONE as success.
     */
    private static final int STATUS_TIMEOUT = 3;
    private static final int STATUS_DONE = 2;
    private static final int STATUS_DOING = 1;
    private static final int STATUS_IDLE = 0;
    /**
     * Fixed sample text that checkAnalyzer analyzes once after the check; a non-null result sets
     * mTryAnalyzeSuccess.
     */
    private static final String TEST_TEXT = "这是一个测试字符串";
    /**
     * 服务版本
     */
    private int mApiVersion = -1;
    /**
     * 支持的所有版本
     */
    private int[] mSupportVersions;

    //初始化相关的完成标志位
    private boolean mLocalQueryParserInitSuccess = false;
    /**
     * Set only by checkAnalyzer and reported only through onRemoteServiceInit.
     */
    private boolean mTryAnalyzeSuccess = false;

    /**
     * 缓存所有的检索客户端
     */
    private final HashMap<String, SearchClient> mSearchClients = new HashMap<>();

    /**
     * 分析器工厂
     */
    private final AnalyzerFactory mAnalyzerFactory = new AnalyzerFactory();

    /**
     * 客户端工厂
     */
    private final SearchClientFactory mClientFactory = new SearchClientFactory();

    /**
     * 分析服务
     */
    private volatile IAnalyzer mAnalyzer;

    /**
     * 远程服务
     */
    private final MainConnector mService = new MainConnector();

    /**
     * DMP SDKDICTMANAGER，提供自定义词典相关的管理功能
     */
    private volatile DmpSdkDictManager mDmpSdkDictManager;

    /**
     * 服务检查标记
     */
    private final AtomicInteger mCheckFlag = new AtomicInteger(STATUS_IDLE);

    /**
     * Eager singleton, so every caller shares one set of clients, flags and the matched version.
     */
    private static final SearchManager INSTANCE = new SearchManager();

    private SearchManager() {
    }

    /**
     * 获取单例，使用前需通过{@link #init(Context, InitConfig)}进行初始化
     */
    public static SearchManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化，该接口用于所有服务的初始化，本地分析和远程服务的检查在后台线程中异步进行。
     * 初始化结果可以通过callback结果或相关接口获取。
     *
     * @param context    上下文
     * @param initConfig 初始化配置
     */
    public void init(Context context, InitConfig initConfig) {
        init(context, initConfig, null);
    }

    /**
     * 以同步模式初始化所有服务，该接口会阻塞线程直到初始化完成或等待超时。
     *
     * @param context    上下文
     * @param initConfig 初始化配置
     * @return 服务检查是否在等待超时前完成
     * @throws IllegalStateException 如果服务检查尚未开始
     * @see #init(Context, InitConfig)
     */
    public boolean initSync(Context context, InitConfig initConfig) {
        // Returns the result of checkWaitService, which throws IllegalStateException if the
        // background check has still not left idle after its wait.
        init(context, initConfig);
        return checkWaitService();
    }

    /**
     * 用于初始化接口，该接口用于所有服务的初始化，本地分析和远程服务的检查在后台线程中异步进行。
     * 初始化结果可以通过callback结果或相关接口获取。
     *
     * @param context    上下文
     * @param initConfig 初始化配置
     * @param callback   初始化状态回调
     * @see #init(Context, InitConfig)
     */
    public void init(Context context, InitConfig initConfig, InitCallback callback) {
        // Attached first because later calls such as getClient and the dictionary updates read the
        // package name and context from SdkContext.
        SdkContext.attach(context);

        if (initConfig.getLogger() != null) {
            Logger.init(initConfig.getLogger());
        } else {
            Logger.init(false);
        }

        synchronized (mCheckFlag) {
            // Stored under the mCheckFlag monitor, the same lock that checkServiceStateAsync holds
            // while it uses these versions for the version check.
            mSupportVersions = initConfig.getSupportVersions();
        }

        // Returns at once and the check runs on a ThreadUtils worker. If init is called again
        // after the check is done, mSupportVersions changes but checkServiceStateAsync returns
        // immediately, so the matched version is not recomputed.
        ThreadUtils.execute(() -> checkServiceStateAsync(initConfig, callback));
    }

    /**
     * @param dictName 检索资源名称
     * @return 检索服务客户端
     */
    public SearchClient getClient(String dictName) {
        return getClient(dictName, SdkContext.getPackageName());
    }

    /**
     * @param dictName   检索资源名称
     * @param callingPkg 调用方包名
     * @return 检索服务客户端
     */
    public SearchClient getClient(String dictName, String callingPkg) {
        // A null or empty name returns null before any waiting.
        if (TextUtils.isEmpty(dictName)) {
            Logger.i(TAG, "getClient failed: invalid resource name");
            return null;
        }

        // Blocks until the service check ends. Returns null if the check failed or timed out, and
        // throws if the check never started.
        if (!checkWaitService()) {
            Logger.i(TAG, "getClient failed: service not support");
            return null;
        }

        // Clients are cached by dictName only. The first call creates the client with its
        // callingPkg and mApiVersion, and later calls with the same name get that instance even if
        // they pass another package.
        synchronized (mSearchClients) {
            SearchClient client = mSearchClients.get(dictName);
            if (client == null) {
                Logger.d(TAG, "create client for %s, and version: %d", dictName, mApiVersion);
                client = mClientFactory.createSearchClient(callingPkg, dictName, mApiVersion);
                mSearchClients.put(dictName, client);
            }
            return client;
        }
    }

    /**
     * 获取分析接口，本接口负责查询等相关的分析功能已适配。
     * @see #getLocalAnalyzer()
     */
    public IAnalyzer getAnalyzer() {
        // Double-checked creation: the volatile mAnalyzer is built once, under the IAnalyzer class
        // lock, with the matched mApiVersion. Returns null when checkWaitService reports failure;
        // once the analyzer exists, later calls skip the wait entirely.
        if (mAnalyzer == null && checkWaitService()) {
            synchronized (IAnalyzer.class) {
                if (mAnalyzer == null) {
                    Logger.i(TAG, "getAnalyzer create");
                    mAnalyzer = mAnalyzerFactory.createAnalyzer(mApiVersion);
                }
            }
        }
        return mAnalyzer;
    }

    /**
     * 获取分析接口，本接口仅负责查询相关的分析功能。使用本接口前必须等待本地词典初始化完成。
     * @see #getAnalyzer()
     */
    public IAnalyzer getLocalAnalyzer() {
        // Does not wait for the service check. Returns a new LocalAnalyzer on every call once
        // DictManager reports it is initialized, and null otherwise.
        DictManager dictManager = DictManager.getInstance();
        if (dictManager.checkInit()) {
            return new LocalAnalyzer();
        }
        return null;
    }

    /**
     * @return 自定义词典服务，如果服务检查未完成则为null
     */
    public DmpSdkDictManager getDmpDictManager() {
        // Same double-checked pattern as getAnalyzer, locking on the DmpSdkDictManager class; the
        // manager is built with mService and the matched version.
        if (mDmpSdkDictManager == null && checkWaitService()) {
            synchronized (DmpSdkDictManager.class) {
                if (mDmpSdkDictManager == null) {
                    Logger.i(TAG, "start create DmpDictManager");
                    mDmpSdkDictManager = new DmpSdkDictManager(mService, mApiVersion);
                }
            }
        }
        return mDmpSdkDictManager;
    }

    /**
     * @return 目前是仅指分析服务的可用性，远程服务可能不可用，不用于检索
     */
    public boolean isAnalyzerAvailable(){
        // Called only to wait for the check. Its result is ignored, and only the local init flag
        // is returned.
        checkWaitService();
        return mLocalQueryParserInitSuccess;
    }

    /**
     * 用于快捷查看是否远程服务可用
     * @return 目前是仅指远程服务可用性，本地分析可能不可用
     */
    public boolean isRemoteServiceAvailable() {
        // VERSION_INVALID (-1) means checkVersion matched nothing, so any larger value counts as
        // available.
        return checkWaitService() && mApiVersion > BusinessConstants.VERSION_INVALID;
    }

    /**
     * 查看服务可用性
     * @return true表示当前的服务是可用的
     */
    public boolean isServiceAvailable() {
        return checkWaitService() && mLocalQueryParserInitSuccess && mApiVersion > BusinessConstants.VERSION_INVALID;
    }

    /**
     * 更新远程词典和本地NER词典
     *
     * @param dictConfigArrayList 待处理的dictConfig列表
     * @return 远程和本地更新失败的词典名称
     */
    @Deprecated
    public Pair<List<String>, List<String>> updateDict(List<DictConfig> dictConfigArrayList) throws IOException {
        // The remote update runs first, and the configs are then handed to DictManager as the NER
        // update set. The local NER dictionary is processed only if DictManager is already
        // initialized; otherwise the second list stays empty.
        List<String> updateFailedRemoteDictionary = updateRemoteDict(dictConfigArrayList);
        List<String> updateFailedNerDictionary = new ArrayList<>();
        DictManager.getInstance().setUpdateNerDict(dictConfigArrayList);
        if (DictManager.getInstance().checkInit()) {
            DictManager.getInstance().dealWithNonTimeNerDict(updateFailedNerDictionary);
        }
        return new Pair<>(updateFailedRemoteDictionary, updateFailedNerDictionary);
    }

    /**
     * 把词典文件提供给远程服务进行更新
     *
     * @param dictConfigArrayList 待处理的dictConfig列表
     * @return 更新失败的词典名称
     */
    @Deprecated
    public List<String> updateRemoteDict(List<DictConfig> dictConfigArrayList) throws IOException {
        // Does not wait for the service check. Until the check finishes, mApiVersion is still -1,
        // so every dictionary name is returned as failed.
        if (mService == null || mApiVersion == BusinessConstants.VERSION_INVALID) {
            return dictConfigArrayList.stream().map(DictConfig::getDictName).collect(Collectors.toList());
        }
        ArrayList<Uri> uriArrayList = new ArrayList<>();
        ArrayList<DictConfig> successfulDictConfigList = new ArrayList<>();
        List<String> dictFailed = new ArrayList<>();
        // The copy, the grants and the remote call all run under UPDATE_DICT_LOCK, which the
        // file-writing and cleanup helpers also take, so they never work on files/dmp_dict at the
        // same time.
        synchronized (DmpSdkDictManager.UPDATE_DICT_LOCK) {
            Bundle result;
            try {
                for (DictConfig dictConfig : dictConfigArrayList) {
                    // Copies the file into files/dmp_dict and rewrites the config's folder path,
                    // so filePath below points at the copy. An IOException here leaves the method,
                    // and any URIs already granted are still revoked by the finally block.
                    moveDictFileToProviderPath(dictConfig);

                    String filePath = dictConfig.getDictFileFolderPath() + File.separator + dictConfig.getDictFileName();
                    File file = new File(filePath);
                    // A missing file or a directory is recorded as failed and left out of both
                    // lists, which keeps uriArrayList and successfulDictConfigList index-aligned
                    // for processUpdate.
                    if (!file.exists() || !file.isFile()) {
                        Logger.i(TAG, "updateDict wrong: not exist dictionary or provide wrong file,name = [" + dictConfig.getDictName() + "]");
                        dictFailed.add(dictConfig.getDictName());
                        continue;
                    }

                    Context context = SdkContext.getAppContext();
                    String authority = SdkContext.getAuthority(BusinessConstants.PROVIDER_SUFFIX_DICT_FILE);
                    // The URI is built for the host package's dictionary provider authority and
                    // granted read and write access for DMP_PACKAGE, so the remote service can
                    // open the file.
                    Uri uri = FileProvider.getUriForFile(context, authority, file);
                    context.grantUriPermission(BusinessConstants.DMP_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    uriArrayList.add(uri);
                    successfulDictConfigList.add(dictConfig);
                }

                result = mService.processUpdate(successfulDictConfigList, uriArrayList, true);
            } finally {
                // Runs whether processUpdate returns or throws, so no grant outlives this call.
                for (Uri uri : uriArrayList) {
                    SdkContext.getAppContext().revokeUriPermission(BusinessConstants.DMP_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }

            List<String> updatFailedRemoteDictionary = getFailedUpdateRemoteDict(result);
            // A null result bundle reports every input name as failed, including names already
            // counted as failed locally.
            if (updatFailedRemoteDictionary == null) {
                return dictConfigArrayList.stream().map(DictConfig::getDictName).collect(Collectors.toList());
            }
            // Local failures come first, then the ones the remote service reported. Example: three
            // configs, with one file missing and one name reported by the bundle, return those two
            // names.
            dictFailed.addAll(updatFailedRemoteDictionary);
            return dictFailed;
        }
    }

    /**
     * 设置词典，把词典内容写入词典文件后更新远程词典，并更新本地NER词典
     *
     * @param dictNames    字典名称列表
     * @param dictContents 字典内容列表
     * @return 远程和本地更新失败的词典名称
     */
    @Deprecated
    public Pair<List<String>, List<String>> updateDict(List<String> dictNames, List<HashSet<String>> dictContents) throws IOException {
        // Names and contents are paired by index, so the two lists must be the same size.
        Preconditions2.requireSameSize(dictNames, dictContents, "dictNames and dictContents length is not equal");
        List<String> originFailedDicts = new ArrayList<>();
        // Writes each set into files/dmp_dict. A name whose file could not be written or hashed is
        // absent from the map and is counted as failed just below.
        HashMap<String, DictConfig> validDictConfigsMap = putDictsToProviderPath(dictNames, dictContents);
        for (String dictName : dictNames) {
            if (!validDictConfigsMap.containsKey(dictName)) {
                originFailedDicts.add(dictName);
            }
        }
        originFailedDicts.addAll(updateRemoteDict(new ArrayList<>(validDictConfigsMap.values())));
        // The written files are only needed for the remote update, so the folder is emptied right
        // after it.
        cleanDictProviderFolder();

        // Inverts the input into a map from element to dictionary names for the NER dictionary.
        // Example: names [A, B] with sets {x} and {x, y} give x to [A, B] and y to [B].
        HashMap<String, List<String>> elemToDictNameListMap = new HashMap<>();
        for (int i = 0; i < dictNames.size(); i++) {
            String dictName = dictNames.get(i);
            HashSet<String> dictContentSet = dictContents.get(i);
            for (String elem : dictContentSet) {
                if (!elemToDictNameListMap.containsKey(elem)) {
                    elemToDictNameListMap.put(elem, new ArrayList<>());
                }
                elemToDictNameListMap.get(elem).add(dictName);
            }
        }
        List<String> updateFailedNerDictionary = new ArrayList<>();
        // As in the config-based variant, the local NER dictionary is processed now only if
        // DictManager is initialized.
        DictManager.getInstance().setNerDynamicDict(elemToDictNameListMap);
        if (DictManager.getInstance().checkInit()) {
            DictManager.getInstance().dealWithNonTimeNerDict(updateFailedNerDictionary);
        }
        return new Pair<>(originFailedDicts, updateFailedNerDictionary);
    }

    /**
     * Returns null only for a null bundle, which the caller treats as total failure; a missing key
     * adds nothing to the list.
     */
    private List<String> getFailedUpdateRemoteDict(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        ArrayList<String> result = new ArrayList<>();
        ArrayList<String> updateFailedDictAfterServiceProcess = bundle.getStringArrayList(BusinessConstants.FAILED_UPDATE_DICTS_KEY);
        if (updateFailedDictAfterServiceProcess != null) {
            result.addAll(updateFailedDictAfterServiceProcess);
        }
        ArrayList<String> originDictCopyFailed = bundle.getStringArrayList(BusinessConstants.FAILED_COPY_DICTS_KEY);
        if (originDictCopyFailed != null) {
            result.addAll(originDictCopyFailed);
        }
        return result;
    }

    /**
     * Write the dictionary contents to files under the provider path
     *
     * @param dictNames    字典名称列表
     * @param dictContents 字典内容列表
     */
    private HashMap<String, DictConfig> putDictsToProviderPath(List<String> dictNames, List<HashSet<String>> dictContents) {
        // Uses the same files/dmp_dict folder as the other helpers. If a plain file sits at that
        // path, it is deleted so the directory can be created.
        String targetFolderPath = SdkContext.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "dmp_dict";
        File targetFile = new File(targetFolderPath);
        if (targetFile.isFile()) {
            targetFile.delete();
        }
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }

        int dictSize = dictNames.size();
        HashMap<String, DictConfig> validDictConfigs = new HashMap<>();
        for (int index = 0; index < dictSize; index++) {
            String dictName = dictNames.get(index);
            HashSet<String> dictSet = dictContents.get(index);
            // Elements are sorted in natural String order, so the line order in the file does not
            // depend on the HashSet's iteration order.
            List<String> dictContent = dictSet.stream().sorted().collect(Collectors.toList());
            synchronized (DmpSdkDictManager.UPDATE_DICT_LOCK) {
                String dictFileName = dictName + ".ramdict";
                File dictFile = new File(targetFolderPath + File.separator + dictFileName);
                try {
                    if (!dictFile.exists()) {
                        dictFile.createNewFile();
                    }
                    FileUtils2.writeLines(dictFile, dictContent);
                } catch (IOException e) {
                    Logger.w(TAG, "write dict to provider dict folder path failed! message = " + e.getMessage());
                    // A failed write skips this dictionary, leaving it out of the returned map.
                    continue;
                }
                try (FileInputStream inputStream = new FileInputStream(dictFile)) {
                    // The config stores the MD5 of the file as written; if hashing fails, the
                    // dictionary is also left out of the map.
                    String md5 = DigestUtils.md5Hex(inputStream);
                    validDictConfigs.put(dictName, new DictConfig.Builder().setDictName(dictName)
                            .setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET)
                            .setElemType(DictConfig.ElemType.STRING)
                            .setMd5(md5).setDictFileName(dictFileName)
                            .setDictFileFolderPath(targetFolderPath).build());
                } catch (IOException e) {
                    Logger.w(TAG, "calculate md5 for dict file failed, message = " + e.getMessage());
                }
            }
        }
        return validDictConfigs;
    }

    private void moveDictFileToProviderPath(DictConfig dictConfig) throws IOException {
        String inputFolder = dictConfig.getDictFileFolderPath();
        // Removes one trailing separator so the equality test below can match: a folder given as
        // files/dmp_dict/ is normalized and needs no copy.
        if (inputFolder.endsWith(File.separator)) {
            inputFolder = inputFolder.substring(0, inputFolder.length() - File.separator.length());
            dictConfig.setDictFileFolderPath(inputFolder);
        }

        String targetFolderPath = SdkContext.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "dmp_dict";
        if (targetFolderPath.equals(inputFolder)) {
            return;
        }
        synchronized (DmpSdkDictManager.UPDATE_DICT_LOCK) {
            File targetFile = new File(targetFolderPath);
            if (!targetFile.exists()) {
                targetFile.mkdirs();
            }
            // Replaces any file with the same name already in the target folder.
            Files.copy(Paths.get(dictConfig.getDictFileFolderPath(), dictConfig.getDictFileName()), Paths.get(targetFolderPath, dictConfig.getDictFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        // Updated after the copy so callers build the path and URI from the copy in the provider
        // folder.
        dictConfig.setDictFileFolderPath(targetFolderPath);
    }

    /**
     * Clear the dict files in the provider
     */
    private void cleanDictProviderFolder() {
        synchronized (DmpSdkDictManager.UPDATE_DICT_LOCK) {
            String targetFolderPath = SdkContext.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "dmp_dict";
            File targetFolder = new File(targetFolderPath);
            try {
                // Failures are logged and swallowed, so cleanup never changes the update result.
                FileUtils2.cleanDirectory(targetFolder);
            } catch (IOException | IllegalArgumentException e) {
                Logger.w(TAG, "clean provider dict file folder failed due to:\n" + e.getMessage());
            }
        }
    }

    public void checkServiceStateAsync(InitConfig initConfig, InitCallback initCallback) {

        // A finished check returns without calling either callback. With STATUS_TIMEOUT both
        // compareAndSet calls below fail, so the work runs again but the flag stays at timeout.
        if (mCheckFlag.get() == STATUS_DONE) {
            Logger.i(TAG, "check done");
            return;
        }

        // Other threads entering synchronized (mCheckFlag), including init when it stores versions
        // and checkWaitService, block until this block exits.
        synchronized (mCheckFlag) {
            mCheckFlag.compareAndSet(STATUS_IDLE, STATUS_DOING);

            // 初始化本地分析
            mLocalQueryParserInitSuccess = LocalAnalyzer.init(initConfig.getLocalAnalyzerConfigure());

            // 本地分析初始化结果回调
            if (initCallback != null) {
                initCallback.onLocalAnalyzerInit(mLocalQueryParserInitSuccess);
            }

            // 检查远程服务版本
            mApiVersion = mService.checkVersion(mSupportVersions);
            Logger.i(TAG, "init client for versions%s and matched:%d", Arrays.toString(mSupportVersions), mApiVersion);

            // 更新标记位
            mCheckFlag.compareAndSet(STATUS_DOING, STATUS_DONE);

            // 唤醒初始化等待线程
            mCheckFlag.notifyAll();
        }

        // Runs outside the lock after waiters are released: it builds the analyzer through
        // getAnalyzer and analyzes TEST_TEXT once.
        checkAnalyzer();

        if (initCallback != null) {
            // Reports true only when a remote version matched and the test analysis returned a
            // result.
            initCallback.onRemoteServiceInit(isRemoteServiceAvailable() && mTryAnalyzeSuccess);
        }
    }

    private void checkAnalyzer() {
        IAnalyzer analyzer = getAnalyzer();
        if (analyzer == null) {
            mTryAnalyzeSuccess = false;
        } else {
            try {
                // A ParseException and a null result both count as failure; the analysis result
                // itself is discarded.
                mTryAnalyzeSuccess = analyzer.analyze(TEST_TEXT) != null;
            } catch (ParseException e) {
                mTryAnalyzeSuccess = false;
            }
        }
    }

    private boolean checkWaitService() {
        // Lock-free fast path: DONE returns true and TIMEOUT returns false, so after a timeout
        // every later call fails at once.
        if (mCheckFlag.get() > STATUS_DOING) {
            return mCheckFlag.get() == STATUS_DONE;
        }

        //wait until api version checked
        //for the first time to use SDK，if check time exceeded 3 seconds，
        //service version will no longer be checked and maintained
        synchronized (mCheckFlag) {
            boolean interrupted = false;
            // Waits at most once here, for up to WAITING_TIME_OUT ms or until
            // checkServiceStateAsync calls notifyAll, then reads the flag again.
            if (mCheckFlag.get() < STATUS_DONE) {
                try {
                    mCheckFlag.wait(WAITING_TIME_OUT);
                } catch (InterruptedException e) {
                    // Interruption is logged and the interrupt status restored; execution falls
                    // through to the status checks.
                    Log.w(TAG, "waiting initialize interrupted!");
                    Thread.currentThread().interrupt();
                    interrupted = true;
                }
            }

            // Still idle after the wait means the background check never started.
            if (mCheckFlag.get() == STATUS_IDLE) {
                String tips = "Check still not be started, please init first.";
                Log.e(TAG, tips);
                throw new IllegalStateException("Check still not be started");
            }

            if (mCheckFlag.get() != STATUS_DONE) {
                String tips = "service check is still not finish, please check.";
                Log.e(TAG, tips);
                // An interrupted wait returns false without marking the check as timed out, so a
                // later call can wait again.
                if (!interrupted) {
                    mCheckFlag.compareAndSet(STATUS_DOING, STATUS_TIMEOUT);
                }
                return false;
            }

            return true;
        }
    }
}
