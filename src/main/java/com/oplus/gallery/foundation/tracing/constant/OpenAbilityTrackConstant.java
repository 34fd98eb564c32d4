/*
 * Holds the constants for tracking calls into open abilities: one type code, one event id, field
 * names split into common and feature-specific groups, feature names, and coded result values.
 * Every constant except the INSTANCE fields is a compile-time String constant, so readers get the
 * text copied in when they compile and see a change only after recompiling. Each nested holder has
 * a private constructor and one INSTANCE field. PrivateParam is further split into Album and
 * Search.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

public final class OpenAbilityTrackConstant {
    @NotNull
    public static final OpenAbilityTrackConstant INSTANCE = new OpenAbilityTrackConstant();

    /**
     * Type code. The single EventId string begins with these seven digits.
     */
    @NotNull
    public static final String TYPE_OPEN_ABILITY_ACTION = "2006021";

    public static final class EventId {

        @NotNull
        public static final EventId INSTANCE = new EventId();

        @NotNull
        public static final String THIRD_PARTY_CALL_OPEN_ABILITY = "2006021001";

        private EventId() {

        }
    }

    public static final class Key {

        @NotNull
        public static final Key INSTANCE = new Key();

        private Key() {
        }

        /**
         * Field names that are not tied to one feature, unlike those in PrivateParam. They cover
         * the caller app, cost time, feature and interface names, the result, and the failure
         * reason.
         */
        public static final class CommonParam {

            @NotNull
            public static final CommonParam INSTANCE = new CommonParam();

            @NotNull
            public static final String CALLER_APP_NAME = "caller_app_name";

            @NotNull
            public static final String CALLER_APP_PACKAGE_NAME = "caller_app_package_name";

            @NotNull
            public static final String CALLER_APP_VERSION = "caller_app_version";

            @NotNull
            public static final String CALL_COST_TIME = "call_cost_time";

            @NotNull
            public static final String CALL_FAIL_REASON = "call_fail_reason";

            @NotNull
            public static final String CALL_FEATURE_NAME = "call_feature_name";

            @NotNull
            public static final String CALL_INTERFACE_NAME = "call_interface_name";

            @NotNull
            public static final String CALL_RESULT = "call_result";

            private CommonParam() {
            }
        }

        public static final class PrivateParam {

            @NotNull
            public static final PrivateParam INSTANCE = new PrivateParam();

            public static final class Album {

                @NotNull
                public static final Album INSTANCE = new Album();

                @NotNull
                public static final String RECOMMEND_ALBUM_COUNT = "recommend_album_count";

                @NotNull
                public static final String RECOMMEND_ALBUM_FIRST_QUERY_TIME = "recommend_album_first_query_time";

                @NotNull
                public static final String RECOMMEND_ALBUM_QUERY_TIME = "recommend_album_query_time";

                @NotNull
                public static final String VIRTUAL_ALBUM_CALL_TYPE_AND_NUM = "virtual_album_call_type_and_num";

                private Album() {
                }
            }

            /**
             * These strings carry a search_ prefix, even though the constant names HAS_RESULT,
             * KEYWORD and TYPE do not.
             */
            public static final class Search {
                @NotNull
                public static final Search INSTANCE = new Search();

                @NotNull
                public static final String HAS_RESULT = "search_has_result";

                @NotNull
                public static final String KEYWORD = "search_keyword";

                @NotNull
                public static final String TYPE = "search_type";

                private Search() {

                }
            }

            private PrivateParam() {
            }
        }
    }

    /**
     * Feature names are written in upper camel case, unlike the snake-case keys, and the case must
     * be kept exactly. GetThumbnail here has a lower-case n, while the holder name
     * GetThumbNailFailReason uses a capital N.
     */
    public static final class OpenFeatureName {

        @NotNull
        public static final OpenFeatureName INSTANCE = new OpenFeatureName();

        @NotNull
        public static final String GET_THUMBNAIL = "GetThumbnail";

        @NotNull
        public static final String QUERY_ALBUMS = "QueryAlbums";

        @NotNull
        public static final String SEARCH = "Search";

        private OpenFeatureName() {
        }
    }

    public static final class Value {

        @NotNull
        public static final Value INSTANCE = new Value();

        private Value() {
        }

        /**
         * Results are coded as the strings "0" and "1", not as numbers or booleans, so compare
         * them with equals against these constants.
         */
        public static final class CallResult {

            @NotNull
            public static final CallResult INSTANCE = new CallResult();

            @NotNull
            public static final String FAILED = "0";

            @NotNull
            public static final String SUCCESS = "1";

            private CallResult() {
            }
        }

        /**
         * Eight reason codes, the strings "0" to "7", each used once. They are declared in
         * alphabetical order of name, not in code order, so check every value before adding a new
         * code.
         */
        public static final class GetThumbNailFailReason {
            @NotNull
            public static final GetThumbNailFailReason INSTANCE = new GetThumbNailFailReason();

            @NotNull
            public static final String GET_BITMAP_ERROR = "5";

            @NotNull
            public static final String MEDIA_TYPE_ERROR = "3";

            @NotNull
            public static final String NO_AUTH = "0";

            @NotNull
            public static final String NO_CACHE = "4";

            @NotNull
            public static final String NO_PERMISSION = "1";

            @NotNull
            public static final String OTHER_ERROR = "7";

            @NotNull
            public static final String PARAM_ERROR = "6";

            @NotNull
            public static final String TYPE_ERROR = "2";

            private GetThumbNailFailReason() {
            }
        }

        /**
         * This uses the same "1" and "0" strings as CallResult. A bare value cannot show which of
         * the two it belongs to unless its key is known.
         */
        public static final class SearchHasResult {
            @NotNull
            public static final String HAS_RESULT = "1";

            @NotNull
            public static final SearchHasResult INSTANCE = new SearchHasResult();

            @NotNull
            public static final String NO_RESULT = "0";

            private SearchHasResult() {
            }
        }

    }


}
