/*
 * Turns an integer result code into an EliminateState: twelve ResultCode failure values each map
 * to a matching state, and any other code becomes ERROR_PROCESS. The class holds no state, so one
 * instance can convert any number of codes.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.engine;

import org.jetbrains.annotations.NotNull;

public final class ResultCodeConvert {
    @NotNull
    public final EliminateState convert(int code) {
        EliminateState state;
        // Cases use compile-time ResultCode constants, so a new code gets its own state only
        // through a new case here. Unlisted codes such as SUCCESS (0), FAIL (1), FAIL_LOAD_LIBRARY
        // (722) and NO_PASSERBY_DETECTED (336) all reach default.
        switch (code) {
            case ResultCode.FAIL_HIGH_TEMPERATURE:
                state = EliminateState.ERROR_HIGH_TEMPERATURE;
                break;
            case ResultCode.FAIL_LOW_MEMORY:
                state = EliminateState.ERROR_LOW_MEMORY;
                break;
            case ResultCode.FAIL_LOW_POWER:
                state = EliminateState.ERROR_LOW_POWER;
                break;
            case ResultCode.FAIL_LOW_POWER_SAVE_MODEL:
                state = EliminateState.ERROR_POWER_SAVE_MODEL;
                break;
            case ResultCode.FAIL_REACH_DAY_LIMIT:
                state = EliminateState.ERROR_REACH_DAY_LIMIT;
                break;
            case ResultCode.FAIL_NETWORK_UNAVAILABLE:
                state = EliminateState.ERROR_NETWORK_UNAVAILABLE;
                break;
            case ResultCode.FAIL_OVERLOAD:
                state = EliminateState.ERROR_OVERLOAD;
                break;
            case ResultCode.FAIL_SERVICE_BUSY:
                state = EliminateState.ERROR_SERVICE_BUSY;
                break;
            // Timeout and cancel map to TIMEOUT and CANCELED rather than to an ERROR_ state.
            case ResultCode.FAIL_TIMEOUT:
                state = EliminateState.TIMEOUT;
                break;
            case ResultCode.FAIL_CANCEL:
                state = EliminateState.CANCELED;
                break;
            case ResultCode.FAIL_CONTENT_NOT_SUPPORT:
                state = EliminateState.ERROR_CONTENT_NOT_SUPPORT;
                break;
            case ResultCode.FAIL_INCOMPLETE_PERSON:
                state = EliminateState.REFUSE_ELIMINATE_SELECT_INCOMPLETE_PERSON;
                break;
            default:
                state = EliminateState.ERROR_PROCESS;
                break;
        }
        return state;
    }
}
