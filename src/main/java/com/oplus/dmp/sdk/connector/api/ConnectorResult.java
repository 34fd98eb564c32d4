package com.oplus.dmp.sdk.connector.api;

/**
 * Connector result.
 */
public interface ConnectorResult<T> {
    /**
     * Get wrapped response message.
     */
    String getMessage();

    /**
     * Provider response data.
     */
    T getData();

    /**
     * Provider response wrapper.
     */
    interface ResponseWrapper2<R> {
        /**
         * The executor calls this only with non-null data. Failures go to the two methods below
         * with a numeric code.
         */
        ConnectorResult<R> success(R response);

        ConnectorResult<R> failWithException(int code, Exception e);

        ConnectorResult<R> fail(int code);
    }
}
