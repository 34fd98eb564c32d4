package com.oplus.tbluniformeditor.plugins.aihd.engine;

import org.jetbrains.annotations.NotNull;

/**
 * Params for query.
 */
public final class QueryParams {
    /**
     * Key names for a query request and its response. All members are static; INSTANCE only exists
     * because the constructor is private.
     */
    @NotNull
    public static final QueryParams INSTANCE = new QueryParams();

    private QueryParams() {
    }

    public static final class Request {
        @NotNull
        public static final String REQUEST_ID = "requestId";

        @NotNull
        public static final Request INSTANCE = new Request();

        private Request() {
        }
    }

    public static final class Response {
        /**
         * This is a key name for the response map. The int Status.SUCCESS (2) is a separate value
         * that shares the name.
         */
        @NotNull
        public static final String SUCCESS = "success";

        @NotNull
        public static final String CODE = "code";

        @NotNull
        public static final String IMAGE = "image";

        @NotNull
        public static final String STATUS = "status";

        @NotNull
        public static final Response INSTANCE = new Response();

        /**
         * Statuses are not contiguous: 0 to 4 describe a job's states, then NOT_FACE jumps to 20.
         * A range check against TIMEOUT, or using a status as an array index, would miss it.
         */
        public static final class Status {
            // The status code put into a queue
            public static final int NEW_WORK = 0;

            // The status code about being processing
            public static final int PROCESSING = 1;

            // The status code about the finished of outputting
            public static final int SUCCESS = 2;

            // The status code about the failure of the job
            public static final int FAILURE = 3;

            // The status code about the timeout of the job
            public static final int TIMEOUT = 4;

            // The status code about the no face diagnosis
            public static final int NOT_FACE = 20;

            @NotNull
            public static final Status INSTANCE = new Status();

            private Status() {
            }
        }

        private Response() {
        }
    }
}
