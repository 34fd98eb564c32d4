/*
 * Builds a GenericTrie of LabelWord entries from dictionary files in the cloud label folder. load
 * first clears the shared segmentation Dictionary when the parser follows the system language. It
 * then picks a dictionary file name through getCloudLabelListDic, which falls back from the
 * parent's choice to an en_us file and then to a zh_cn file. It parses the relationship map file
 * and then the chosen dictionary into the same trie, applying diffs for the current language
 * region. A failure reading either file is logged, and the trie built so far is still returned.
 */
package com.oplus.gallery.business_lib.model.search.cloud;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.oplus.gallery.business_lib.model.data.label.AbsLabelParser;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;
import com.oplus.gallery.business_lib.model.data.label.bean.LabelWord;
import com.oplus.gallery.business_lib.model.data.label.structure.GenericTrie;
import com.oplus.gallery.business_lib.model.search.segment.Dictionary;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.standard_lib.file.File;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LabelCloudParser extends AbsLabelParser {
    @Override
    public boolean isCloudParser() {
        return true;
    }

    @Override
    @NonNull
    public String getTag() {
        return "LDic_LabelCloudParser";
    }

    /**
     * Returns null when the folder is not a directory or lists no files. Otherwise it returns the
     * name chosen by getDefaultLabelListDicFileName, which may itself be null. The name is
     * relative to the folder, not a full path.
     */
    @VisibleForTesting
    public String getCloudLabelListDic(Context context) {
        String cloudDictPath =
                LabelCloudHelper.getCloudLabelListFolderPath(context);
        File end = new File(cloudDictPath);
        if (!end.isDirectory()) {
            GLog.w(
                    getTag(),
                    "getCloudLabelListDic, " + "dict directory don't exist, cloudDictPath is " + cloudDictPath
            );
            return null;
        }
        String[] dictNames = end.list();
        if (dictNames == null || dictNames.length == 0) {
            GLog.d(getTag(), "getCloudLabelListDic, dictNames is null!");
            return null;
        }

        GLog.d(getTag(), "getCloudLabelListDic, not find cloud dict!");
        return getDefaultLabelListDicFileName(context, dictNames);
    }

    @Override
    @Nullable
    public String getDefaultLabelListDicFileName(@NotNull Context context, @NotNull String[] dictNames) {
        // The parent's pick wins whenever it is non-empty. The fixed fallbacks are tried only when
        // it is null or empty.
        String labelListDicFileName = super.getDefaultLabelListDicFileName(context, dictNames);
        if (!TextUtils.isEmpty(labelListDicFileName)) {
            return labelListDicFileName;
        }
        // The en_us and zh_cn checks are two separate passes, so an en_us file beats a zh_cn file
        // whatever the listing order. For example, {"x_zh_cn.dic", "x_en_us.dic"} gives
        // "x_en_us.dic". Among several matches, the first in listing order is taken.
        for (String dictName : dictNames) {
            if (dictName.endsWith("en_us.dic")) {
                GLog.d(getTag(), "getDefaultLabelListDicFileName, find default dict :en_us.dic");
                return dictName;
            }
        }
        for (String dictName : dictNames) {
            if (dictName.endsWith("zh_cn.dic")) {
                GLog.d(getTag(), "getDefaultLabelListDicFileName, find default dict :zh_cn.dic");
                return dictName;
            }
        }
        GLog.d(getTag(), "getDefaultLabelListDicFileName, not find cloud dict!");
        return null;
    }

    /**
     * Gets the region key from the context's current locale through the inherited overload. load
     * passes it to getDiffs.
     */
    public String getLangRegion(Context context) {
        return getLangRegion(LocaleUtils.getLocale(context));
    }

    @Override
    public GenericTrie<LabelWord> load(@NonNull Context context) {
        GenericTrie<LabelWord> trie = new GenericTrie<>();
        // 跟随系统语言时, 清空分词和分类词典
        if (this.isFollowSysLanguage()) {
            // The reset runs before any early return, so these dictionaries are left emptied even
            // when no cloud dictionary file is found below.
            Dictionary.getInstance().reset();
            LabelDictionary.resetCloudDictionary();
        }
        String cloudDictName = getCloudLabelListDic(context);
        // 如果 cloudDictName 为空，直接返回 null
        if (TextUtils.isEmpty(cloudDictName)) {
            GLog.w(getTag(), "load, failed to load dict, cloudDictName is null!");
            // Callers get null only here. Read failures below still return a non-null trie, which
            // may be empty.
            return null;
        }
        String dictPath = LabelCloudHelper.getCloudLabelListFolderPath(context);
        // The diffs are fetched once and applied to both files parsed below.
        Map<String, AbsLabelParser.Diff> diffs = getDiffs(context, getLangRegion(context));
        // 标签配置文件，用来确定标签与类别的映射关系
        File map = new File(dictPath, "label_relationship_map.dic");
        // The map file is parsed before the dictionary file, and both fill the same trie.
        // Try-with-resources closes each stream even when parsing throws. Catching Exception means
        // a missing map file does not stop the dictionary file from loading.
        try (InputStream inputStream = new FileInputStream(map.getFile())) {
            this.parseLabelWordIntoDictionaryAndGenericTrie(
                    context,
                    inputStream,
                    trie,
                    diffs
            );
        } catch (Exception e) {
            GLog.e(getTag(), "load mapFile err:", e);
        }
        File cloudDictFile =
                new File(dictPath, cloudDictName);
        // This parse runs even if the map parse failed, so the trie can hold dictionary words
        // without the map's entries.
        try (InputStream inputStream = new FileInputStream(cloudDictFile.getFile())) {
            this.parseLabelWordIntoDictionaryAndGenericTrie(
                    context,
                    inputStream,
                    trie,
                    diffs
            );
        } catch (Exception e) {
            GLog.e(getTag(), "load cloudDictFile err:", e);
        }
        return trie;
    }
}
