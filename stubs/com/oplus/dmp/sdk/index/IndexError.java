// Stand-in for the search SDK's index operation outcome: the failed batches (code, message, the items of the batch);
// no entry means every batch was accepted.
package com.oplus.dmp.sdk.index;

import java.util.ArrayList;
import java.util.List;

public class IndexError<T> {
    private final List<Error<T>> mErrors = new ArrayList<>();

    public IndexError() {
    }

    public IndexError(int errorCode, String errorMessage, List<T> items) {
        addError(errorCode, errorMessage, items);
    }

    public void addError(Error<T> error) {
        if (error != null) {
            mErrors.add(error);
        }
    }

    public void addError(int errorCode, String errorMessage, List<T> items) {
        mErrors.add(new Error<>(errorCode, errorMessage, items));
    }

    public List<Error<T>> getErrors() {
        return mErrors;
    }

    public boolean isSuccess() {
        return mErrors.isEmpty();
    }

    public String errorToString() {
        StringBuilder builder = new StringBuilder();
        for (Error<T> error : mErrors) {
            builder.append(error).append(';');
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return "IndexError{" + errorToString() + '}';
    }

    public static class Error<T> {
        private final int mErrorCode;
        private final String mErrorMessage;
        private final List<T> mItems;

        public Error(int errorCode, String errorMessage, List<T> items) {
            mErrorCode = errorCode;
            mErrorMessage = errorMessage;
            mItems = items == null ? new ArrayList<>() : new ArrayList<>(items);
        }

        public int getErrorCode() {
            return mErrorCode;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }

        public List<T> getItems() {
            return mItems;
        }

        @Override
        public String toString() {
            return "code=" + mErrorCode + ", message=" + mErrorMessage + ", count=" + mItems.size();
        }
    }
}
