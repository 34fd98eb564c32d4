/*
 * Holds one shared label dictionary, a trie of label words, and matches a search sentence against
 * the label ids that photos carry. Loading picks a local or cloud parser from two
 * shared-preference flags and whether a cloud dictionary exists, then installs the chosen trie
 * through setDictionary, which also marks the cached top-label set stale. process first looks up
 * the whole sentence; failing that, in a Chinese locale it splits on separators or segments with
 * IKSegmenter, turns each split into groups of id combinations, and intersects each combination
 * with every id set of the caller's map to fill a Result. Every public instance method is
 * synchronized on the singleton, and the static title map is cleared at the start of each process
 * call and refilled as words are matched.
 */
package com.oplus.gallery.business_lib.model.data.label;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils;
import com.oplus.gallery.business_lib.model.data.label.bean.LabelWord;
import com.oplus.gallery.business_lib.model.data.label.structure.GenericTrie;
import com.oplus.gallery.business_lib.model.search.cloud.EnglishLabelCloudParser;
import com.oplus.gallery.business_lib.model.search.cloud.LabelCloudHelper;
import com.oplus.gallery.business_lib.model.search.cloud.LabelCloudParser;
import com.oplus.gallery.business_lib.model.search.segment.IKSegmenter;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.foundation.util.text.SpecialSplitter;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class LabelSearchEngine
{
    /**
     * Separates ids both in a word's synonym-id string and in the intermediate strings that
     * buildCombinations joins and splits again.
     */
    public static final char ITEM_SPLIT_CHAR = ',';
    public static final int INVALID_ID = -1;
    /**
     * String form of INVALID_ID, stored as a word's synonym ids when it has none; every branch on
     * synonym ids compares against it before splitting.
     */
    public static final String INVALID_STRING = "-1";
    /**
     * Separators for a sentence typed as several words: ASCII space and comma plus the ideographic
     * space and fullwidth comma of Chinese input.
     */
    private static final char[] SPLIT_CHARS = new char[]{' ', ITEM_SPLIT_CHAR, '　', '，'};

    private static final String TAG = "LabelSearchEngine";
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile LabelSearchEngine sInstance = null;
    /**
     * 所有标签
     */
    private GenericTrie<LabelWord> mTrie;
    /**
     * 所有的顶层标签
     */
    private final Set<Integer> mTopLabelIds = new HashSet<>();

    /**
     * Set whenever a trie is installed and cleared once refreshTopLabelIds rebuilds mTopLabelIds,
     * so the rebuild runs at most once per installed dictionary.
     */
    private boolean mDicRefresh = false;

    private final AbsLabelParser mLocalParser = new LabelLocalParser();
    private final AbsLabelParser mCloudParser = new LabelCloudParser();

    /**
     * Maps a matched label id to the text it was matched from; static and shared, cleared at the
     * start of every process call and filled by the match-group builders, so getTitleById only
     * reflects the latest search.
     */
    private static final HashMap<Integer, String> TITLE_MAP = new HashMap<>();

    /**
     * 存储匹配的标签组
     */
    private static class MatchGroup
    {
        /**
         * Each inner list is one combination holding one id per matched word, as produced by
         * buildCombinations.
         */
        private final List<List<Integer>> idGroups = new ArrayList<>();
        /**
         * True when the split had an unknown word or a token without a usable id; process records
         * a complete hit as a full match only when this is false and treats it as partial
         * otherwise.
         */
        private boolean fullMatch = false;
        /**
         * Label names the ids came from, space-joined for split sentences; used as the key in the
         * result's full-match map.
         */
        private String text;
    }

    /**
     * 解析的结果
     */
    public static class Result
    {
        /**
         * Key is a match group's text, value the comma-joined id combinations found complete in
         * one of the caller's id sets; null until the first entry.
         */
        private HashMap<String, List<String>> fullMatchMaps = null;
        /**
         * These lists stay null when nothing is added, so every getter can return null.
         */
        private List<Integer> childIds = null;
        private List<Integer> parentIds = null;
        private List<Integer> partMatchIds = null;

        public HashMap<String, List<String>> getFullMatchMaps()
        {
            return fullMatchMaps;
        }

        public List<Integer> getPartMatchIds()
        {
            return partMatchIds;
        }

        public List<Integer> getPatentIds()
        {
            return parentIds;
        }

        public List<Integer> getChildIds()
        {
            return childIds;
        }

        /**
         * Copies the set into a new list, so later changes to the caller's set don't reach the
         * result.
         */
        public void setPartMatchIds(Set<Integer> partMatchIds)
        {
            this.partMatchIds = new ArrayList<>();
            this.partMatchIds.addAll(partMatchIds);
        }

        /**
         * Creates the map and per-key list lazily and skips a value already listed under the key,
         * so a combination hit through several id sets is stored once.
         */
        public void addFullMatchList(String key, String value)
        {
            if (this.fullMatchMaps == null)
            {
                this.fullMatchMaps = new HashMap<>();
            }

            List<String> ids = this.fullMatchMaps.get(key);
            if (ids == null)
            {
                ids = new ArrayList<>();
                this.fullMatchMaps.put(key, ids);
            }
            if (!ids.contains(value))
            {
                ids.add(value);
            }
        }

        public void addChild(Integer childIds)
        {
            if (this.childIds == null)
            {
                this.childIds = new ArrayList<>();
            }
            this.childIds.add(childIds);
        }

        public void addParent(int parentId)
        {
            if (this.parentIds == null)
            {
                this.parentIds = new ArrayList<>();
            }
            this.parentIds.add(parentId);
        }
    }

    public static String getTitleById(Integer id)
    {
        // Returns null for a null id and also for any id not matched during the latest process
        // call.
        if (id == null)
        {
            GLog.w(TAG, "getTitleById id is null");
            return null;
        }

        return TITLE_MAP.get(id);
    }

    public static LabelSearchEngine getInstance()
    {
        // The unsynchronized first test avoids taking the class lock once the instance exists; the
        // second test inside the lock stops two threads from both constructing it.
        if (sInstance == null)
        {
            synchronized (LabelSearchEngine.class)
            {
                if (sInstance == null)
                {
                    sInstance = new LabelSearchEngine();
                }
            }
        }
        return sInstance;
    }

    /**
     * 加载字典
     */
    public synchronized void loadDictionary(Context context, boolean refresh)
    {
        if (context == null)
        {
            GLog.e(TAG, "loadDictionary context is null");
            return;
        }

        // Without refresh a loaded dictionary is kept; with refresh it is reloaded. Either way
        // loadInternal gets true, so backup-database work uses the background variants.
        if (!refresh && LabelDictionary.isDictionaryLoaded())
        {
            GLog.d(TAG, "loadDictionary, dic has loaded, return");
            return;
        }

        loadInternal(context, true);

        // Runs after each load so the en-US check is stored in LabelDictionary alongside the
        // freshly picked data.
        LabelDictionary.setDefaultEnglish(LocaleUtils.isEnUs(context));
    }

    public synchronized void loadEnglishDicIfNeed(Context context)
    {
        // In an en-US locale the main dictionary is used, so only it is loaded; in any other
        // locale a separate English dictionary is loaded once, on demand.
        boolean isEnUS = LocaleUtils.isEnUs(context);
        if (isEnUS)
        {
            if (!LabelDictionary.isDictionaryLoaded())
            {
                loadDictionary(context, false);
            }
        }
        else
        {
            if (LabelDictionary.isEnglishDictionaryUnLoaded())
            {
                loadEnglishDictionary(context);
            }
        }
    }

    private synchronized void loadEnglishDictionary(Context context)
    {
        if (context == null)
        {
            GLog.e(TAG, "loadEnglishDictionary context is null");
            return;
        }

        if (LabelDictionary.isEnglishDictionaryUnLoaded())
        {
            GLog.d(TAG, "loadEnglishDictionary, english dic is not loaded, start loading");

            final SharedPreferences sp = SearchCommonUtils.getSharedPreferences(context);
            // Same choice as loadInternal: the cloud parser is used only when local parsing isn't
            // forced and a cloud dictionary exists, and pickEnglishDictionary records which source
            // was used.
            final boolean isLocalPrior = sp.getBoolean("is_local_parse_prior", false);

            if (!isLocalPrior && LabelCloudHelper.isExistCloudDictionary(context))
            {
                new EnglishLabelCloudParser().load(context);
                LabelDictionary.pickEnglishDictionary(true);
            }
            else
            {
                new EnglishLabelLocalParser().load(context);
                LabelDictionary.pickEnglishDictionary(false);
            }
        }
        // Runs even when the English dictionary was already loaded, so the stored flag follows the
        // current locale.
        LabelDictionary.setDefaultEnglish(LocaleUtils.isEnUs(context));
    }

    private void loadWithBackup(Context context, SharedPreferences sp, boolean refresh)
    {
        // -1 when the preference was never written; 0 makes the local backup label database be
        // deleted before loading.
        int state = sp.getInt("backup_local_label_state", -1);
        if (state == 0)
        {
            LabelCloudHelper.deleteLocalBackupLabelDB(context);
        }
        // Both tries are parsed up front; the cloud one being null or not drives every branch
        // below.
        final GenericTrie<LabelWord> localDictionary = mLocalParser.load(context);
        final GenericTrie<LabelWord> cloudDictionary = mCloudParser.load(context);
        GLog.d(TAG, null, () -> "loadWithBackup, backupState: " + state + ", isExistCloudDB: " + (cloudDictionary != null));

        // Three cases decide the installed trie: with no backup cloud data and a recorded cloud
        // sync, the cloud trie wins if it loaded, else the local label DB is deleted and the local
        // trie used; with no backup data and no sync, the local trie is used and a loaded cloud
        // trie only fills the backup DB; with backup data present, the local trie is used and a
        // loaded cloud trie updates the backup DB.
        if (!LabelCloudHelper.hasDataInBackupCloudDB(context))
        {
            if (sp.getBoolean("has_cloud_sync", false))
            {
                if (cloudDictionary != null)
                {
                    setDictionary(cloudDictionary);
                    LabelDictionary.pickDictionary(true);
                }
                else
                {
                    LabelCloudHelper.deleteLocalLabelDB(context);

                    setDictionary(localDictionary);
                    LabelDictionary.pickDictionary(false);
                }
            }
            else
            {
                if (cloudDictionary != null)
                {
                    // refresh picks the background variant; otherwise the non-background fill runs
                    // before this method returns.
                    if (refresh)
                    {
                        LabelCloudHelper.fillBackupDBInBackground(context);
                    }
                    else
                    {
                        LabelCloudHelper.fillBackupLocalSceneDB(context);
                    }
                }
                setDictionary(localDictionary);
                LabelDictionary.pickDictionary(false);
            }
        }
        else
        {
            setDictionary(localDictionary);
            LabelDictionary.pickDictionary(false);
            if (cloudDictionary != null)
            {
                if (refresh)
                {
                    LabelCloudHelper.updateBackupDBInBackground(context);
                }
                else
                {
                    LabelCloudHelper.updateBackupLocalSceneDB(context);
                }
            }
        }
    }

    /**
     * @param refresh 为true时在后台线程更新备份数据库
     */
    private synchronized void loadInternal(@NotNull Context context, boolean refresh)
    {
        // The trace section and the timing cover the whole parse, including any backup-database
        // handling in loadWithBackup.
        GTrace.traceBegin("LabelSearchEngine.internalLoadDictionary");
        final long start = System.currentTimeMillis();
        GenericTrie<LabelWord> data;
        final SharedPreferences sp = SearchCommonUtils.getSharedPreferences(context);
        final boolean isLocalPrior = sp.getBoolean("is_local_parse_prior", false);
        // Cloud path only when local parsing isn't forced and a cloud dictionary exists; otherwise
        // the local trie is installed and picked.
        if (!isLocalPrior && LabelCloudHelper.isExistCloudDictionary(context))
        {
            loadWithBackup(context, sp, refresh);
        }
        else
        {
            if (sp.getBoolean("has_cloud_sync", false))
            {
                LabelCloudHelper.deleteLocalLabelDB(context);
            }
            data = mLocalParser.load(context);
            setDictionary(data);
            LabelDictionary.pickDictionary(false);
        }
        final long cost = System.currentTimeMillis() - start;
        GLog.v(TAG, "internalLoadDictionary end, cost time is " + cost);
        GTrace.traceEnd();
    }

    public synchronized void resetLocalParsePrior(Context context)
    {
        final SharedPreferences sp = SearchCommonUtils.getSharedPreferences(context);
        final boolean isLocalPrior = sp.getBoolean("is_local_parse_prior", false);

        // Once local parsing is forced nothing more is changed, so repeated calls do no work.
        if (isLocalPrior)
        {
            GLog.d(TAG, "resetLocalParsePrior isLocalPrior is already true");
            return;
        }
        // Loading first makes isPickedCloudDictionary reflect the real source; false makes
        // loadWithBackup use the non-background backup calls.
        if (!LabelDictionary.isDictionaryLoaded())
        {
            loadInternal(context, false);
        }

        final boolean isScanLabelCloud = LabelDictionary.isPickedCloudDictionary();
        GLog.d(TAG, "resetLocalParsePrior hasCloudSync= isScanLabelCloud=" + isScanLabelCloud);
        // convertCloudToLocalDataInDB is called only when the cloud dictionary was in use, and
        // before the cloud dictionary is deleted below.
        if (isScanLabelCloud)
        {
            LabelCloudHelper.convertCloudToLocalDataInDB();
        }
        // After these writes loadInternal always takes its local branch, and has_cloud_sync being
        // false keeps that branch from deleting the local label database.
        sp.edit().putBoolean("is_local_parse_prior", true).apply();
        sp.edit().putBoolean("has_cloud_sync", false).apply();
        LabelCloudHelper.deleteCloudDictionary(context);
    }

    private synchronized void setDictionary(GenericTrie<LabelWord> trie)
    {
        // Marks the top-label cache stale; the new trie is only scanned lazily on the next
        // isTopLabel call.
        this.mDicRefresh = true;
        this.mTrie = trie;
    }

    private Pair<List<List<String>>, Boolean> splitByDictionary(String text)
    {
        final IKSegmenter ik = new IKSegmenter(text);
        try
        {
            // After next() and close(), getResult gives candidate segmentations, each a list of
            // words, and the pair's second value is true when the segmenter reported no unknown
            // word.
            ik.next();
            ik.close();
            final List<List<String>> words = ik.getResult();
            if (words == null || words.isEmpty())
            {
                // No segmentation, like an IOException below, yields null, which makes process
                // return null.
                return null;
            }
            return new Pair<>(ik.getResult(), !ik.hasUnknownWord());
        }
        catch (IOException e)
        {
            GLog.e(TAG, "splitByDictionary IOException is " + e);
        }
        return null;
    }

    private synchronized void refreshTopLabelIds()
    {
        // Rebuilds only after a new dictionary was installed; with a null trie nothing is rebuilt
        // and the flag stays set.
        if (this.mTrie != null && this.mDicRefresh)
        {
            this.mDicRefresh = false;
            this.mTopLabelIds.clear();

            final Collection<LabelWord> dictionary = this.mTrie.getAll();
            if (dictionary.isEmpty())
            {
                return;
            }
            // A label is top-level when no other label lists it among its child ids; e.g. with A
            // having child B and B having none, only A is kept. The nested scan is quadratic in
            // dictionary size, hence the cache.
            for (final LabelWord label : dictionary)
            {
                final int id = label.getId();
                boolean hasParent = false;
                for (final LabelWord word : dictionary)
                {
                    if (word.getId() != id && word.getChildIds().contains(id))
                    {
                        hasParent = true;
                        break;
                    }
                }
                if (!hasParent)
                {
                    this.mTopLabelIds.add(id);
                }
            }
        }
    }

    public synchronized boolean isTopLabel(int id)
    {
        // The first call after a dictionary change pays for the rebuild; later calls only test the
        // cached set.
        refreshTopLabelIds();
        return this.mTopLabelIds.contains(id);
    }

    public synchronized int getLabelIdByName(String labelName)
    {
        LabelWord word;
        // Returns the word's own id, which is INVALID_ID for a word known only through synonym
        // ids; getLabelIdsByName covers that case.
        if (this.mTrie != null && ((word = this.mTrie.get(labelName)) != null))
        {
            return word.getId();
        }
        return INVALID_ID;
    }

    public synchronized List<Integer> getLabelIdsByName(String labelName)
    {
        List<Integer> result = new ArrayList<>();
        LabelWord word;
        if (this.mTrie != null && ((word = this.mTrie.get(labelName)) != null))
        {
            int id = word.getId();
            String ids = word.getSynonymIds();
            // The own id wins; only a word without one falls back to its synonym list, where
            // unparsable entries are dropped. E.g. id -1 with synonym ids "3,x,5" yields [3, 5].
            if (id != INVALID_ID)
            {
                result.add(id);
            }
            else if (!INVALID_STRING.equals(ids))
            {

                List<String> splits = SpecialSplitter.fastSplit(ids, ITEM_SPLIT_CHAR);
                if (splits != null)
                {
                    for (String str : splits)
                    {
                        int value = tryParseInt(str);
                        if (value != INVALID_ID)
                        {
                            result.add(value);
                        }
                    }
                }
            }
            else
            {
                GLog.w(TAG, "getLabelIdsByName invalid word:" + word);
            }
        }
        return result;
    }

    public synchronized int getLabelSynonymId(String labelName)
    {
        LabelWord word;
        if (this.mTrie != null && ((word = this.mTrie.get(labelName)) != null))
        {

            // Takes only the first synonym id; a word without synonyms holds "-1", which parses to
            // INVALID_ID, and a non-number also ends in -1 after the logged exception.
            List<String> ids = SpecialSplitter.fastSplit(word.getSynonymIds(), ITEM_SPLIT_CHAR);
            int id = -1;
            try
            {
                id = Integer.parseInt(ids.get(0));
            }
            catch (NumberFormatException e)
            {
                GLog.e(TAG, "getLabelSynonymId failed ", e);
            }
            return id;
        }
        return INVALID_ID;
    }

    public static int tryParseInt(String ids)
    {
        // Returns INVALID_ID for text that isn't an int, so the string "-1" and unparsable text
        // look the same to callers.
        int value = INVALID_ID;
        try
        {
            value = Integer.parseInt(ids);
        }
        catch (NumberFormatException e)
        {
            GLog.w(TAG, "tryParseInt string : " + ids);
        }
        return value;
    }

    private MatchGroup buildMatchGroupFromWord(LabelWord word)
    {
        // Used when the whole sentence is a present label: synonym ids form one slot, so
        // buildCombinations yields one single-id group per synonym, e.g. "3,4" gives [3] and [4];
        // without synonyms the word's own id is the only group. fullMatch stays false, so a
        // complete hit counts as a full match in process.
        MatchGroup group = new MatchGroup();
        String ids = word.getSynonymIds();
        List<List<Integer>> lists = new ArrayList<>();
        if (!INVALID_STRING.equals(ids))
        {
            List<Integer> intIds = SpecialSplitter.fastSplitInt(ids, ITEM_SPLIT_CHAR);
            if (intIds != null && !intIds.isEmpty())
            {
                lists.add(intIds);
                for (Integer id : intIds)
                {
                    // For an id shared by several words the first recorded name is kept, whereas
                    // the own-id case below overwrites.
                    if (!TITLE_MAP.containsKey(id))
                    {
                        TITLE_MAP.put(id, word.getName());
                    }
                }
            }
        }
        else
        {
            lists.add(Arrays.asList(word.getId()));
            TITLE_MAP.put(word.getId(), word.getName());
        }

        if (lists.isEmpty())
        {
            return null;
        }
        List<List<Integer>> result = buildCombinations(lists);
        group.idGroups.addAll(result);
        group.text = word.getName();

        return group;
    }

    // 全是完整词才用全匹配
    private MatchGroup buildMatchGroup(List<String> fullWords, boolean hasNoUnknown)
    {
        // Each token with a synonym list adds one slot of alternatives and each token with only an
        // own id a one-element slot; tokens missing from the trie or with neither add nothing and
        // clear foundAll. E.g. "cat" with synonyms "3,4" and "beach" with id 9 give slots
        // [[3,4],[9]], combinations [3,9] and [4,9], and text "cat beach".
        List<List<Integer>> ids = new ArrayList<>();
        MatchGroup group = null;
        boolean foundAll = true;
        LabelWord word;
        StringBuilder wordsBuilder = new StringBuilder();
        for (String key : fullWords)
        {
            word = null;
            if (this.mTrie != null)
            {
                word = this.mTrie.get(key);
            }
            if (word != null)
            {
                if (group == null)
                {
                    group = new MatchGroup();
                }
                wordsBuilder.append(word.getName() + " ");
                int id = word.getId();
                String ds = word.getSynonymIds();
                if (!INVALID_STRING.equals(ds))
                {
                    List<Integer> intIds = SpecialSplitter.fastSplitInt(ds, ITEM_SPLIT_CHAR);
                    if (intIds != null && !intIds.isEmpty())
                    {
                        ids.add(intIds);
                        for (Integer i : intIds)
                        {
                            if (!TITLE_MAP.containsKey(i))
                            {
                                TITLE_MAP.put(i, key);
                            }
                        }
                    }
                }
                else if (id != INVALID_ID)
                {
                    ids.add(Arrays.asList(id));
                    TITLE_MAP.put(id, key);
                }
                else
                {
                    foundAll = false;
                }
            }
            else
            {
                foundAll = false;
            }
        }

        // No slot at all means no group, even when a token was found but carried no usable id.
        if (ids.isEmpty())
        {
            return null;
        }
        if (group != null)
        {
            List<List<Integer>> result = buildCombinations(ids);
            group.idGroups.addAll(result);

            // fullMatch ends false only when no unknown word was reported and every token gave
            // ids; separator-split input passes true for the first condition.
            group.fullMatch = !(hasNoUnknown && foundAll);
            group.text = wordsBuilder.toString().trim();
        }
        return group;
    }

    private static List<List<Integer>> buildCombinations(List<List<Integer>> data)
    {
        // Builds the Cartesian product of the slots, one id from each, in slot order; every slot
        // must be non-empty since its size divides the counts below. For [[1,2],[3,4,5]]: len is
        // 6; the first slot gets step 3 and loop 1, writing 1 at positions 0-2 and 2 at 3-5; the
        // second gets step 1 and loop 2, appending 3,4,5,3,4,5; the result is
        // [1,3],[1,4],[1,5],[2,3],[2,4],[2,5].
        List<List<Integer>> result = new ArrayList<>();
        int len = 1;
        for (List<Integer> list : data)
        {
            len *= list.size();
        }
        int n = len;
        String[] resultStr = new String[len];
        // 保证每个子列表中的数值都有机会被处理到，同时也保证不同子列表的相同位置的结果不一样
        for (List<Integer> list : data)
        {
            // 组合之后的子列表长度为n/list.size
            n = n / list.size();
            // 每一个子列表中的每个元素要连续出现n次
            int step = n;
            // 子列表中元素个数
            int listSize = list.size();
            // 每个子列表的组合要轮询m次
            int loop = len / (listSize * step);
            // 同一个位置结果共用子列表中的一个数字
            int l = 0;
            // result的下标
            int index = 0;
            // l picks the value written and wraps to 0 after the last one, so the listSize times
            // loop passes cycle through the slot's values, each written step times in a row,
            // covering all len positions.
            for (Integer v : list)
            {
                for (int i = 0; i < loop; i++)
                {
                    if (l == list.size())
                    {
                        l = 0;
                    }
                    for (int j = 0; j < step; j++)
                    {
                        if (resultStr[index] == null)
                        {
                            resultStr[index] = String.valueOf(list.get(l));
                        }
                        else
                        {
                            // Later slots append their value after a comma, matching the
                            // ITEM_SPLIT_CHAR split below.
                            resultStr[index] = LogStringHelper.appendJoined(
                                    new StringBuilder(), resultStr[index], ',', String.valueOf(list.get(l)));
                        }
                        index++;
                    }
                    l++;
                }
            }

        }
        for (String str : Arrays.asList(resultStr))
        {
            // Each joined string turns back into one id list, in the order the slots were given.
            List<Integer> value = SpecialSplitter.fastSplitInt(str, ITEM_SPLIT_CHAR);
            if (value != null)
            {
                result.add(value);
            }
        }
        return result;
    }

    public synchronized Result process(String sentence, HashMap<Integer, HashSet<Integer>> allIds)
    {
        MatchGroup group;
        List<MatchGroup> matchGroups;

        // Titles from the previous search are dropped first so getTitleById reflects only this
        // sentence.
        TITLE_MAP.clear();
        boolean isFullMatch = false;
        Result result = new Result();

        // all is the union of every id set in allIds, used for membership tests; the per-key sets
        // themselves are used only in the combination matching below.
        HashSet<Integer> all = new HashSet<>();

        for (Map.Entry<Integer, HashSet<Integer>> item : allIds.entrySet())
        {
            all.addAll(item.getValue());
        }

        LabelWord word = null;
        // 第一步尝试按照整句
        if (this.mTrie != null)
        {
            // Whole-sentence lookup: the sentence is a direct hit if its own id is in all or, when
            // it has no own id, any of its synonym ids is.
            word = this.mTrie.get(sentence);
        }
        if (word != null)
        {
            int id = word.getId();

            String synonymIds = word.getSynonymIds();
            if (id != INVALID_ID)
            {
                if (all.contains(id))
                {
                    isFullMatch = true;
                }
            }
            else if (!INVALID_STRING.equals(synonymIds))
            {
                List<String> ids = SpecialSplitter.fastSplit(synonymIds, ITEM_SPLIT_CHAR);
                if (ids != null)
                {
                    for (String i : ids)
                    {
                        int value = tryParseInt(i);
                        if (all.contains(value))
                        {
                            isFullMatch = true;
                        }
                    }
                }
            }
        }
        matchGroups = new ArrayList<>();
        // 按照原词语搜
        if (isFullMatch)
        {
            group = buildMatchGroupFromWord(word);
            if (group != null)
            {
                matchGroups.add(group);
            }
        }
        else
        {
            // Non-Chinese Environment
            if (!LocaleUtils.isChinese(ContextGetter.context))
            {
                return null;
            }
            // 没有标签的尝试通过词库拆分
            List<String> fullWords = SpecialSplitter.fastSplit(sentence, SPLIT_CHARS);
            // A non-null split means separators were found, and each token must be a dictionary
            // word; hasNoUnknown is passed true since no segmenter ran.
            if (fullWords != null)
            {
                group = buildMatchGroup(fullWords, true);
                if (group != null)
                {
                    matchGroups.add(group);
                }
            }
            else
            {
                // 不含分隔符，尝试智能拆分
                Pair<List<List<String>>, Boolean> splitResults = splitByDictionary(sentence);
                if (splitResults == null)
                {
                    return null;
                }
                List<List<String>> splitWordsList = splitResults.first;
                if (splitWordsList != null)
                {
                    // Each candidate segmentation becomes its own group, all sharing the
                    // segmenter's unknown-word verdict.
                    for (List<String> splitWords : splitWordsList)
                    {
                        group = buildMatchGroup(splitWords, splitResults.second);
                        if (group != null)
                        {
                            matchGroups.add(group);
                        }
                    }
                }
            }
        }

        // Once hasFullMatch is set, partial ids stop being gathered and child expansion stops;
        // partMatchedIds is discarded at the first full hit.
        boolean hasFullMatch = false;
        HashSet<Integer> partMatchedIds = null;
        if (!matchGroups.isEmpty())
        {
            for (MatchGroup matchGroup : matchGroups)
            {
                boolean fullMatch = matchGroup.fullMatch;
                for (List<Integer> l : matchGroup.idGroups)
                {
                    // 完整匹配
                    for (Map.Entry<Integer, HashSet<Integer>> item : allIds.entrySet())
                    {
                        // Intersection of this combination with one id set, keeping the
                        // combination's duplicates. A same-size overlap is type 1 for a group
                        // whose fullMatch is false and type 4 otherwise; a smaller non-empty
                        // overlap is type 4; no overlap stays 0 and is ignored. E.g. [3,7] against
                        // {3,7,9} is complete, against {3,9} partial.
                        ArrayList<Integer> set = new ArrayList<>(l);
                        List<Integer> r = l;
                        set.retainAll(item.getValue());
                        int l1 = set.size();
                        int lastSize = r.size();

                        int type = 0;
                        if (l1 > 0 && l1 == lastSize)
                        {
                            if (!fullMatch)
                            {
                                type = 1;
                            }
                            else
                            {
                                type = 4;
                            }
                        }
                        else if (l1 > 0)
                        {
                            type = 4;
                        }
                        if (type == 1)
                        {
                            if (partMatchedIds != null)
                            {
                                // A full hit makes the partial ids gathered so far irrelevant, so
                                // they are dropped.
                                partMatchedIds.clear();
                                partMatchedIds = null;
                            }
                            // 这里的l1已经和r一样长了
                            String k = matchGroup.text;

                            // Joins the overlap with commas, e.g. [3,7] becomes "3,7", stored
                            // under the group's text.
                            StringBuilder sb = new StringBuilder();
                            Iterator<Integer> iterator = set.iterator();
                            boolean hasNext = iterator.hasNext();
                            while (hasNext)
                            {
                                sb.append(iterator.next());
                                hasNext = iterator.hasNext();
                                if (hasNext)
                                {
                                    sb.append(",");
                                }
                            }
                            String v = sb.toString();
                            result.addFullMatchList(k, v);
                            // 如果已经有全包含的话，结果就不展示了
                            if (!hasFullMatch && matchGroups.size() == 1 && set.size() == 1)
                            {
                                final int id = set.get(0);
                                LabelWord lw = null;
                                if (this.mTrie != null)
                                {
                                    lw = this.mTrie.get(id);
                                }
                                if (lw != null)
                                {
                                    final Set<Integer> childIds = lw.getChildIds();
                                    if (!childIds.isEmpty())
                                    {
                                        for (Integer cid : childIds)
                                        {
                                            if (all.contains(cid))
                                            {
                                                result.addChild(cid);
                                            }
                                        }
                                    }
                                }
                            }
                            hasFullMatch = true;
                        }
                        else if (type == 4 && !hasFullMatch)
                        {
                            // Partial overlaps accumulate across groups, combinations and id sets
                            // until the first full hit.
                            if (partMatchedIds == null)
                            {
                                partMatchedIds = new HashSet<>();
                            }

                            partMatchedIds.addAll(set);
                        }
                    }
                }
            }
            // Non-null only when no full hit occurred at all, since the first full hit nulls the
            // set and blocks new additions.
            if (partMatchedIds != null)
            {
                result.setPartMatchIds(partMatchedIds);
            }
        }

        // Without any full hit, a whole-sentence word still contributes its parents present in
        // all, even if the sentence itself wasn't a direct hit.
        if (!hasFullMatch && word != null)
        {
            final Set<Integer> parentIds = word.getParentIds();
            if (!parentIds.isEmpty())
            {
                for (Integer pid : parentIds)
                {
                    if (all.contains(pid))
                    {
                        result.addParent(pid);
                    }
                }
            }
        }
        // The result may hold nothing here but is never null; null comes only from the early
        // returns above.
        return result;
    }
}
