package com.oplus.andes.photos.kit.search.component;

public interface IConfigProvider {

    /**
     * 是否开启多模检索
     *
     * @return false/true: 关闭/开启
     */
    boolean isMultiModalSearchEnabled();

    /**
     * 是否开启Andes检索
     *
     * @return false/true: 关闭/开启
     */
    boolean isAndesSearchEnabled();

    /**
     * 是否开启Sqlite索引检索
     *
     * @return false/true: 关闭/开启
     */
    boolean isSqliteSearchEnabled();

    /**
     * 是否开启Dmp索引检索
     *
     * @return false/true: 关闭/开启
     */
    boolean isIndexSearchEnabled();

    /**
     * 获取媒体模型版本信息
     *
     * @return 媒体模型版本信息
     */
    String getMMModelVersion();

    /**
     * 获取媒体模型库版本信息
     *
     * @return 媒体模库型版本信息
     */
    String getMMLibVersion();

    /**
     * 获取视觉模型中文错词纠错字典路径
     *
     * @return 错词自定义字典路径
     */
    String getCorrectionDictDir();

    /**
     * 获取视觉模型中文命名实体识别词典路径
     *
     * @return 命名实体识别词典文件路径
     */
    String getCustomEntityDict();

    /**
     * 获取视觉模型自定义文本标签映射路径(tag_renamer)
     *
     * @return 自定义tag文件路径
     */
    String getCustomLabelDictDir();

    /**
     * 获取停顿词词典路径
     *
     * @return 停顿词词典文件路径
     */
    String getStopWordDictDir();

    /**
     * 获取敏感词词典路径
     *
     * @return 敏感词词典文件路径
     */
    String getSensitiveDictDir();

    /**
     * 无法转化完全等价、相关字段的标签词典，如：机器视觉"袜子"===》"西服"
     */
    default String getIncompatibleLabelDictFile() {
        return "";
    }

    /**
     * 视觉召回结果阈值
     */
    default float getMMRecallThreshold() {
        // Default visual recall threshold is 0.36 unless a provider overrides it.
        return 0.36f;
    }

    /**
     * 单个关键词是否使用视觉搜索
     */
    default boolean isSingleKeywordMMSearchEnabled() {
        return false;
    }

    /**
     * 搜索超时时间
     */
    default long getSearchTimeout() {
        // In milliseconds. MultiRecallComponent applies it to each recall task separately, not to
        // the whole search.
        return 2000L;
    }

    /**
     * 组合策略类型
     */
    default int getCompositeStrategyType() {
        // Read once when MultiRecallComponent is built. 0 is CompositeSearchStrategy, 1
        // MergeCompositeStrategy, 2 MultiQueryKeywordCollector, 3 MultiQueryErCollector. Any other
        // value falls back to 0.
        return 0;
    }
}
