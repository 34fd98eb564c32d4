/*
 * Defines the photo status codes (0 success, 1 defect, 2 exception, 3 illegal), the finer tip
 * codes, and two tables that give each tip a priority and a status. judgeAndUpdateTips merges a
 * newly found problem into the current tip by priority, and getStatus turns the merged tip back
 * into a status; IDPhotoSdk.cropAndCheck calls them in that order. Instances are plain mutable
 * status and tip pairs.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.base;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class IDStatus {

    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_DEFECT = 1;

    public static final int STATUS_EXCEPTION = 2;

    public static final int STATUS_ILLEGAL = 3;

    /**
     * STATUS_BY_TIPS maps the listed 1000-range tips to STATUS_DEFECT, the 2000-range to
     * STATUS_EXCEPTION and 3000 to STATUS_ILLEGAL.
     */
    public static final int REGULARITY_SUCCESS = 0;

    public static final int REGULARITY_DEFECT_SHOULDER_POSITION = 1005;

    public static final int REGULARITY_DEFECT_FACE_POSITION_LEFT = 1001;

    public static final int REGULARITY_DEFECT_FACE_POSITION_TOP = 1002;

    public static final int REGULARITY_DEFECT_FACE_POSITION_RIGHT = 1003;

    public static final int REGULARITY_DEFECT_FACE_POSITION_BOTTOM = 1004;

    public static final int REGULARITY_DEFECT_FACE_ANGLE = 1000;

    public static final int REGULARITY_DEFECT_FACE_POSITION = 1007;

    public static final int REGULARITY_DEFECT_HAIR_HEIGHT = 1006;

    public static final int REGULARITY_EXCEPTION_FACE_NUM_NONE = 2000;

    public static final int REGULARITY_EXCEPTION_FACE_NUM_MANY = 2001;

    public static final int REGULARITY_EXCEPTION_FACE_POSITION = 2002;

    public static final int REGULARITY_EXCEPTION_FACE_ANGLE = 2003;

    public static final int REGULARITY_ILLEGAL_INPUT = 3000;

    public static final int REGULARITY_ILLEGAL_JSON_PARSING_ERROR = 3001;

    public static final int REGULARITY_ILLEGAL_LACK_KEY_REQUEST_ID = 3002;

    public static final int REGULARITY_ILLEGAL_LACK_SDK_VERSION = 3003;

    public static final int REGULARITY_ILLEGAL_LACK_KEY_DATA = 3004;

    public static final int REGULARITY_ILLEGAL_LACK_KEY_FLAG = 3005;

    public static final int REGULARITY_ILLEGAL_LACK_KEY_PIC_MD5 = 3006;

    public static final int REGULARITY_ILLEGAL_PIC_MD5_VERIFICATION_FAILED = 3007;

    public static final int REGULARITY_ILLEGAL_PARSE_STR_IMG_ERROR = 3008;

    public static final int REGULARITY_ILLEGAL_GET_IMG_WITH_WRONG_DIMENSIONS_OR_CHANNELS = 3009;

    public static final int REGULARITY_ILLEGAL_GET_IMG_WITH_TOO_LARGE_SIZE = 3010;

    public static final int REGULARITY_ILLEGAL_GET_IMG_WITH_WRONG_LENGTH_WIDTH_RATIO = 3011;

    /**
     * These are the priorities. Within defects, shoulder (100) ranks below face position (101),
     * then hair height (102), then face angle (103), and any exception (200) or illegal input
     * (300) outranks every defect.
     */
    public static final int SUCCESS_ORDER = 0;

    public static final int DEFECT_ORDER0 = 100;

    public static final int DEFECT_ORDER1 = 101;

    public static final int DEFECT_ORDER2 = 102;

    public static final int DEFECT_ORDER3 = 103;

    public static final int EXCEPTION_ORDER = 200;

    public static final int ILLEGAL_ORDER = 300;

    /**
     * Public and mutable; cropAndCheck overwrites both through setStatus and setTips after merging
     * tips.
     */
    public int mStatus;

    public int mTip;

    public IDStatus(int status, int tip) {
        this.mStatus = status;
        this.mTip = tip;
    }

    public static final Map<Integer, Integer> ORDER_BY_TIPS = new HashMap<>();

    /**
     * 提示级别，数字越大，级别越高，级别高会覆盖级别低的提示
     */
    static {
        ORDER_BY_TIPS.put(REGULARITY_SUCCESS, SUCCESS_ORDER);
        ORDER_BY_TIPS.put(REGULARITY_DEFECT_SHOULDER_POSITION, DEFECT_ORDER0);
        // All five face-position tips share DEFECT_ORDER1, which is what lets judgeAndUpdateTips
        // merge them into one.
        ORDER_BY_TIPS.put(REGULARITY_DEFECT_FACE_POSITION_LEFT, DEFECT_ORDER1);
        ORDER_BY_TIPS.put(REGULARITY_DEFECT_FACE_POSITION_TOP, DEFECT_ORDER1);
        ORDER_BY_TIPS.put(REGULARITY_DEFECT_FACE_POSITION_RIGHT, DEFECT_ORDER1);
        ORDER_BY_TIPS.put(REGULARITY_DEFECT_FACE_POSITION_BOTTOM, DEFECT_ORDER1);
        ORDER_BY_TIPS.put(REGULARITY_DEFECT_FACE_ANGLE, DEFECT_ORDER3);
        ORDER_BY_TIPS.put(REGULARITY_DEFECT_HAIR_HEIGHT, DEFECT_ORDER2);
        ORDER_BY_TIPS.put(REGULARITY_DEFECT_FACE_POSITION, DEFECT_ORDER1);
        ORDER_BY_TIPS.put(REGULARITY_EXCEPTION_FACE_NUM_NONE, EXCEPTION_ORDER);
        ORDER_BY_TIPS.put(REGULARITY_EXCEPTION_FACE_NUM_MANY, EXCEPTION_ORDER);
        ORDER_BY_TIPS.put(REGULARITY_EXCEPTION_FACE_POSITION, EXCEPTION_ORDER);
        ORDER_BY_TIPS.put(REGULARITY_EXCEPTION_FACE_ANGLE, EXCEPTION_ORDER);
        ORDER_BY_TIPS.put(REGULARITY_ILLEGAL_INPUT, ILLEGAL_ORDER);
    }

    public static final Map<Integer, Integer> STATUS_BY_TIPS = new HashMap<>();

    /**
     * 不同的tips映射到不同的照片状态
     */
    static {
        STATUS_BY_TIPS.put(REGULARITY_SUCCESS, STATUS_SUCCESS);
        STATUS_BY_TIPS.put(REGULARITY_DEFECT_SHOULDER_POSITION, STATUS_DEFECT);
        STATUS_BY_TIPS.put(REGULARITY_DEFECT_FACE_POSITION_LEFT, STATUS_DEFECT);
        STATUS_BY_TIPS.put(REGULARITY_DEFECT_FACE_POSITION_TOP, STATUS_DEFECT);
        STATUS_BY_TIPS.put(REGULARITY_DEFECT_FACE_POSITION_RIGHT, STATUS_DEFECT);
        STATUS_BY_TIPS.put(REGULARITY_DEFECT_FACE_POSITION_BOTTOM, STATUS_DEFECT);
        STATUS_BY_TIPS.put(REGULARITY_DEFECT_FACE_ANGLE, STATUS_DEFECT);
        STATUS_BY_TIPS.put(REGULARITY_DEFECT_HAIR_HEIGHT, STATUS_DEFECT);
        STATUS_BY_TIPS.put(REGULARITY_DEFECT_FACE_POSITION, STATUS_DEFECT);
        STATUS_BY_TIPS.put(REGULARITY_EXCEPTION_FACE_NUM_NONE, STATUS_EXCEPTION);
        STATUS_BY_TIPS.put(REGULARITY_EXCEPTION_FACE_NUM_MANY, STATUS_EXCEPTION);
        STATUS_BY_TIPS.put(REGULARITY_EXCEPTION_FACE_POSITION, STATUS_EXCEPTION);
        STATUS_BY_TIPS.put(REGULARITY_EXCEPTION_FACE_ANGLE, STATUS_EXCEPTION);
        STATUS_BY_TIPS.put(REGULARITY_ILLEGAL_INPUT, STATUS_ILLEGAL);
    }

    /**
     * Both lookups unbox the map value. A tip without an entry, such as 3001 to 3011, therefore
     * throws NullPointerException instead of returning a default.
     */
    public static int getOrder(int tip) {
        return ORDER_BY_TIPS.get(tip);
    }

    public static int getStatus(int tip) {
        return STATUS_BY_TIPS.get(tip);
    }

    /**
     * Merges a newly detected tip into the current one and returns the tip to keep.
     */
    public static int judgeAndUpdateTips(int primaryTips, int addTips) {
        // An exception or illegal tip is final, and nothing added later replaces it.
        if (getStatus(primaryTips) == STATUS_EXCEPTION || getStatus(primaryTips) == STATUS_ILLEGAL) {
            return primaryTips;
        }
        // Two face-position tips collapse into the general REGULARITY_DEFECT_FACE_POSITION: left
        // 1001 plus right 1003 gives 1007, and 1007 plus any of them stays 1007.
        if (getOrder(primaryTips) == DEFECT_ORDER1 && getOrder(addTips) == DEFECT_ORDER1) {
            return IDStatus.REGULARITY_DEFECT_FACE_POSITION;
        }
        // Otherwise the higher priority wins and a tie keeps the current tip. Shoulder 1005 plus
        // left 1001 gives 1001, face angle 1000 plus left 1001 keeps 1000, and a defect plus an
        // exception tip gives the exception.
        return getOrder(primaryTips) >= getOrder(addTips) ? primaryTips : addTips;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getTips() {
        return mTip;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setTips(int tips) {
        this.mTip = tips;
    }

    @NotNull
    @Override
    public String toString() {
        return "IDStatus{"
                + "mStatus=" + mStatus
                + ", mTip=" + mTip
                + '}';
    }
}
