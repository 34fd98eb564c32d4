/*
 * Defines the integer status codes for the ID photo feature and two factory methods that wrap
 * fixed codes in an AiIDStatus. The large codes fall into blocks by leading digits: 10000 for
 * success, 11xxx for defects in the face, shoulder or hair layout, 12xxx for face count, position
 * or angle exceptions, and 13xxx for illegal or malformed input. A second set of small codes, from
 * -1 up to 1401, covers request, signing, encoding, server and cancel outcomes.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common;

import org.jetbrains.annotations.NotNull;

/**
 * Interface status code
 */
public final class AiIDStatusKt {
    public static final int SUCCESS = 10000;
    /**
     * Codes 11000 to 11007 run in sequence, with one code per face edge from left to bottom.
     */
    public static final int DEFECT_FACE_ANGLE = 11000;
    public static final int DEFECT_FACE_POSITION_LEFT = 11001;
    public static final int DEFECT_FACE_POSITION_TOP = 11002;
    public static final int DEFECT_FACE_POSITION_RIGHT = 11003;
    public static final int DEFECT_FACE_POSITION_BOTTOM = 11004;
    public static final int DEFECT_SHOULDER_POSITION = 11005;
    public static final int DEFECT_HAIR_HEIGHT = 11006;
    public static final int DEFECT_FACE_POSITION = 11007;
    public static final int EXCEPTION_FACE_NUM_NONE = 12000;
    public static final int EXCEPTION_FACE_NUM_MANY = 12001;
    public static final int EXCEPTION_FACE_POSITION = 12002;
    public static final int EXCEPTION_FACE_ANGLE = 12003;
    /**
     * Codes 13000 to 13011 cover input checks: missing request keys, an MD5 mismatch, and image
     * size, dimension or ratio errors.
     */
    public static final int ILLEGAL_INPUT = 13000;
    public static final int ILLEGAL_JSON_PARSING_ERROR = 13001;
    public static final int ILLEGAL_LACK_KEY_REQUEST_ID = 13002;
    public static final int ILLEGAL_LACK_SDK_VERSION = 13003;
    public static final int ILLEGAL_LACK_KEY_DATA = 13004;
    public static final int ILLEGAL_LACK_KEY_FLAG = 13005;
    public static final int ILLEGAL_LACK_KEY_PIC_MD5 = 13006;
    public static final int ILLEGAL_PIC_MD5_VERIFICATION_FAILED = 13007;
    public static final int ILLEGAL_PARSE_STR_IMG_ERROR = 13008;
    public static final int ILLEGAL_GET_IMG_WITH_WRONG_DIMENSIONS_OR_CHANNELS = 13009;
    public static final int ILLEGAL_GET_IMG_WITH_TOO_LARGE_SIZE = 13010;
    public static final int ILLEGAL_GET_IMG_WITH_WRONG_LENGTH_WIDTH_RATIO = 13011;
    /**
     * The values 200, 400 and 500 carry the usual HTTP status meanings. None of the small codes
     * overlaps the five-digit blocks above.
     */
    public static final int REQUEST_INPUT_ERROR = 400;
    public static final int SIGN_INPUT_ERROR = 301;
    public static final int SIGN_TIMEOUT = 302;
    public static final int DECODE_ERROR = 303;
    public static final int ENCODE_ERROR = 304;
    public static final int REQUEST_OK = 200;
    public static final int SERVER_ERROR = 500;
    public static final int SERVER_TIMEOUT = 444;
    /**
     * CANCELED is the only negative code, and getCanceledStatus reuses it.
     */
    public static final int CANCELED = -1;
    public static final int UNKNOWN_ERROR = 445;
    public static final int SERVER_BUSY = 1401;

    @NotNull
    public static final AiIDStatus getCanceledStatus() {
        return new AiIDStatus(CANCELED, -1);
    }

    @NotNull
    public static final AiIDStatus getIllegalStatus() {
        // The first argument here evaluates to 3, which matches none of the constants declared in
        // this class.
        return new AiIDStatus(2 + 1, -1);
    }
}
