/*
 * SDK-level error codes, each built by appending two digits to a parent code, forming a two-level
 * tree under the base ERROR type.
 */
package com.ai.slp.library.exception;

import com.ai.slp.library.base.exception.BASE_ERRORS;
import com.ai.slp.library.base.exception.ErrorType;
import com.ai.slp.library.base.exception.IErrorType;

/**
 * 错误列表#SDK级别
 */
public interface SDK_ERRORS extends BASE_ERRORS {
    /**
     * If ERROR's code were 1, this yields 100 and ERROR_ASR becomes 10001; this field must precede
     * the children that read it.
     */
    IErrorType _ERROR = new ErrorType(ERROR, "00", "ERROR_SDK");
    IErrorType ERROR_ASR = new ErrorType(_ERROR, "01", "ERROR_ASR");
    IErrorType ERROR_TTS = new ErrorType(_ERROR, "02", "ERROR_TTS");
    IErrorType ERROR_VAD = new ErrorType(_ERROR, "03", "ERROR_VAD");
    IErrorType ERROR_WAKEUP = new ErrorType(_ERROR, "04", "ERROR_WAKEUP");
    IErrorType ERROR_OPUS = new ErrorType(_ERROR, "05", "ERROR_OPUS");
    IErrorType ERROR_MT = new ErrorType(_ERROR, "06", "ERROR_MT");

    /**
     * This group starts at 51, apart from the 01 to 06 group above, so its codes never collide
     * with those.
     */
    IErrorType ERROR_PERMISSION = new ErrorType(_ERROR, "51", "ERROR_PERMISSION");
    IErrorType ERROR_JNI = new ErrorType(_ERROR, "52", "ERROR_JNI");
    IErrorType ERROR_AUDIO_RECORD = new ErrorType(_ERROR, "53", "ERROR_AUDIO_RECORD");
    IErrorType ERROR_AUDIO_PLAY = new ErrorType(_ERROR, "54", "ERROR_AUDIO_PLAY");

}
