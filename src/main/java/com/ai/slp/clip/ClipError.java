/*
 * Maps a native clip status to an error type: -1001 and -1002 become the auth error, and any other
 * code becomes 300000 plus its absolute value, so -42 gives 300042.
 */
package com.ai.slp.clip;

import com.ai.slp.library.base.exception.BASE_ERRORS;
import com.ai.slp.library.base.exception.ErrorType;
import com.ai.slp.library.base.exception.IErrorType;

public final class ClipError {

    public static IErrorType valueOf(int clipError) {

        if (clipError == -1001 || clipError == -1002) {
            return BASE_ERRORS.ERROR_AUTH;
        }
        return new ErrorType(300000 + Math.abs(clipError), "ERROR_CLIP");
    }
}
