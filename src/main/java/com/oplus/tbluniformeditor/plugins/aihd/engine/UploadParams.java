/*
 * Names the string keys of an upload exchange. Request holds the keys sent with an image:
 * product_id, img, width, height, iso, telephoto and isFromCamera. Response holds the keys read
 * from the reply: success, requestId, code, message and refusedType. Each nested class, like the
 * outer one, is a constant holder whose private constructor leaves INSTANCE as its only object.
 */
package com.oplus.tbluniformeditor.plugins.aihd.engine;

import org.jetbrains.annotations.NotNull;

/**
 * Params for upload
 */
public final class UploadParams {
    @NotNull
    public static final UploadParams INSTANCE = new UploadParams();

    public static final class Request {

        @NotNull
        public static final String PRODUCT_ID = "product_id";

        @NotNull
        public static final String IMG = "img";

        @NotNull
        public static final String WIDTH = "width";

        @NotNull
        public static final String HEIGHT = "height";

        @NotNull
        public static final String ISO = "iso";

        @NotNull
        public static final String TELEPHOTO = "telephoto";

        @NotNull
        public static final String IS_FROM_CAMERA = "isFromCamera";

        @NotNull
        public static final Request INSTANCE = new Request();

        private Request() {
        }
    }

    public static final class Response {
        @NotNull
        public static final String SUCCESS = "success";

        /**
         * Same string as QueryParams.Request.REQUEST_ID, so an id taken from an upload response
         * can be put under that key unchanged.
         */
        @NotNull
        public static final String REQUEST_ID = "requestId";

        @NotNull
        public static final String CODE = "code";

        @NotNull
        public static final String MESSAGE = "message";

        @NotNull
        public static final String REFUSED_TYPE = "refusedType";

        @NotNull
        public static final Response INSTANCE = new Response();

        private Response() {
        }
    }

    private UploadParams() {
    }
}
