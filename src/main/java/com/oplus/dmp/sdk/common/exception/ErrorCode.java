package com.oplus.dmp.sdk.common.exception;

/**
 * 错误码
 */
public class ErrorCode {
    /**
     * 未知异常
     */
    public static final int UNKNOWN_EXCEPTION = 1;
    /**
     * 字典文件路径为空
     */
    public static final int FILE_PATH_OF_DICT_IS_EMPTY = 2;

    /**
     * 构造抽象类 AbstractDictFileReader时，数据为空
     */
    public static final int CREATE_ABSTRACT_DICT_FILE_READER_DATA_IS_EMPTY = 3;
    /**
     * 构造抽象类 AbstractDictFileReader时，FileReader为空
     */
    public static final int CREATE_ABSTRACT_DICT_FILE_READER_FILE_READER_IS_EMPTY = 4;
    /**
     * 构造 TermDictFileReader时，Context为空
     */
    public static final int CREATE_TERM_DICT_FILE_READER_CONTEXT_IS_EMPTY = 5;
    /**
     * 字符串超过最大长度
     */
    public static final int INPUT_STRING_MORE_THAN_MAX_LENGTH = 6;
    /**
     * 创建字典名为空
     */
    public static final int DICT_NAME_IS_EMPTY = 7;
    /**
     * 创建字典的完整路径为空
     */
    public static final int DICT_FULL_FILE_PATH_IS_EMPTY = 8;
    /**
     * 字典的缓存控制工厂为空
     */
    public static final int CREATE_ABSTRACT_CACHE_CONTROL_FACTORY_IS_EMPTY = 9;
    /**
     * 字典的缓存控制上下文为空
     */
    public static final int CREATE_ABSTRACT_CACHE_CONTROL_CONTEXT_IS_EMPTY = 10;
    /**
     * 创建OneFile的缓存控制，OneFile配置项为空
     */
    public static final int CREATE_ONE_FILE_CACHE_CONTROL_DICT_CONFIG_IS_EMPTY = 11;
    /**
     * 创建MoreFile的缓存控制，MoreFile配置项为空
     */
    public static final int CREATE_MORE_FILE_CACHE_CONTROL_DICT_CONFIGS_IS_EMPTY = 12;
    /**
     * getExternalFilesDir为空
     */
    public static final int GET_EXTERNAL_DIR_IS_EMPTY = 13;
    /**
     * 获取文件绝对路径为空
     */
    public static final int GET_EXTERNAL_DIR_ABSOLUTE_PATH_IS_EMPTY = 14;
    /**
     * 搜索表达式为空
     */
    public static final int SEARCH_EXPR_IS_EMPTY = 15;
    /**
     * taskId为空
     */
    public static final int TASK_ID_IS_EMPTY = 16;
}
