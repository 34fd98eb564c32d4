/*
 * Holds the settings for the local analyzer: the term, stop-word and named-entity dictionary
 * configurations, the stop-word filtering, full-cut and NER-as-term-dictionary flags, and the
 * custom time detectors. Values are set only through the nested Builder, whose build copies its
 * fields into a new instance through private setters. Any dictionary config left unset gets a
 * default: "dict/dict.txt" for terms, "dict/stop_words.txt" for stop words, and festival, location
 * and tags files under "ner/" for named entities. Each default is a plaintext hash set of strings
 * read from assets, with a null md5.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.entity;

import com.oplus.dmp.sdk.analyzer.timeextractor.detector.AbstractTimeDetector;
import com.oplus.dmp.sdk.common.dict.DictConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The implicit public constructor is still available, and an instance made with it has null
 * dictionary configs, null lists and both flags false, unlike the Builder defaults.
 */
public class LocalAnalyzerConfigure {
    /** 默认词典配置项 */
    private DictConfig mTermDictConfig;

    /** 停用词词典配置 */
    private DictConfig mStopWordDictConfig;

    /** 数据标签和命名实体词典配置 */
    private List<DictConfig> mNerDictConfigs;

    /** 是否开启停用词过滤，默认 true 开启 */
    private boolean mIsFilterStopWord;

    /** 是否全切分，默认false 不是全切分 */
    private boolean mIsCutAll;

    /** 是否使用命名实体词典作为默认配置词典的分词词典，默认 true 使用 */
    private boolean mIsAsTermDictUseNerDict;

    /** 日期检测器列表 */
    private List<AbstractTimeDetector> mCustomDetectors;

    /** 默认词典配置项 */
    public DictConfig getTermDictConfig() {
        return mTermDictConfig;
    }

    /** 是否使用命名实体词典作为默认配置词典的分词词典，默认 true 使用 */
    public boolean isAsTermDictUseNerDict() {
        return mIsAsTermDictUseNerDict;
    }

    /**
     * 获取日期检测器列表，用于扩展{@link AbstractTimeDetector}日期检测能力
     *
     * @return {@link AbstractTimeDetector}列表
     */
    public List<AbstractTimeDetector> getCustomDetectors() {
        // Null unless setCustomDetectors was called, and returned as stored rather than copied.
        return mCustomDetectors;
    }

    /** 是否开启停用词过滤 */
    public boolean isFilterStopWord() {
        return mIsFilterStopWord;
    }

    /** 是否全切分 */
    public boolean isCutAll() {
        return mIsCutAll;
    }

    /** 停用词词典配置 */
    public DictConfig getStopWordDictConfig() {
        return mStopWordDictConfig;
    }

    /** 数据标签和命名实体词典配置 */
    public List<DictConfig> getNerDictConfigs() {
        // This is the Builder's own list object, so a later addNerDictConfig on the same Builder
        // also changes the list seen here.
        return mNerDictConfigs;
    }

    public static class Builder {
        /** 默认词典配置项 */
        private DictConfig mTermDictConfig;

        /** 停用词词典配置 */
        private DictConfig mStopWordDictConfig;

        /** 数据标签和命名实体词典配置 */
        private List<DictConfig> mNerDictConfigs;

        /** 是否使用命名实体词典作为默认配置词典的分词词典，默认 true 使用 */
        private boolean mIsAsTermDictUseNerDict;

        /** 是否开启停用词过滤，默认 true 开启 */
        private boolean mIsFilterStopWord;

        /** 是否全切分，默认false 不是全切分 */
        private boolean mIsCutAll;

        /** 日期检测器列表 */
        private List<AbstractTimeDetector> mCustomDetectors;

        /**
         * The named-entity list starts empty, so build falls back to the three default
         * dictionaries unless addNerDictConfig adds at least one entry.
         */
        public Builder() {
            mIsFilterStopWord = true;
            mIsCutAll = false;
            mIsAsTermDictUseNerDict = true;
            mNerDictConfigs = new ArrayList<>();
        }

        /**
         * Appends the festival, location and tags dictionaries in that order. It is reached only
         * from build when the list is empty, so the result holds exactly these three entries.
         */
        private void getDefaultNerDictConfigure() {
            if (mNerDictConfigs == null) {
                mNerDictConfigs = new ArrayList<>();
            }

            // The three defaults differ only in dictionary name and file name. They share the
            // "ner/" folder, the plaintext hash-set type, string elements, a null md5 and the
            // assets location.
            DictConfig festivalDictConfig = new DictConfig.Builder().setDictName("festival")
                .setDictFileFolderPath("ner/")
                .setDictFileName("festival.txt")
                .setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET)
                .setElemType(DictConfig.ElemType.STRING)
                .setMd5(null)
                .setFileLocationType(DictConfig.FileLocationType.ASSETS)
                .build();
            mNerDictConfigs.add(festivalDictConfig);
            DictConfig locationDictConfig = new DictConfig.Builder().setDictName("location")
                    .setDictFileFolderPath("ner/")
                    .setDictFileName("location.txt")
                    .setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET)
                    .setElemType(DictConfig.ElemType.STRING)
                    .setMd5(null)
                    .setFileLocationType(DictConfig.FileLocationType.ASSETS)
                    .build();
            mNerDictConfigs.add(locationDictConfig);

            DictConfig tagsDictConfig = new DictConfig.Builder().setDictName("tags")
                .setDictFileFolderPath("ner/")
                .setDictFileName("tags.txt")
                .setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET)
                .setElemType(DictConfig.ElemType.STRING)
                .setMd5(null)
                .setFileLocationType(DictConfig.FileLocationType.ASSETS)
                .build();
            mNerDictConfigs.add(tagsDictConfig);
        }

        /**
         * 添加数据标签和命名实体词典配置
         *
         * @param dictConfigs 数据标签和命名实体词典配置
         */
        public Builder addNerDictConfig(DictConfig... dictConfigs) {
            if (mNerDictConfigs == null) {
                mNerDictConfigs = new ArrayList<>();
            }

            // A null or empty varargs call leaves the list unchanged. Entries are appended in
            // argument order after earlier ones, without checks for null elements or duplicates.
            // For example, addNerDictConfig(a, b) followed by addNerDictConfig(a) gives [a, b, a].
            if (dictConfigs != null && dictConfigs.length > 0) {
                mNerDictConfigs.addAll(Arrays.asList(dictConfigs));
            }
            return this;
        }

        /**
         * 设置是否使用命名实体词典作为默认配置词典的分词词典
         *
         * @param isAsTermDictUseNerDict true为使用，false为不使用
         */
        public Builder setAsTermDictUseNerDict(boolean isAsTermDictUseNerDict) {
            mIsAsTermDictUseNerDict = isAsTermDictUseNerDict;
            return this;
        }

        /**
         * 设置额外的日期检测器列表，用于扩展{@link AbstractTimeDetector}日期检测能力
         *
         * @param customDetectors {@link AbstractTimeDetector}列表
         */
        public Builder setCustomDetectors(List<AbstractTimeDetector> customDetectors) {
            // Stored by reference with no null check, so a null argument clears any earlier list.
            mCustomDetectors = customDetectors;
            return this;
        }

        /**
         * 设置是否进行全切分
         *
         * @param isCutAll true为全切分，false为不是全切分
         */
        public Builder setCutAll(boolean isCutAll) {
            mIsCutAll = isCutAll;
            return this;
        }

        /**
         * 设置默认配置词典
         *
         * @param termDictConfig 词典配置
         */
        public Builder setTermDictConfig(DictConfig termDictConfig) {
            mTermDictConfig = termDictConfig;
            return this;
        }

        /**
         * 设置是否开启停用词过滤
         *
         * @param isFilterStopWord 是否开启停用词过滤，默认：true 开启
         */
        public Builder setFilterStopWord(boolean isFilterStopWord) {
            mIsFilterStopWord = isFilterStopWord;
            return this;
        }

        /**
         * 设置停用词词典配置
         *
         * @param stopWordDictConfig 停用词词典配置
         */
        public Builder setStopWordDictConfig(DictConfig stopWordDictConfig) {
            mStopWordDictConfig = stopWordDictConfig;
            return this;
        }

        /**
         * 构建配置，未设置的词典配置使用默认配置
         */
        public LocalAnalyzerConfigure build() {
            LocalAnalyzerConfigure localAnalyzerConfigure = new LocalAnalyzerConfigure();
            // The defaults are all-or-nothing: adding even one custom entity dictionary means none
            // of festival, location or tags is included.
            if (mNerDictConfigs == null || mNerDictConfigs.isEmpty()) {
                getDefaultNerDictConfigure();
            }
            // The list is handed over by reference, not copied.
            localAnalyzerConfigure.setNerDictConfigs(mNerDictConfigs);

            // The default is written back into the Builder field, so a second build on the same
            // Builder reuses this same DictConfig instance instead of creating a new one.
            if (mTermDictConfig == null) {
                mTermDictConfig = new DictConfig.Builder().setDictName("dict")
                    .setDictFileFolderPath("dict/")
                    .setDictFileName("dict.txt")
                    .setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET)
                    .setElemType(DictConfig.ElemType.STRING)
                    .setMd5(null)
                    .setFileLocationType(DictConfig.FileLocationType.ASSETS)
                    .build();
            }
            localAnalyzerConfigure.setTermDictConfig(mTermDictConfig);


            // The stop-word default is filled in even when filtering is disabled. It follows the
            // same write-back rule as the term dictionary.
            if (mStopWordDictConfig == null) {
                mStopWordDictConfig = new DictConfig.Builder().setDictName("stop_words")
                    .setDictFileFolderPath("dict/")
                    .setDictFileName("stop_words.txt")
                    .setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET)
                    .setElemType(DictConfig.ElemType.STRING)
                    .setMd5(null)
                    .setFileLocationType(DictConfig.FileLocationType.ASSETS)
                    .build();
            }
            localAnalyzerConfigure.setStopWordDictConfig(mStopWordDictConfig);
            localAnalyzerConfigure.setFilterStopWord(mIsFilterStopWord);
            localAnalyzerConfigure.setCutAll(mIsCutAll);
            localAnalyzerConfigure.setAsTermDictUseNerDict(mIsAsTermDictUseNerDict);
            // This may pass null when no detectors were set, and the getter then returns null.
            localAnalyzerConfigure.setCustomDetectors(mCustomDetectors);
            return localAnalyzerConfigure;
        }
    }

    /**
     * These setters are private, so Builder.build is the only code shown that writes the fields.
     */
    private void setCustomDetectors(List<AbstractTimeDetector> customDetectors) {
        this.mCustomDetectors = customDetectors;
    }

    private void setAsTermDictUseNerDict(boolean asTermDictUseNerDict) {
        mIsAsTermDictUseNerDict = asTermDictUseNerDict;
    }

    private void setCutAll(boolean cutAll) {
        mIsCutAll = cutAll;
    }

    private void setFilterStopWord(boolean filterStopWord) {
        mIsFilterStopWord = filterStopWord;
    }

    private void setNerDictConfigs(List<DictConfig> nerDictConfigs) {
        mNerDictConfigs = nerDictConfigs;
    }

    private void setStopWordDictConfig(DictConfig stopWordDictConfig) {
        mStopWordDictConfig = stopWordDictConfig;
    }

    private void setTermDictConfig(DictConfig termDictConfig) {
        mTermDictConfig = termDictConfig;
    }
}
