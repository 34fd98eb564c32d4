package com.oplus.dmp.sdk.connector.api;

/**
 * connector config
 */
public interface ConnectorConfig {
    /**
     * get authority
     *
     * @return authority
     */
    String getAuthority();

    /**
     * get path
     *
     * @return path
     */
    String getPath();
}
