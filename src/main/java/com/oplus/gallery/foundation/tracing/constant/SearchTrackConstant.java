package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

/**
 * 搜索条相关
 */
public final class SearchTrackConstant {
    public static final SearchTrackConstant INSTANCE = new SearchTrackConstant();
    @NotNull
    public static final String TYPE_SEARCH = "2006004";

    private SearchTrackConstant() {
    }

    /**
     * 相册搜索事件显性事件
     */
    public static final class EventId {
        public static final EventId INSTANCE = new EventId();
        public static final String CLICK = TYPE_SEARCH + "001";
        public static final String RESULT = TYPE_SEARCH + "002";
        public static final String OTHER_APP_QUERY_EXCEPTION = TYPE_SEARCH + "006";
        public static final String RECOMMEND_CLICK = TYPE_SEARCH + "007";

        private EventId() {
        }
    }

    /**
     * 参数key定义
     */
    public static final class Key {
        public static final Key INSTANCE = new Key();
        @NotNull
        public static final String CLICKED_TYPE = "clicked_type";
        @NotNull
        public static final String SEARCH_TIME = "search_time";
        @NotNull
        public static final String WORD = "word";
        @NotNull
        public static final String SEARCH_CLICK = "search_click";
        @NotNull
        public static final String SEARCH_WORD = "search_word";
        @NotNull
        public static final String CLICKED_LABEL = "clicked_label";
        @NotNull
        public static final String SEARCH_ORIGIN = "search_origin";
        @NotNull
        public static final String RESULT_SET = "result_set";
        @NotNull
        public static final String ALBUM_EXCEPTION = "exception";
        @NotNull
        public static final String WORD_TYPE = "word_type";
        @NotNull
        public static final String RESULT = "result";
        @NotNull
        public static final String ALBUM_COUNT = "album_count";
        @NotNull
        public static final String SEARCH_CATEGORY = "search_category";
        @NotNull
        public static final String ALL_QUERY_TIME = "all_query_time";
        @NotNull
        public static final String FIRST_QUERY_TIME = "first_query_time";
        @NotNull
        public static final String QUERY_TIME = "query_time";
        @NotNull
        public static final String CALL_PACKAGE = "call_package";
        @NotNull
        public static final String CALL_RESULT_KEY = "call_result";
        @NotNull
        public static final String CALL_RESULT_FAIL_REASON_KEY = "call_result_fail_reason";
        @NotNull
        public static final String CALL_TYPE_NUM_KEY = "call_type_num";
        @NotNull
        public static final String SEARCH_MULTIMODAL_RESULT = "search_multimodal_result";
        @NotNull
        public static final String RESULT_MULTIMODAL = "result_multimodal";
        @NotNull
        public static final String INFO = "info";
        @NotNull
        public static final String IS_FINAL_SEARCH_WORD = "is_final_search_word";
        @NotNull
        public static final String OTHER_SEARCH_CLICK_TYPE = "oper_type";

        private Key() {
        }
    }

    /**
     * 参数value定义
     */
    public static final class Value {
        public static final Value INSTANCE = new Value();
        /**
         * 搜索类别
         */
        @NotNull
        public static final String SPECIAL = "special";
        @NotNull
        public static final String DATE = "date";
        @NotNull
        public static final String LABEL = "label";
        @NotNull
        public static final String PERSON = "person";
        @NotNull
        public static final String MEMORIES = "memory";
        @NotNull
        public static final String LOCATION = "location";
        @NotNull
        public static final String FAVORITE = "favorite";
        @NotNull
        public static final String OCR = "ocr";
        @NotNull
        public static final String ALBUM = "album";
        @NotNull
        public static final String FILE_NAME = "file_name";
        @NotNull
        public static final String MULTI_LABEL = "multi";
        @NotNull
        public static final String SCENE = "scene";
        @NotNull
        public static final String RECENT_ALL = "recent_all";
        @NotNull
        public static final String RECENT = "recent";
        @NotNull
        public static final String RECOMM = "recomm";
        @NotNull
        public static final String CLICK_ALL = "click_all";
        @NotNull
        public static final String GUIDE_LABEL = "guide_label";
        @NotNull
        public static final String CHILD_LABEL = "child_label";
        @NotNull
        public static final String RECORD = "record";
        @NotNull
        public static final String SEARCH = "search";
        @NotNull
        public static final String CANCEL = "cancel";
        /**
         * 视频、图片的点击
         */
        @NotNull
        public static final String VIDEO_CLICK = "video_click";
        @NotNull
        public static final String PIC_CLICK = "pic_click";
        /**
         * 搜索次数
         */
        @NotNull
        public static final String SECOND_TIME = "second";
        /**
         * 清空历史
         */
        @NotNull
        public static final String CLEAN_HISTORY = "clean_history";
        /**
         * 搜索界面用户从相册、时间轴、探索功能点进搜索的标识
         */
        @NotNull
        public static final String USER_FROM_TIMELINE = "1";
        @NotNull
        public static final String USER_FROM_TIMELINE_DATE = "2";
        @NotNull
        public static final String USER_FROM_ALBUM = "3";
        @NotNull
        public static final String USER_FROM_EXPLORER = "4";
        @NotNull
        public static final String USER_FROM_OTHER = "5";

        /**
         * 搜索结果：成功/失败
         */
        @NotNull
        public static final String RESULT_SUCC = "1";
        @NotNull
        public static final String RESULT_FAIL = "0";
        /**
         * 多模态搜索结果
         */
        public static final int RESULT_MULTIMODAL_SUCCESS = 1;
        public static final int RESULT_MULTIMODAL_FAIL = 2;
        /**
         * 多模态命中检测
         */
        public static final int RESULT_MULTIMODAL_MATCHED = 2;
        public static final int RESULT_MULTIMODAL_MISMATCH = 1;
        /**
         * 初次搜索-用户搜索是首次输入还是自己纠正（包含需要纠错的结果内容）
         */
        public static final int CORRECTING_VALUE = 1;
        public static final int CORRECTING_COMPLETION_VALUE = 2;
        public static final int NEAR_VALUE = 3;
        public static final int UP_VALUE = 4;
        public static final int POSSIBLE_VALUE = 5;
        /**
         * 再次搜索-用户曾经搜索过的词汇在曾经搜索的场景下有结果数据
         */
        public static final int HAS_RESULT_VALUE = 1;
        /**
         * 再次搜索-新出现的。用户曾经搜索词汇在新的类型下有结果
         */
        public static final int RESULT_CORRECTING_VALUE = 2;
        public static final int RESULT_CORRECTING_COMPLETION_VALUE = 3;
        public static final int RESULT_NEAR_VALUE = 4;
        public static final int RESULT_UP_VALUE = 5;
        public static final int RESULT_POSSIBLE_VALUE = 6;
        /**
         * 再次搜索-该词没有结果
         */
        public static final int NO_RESULT_VALUE = 0;
        /**
         * 搜索词来源
         */
        public static final int WORD_DEFAULT = 0;
        public static final int WORD_FROM_OWNER_INPUT = 1;
        public static final int WORD_FROM_HISTORY = 2;
        public static final int WORD_FROM_PERSON = 3;
        public static final int WORD_FROM_ALBUM = 4;
        public static final int WORD_FROM_OCR = 5;
        public static final int WORD_FROM_DATE = 6;
        public static final int WORD_FROM_LOCATION = 7;
        public static final int WORD_FROM_FILE_NAME = 8;
        public static final int WORD_FROM_LABEL = 9;
        public static final int WORD_FROM_LABEL_COMPLETION = 10;
        public static final int WORD_FROM_LABEL_SYNONYM = 11;
        public static final int WORD_FROM_LABEL_SYNONYM_COMPLETION = 12;
        public static final int WORD_FROM_LABEL_INFORMALITY_SYNONYM = 13;
        /**
         * 节日、月份、年
         */
        @NotNull
        public static final String FESTIVAL = "festival";
        @NotNull
        public static final String MONTH = "month";
        @NotNull
        public static final String YEAR = "year";
        @NotNull
        public static final String PROPERTY_DIVIDER = "\u0004";
        @NotNull
        public static final String RECORD_DIVIDER = "\u0003";
        /**
         * 相册搜索界面默认搜索埋点(点叉号退出并且没搜索)
         */
        @NotNull
        public static final String SEARCH_DEFAULT = "default";
        /**
         * 用户选择的标签类型
         */
        @NotNull
        public static final String SEARCH_PERSON = "search_person";
        @NotNull
        public static final String SEARCH_DATE = "search_date";
        @NotNull
        public static final String SEARCH_LABEL = "search_label";
        @NotNull
        public static final String SEARCH_ALBUM = "search_album";
        @NotNull
        public static final String SEARCH_OCR = "search_ocr";
        @NotNull
        public static final String SEARCH_LOCATION = "search_location";
        @NotNull
        public static final String SEARCH_FILENAME = "search_filename";
        @NotNull
        public static final String SEARCH_MEMORY = "search_memory";
        @NotNull
        public static final String SEARCH_BTN = "search_btn";
        @NotNull
        public static final String SEARCH_GUIDE_LABEL = "search_guide_label";
        @NotNull
        public static final String SEARCH_MULTIMODAL = "search_multimodal";
        /**
         * 其他搜索点击：点击推荐，点击结果.
         */
        @NotNull
        public static final String OTHER_SEARCH_CLICK_RESULT = "1";
        @NotNull
        public static final String OTHER_SEARCH_CLICK_RECOMMEND = "0";
        /**
         * 推荐结果：取消，点击
         */
        public static final int RECOMMEND_RESULT_CANCEL = 1;
        public static final int RECOMMEND_RESULT_CLICK = 2;
        /**
         * 不确定
         */
        @NotNull
        public static final String UNKNOWN = "unknown";

        private Value() {
        }
    }
}
