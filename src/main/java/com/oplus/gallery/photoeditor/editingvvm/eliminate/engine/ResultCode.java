package com.oplus.gallery.photoeditor.editingvvm.eliminate.engine;

import org.jetbrains.annotations.NotNull;

/**
 * Numeric results of eliminate processing. SUCCESS is 0 and FAIL is 1. The specific failures use
 * 321 to 337, and FAIL_LOAD_LIBRARY uses 722. NO_PASSERBY_DETECTED carries no FAIL_ prefix but
 * sits inside the failure range.
 */
public final class ResultCode {

    /**
     * Holder instance only. Every code is a static constant.
     */
    @NotNull
    public static final ResultCode INSTANCE = new ResultCode();

    /**
     * Success.
     */
    public static final int SUCCESS = 0;

    /**
     * Fail.
     */
    public static final int FAIL = 1;

    /**
     * Cancel eliminate.
     */
    public static final int FAIL_CANCEL = 321;

    /**
     * Timeout.
     */
    public static final int FAIL_TIMEOUT = 322;

    /**
     * General error.
     */
    public static final int FAIL_PROCESS_ERROR = 323;

    /**
     * The service is temporarily unavailable.
     */
    public static final int FAIL_SERVICE_BUSY = 324;

    /**
     * The network is unavailable.
     */
    public static final int FAIL_NETWORK_UNAVAILABLE = 325;

    /**
     * The current memory is low and the file cannot be processed.
     */
    public static final int FAIL_LOW_MEMORY = 326;

    /**
     * The temperature is too high.
     */
    public static final int FAIL_HIGH_TEMPERATURE = 327;

    /**
     * The service is overloaded.
     */
    public static final int FAIL_OVERLOAD = 328;

    /**
     * Power saving mode, processing is not supported.
     */
    public static final int FAIL_LOW_POWER_SAVE_MODEL = 329;

    /**
     * The power is too low and processing is not supported.
     */
    public static final int FAIL_LOW_POWER = 330;

    /**
     * The service has triggered the restriction on the current day.
     */
    public static final int FAIL_REACH_DAY_LIMIT = 331;

    /**
     * Not support this pic.
     */
    public static final int FAIL_CONTENT_NOT_SUPPORT = 332;

    /**
     * AI eliminate part(person select) incomplete.
     */
    public static final int FAIL_INCOMPLETE_PERSON = 337;

    /**
     * Magic eliminate load library failed.
     */
    public static final int FAIL_LOAD_LIBRARY = 722;

    /**
     * No passerby detected.
     */
    public static final int NO_PASSERBY_DETECTED = 336;
}
